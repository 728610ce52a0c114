/*
 * Holds one scan record with its time, place and device, all kept as strings and never parsed.
 * Gson maps the JSON keys scanTime, city and model onto time, addr and device, so the field names
 * differ from the wire names.
 */
package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScanRecordEntity implements Serializable {

    /**
     * Empty constructor, so Gson or other code can create an instance and fill it later through
     * the setters.
     */
    public ScanRecordEntity() {

    }

    /**
     * Builds a record in code, in the order time, place, device.
     */
    public ScanRecordEntity(String time, String addr, String device) {
        this.time = time;
        this.addr = addr;
        this.device = device;
    }

    /**
     * Renaming these fields is harmless, but changing or removing an annotation breaks reading
     * from JSON, because Gson would then look for the field name as the key.
     */
    @SerializedName("scanTime")
    String time;
    @SerializedName("city")
    String addr;
    @SerializedName("model")
    String device;

    public String getAddr() {
        return addr;
    }

    public String getDevice() {
        return device;
    }

    public String getTime() {
        return time;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
