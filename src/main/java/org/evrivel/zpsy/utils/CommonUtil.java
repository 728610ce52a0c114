/*
 * Produces random string identifiers from randomly generated version-4 UUIDs.
 */
package org.evrivel.zpsy.utils;

import java.util.UUID;

public final class CommonUtil {

    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }

}
