/*
 * Request codes for activity results, numbered consecutively from 105, so REQUEST_EDIT_AVATAR is
 * 108 and every code stays distinct.
 */
package org.evrivel.zpsy.utils;

/**
 * <p>
 * Description：activity requestCode<br/>
 */
public class ActivityRequestCode {
    public static final int REQUEST_PHOTO_ADD = 105;
    public static final int REQUEST_PHOTO_LOOK = REQUEST_PHOTO_ADD + 1;
    public static final int REQUEST_EDIT_MINE = REQUEST_PHOTO_LOOK + 1;
    public static final int REQUEST_EDIT_AVATAR = REQUEST_EDIT_MINE + 1;
}
