// Stand-in for the share/sign-in SDK (com.umeng.socialize), written for this project: holds the app
// keys set for each platform; a platform without a key can't sign in or share.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        KEYS.put("sina", appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qq", appId);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        String key;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                key = KEYS.get("weixin");
                break;
            case SINA:
                key = KEYS.get("sina");
                break;
            case QQ:
            case QZONE:
                key = KEYS.get("qq");
                break;
            default:
                // the other platforms need no key of their own
                return true;
        }
        return key != null && key.length() > 0;
    }
}
