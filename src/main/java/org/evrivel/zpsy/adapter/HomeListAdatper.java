/*
 * Binds exposure entries to home feed rows with image, source avatar, title, source name and show
 * time. The first row also shows the baoguang view, and the last row gets extra bottom padding.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.utils.ImageLoader;

/**
 * App首页适配器
 */
public class HomeListAdatper extends ListBaseAdapter<ExposeEntity> {
    public HomeListAdatper(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_item_normal;

    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        ExposeEntity item = mDataList.get(position);

        ImageView img = holder.getView(R.id.img);
        // goods_default and avatar_default are the placeholder images passed to the loader.
        ImageLoader.load(mContext,item.getImage(),img,R.mipmap.goods_default);
        ImageView avatar = holder.getView(R.id.avatar);
        ImageLoader.load(mContext,item.getSourceImg(),avatar,R.mipmap.avatar_default);

        ((TextView)holder.getView(R.id.title)).setText(item.getTitle());
        ((TextView)holder.getView(R.id.nick_name)).setText(item.getSource());
        ((TextView)holder.getView(R.id.time)).setText(item.getShowTime());

        TextView baoguang = holder.getView(R.id.baoguang);

        // Visibility is set in both branches because holders are reused across positions.
        if (position == 0) {
            baoguang.setVisibility(View.VISIBLE);
        } else {
            baoguang.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            View view = holder.itemView;
            // Adds 10 raw pixels, not dp, to the bottom padding the view already has.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + 10);
        }

    }


}
