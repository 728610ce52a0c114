/*
 * Serializable data holder for a goods record: text for name, category, origin, packing,
 * manufacturer, registration and file references, dates in raw and display form, praise count and
 * state, and two nested lists. The only derived value is getCoverImg, which picks the first image
 * out of the comma-separated goodsImg field. All other members store and return their values
 * unchanged.
 */
package org.evrivel.zpsy.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CeccGoodsBean implements Serializable {

    private String attention;

    private String category;

    private String certificateFile;

    private String code;

    private String countryType;

    /**
     * The raw date and its display string are kept as two separate fields; neither is derived from
     * the other here.
     */
    private String createDate;

    private String createDateStr;

    private String id;

    private String ingredients;

    private String jumpUrl;

    /**
     * The accessors drop the "is" prefix from the setter: setPraised writes this field and
     * isPraised reads it.
     */
    private boolean isPraised;

    private String name;

    private String officeName;

    private String originCountry;

    private String ownershipFile;

    private String packingType;

    /**
     * Stored apart from isPraised, so setPraised leaves this count unchanged.
     */
    private int praiseNum;

    private int quality;

    private String regNo;

    private String reportFile;

    private String weight;

    private String manufacturer;

    /**
     * May hold several image paths joined by commas; getGoodsImg returns the whole string, while
     * getCoverImg returns only the first path.
     */
    private String goodsImg;

    private String provenance;

    private String updateDate;

    private String updateDateStr;

    /**
     * A separate field from goodsImg, not derived from it.
     */
    private String thumbnail;

    /**
     * Java serialization of this bean also writes both lists and their elements, so
     * UserDetailEntity and GoodsFieldBean must be serializable too; the getters return the stored
     * list objects themselves.
     */
    private List<UserDetailEntity> list_user;
    private List<GoodsFieldBean> list_ceccGoodsField;

    public String getAttention() {
        return attention;
    }

    public String getCategory() {
        return category;
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public String getCode() {
        return code;
    }

    public String getCountryType() {
        return countryType;
    }

    public String getCoverImg() {
        // TextUtils.isEmpty covers both null and "", so the cover is never null.
        if (TextUtils.isEmpty(goodsImg)) {
            return "";
        }
        // 只有一张图片时没有逗号
        int index = goodsImg.indexOf(",");
        // "a.jpg,b.jpg" has its comma at index 5 and gives "a.jpg"; ",b.jpg" has its comma at
        // index 0 and gives "".
        return index < 0 ? goodsImg : goodsImg.substring(0, index);
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getId() {
        return id;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public List<GoodsFieldBean> getList_ceccGoodsField() {
        return list_ceccGoodsField;
    }

    public List<UserDetailEntity> getList_user() {
        return list_user;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getName() {
        return name;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getOriginCountry() {
        return originCountry;
    }

    public String getOwnershipFile() {
        return ownershipFile;
    }

    public String getPackingType() {
        return packingType;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getProvenance() {
        return provenance;
    }

    public int getQuality() {
        return quality;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getReportFile() {
        return reportFile;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateDateStr() {
        return updateDateStr;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCertificateFile(String certificateFile) {
        this.certificateFile = certificateFile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setList_ceccGoodsField(List<GoodsFieldBean> list_ceccGoodsField) {
        this.list_ceccGoodsField = list_ceccGoodsField;
    }

    public void setList_user(List<UserDetailEntity> list_user) {
        this.list_user = list_user;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setOriginCountry(String originCountry) {
        this.originCountry = originCountry;
    }

    public void setOwnershipFile(String ownershipFile) {
        this.ownershipFile = ownershipFile;
    }

    public void setPackingType(String packingType) {
        this.packingType = packingType;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setReportFile(String reportFile) {
        this.reportFile = reportFile;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateDateStr(String updateDateStr) {
        this.updateDateStr = updateDateStr;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
