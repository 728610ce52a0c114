package org.evrivel.zpsy.entity;

/**
 * Upload token with the public domain and the key prefix for the uploaded files.
 */
public class TokenEntity {

    private String token;
    private String domain;
    private String directory;

    public String getDirectory() {
        return directory;
    }

    public String getDomain() {
        return domain;
    }

    public String getToken() {
        return token;
    }
}
