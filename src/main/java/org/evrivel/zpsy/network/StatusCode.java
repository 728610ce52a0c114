/*
 * Turns an ApiException code into a Chinese user message; any code other than the two handled gets
 * the generic unknown-error text.
 */
package org.evrivel.zpsy.network;

import org.evrivel.zpsy.http.ApiException;

/**
 * Default texts for the envelope's error codes.
 */
public class StatusCode {

    public static String getErrorMessage(int code) {
        switch (code) {
            case ApiException.UNAUTHORIZED:
                return "请先登录";
            case ApiException.LOGIN_ON_OTHER_DEVICE:
                return "该账号在其他设备登录";
            default:
                return "未知错误";
        }
    }
}
