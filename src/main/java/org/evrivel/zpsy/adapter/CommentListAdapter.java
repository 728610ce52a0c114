/*
 * Binds each comment to a row showing avatar, nickname, time, content and praise count, and lets a
 * logged-in user praise the comment by tapping its like icon. Binding attaches a click listener
 * that passes the row's item and position to doPrise. doPrise sends the praise request off the
 * main thread. On success it updates that same entity object in the list and asks the adapter to
 * redraw the position, so the next bind reads the new count and icon from the changed entity.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.ApiFactory;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ImageLoader;
import org.evrivel.zpsy.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评论列表
 */
public class CommentListAdapter extends ListBaseAdapter<CommentEntity> {

    public CommentListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_item_layout;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final CommentEntity item = getItem(position);
        ImageView avatarImg = holder.getView(R.id.avatar);
        TextView nickNameTxt = holder.getView(R.id.nick_name);
        TextView timeTxt = holder.getView(R.id.time);
        TextView contentTxt = holder.getView(R.id.content);
        TextView likeTxt = holder.getView(R.id.like);
        ImageView likeImg = holder.getView(R.id.like_img);

        // R.mipmap.avatar_default is the placeholder image handed to the loader.
        ImageLoader.loadCircle(mContext, item.getAvatar(), avatarImg, R.mipmap.avatar_default);

        // Appending "" turns the numeric count into text; passing a bare int to setText would be
        // read as a resource id.
        likeTxt.setText(item.getPraiseNum() + "");

        // Only the icon depends on the praised flag; the click listener below is attached in both
        // cases.
        if (item.isPraised()) {
            likeImg.setImageResource(R.mipmap.like_selected);
        } else {
            likeImg.setImageResource(R.mipmap.like_normal);
        }

        contentTxt.setText(item.getContent());
        timeTxt.setText(item.getCreateDate());
        nickNameTxt.setText(item.getNickName());


        // item and position are captured when the row is bound, so the handler acts on the entity
        // and index current at bind time.
        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPrise(item,position);
            }
        });

    }


    /**
     * 点赞
     */
    private void doPrise(final CommentEntity item, final int position) {
        // A null user detail on the app object counts as not logged in: a toast is shown and no
        // request is sent.
        if (MyApp.getApp().getUserDetail() == null) {
            ToastUtils.showShort(mContext, "此操作需要先登录");
            return;
        }
        // The request runs on the io scheduler and is mapped by HttpResultFunc, and results arrive
        // on the main thread, so onNext may touch the adapter.
        ApiFactory.getService()
                .commitPraise(item.getId(), item.getType())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                // Only delegates to the base subscriber; the item is left unchanged when the
                // request fails.
                super.onError(e);
            }

            @Override
            public void onNext(Object res) {
                // The count is raised by one locally instead of being fetched again, e.g. 7
                // becomes 8.
                item.setPraiseNum(item.getPraiseNum() + 1);
                item.setPraised(true);
                // Passing the item as payload asks for a partial redraw of just this row.
                notifyItemChanged(position,item);
            }

        });
    }
}
