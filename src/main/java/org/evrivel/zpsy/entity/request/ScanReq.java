package org.evrivel.zpsy.entity.request;

/**
 * Body of scanRecord/find: the scanned code and where it was scanned.
 */
public class ScanReq {

    private String code;
    private double longitude;
    private double latitude;

    public void setCode(String code) {
        this.code = code;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
