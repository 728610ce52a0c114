/*
 * Holds a third-party login profile: an auth id, an avatar, a nickname and a registration type. It
 * is built empty and filled through setters, or filled from a key-value map of user data.
 */
package org.evrivel.zpsy.entity.request;

import java.util.Map;

public class Login3Req {

    private String authId;
    private String avatar;
    private String nickName;
    private String regType;


    public Login3Req() {

    }

    /**
     * Maps the keys "iconurl", "name" and "uid" to avatar, nickName and authId; an absent key
     * leaves that field null, regType is not set here, and a null map throws.
     */
    public Login3Req(Map<String, String> user) {
        avatar = user.get("iconurl");
        nickName = user.get("name");
        authId = user.get("uid");
    }


    public String getAuthId() {
        return this.authId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getRegType() {
        return this.regType;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }
}
