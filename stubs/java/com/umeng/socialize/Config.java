// Stand-in for the share/sign-in SDK (com.umeng.socialize), written for this project: global switches.
package com.umeng.socialize;

public class Config {
    /** turns on com.umeng.socialize.utils.Log output */
    public static boolean DEBUG = false;
    /** kept for the app's settings; the stand-in opens no store */
    public static boolean isJumptoAppStore = false;
}
