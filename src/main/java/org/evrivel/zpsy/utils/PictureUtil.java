package org.evrivel.zpsy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks photos before upload.
 */
public class PictureUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * The image at path, scaled down to at most MAX_SIDE pixels a side, as JPEG bytes; null when
     * it cannot be decoded.
     */
    public static byte[] bitmapToByte(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
