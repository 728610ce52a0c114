/*
 * Serializable wrapper around a single qualificate string, so that ScanResultEntity can hold it.
 */
package org.evrivel.zpsy.entity;

import java.io.Serializable;

public class Station implements Serializable{
    private String qualificate;

    public String getQualificate() {
        return qualificate;
    }

    public void setQualificate(String qualificate) {
        this.qualificate = qualificate;
    }
}
