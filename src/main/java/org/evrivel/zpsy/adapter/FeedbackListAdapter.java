/*
 * Binds each feedback entry to a row with a question block, an answer block and a grid of at most
 * three photos. The entity's image field is split on commas into paths and empty pieces are
 * dropped. A SelectPhotoAdapter, built with the hosting fragment and the photo-look request code,
 * then fills the grid.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.FeedbackEntity;
import org.evrivel.zpsy.utils.ActivityRequestCode;
import org.evrivel.zpsy.view.PhotoGridView;
import org.evrivel.zpsy.widget.QALayout;

/**
 * 反馈列表适配器
 */
public class FeedbackListAdapter extends ListBaseAdapter<FeedbackEntity> {
    /**
     * Handed to the SelectPhotoAdapter created for each row.
     */
    private final Fragment fragment;

    public FeedbackListAdapter(Context mContext, Fragment fragment) {
        super(mContext);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        FeedbackEntity item = getItem(position);
        // The goods views of the shared item layout are hidden for feedback rows.
        holder.getView(R.id.goods_info).setVisibility(View.GONE);
        holder.getView(R.id.goods_img).setVisibility(View.GONE);
        QALayout qa1 = holder.getView(R.id.question);
        QALayout qa2 = holder.getView(R.id.answer);
        PhotoGridView gridView = holder.getView(R.id.gridview);

        // The image field is a comma-separated list of paths; a null field throws, an empty one
        // gives no photo.
        String[] strs = item.getImage().split(",");
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            // Drops empty pieces. For example, "a.jpg,,b.jpg" splits into three parts and keeps
            // a.jpg and b.jpg.
            if (!strs[i].isEmpty()) {
                items.add(strs[i]);
            }
        }

        //限制最多3张
        if(items.size() > 3){
            // subList is only a view of the old list, so it is copied into a new ArrayList. For
            // example, five paths keep the first three.
            items = new ArrayList<>(items.subList(0,3));
        }

        // A new photo adapter is built on every bind, so a recycled row never shows an earlier
        // entry's photos.
        SelectPhotoAdapter adapter = new SelectPhotoAdapter(this.fragment, items, ActivityRequestCode.REQUEST_PHOTO_LOOK);
        gridView.setAdapter(adapter);

        qa1.fillData("反馈问题", item.getQtime(), item.getQuestion());
        qa2.fillData("回复", item.getAtime(), item.getAnswer());

    }


}
