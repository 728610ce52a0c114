// Stand-in for the share/sign-in SDK (com.umeng.socialize), written for this project: the entry picked
// on a share board. share_media is null for a button added with ShareAction.addButton.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
