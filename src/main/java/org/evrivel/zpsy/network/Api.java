package org.evrivel.zpsy.network;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import app.gson.GsonConverterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.evrivel.zpsy.network.interceptor.InterceptorHelper;
import org.evrivel.zpsy.utils.Utils;

/**
 * Singleton. The main client is built once and reused, by the upload Retrofit too.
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
    private static Retrofit mRetrofit;

    private Api() {
    }

    /**
     * Each call builds a new client with a disk cache over the directory from getDefaultCacheDir,
     * so it is called once, for the main Retrofit.
     */
    private OkHttpClient buildDefaultClient() {
        // TLS uses the platform's default certificate and hostname verification
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.cache(new Cache(new File(getDefaultCacheDir()), MAX_CACHE_SIZE));
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(InterceptorHelper.getInstance().getParamsInterceptor());
        builder.addInterceptor(InterceptorHelper.getInstance().getCacheInterceptor());
        return builder.build();
    }

    private void buildRetrofit() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(ApiPath.BASE_URL);
        retrofitBuilder.client(buildDefaultClient());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        mRetrofit = retrofitBuilder.build();
    }

    private String getDefaultCacheDir() {
        // With a root of "/sdcard", this gives "/sdcard/Android/data/org.evrivel.zpsy/cache_network".
        return Utils.getRootDirectory() + "/Android/data/" + PACKAGE_NAME + File.separator + CACHE_NAME;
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
    private Retrofit getRetrofit() {
        if (mRetrofit == null) {
            buildRetrofit();
        }
        return mRetrofit;
    }

    /**
     * A null argument throws NullPointerException before anything is built.
     */
    public <T> T build(Retrofit retrofit, Class<T> clazz) {
        if (retrofit == null) {
            throw new NullPointerException("retrofit is null");
        }
        return retrofit.create(clazz);
    }

    public <T> T build(Class<T> clazz) {
        return build(getRetrofit(), clazz);
    }

    /**
     * Not cached: every call returns a fresh instance over the main client. BASE_UPLOAD_URL
     * resolves to the same URL as BASE_URL.
     */
    public Retrofit buildUploadRetrofit() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(ApiPath.BASE_UPLOAD_URL);
        retrofitBuilder.callFactory(getRetrofit().callFactory());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return retrofitBuilder.build();
    }
}
