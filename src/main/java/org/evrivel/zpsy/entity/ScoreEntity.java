/*
 * A single score-history row that Gson reads from the JSON keys operation, time and numbers into
 * reason, time and socre. All three are kept as strings, so the amount is not numeric here. Unlike
 * its neighbours in this package, the class is not Serializable.
 */
package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

public class ScoreEntity {
    @SerializedName("operation")
    String reason;
    @SerializedName("time")
    String time;
    @SerializedName("numbers")
    String socre;

    public ScoreEntity() {
    }

    /**
     * Parameter order is reason, time, then the amount.
     */
    public ScoreEntity(String reason, String time, String socre) {
        this.reason = reason;
        this.time = time;
        this.socre = socre;
    }

    public String getReason() {
        return reason;
    }

    public String getSocre() {
        return socre;
    }

    public String getTime() {
        return time;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSocre(String socre) {
        this.socre = socre;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
