package org.evrivel.zpsy;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.Bugly;

import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.share.ShareHelper;
import org.evrivel.zpsy.utils.ActivityStashUtils;

/**
 * Application: sets up the share and push SDKs once and holds the logged-in user, whose token is
 * the session.
 */
public class MyApp extends Application {
    private static MyApp app;

    private UserDetailEntity user;

    public static MyApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ActivityStashUtils.init(this);
        ShareHelper.initSdk(this, false);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * The session token, "" when nobody is logged in.
     */
    public String getSess() {
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public UserDetailEntity getUserDetail() {
        return user;
    }

    /**
     * null logs the user out.
     */
    public void setUser(UserDetailEntity user) {
        this.user = user;
    }
}
