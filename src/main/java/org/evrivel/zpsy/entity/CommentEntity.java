/*
 * Serializable comment record: author avatar, nickname and user id, text, praise count and state,
 * a type and a resource id. It also carries three optional linked objects: two ExposeEntity values
 * and a ScanHistoryEntity. Everything is a plain store-and-return accessor, and the date comes
 * from the JSON key createDateStr.
 */
package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentEntity implements Serializable {

    private String avatar;
    private int praiseNum;
    private String content;
    /**
     * Gson fills this field from createDateStr, so a JSON key named "createDate" is not bound here
     * and getCreateDate returns the display string.
     */
    @SerializedName("createDateStr")
    private String createDate;
    private String id;
    private String nickName;
    private String type;
    private String userId;
    private String resourcesId;
    /**
     * setPraised writes this flag, and praiseNum is kept separately and is not changed with it.
     */
    private boolean isPraised;
    /**
     * Both linked objects share the ExposeEntity type; each stays null when its key is absent.
     */
    private ExposeEntity ceccExposurebar;
    private ExposeEntity ceccPreference;
    /**
     * Unlike the feedback record's ceccGoods, which ReportAdapter reads as CeccGoodsBean, this one
     * is parsed as ScanHistoryEntity.
     */
    private ScanHistoryEntity ceccGoods;

    public String getAvatar() {
        return avatar;
    }

    public ExposeEntity getCeccExposurebar() {
        return ceccExposurebar;
    }

    public ScanHistoryEntity getCeccGoods() {
        return ceccGoods;
    }

    public ExposeEntity getCeccPreference() {
        return ceccPreference;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getResourcesId() {
        return resourcesId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCeccExposurebar(ExposeEntity ceccExposurebar) {
        this.ceccExposurebar = ceccExposurebar;
    }

    public void setCeccGoods(ScanHistoryEntity ceccGoods) {
        this.ceccGoods = ceccGoods;
    }

    public void setCeccPreference(ExposeEntity ceccPreference) {
        this.ceccPreference = ceccPreference;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public void setResourcesId(String resourcesId) {
        this.resourcesId = resourcesId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
