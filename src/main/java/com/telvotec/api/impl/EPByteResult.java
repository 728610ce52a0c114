/*
 * Mutable holder that SendApdu fills with a new reply array, used as an out parameter.
 */
package com.telvotec.api.impl;

public class EPByteResult {
    public byte[] data = null;
}
