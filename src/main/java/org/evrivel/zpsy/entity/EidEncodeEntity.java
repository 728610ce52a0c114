package org.evrivel.zpsy.entity;

/**
 * Result of encodeDesede: the encoded text handed to the eID login.
 */
public class EidEncodeEntity {

    private String encode;

    public String getEncode() {
        return encode;
    }
}
