// Stand-in for the banner library (com.youth.banner), written for this project: click on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
