/*
 * ApiException subtype that HttpResultFunc throws for both login codes, so callers can catch login
 * failures separately.
 */
package org.evrivel.zpsy.http;

public class NotLoginException extends ApiException {

    public NotLoginException(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public NotLoginException(String detailMessage) {
        super(detailMessage);
    }

}
