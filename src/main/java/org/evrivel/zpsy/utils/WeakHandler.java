package org.evrivel.zpsy.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its activity weakly and hands each message to the callback while the
 * activity lives.
 */
public class WeakHandler extends Handler {
    private final WeakReference<Activity> mActivity;
    private OnMessageCallback mCallback;

    public WeakHandler(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mActivity.get() != null && mCallback != null) {
            mCallback.callback(msg);
        }
    }

    public void removeCallback() {
        mCallback = null;
    }

    public void setCallback(OnMessageCallback callback) {
        mCallback = callback;
    }

    public interface OnMessageCallback {
        void callback(Message msg);
    }
}
