/*
 * Serializable person record holding an id, name, role, avatar, and region and district names. Two
 * helpers join each pair of place names into one display string, skipping parts that are null or
 * empty. The avatar is read from the JSON key "avatar" into avatarUrl.
 */
package org.evrivel.zpsy.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrokerEntity implements Serializable{

    private String bigRegion;

    private String district;

    private int id;

    private String name;

    private int regionId;

    private String roleName;

    private String smallRegion;

    private String topDistrict;

    /**
     * The JSON key stays "avatar" even if this field or its accessors are renamed.
     */
    @SerializedName("avatar")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBigRegion() {
        return bigRegion;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * With topDistrict "A" and district "B" the result is "A-B"; if only one is set, that one is
     * returned alone; if both are null or empty, the result is "", so it is never null.
     */
    public String getDistrictString() {
        if (!TextUtils.isEmpty(topDistrict)) {
            if (!TextUtils.isEmpty(district)) {
                return topDistrict + "-" + district;
            }
            return topDistrict;
        } else {
            if (!TextUtils.isEmpty(district)) {
                return district;
            }
            return "";
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRegionId() {
        return regionId;
    }

    /**
     * Follows the same rule as getDistrictString, using bigRegion first and smallRegion second:
     * "A" and "B" give "A-B", and neither gives "".
     */
    public String getRegionString() {
        if(!TextUtils.isEmpty(bigRegion)){
            if(!TextUtils.isEmpty(smallRegion)){
                return bigRegion + "-" + smallRegion;
            }
            return bigRegion;
        }else{
            if(!TextUtils.isEmpty(smallRegion)){
                return smallRegion;
            }
            return "";
        }
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSmallRegion() {
        return smallRegion;
    }

    public String getTopDistrict() {
        return topDistrict;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBigRegion(String bigRegion) {
        this.bigRegion = bigRegion;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSmallRegion(String smallRegion) {
        this.smallRegion = smallRegion;
    }

    public void setTopDistrict(String topDistrict) {
        this.topDistrict = topDistrict;
    }
}
