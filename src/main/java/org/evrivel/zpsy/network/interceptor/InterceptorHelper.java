/*
 * Lazily created singleton holding the params and cache interceptors, so every getter call returns
 * the same two instances for the whole process.
 */
package org.evrivel.zpsy.network.interceptor;

import okhttp3.Interceptor;

/**
 * Holds the one instance of each interceptor the client uses.
 */
public class InterceptorHelper {
    private static InterceptorHelper mInstance;

    private final Interceptor paramsInterceptor = new ParamsInterceptor();
    private final Interceptor cacheInterceptor = new CacheInterceptor();

    private InterceptorHelper() {
    }

    /**
     * Synchronized, so two threads making the first call at once cannot each create a helper.
     */
    public static synchronized InterceptorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new InterceptorHelper();
        }
        return mInstance;
    }

    public Interceptor getCacheInterceptor() {
        return cacheInterceptor;
    }

    public Interceptor getParamsInterceptor() {
        return paramsInterceptor;
    }
}
