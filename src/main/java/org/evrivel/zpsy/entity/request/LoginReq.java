package org.evrivel.zpsy.entity.request;

/**
 * Body of the phone login and bindMobile; password carries the SMS code.
 */
public class LoginReq {

    private String mobile;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
