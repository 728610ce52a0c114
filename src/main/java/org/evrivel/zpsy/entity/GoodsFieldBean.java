package org.evrivel.zpsy.entity;

import java.io.Serializable;

/**
 * One goods attribute: type "0".."5" shows value as text, "6" as an image URL.
 */
public class GoodsFieldBean implements Serializable {

    private String lable;
    private String type;
    private String value;

    public String getLable() {
        return lable;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
