package org.evrivel.zpsy.network;

import a.c_2;
import a.x;

import app.rxadapter.e;
import app.gson.a_2;
import c.l;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.evrivel.zpsy.network.interceptor.InterceptorHelper;
import org.evrivel.zpsy.utils.Utils;

/**
 * Singleton. The main client is built once and reused; the upload one is built anew on every call.
 */
public class Api {
    private static final String CACHE_NAME = "cache_network";
    private static final long CONNECT_TIMEOUT = 30;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes for the on-disk cache.
     */
    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;
    private static final String PACKAGE_NAME = "org.evrivel.zpsy";
    private static final long READ_TIMEOUT = 30;
    private static final long WRITE_TIMEOUT = 30;
    private static Api mInstance;
    private static l mRetrofit;

    private Api() {
    }

    /**
     * Each call builds a new client. Both the main and the upload paths get their own, over the
     * same directory from getDefaultCacheDir.
     */
    private x buildDefaultClient() {
        // TLS uses the platform's default certificate and hostname verification
        x.a_2 builder = new x.a_2();
        // These 30 SECONDS literals mirror the *_TIMEOUT constants; change both together.
        builder.a(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.a(new c_2(new File(getDefaultCacheDir()), MAX_CACHE_SIZE));
        builder.a(true);
        builder.a(InterceptorHelper.getInstance().getParamsInterceptor());
        builder.a(InterceptorHelper.getInstance().getCacheInterceptor());
        return builder.b();
    }

    private void buildRetrofit() {
        l.a_2 retrofitBuilder = new l.a_2();
        retrofitBuilder.a(ApiPath.BASE_URL);
        retrofitBuilder.a(buildDefaultClient());
        retrofitBuilder.a(a_2.a());
        retrofitBuilder.a(e.a());
        mRetrofit = retrofitBuilder.a();
    }

    private String getDefaultCacheDir() {
        // The package name is repeated as a literal here instead of PACKAGE_NAME. With a root of
        // "/sdcard", this gives "/sdcard/Android/data/org.evrivel.zpsy/cache_network".
        return Utils.getRootDirectory() + "/Android/data/org.evrivel.zpsy" + File.separator + CACHE_NAME;
    }

    public static synchronized Api getInstance() {
        if (mInstance == null) {
            mInstance = new Api();
        }
        return mInstance;
    }

    /**
     * Built on first use only; later calls return the same instance.
     */
    private l getRetrofit() {
        if (mRetrofit == null) {
            buildRetrofit();
        }
        return mRetrofit;
    }

    /**
     * A null argument throws NullPointerException before anything is built.
     */
    public <T> T build(l retrofit, Class<T> clazz) {
        if (retrofit == null) {
            throw new NullPointerException("retrofit is null");
        }
        return retrofit.a(clazz);
    }

    public <T> T build(Class<T> clazz) {
        return build(getRetrofit(), clazz);
    }

    /**
     * Not cached: every call returns a fresh instance with a new client. BASE_UPLOAD_URL resolves
     * to the same URL as BASE_URL.
     */
    public l buildUploadRetrofit() {
        l.a_2 retrofitBuilder = new l.a_2();
        retrofitBuilder.a(ApiPath.BASE_UPLOAD_URL);
        retrofitBuilder.a(buildDefaultClient());
        retrofitBuilder.a(a_2.a());
        retrofitBuilder.a(e.a());
        return retrofitBuilder.a();
    }
}
