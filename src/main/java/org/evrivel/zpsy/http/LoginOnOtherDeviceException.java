/*
 * ApiException subtype whose two constructors pass their arguments straight through, so its
 * messages follow the same code rules.
 */
package org.evrivel.zpsy.http;

public class LoginOnOtherDeviceException extends ApiException {

    public LoginOnOtherDeviceException(int resultCode, String msg) {
        super(resultCode, msg);
    }

    public LoginOnOtherDeviceException(String detailMessage) {
        super(detailMessage);
    }
}
