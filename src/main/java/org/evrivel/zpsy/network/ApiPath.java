/*
 * Both URLs come from getCRM, which reads the zpsy.server system property or a built-in fallback;
 * the fields are set once at class load.
 */
package org.evrivel.zpsy.network;

public class ApiPath {
    static String BASE_URL = getBaseUrl();
    static String BASE_UPLOAD_URL = getMedlinkerUploadUrl();

    private static String getBaseUrl() {
        return getCRM();
    }

    public static String getCRM() {
        return System.getProperty("zpsy.server", "https://app.service.example/");
    }

    private static String getMedlinkerUploadUrl() {
        return getCRM();
    }
}
