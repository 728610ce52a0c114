package org.evrivel.zpsy.network;

/**
 * Entry point of the API: the IServiceApi over the shared Retrofit instance of Api.
 */
public class ApiFactory {

    public static IServiceApi getService() {
        return Api.getInstance().build(IServiceApi.class);
    }
}
