// Stand-in for the share/sign-in SDK (com.umeng.socialize), written for this project: signs in with a
// platform without a network. getPlatformInfo answers with a profile made from the platform and this
// device (uid "<platform>-<device id>", name, iconurl), or an error when the platform has no app key.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static final String KEY_PENDING = "umeng_pending_platform";
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA pending;
    private Runnable pendingAnswer;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        release();
        pending = platform;
        pendingAnswer = new Runnable() {
            @Override
            public void run() {
                pending = null;
                pendingAnswer = null;
                answer(platform, listener);
            }
        };
        handler.post(pendingAnswer);
    }

    private void answer(SHARE_MEDIA platform, UMAuthListener listener) {
        if (!PlatformConfig.isConfigured(platform)) {
            listener.onError(platform, ACTION_GET_INFO, new IllegalStateException(platform + " has no app key"));
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = context.getPackageName();
        }
        String uid = platform.name().toLowerCase(Locale.US) + "-" + Integer.toHexString(device.hashCode());
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", platform.toSnsPlatform().mShowWord + "用户" + uid.substring(uid.length() - 4));
        data.put("iconurl", "");
        listener.onComplete(platform, ACTION_GET_INFO, data);
    }

    /** a sign-in cut off by recreating the activity is answered here from the saved state */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
        String name = savedInstanceState == null ? null : savedInstanceState.getString(KEY_PENDING);
        if (name != null) {
            getPlatformInfo(activity, SHARE_MEDIA.valueOf(name), listener);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (pending != null) {
            outState.putString(KEY_PENDING, pending.name());
        }
    }

    /** no platform app is started by this stand-in, so no result comes back through here */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** drops an unanswered sign-in, so its listener is not called after the screen is gone */
    public void release() {
        if (pendingAnswer != null) {
            handler.removeCallbacks(pendingAnswer);
        }
        pending = null;
        pendingAnswer = null;
    }
}
