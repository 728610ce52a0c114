/*
 * Turns server replies into user-facing reactions. isOffline reads the error code from a
 * BaseEntity or BaseListEntity. When the code equals ApiException.UNAUTHORIZED, it logs the user
 * out, opens LoginActivity and returns true so the caller skips normal handling. process and
 * processError only show a short toast.
 */
package org.evrivel.zpsy.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.entity.BaseEntity;
import org.evrivel.zpsy.entity.BaseListEntity;
import org.evrivel.zpsy.http.ApiException;
import org.evrivel.zpsy.utils.ActivityStashUtils;
import org.evrivel.zpsy.utils.ToastUtils;

public class ResponseHandler {
    /**
     * The last activity a logout ran for; a second unauthorized reply while the same activity is
     * on top returns at once, so the logout is not repeated.
     */
    private static Activity mLastActivity;

    private ResponseHandler() {
    }

    public static <T> boolean isOffline(T data) {
        int errorCode = 0;
        String errMsg = "";
        if (data instanceof BaseEntity) {
            BaseEntity baseT = (BaseEntity) data;
            // The code is held as a string here and parsed, so a null or non-numeric value throws
            // NumberFormatException.
            errorCode = Integer.parseInt(baseT.getErrorCode());
            errMsg = baseT.getErrorMessage();
        } else if (data instanceof BaseListEntity) {
            BaseListEntity baseListT = (BaseListEntity) data;
            errorCode = baseListT.getErrorCode();
            errMsg = baseListT.getErrorMessage();
        }
        // For any other type, errorCode stays 0 and the result is false.
        if (ApiException.UNAUTHORIZED == errorCode) {
            Context context = MyApp.getApp();
            processOffline(context, errMsg);
            return true;
        }
        return false;
    }

    public static void process(int code) {
        process(code, "");
    }

    public static void process(int code, String message) {
        if (TextUtils.isEmpty(message)) {
            message = StatusCode.getErrorMessage(code);
        }
        ToastUtils.showShort(MyApp.getApp(), message);
    }

    public static void processError(String message) {
        ToastUtils.showShort(MyApp.getApp(), message);
    }

    private static void processOffline(Context context, String message) {
        // The cast throws ClassCastException if the top activity is not a FragmentActivity.
        FragmentActivity currentActivity = (FragmentActivity) ActivityStashUtils.getCurrentActivity();
        if (mLastActivity == currentActivity) {
            return;
        }
        mLastActivity = currentActivity;
        if (!(currentActivity instanceof LoginActivity)) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(context, message);
            }
            MyApp.getApp().setUser(null);
            ActivityStashUtils.finishAll();
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because the context here is the application, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
