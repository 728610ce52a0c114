// Stand-in for the share/sign-in SDK (com.umeng.socialize), written for this project: one entry of a
// share board, a platform or a custom button.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    /** the text shown for the entry */
    public String mShowWord;
    /** null for a custom button */
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(String showWord, SHARE_MEDIA platform) {
        this.mShowWord = showWord;
        this.mPlatform = platform;
    }
}
