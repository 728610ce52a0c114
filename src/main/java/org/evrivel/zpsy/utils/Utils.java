/*
 * Converts density-independent pixels to pixels and gives the external storage path.
 */
package org.evrivel.zpsy.utils;

import android.content.Context;
import android.os.Environment;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10.5dp at density 1.5 is 15.75, and 16.25
        // truncates to 16.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The external storage root, e.g. "/sdcard".
     */
    public static String getRootDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
