/*
 * Binds exposure entries to rows with thumbnail, title, summary and source, using two display
 * options fixed at construction. showClazz turns on a hazard-level label and icon chosen from the
 * entity's class string. showComment shows the entry's first comment in a CommentItemLayout. Its
 * like icon sends a praise request for that comment and, on success, updates the nested comment
 * object and redraws the row. The comment icon opens the comment list for the entry whatever the
 * options are.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.ApiFactory;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.ImageLoader;
import org.evrivel.zpsy.widget.CommentItemLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExposeListAdapter extends ListBaseAdapter<ExposeEntity> {
    /**
     * When true each row shows the entry's first comment and the dvb view; when false binding
     * leaves those views as the layout defines them.
     */
    private final boolean showComment;
    /**
     * When false the level label and icon are set INVISIBLE, so they keep their space in the row.
     */
    private final boolean showClazz;

    public ExposeListAdapter(Context context,boolean showComment,boolean showClazz) {
        super(context);
        this.showComment = showComment;
        this.showClazz = showClazz;
    }

    @Override
    public int getLayoutId() {
        return R.layout.expose_item;
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // The entry is read straight from the backing list by position.
        final ExposeEntity item = mDataList.get(position);
        ImageView img = holder.getView(R.id.img);
        TextView title = holder.getView(R.id.title);
        TextView level = holder.getView(R.id.level);
        TextView goodsName = holder.getView(R.id.goods_name);
        TextView seller = holder.getView(R.id.seller);
        ImageView levelImg = holder.getView(R.id.level_img);
        ImageView comments = holder.getView(R.id.comments);

        // expose_default is the placeholder image passed to the loader.
        ImageLoader.load(mContext,item.getThumbnail(),img,R.mipmap.expose_default);


        if(showClazz) {
            level.setText("危害等级");
            level.setVisibility(View.VISIBLE);
            levelImg.setVisibility(View.VISIBLE);
            // A String switch compares with equals, so a null hazard class throws here. Example:
            // "2" selects lvl_2, while any other value such as "4" or "" falls to default.
            switch (item.getHazardClass()) {
                case "1":
                    levelImg.setImageResource(R.mipmap.lvl_1);
                    break;
                case "2":
                    levelImg.setImageResource(R.mipmap.lvl_2);
                    break;
                case "3":
                    levelImg.setImageResource(R.mipmap.lvl_3);
                    break;
                default:
                    // INVISIBLE rather than GONE keeps the space of both views, so rows with and
                    // without a level stay aligned.
                    levelImg.setVisibility(View.INVISIBLE);
                    level.setVisibility(View.INVISIBLE);
            }
        }else{
            level.setVisibility(View.INVISIBLE);
            levelImg.setVisibility(View.INVISIBLE);
        }

        title.setText(item.getTitle());
        goodsName.setText(item.getSummary());
        seller.setText(item.getSource());

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole entity is handed over to open its comment list.
                ActionUtils.gotoCommentListActivity(mContext, item);
            }
        });

        if(showComment) {
            //第一条热评
            CommentItemLayout comment = holder.getView(R.id.comment_item);
            comment.setVisibility(View.VISIBLE);
            // The comment is dereferenced on the next lines, so with showComment true every entry
            // needs a non-null comment.
            comment.fillData(mContext, item.getComment());

            holder.getView(R.id.dvb).setVisibility(View.VISIBLE);

            // Nickname and avatar are the comment's author's.
            comment.nickName.setText(item.getComment().getNickName());
            ImageLoader.load(mContext, item.getComment().getAvatar(), comment.avatar);
            // The praise request sends the comment's id and type.
            comment.likeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The praise uses the same pipeline as the comment list: request on io,
                    // mapping by HttpResultFunc, delivery on the main thread. Errors go to
                    // BaseSubscriber's default onError.
                    ApiFactory.getService()
                            .commitPraise(item.getComment().getId(), item.getComment().getType())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .map(new HttpResultFunc())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<Object>() {

                        @Override
                        public void onNext(Object res) {
                            // The nested comment is changed in place, so the next bind passes the
                            // raised count and praised flag to fillData.
                            item.getComment().setPraiseNum(item.getComment().getPraiseNum() + 1);
                            item.getComment().setPraised(true);
                            // position is the index captured when the row was bound.
                            notifyItemChanged(position, item);
                        }

                    });
                }
            });
        }
    }

}
