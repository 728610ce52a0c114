package org.evrivel.zpsy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Facts about this device and install, as the API headers and screens need them.
 */
public class Device {
    private static final String PREFS_NAME = "device";
    private static final String KEY_UUID = "uuid";

    public static String getCurrentAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * App, version and phone, in printable ASCII so it can go in an HTTP header.
     */
    public static String getDeviceUA(Context context) {
        String ua = "zpsy/" + getCurrentAppVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + ")";
        return ua.replaceAll("[^\\x20-\\x7e]", "");
    }

    public static int getPhoneDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * An id made once per install and kept, so the scan history of this device stays its own.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = CommonUtil.getMyUUID();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
