package org.evrivel.zpsy.network.interceptor;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import java.io.IOException;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.utils.NetworkUtils;

public class CacheInterceptor implements Interceptor {

    private static final String CACHE_CONTROL_NO_CACHE = "public, max-age=1";
    /**
     * 60 * 60 * 24 * 28 = 2419200 seconds, which is 28 days.
     */
    private static final String CACHE_CONTROL_ONLY_CACHE = "public, only-if-cached, max-age=" + 60 * 60 * 24 * 28;
    private static final String HEADER_PRAGMA = "Pragma";
    private static final String HEADER_CACHE_CONTROL = "Cache-Control";
    private static final String HEADER_USER_CACHE_TYPE = "User-Cache-Type";

    /**
     * 网络拦截实现网络无缓存，离线可用缓存
     */
    public static final String TYPE_NETWORK_NO_CACHE = "network_no_cache";

    /**
     * 网络拦截实现网络有缓存，离线可用缓存
     */
    public static final String TYPE_NETWORK_WITH_CACHE = "network_with_cache";

    //最终状态--->三种状态
    //1、有网络无缓存
    //2、有网络有缓存
    //3、无网络有缓存

    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(MyApp.getApp());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // CacheControl.toString() renders the request's Cache-Control directives; an empty string
        // means the caller set none, and that alone decides whether this interceptor changes
        // anything.
        String cacheKey = request.cacheControl().toString();

        if (TextUtils.isEmpty(cacheKey)) {
            return chain.proceed(request);
        } else {

            String cacheType = request.header(HEADER_USER_CACHE_TYPE);

            Request netWorkRequest;

            if (isNetworkConnected()) {
                netWorkRequest = request;
            } else {
                //无网断网直接请求(会根据缓存的配置新件读取缓存)
                netWorkRequest = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE).build();
            }

            Response networkResponse = chain.proceed(netWorkRequest);
            Response response;

            String cache_control;
            if (!isNetworkConnected()) {
                cache_control = CACHE_CONTROL_ONLY_CACHE;
            } else {
                if (TYPE_NETWORK_NO_CACHE.equals(cacheType)) {
                    cache_control = CACHE_CONTROL_NO_CACHE;
                } else {
                    // Any type other than network_no_cache, including a missing header, echoes the
                    // request's own directives; e.g. a request sent with max-age=60 gets a
                    // response carrying max-age=60.
                    cache_control = cacheKey;
                }
            }

            response = networkResponse.newBuilder()
                    .header(HEADER_CACHE_CONTROL, cache_control)
                    .removeHeader(HEADER_PRAGMA)
                    .build();

            return response;
        }
    }
}
