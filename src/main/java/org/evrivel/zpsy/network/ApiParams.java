/*
 * Paging query keys with defaults: start at 0, 20 items per page.
 */
package org.evrivel.zpsy.network;

public interface ApiParams {
    String KEY_LIMIT = "limit";
    String KEY_START = "start";
    int VALUE_LIMIT_DEFAULT = 20;
    int VALUE_START_DEFAULT = 0;
}
