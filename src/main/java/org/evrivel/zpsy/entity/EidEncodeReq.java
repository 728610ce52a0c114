package org.evrivel.zpsy.entity;

/**
 * Body of encodeDesede: the JSON text to encode.
 */
public class EidEncodeReq {

    private String plainText;

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
