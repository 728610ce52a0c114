/*
 * Binds each feedback record to a list row: a goods block at the top, the question and reply below
 * it, and a grid of at most three attached photos. The image paths come from the record's
 * comma-separated image field with blank pieces dropped. The resulting list drives a
 * SelectPhotoAdapter created with REQUEST_PHOTO_LOOK. The fragment given to the constructor is
 * used only to build that grid adapter.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.util.ArrayList;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.CeccGoodsBean;
import org.evrivel.zpsy.entity.FeedbackEntity;
import org.evrivel.zpsy.utils.ActivityRequestCode;
import org.evrivel.zpsy.utils.ImageLoader;
import org.evrivel.zpsy.view.PhotoGridView;
import org.evrivel.zpsy.widget.GoodsInfoLayout;
import org.evrivel.zpsy.widget.QALayout;

public class ReportAdapter extends ListBaseAdapter<FeedbackEntity> {
    private final Fragment fragment;

    public ReportAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        FeedbackEntity info = getItem(position);

        CeccGoodsBean ceccGoodsBean = info.getCeccGoods();
        GoodsInfoLayout goodsInfoLayout = holder.getView(R.id.goods_info);
        ImageView imageView = holder.getView(R.id.goods_img);
        // The same goods image string goes both to the goods block and, through ImageLoader, into
        // goods_img, with goods_default passed as the fallback resource.
        goodsInfoLayout.fillData(mContext, ceccGoodsBean.getGoodsImg(), ceccGoodsBean.getName(), ceccGoodsBean.getCreateDate());
        ImageLoader.load(mContext, ceccGoodsBean.getGoodsImg(), imageView, R.mipmap.goods_default);

        QALayout questionLayout = holder.getView(R.id.question);
        QALayout answerLayout = holder.getView(R.id.answer);

        questionLayout.fillData("反馈问题", info.getCreateDate(), info.getContents());
        // The reply uses the record's own answer time (getAtime), not its creation date.
        answerLayout.fillData("回复", info.getAtime(), info.getAnswer());

        // 填充图片Grid
        if (info.getImage() == null) {
            // This writes an empty string back into the entity, so the stored record changes, not
            // just this bind.
            info.setImage("");
        }

        // The image field holds comma-separated paths. A single path with no comma gives a
        // one-item list, an empty field none.
        String[] split = info.getImage1().split(",");
        ArrayList al = new ArrayList();
        for (int i = 0; i < split.length; i++) {
            // String.split keeps leading and middle empty pieces, so ",a.jpg,,b.jpg" splits into
            // four parts; skipping the empty ones leaves two paths.
            if (!split[i].isEmpty()) {
                al.add(split[i]);
            }
        }

        ArrayList<String> photoList;
        // For example, five paths give a new list holding items 0 to 2, while three or fewer are
        // passed on as the same list.
        if (al.size() > 3) {
            photoList = new ArrayList<String>(al.subList(0, 3));
        } else {
            photoList = al;
        }
        SelectPhotoAdapter adapter = new SelectPhotoAdapter(fragment, photoList, ActivityRequestCode.REQUEST_PHOTO_LOOK);
        PhotoGridView photoGrid = holder.getView(R.id.gridview);
        photoGrid.setAdapter(adapter);

    }
}
