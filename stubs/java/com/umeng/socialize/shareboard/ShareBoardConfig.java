// Stand-in for the share/sign-in SDK (com.umeng.socialize), written for this project: looks of the share
// board opened by ShareAction.open.
package com.umeng.socialize.shareboard;

import android.graphics.Color;

public class ShareBoardConfig {
    private int backgroundColor = Color.WHITE;

    /** a board of this stand-in is one list with no page indicator, so there is nothing to hide */
    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public int getShareboardBackgroundColor() {
        return backgroundColor;
    }
}
