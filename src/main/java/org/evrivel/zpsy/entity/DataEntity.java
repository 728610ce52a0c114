/*
 * Parcelable record of an id, a login time and a platform string, read from the JSON keys _id,
 * loginTime and platform. CREATOR and the Parcel constructor rebuild it by reading the values back
 * in the order writeToParcel writes them.
 */
package org.evrivel.zpsy.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DataEntity implements Parcelable {

    /**
     * Android finds this public static CREATOR field to rebuild the object from a Parcel, and
     * newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
        @Override
        public DataEntity createFromParcel(Parcel source) {
            return new DataEntity(source);
        }

        @Override
        public DataEntity[] newArray(int size) {
            return new DataEntity[size];
        }
    };

    @SerializedName("_id")
    protected int _id;

    @SerializedName("loginTime")
    private long loginTime;

    /**
     * The JSON key "platform" fills this field, whose accessors keep the plateform spelling.
     */
    @SerializedName("platform")
    private String plateform;

    public DataEntity() {
    }

    /**
     * Reads must follow writeToParcel's order of int, long, then string; reordering either side
     * would put values in the wrong fields.
     */
    protected DataEntity(Parcel in) {
        this._id = in.readInt();
        this.loginTime = in.readLong();
        this.plateform = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents such as file descriptors.
        return 0;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMessage() {
        if (!TextUtils.isEmpty(plateform)) {
        }
        return "";
    }

    public String getPlateform() {
        return plateform;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setPlateform(String plateform) {
        this.plateform = plateform;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeLong(this.loginTime);
        dest.writeString(this.plateform);
    }
}
