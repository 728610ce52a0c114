/*
 * Binds preference entries to thumbnail images loaded through loadCircle, and gives the first two
 * rows extra top and bottom margins.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.utils.ImageLoader;
import org.evrivel.zpsy.utils.Utils;

/**
 * 我的偏好适配器
 */
public class PreferenceAdapter extends ListBaseAdapter<ExposeEntity> {

    public PreferenceAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_preference;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ExposeEntity entity = getItem(position);

        ImageView img = holder.getView(R.id.img);
        ImageLoader.loadCircle(mContext, entity.getThumbnail(), img, R.mipmap.expose_default, 4);

        // Positions 0 and 1 get margins of 13 dp on top and 7 dp at the bottom, converted to
        // pixels by dip2px.
        if (position < 2) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img.getLayoutParams();
            // The layout params object is changed in place, keeping its left and right margins and
            // replacing top and bottom.
            lp.setMargins(lp.leftMargin, Utils.dip2px(mContext, 13.0F), lp.rightMargin, Utils.dip2px(mContext, 7.0F));
        }

    }

}
