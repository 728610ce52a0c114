/*
 * Turns bytes into upper-case hex text and converts to and from Base64 without line breaks;
 * CardReader uses the hex form to log APDU traffic.
 */
package cn.pelveno.card;

import android.util.Base64;

public final class ByteUtils {
    private static final byte[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Encodes at most len bytes from the start of data, high nibble first; for example, {0x0A,
     * 0xF3} with len 2 gives "0AF3".
     */
    public static String toHex(byte[] data, int len) {
        byte[] out = new byte[len * 2];
        int i = 0;
        int j = 0;
        for (byte b : data) {
            if (j >= len) {
                break;
            }
            // The mask keeps negative bytes such as 0xF3 in 0..255; without it, the shift would
            // index past the 16-entry table.
            int v = b & 0xFF;
            out[i++] = HEX_DIGITS[v >>> 4];
            out[i++] = HEX_DIGITS[v & 0x0F];
            j++;
        }
        return new String(out);

    }

    /**
     * 用base64转换
     */
    public static String toBase64(byte[] data) {

        // A null array yields null instead of throwing.
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);

    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

}
