/*
 * Binds each notification to a row. A GoodsInfoLayout is filled with the thumbnail, title and
 * time, and the thumbnail, title and summary views are also loaded separately.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.MessageEntity;
import org.evrivel.zpsy.utils.ImageLoader;
import org.evrivel.zpsy.widget.GoodsInfoLayout;

/**
 * 消息通知
 */
public class MessageListAdapter extends ListBaseAdapter<MessageEntity> {

    public MessageListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        MessageEntity item = getItem(position);

        GoodsInfoLayout goods_info=holder.getView(R.id.goods_info);
        // The thumbnail URL, title and time go to the layout in one call.
        goods_info.fillData(mContext,item.getImagethum(),item.getTitle(),item.getTime());

        ImageView goods_img = holder.getView(R.id.goods_img);
        // goods_default is the placeholder image passed to the loader.
        ImageLoader.load(mContext,item.getImagethum(),goods_img,R.mipmap.goods_default);

        TextView title = holder.getView(R.id.msg_title);
        title.setText(item.getTitle());

        TextView summary = holder.getView(R.id.msg_summary);
        // The summary view is given the title text too.
        summary.setText(item.getTitle());

    }
}
