// Stand-in for the push SDK (cn.jpush.android.api), written for this project: no push server. init()
// registers this install under a stable id and tells the app's receiver, as a REGISTRATION broadcast;
// the action and extra names are the ones the app's receiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String regId = prefs.getString("registration_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", regId).apply();
        }
        if (debug) {
            Log.d("JPushInterface", "registered as " + regId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }
}
