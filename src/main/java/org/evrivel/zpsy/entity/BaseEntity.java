package org.evrivel.zpsy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every API response: errcode ("0" on success), errmsg and the payload in data.
 */
public class BaseEntity<T> {

    @SerializedName("errcode")
    private String errorCode;

    @SerializedName("errmsg")
    private String errorMessage;

    private T data;

    public T getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
