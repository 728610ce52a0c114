/*
 * Stamps every outgoing request with common client headers before passing it down the chain: a
 * millisecond timestamp, the session token, device UA, device UUID, and fixed platform and client
 * values. The response is returned as received.
 */
package org.evrivel.zpsy.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.utils.Device;

/**
 * @description ：参数拦截
 */
public class ParamsInterceptor implements Interceptor {

    /**
     * The timestamp is taken per call at interception time; addHeader appends rather than
     * replaces, so an existing header of the same name stays alongside the new one.
     */
    private Request addDefaultParams(Request request) {

        return request.newBuilder()
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .addHeader("token", MyApp.getApp().getSess())
                .addHeader("ua", Device.getDeviceUA(MyApp.getApp()))
                .addHeader("uuid", Device.getUUID(MyApp.getApp()))
                .addHeader("platform", "2")
                .addHeader("client", "2")
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(addDefaultParams(chain.request()));
    }
}
