package org.evrivel.zpsy.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of user/update, under the keys UserDetailEntity reads. Unset fields are left out.
 */
public class UpdateProfileReq {

    @SerializedName("avatar")
    private String avater;
    @SerializedName("nickName")
    private String nickname;

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
