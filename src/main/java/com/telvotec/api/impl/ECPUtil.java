/*
 * Byte-array helpers that copy or slice using explicit index loops. None of them checks bounds, so
 * a bad index or count surfaces as an ArrayIndexOutOfBoundsException.
 */
package com.telvotec.api.impl;

public class ECPUtil {

    /***************************************************/
    /* byte数组循环复制                            */
    /***************************************************/
    public static void ArrayCopy( byte[] src, int srcindex, byte[] dst, int dstindex, int count ) {
        if ( count == 0 )
        {
            return;
        }

        for (int i = 0; i < count; i++)
        {
            dst[i+dstindex] = src[i+srcindex];
        }
    }

    public static void ArrayCopy( byte[] src, byte[] dst, int count ) {
        if ( count == 0 )
        {
            return;
        }

        for (int i = 0; i < count; i++)
        {
            dst[i] = src[i];
        }
    }

    /**
     * Returns a new array of length count holding src[index] through src[index+count-1]; for
     * example, index 2 and count 3 copy src[2], src[3] and src[4].
     */
    public static byte[] ArraySub( byte[] src, int index, int count ) {
        int i;
        byte[] result = new byte[count];
        for (i = index; i < index+count; i++)
        {
            result[i - index] = src[i];
        }

        return result;
    }

}
