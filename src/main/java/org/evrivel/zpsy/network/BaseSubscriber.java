/*
 * Base for RxJava subscribers to network calls. It turns any error into a toast chosen by
 * exception type and sends the user back to login on session errors. Before a subscription starts,
 * it fails early when no network is available. Subclasses supply onNext and may override
 * onCompleted, which is empty here.
 */
package org.evrivel.zpsy.network;

import android.content.Context;
import android.widget.Toast;

import retrofit2.adapter.rxjava.HttpException;

import java.io.IOException;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.http.ApiException;
import org.evrivel.zpsy.http.LoginOnOtherDeviceException;
import org.evrivel.zpsy.http.NotLoginException;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.ActivityStashUtils;
import org.evrivel.zpsy.utils.NetworkUtils;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private Context mContext;

    /**
     * Falls back to the application context, which toasts can use without an activity.
     */
    public BaseSubscriber() {
        this(MyApp.getApp());
    }

    public BaseSubscriber(Context context) {
        this.mContext = context;
    }

    public static void handleCommonError(Context context, Throwable e) {
        // LL.e has an empty body, so this line produces no output.
        LL.e("handleCommonError: " + e.getClass().getName() + "..." + e.getMessage());
        // The first matching branch wins, so the order of these instanceof checks decides the
        // message for an exception that matches more than one type.
        if (e instanceof HttpException) {
            Toast.makeText(context, "服务暂不可用", Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        } else if (e instanceof NotLoginException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            // Order: drop the stored user, close every activity on the stack, then open login.
            MyApp.getApp().setUser(null);
            ActivityStashUtils.finishAll();
            ActionUtils.gotoLoginActivity(context);
        } else if (e instanceof LoginOnOtherDeviceException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            MyApp.getApp().setUser(null);
            ActivityStashUtils.finishAll();
            ActionUtils.gotoLoginActivity(context);
        } else if (e instanceof ApiException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        handleCommonError(mContext, e);
    }

    @Override
    public void onStart() {
        // With no network, an ApiException with code -1 goes through onError, and the request
        // is dropped.
        if (!NetworkUtils.isNetworkAvailable(MyApp.getApp())) {
            onError(new ApiException(ApiException.INNER_EXCEPTION, "无网络！！！！！！！"));
            unsubscribe();
        }
    }
}
