/*
 * A plain data holder for one scan-history entry. It joins the scan's own context (code id,
 * coordinates, scan location, device identifiers, user, result and creation time) with product
 * details such as name, model, origin, packaging, files, a custom field list and a comment. Almost
 * every member just stores or returns a field. Only getCoverImg and isFaved compute their result,
 * and both read string fields. Because the class is Serializable, GoodsFieldBean and
 * CommentEntity, and the runtime List in list_ceccGoodsField, must also be serializable, or Java
 * serialization of an instance throws NotSerializableException.
 */
package org.evrivel.zpsy.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ScanHistoryEntity implements Serializable {

    private String id;
    private String codeId;
    private String goodsName;
    private String goodsType;
    private String goodsImg;
    /**
     * Primitive doubles default to 0.0 when never set, so an entry without coordinates reads the
     * same as one at 0,0.
     */
    private double longitude;
    private double latitude;
    private String scanLoc;
    private String imei;
    private String mac;
    private String userId;
    /**
     * String flag that isFaved() reads; it is not a boolean, so set it through setIsFavorites.
     */
    private String isFavorites;
    private String result;
    private String createDateStr;

    private String scanMobile;
    private String lotId;
    private String lotName;
    private String manufacturer;
    private String enterpriseName;

    /**
     * First image of the comma-separated goodsImg list.
     */
    public String getCoverImg() {
        // TextUtils.isEmpty is true for both null and "", so a missing image list gives "" rather
        // than null.
        if (TextUtils.isEmpty(goodsImg)) {
            return "";
        }
        // Only the first comma matters: "a.jpg,b.jpg,c.jpg" has its comma at index 5, so the cover
        // is "a.jpg".
        int comma = goodsImg.indexOf(",");
        if (comma < 0) {
            // With no comma the whole value is the single image, e.g. "a.jpg" comes back
            // unchanged.
            return goodsImg;
        }
        // A leading comma, as in ",b.jpg", finds index 0 and yields "", not the second image.
        return goodsImg.substring(0, comma);
    }


    private String name;
    private String model;
    /**
     * Primitive int, so an unset count reads as 0.
     */
    private int favoritesNum;
    private String province;
    private String category;
    private String weight;
    private String uuid;
    private String officeId;
    private String officeName;
    private String provenance;
    private String country;
    private String city;
    private String remark;
    private String attention;
    private String packingSpec;
    private String packingType;
    private String ingredients;
    private String certificateFile;
    private String ownershipFile;
    private String thumbnail;
    private String countryType;
    /**
     * May be null when never set; the getter and setter pass the same List reference, so a caller
     * that changes the list changes this entity.
     */
    private List<GoodsFieldBean> list_ceccGoodsField;
    /**
     * Has no access modifier, so classes in the same package can read and write it directly as
     * well as through getComment/setComment.
     */
    CommentEntity comment;

    /**
     * Written only by setFaved; the isFaved() getter does not read it.
     */
    private boolean isFaved;

    public String getAttention() {
        return attention;
    }

    public String getCategory() {
        return category;
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public String getCity() {
        return city;
    }

    public String getCodeId() {
        return codeId;
    }

    public CommentEntity getComment() {
        return comment;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryType() {
        return countryType;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public int getFavoritesNum() {
        return favoritesNum;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getIsFavorites() {
        return isFavorites;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Returns the stored reference, not a copy; check for null before iterating.
     */
    public List<GoodsFieldBean> getList_ceccGoodsField() {
        return list_ceccGoodsField;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLotId() {
        return lotId;
    }

    public String getLotName() {
        return lotName;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getOwnershipFile() {
        return ownershipFile;
    }

    public String getPackingSpec() {
        return packingSpec;
    }

    public String getPackingType() {
        return packingType;
    }

    public String getProvenance() {
        return provenance;
    }

    public String getProvince() {
        return province;
    }

    public String getRemark() {
        return remark;
    }

    public String getResult() {
        return result;
    }

    public String getScanLoc() {
        return scanLoc;
    }

    public String getScanMobile() {
        return scanMobile;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Derived from isFavorites alone: true only when that string is exactly "0", and false for
     * null, "" or any other value, such as "1".
     */
    public boolean isFaved() {
        return "0".equals(isFavorites);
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setComment(CommentEntity comment) {
        this.comment = comment;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * Changes only the boolean field, so what isFaved() returns stays the same; to change that,
     * call setIsFavorites.
     */
    public void setFaved(boolean faved) {
        isFaved = faved;
    }

    public void setFavoritesNum(int favoritesNum) {
        this.favoritesNum = favoritesNum;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * This is the value that decides isFaved(): passing "0" makes it return true.
     */
    public void setIsFavorites(String isFavorites) {
        this.isFavorites = isFavorites;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setList_ceccGoodsField(List<GoodsFieldBean> list_ceccGoodsField) {
        this.list_ceccGoodsField = list_ceccGoodsField;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setLotName(String lotName) {
        this.lotName = lotName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setOwnershipFile(String ownershipFile) {
        this.ownershipFile = ownershipFile;
    }

    public void setPackingSpec(String packingSpec) {
        this.packingSpec = packingSpec;
    }

    public void setPackingType(String packingType) {
        this.packingType = packingType;
    }

    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScanLoc(String scanLoc) {
        this.scanLoc = scanLoc;
    }

    public void setScanMobile(String scanMobile) {
        this.scanMobile = scanMobile;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
