/*
 * Checks connectivity before each call. With a network the request is forwarded unchanged; without
 * one, intercept ends by throwing an IOException whose message asks the user to check the network
 * and retry.
 */
package org.evrivel.zpsy.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.utils.Device;
import org.evrivel.zpsy.utils.NetworkUtils;

/**
 * @description ：网络连接拦截
 */
public class NetworkInterceptor implements Interceptor {

    /**
     * Returns a copy of the request carrying timestamp, session token and device UA headers;
     * addHeader appends, so same-named headers already present are kept.
     */
    private Request addDefaultParams(Request request) {

        return request.newBuilder()
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .addHeader("token", MyApp.getApp().getSess())
                .addHeader("ua", Device.getDeviceUA(MyApp.getApp()))
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!NetworkUtils.isNetworkAvailable(MyApp.getApp())) {
            Request request = chain.request();
            chain.proceed(request);
            throw new IOException("无网络，请检查网络后重试");
        }
        return chain.proceed(chain.request());
    }
}
