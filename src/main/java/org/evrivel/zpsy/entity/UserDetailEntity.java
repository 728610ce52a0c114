/*
 * A user-account record with identity, mobile, nickname, avatar, score, token details, create and
 * update dates, and message, collection and feedback counts. Gson fills it by field name, except
 * that nickname comes from the key nickName. Dates are kept as raw strings in two forms,
 * createDate/createDateStr and updateDate/updateDateStr, and are never parsed here. It extends
 * BaseEntity parameterised with its own type.
 */
package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDetailEntity extends BaseEntity<UserDetailEntity> implements Serializable {

    private String id;
    private String mobile;
    private String password;
    /**
     * The JSON key is nickName while the field is nickname, so removing this annotation would
     * leave nickname null after parsing.
     */
    @SerializedName("nickName")
    private String nickname;
    private String avatar;
    /**
     * Primitive ints such as score, tokenStatus and the three counts stay 0 when the JSON has no
     * such key, so "absent" looks the same as zero.
     */
    private int score;
    private String createDateStr;
    private String updateDateStr;
    private String token;
    /**
     * An int whose values are not interpreted anywhere in this class; it is only stored and
     * returned.
     */
    private int tokenStatus;
    private String createDate;
    private String updateDate;
    private String genuid;
    private int messageNum;
    private int collectionNum;
    private int feedbackNum;

    public String getAvatar() {
        return avatar;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public int getFeedbackNum() {
        return feedbackNum;
    }

    public String getGenuid() {
        return genuid;
    }

    public String getId() {
        return id;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public int getScore() {
        return score;
    }

    public String getToken() {
        return token;
    }

    public int getTokenStatus() {
        return tokenStatus;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateDateStr() {
        return updateDateStr;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setFeedbackNum(int feedbackNum) {
        this.feedbackNum = feedbackNum;
    }

    public void setGenuid(String genuid) {
        this.genuid = genuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenStatus(int tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateDateStr(String updateDateStr) {
        this.updateDateStr = updateDateStr;
    }
}
