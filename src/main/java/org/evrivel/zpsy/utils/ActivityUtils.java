/*
 * Starts the given activity class from an activity with a plain explicit intent, with no extras or
 * flags.
 */
package org.evrivel.zpsy.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    public static void toActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
