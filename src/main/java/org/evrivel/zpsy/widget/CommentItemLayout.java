/*
 * Inflates the comment row layout into itself and keeps its child views; fillData then writes one
 * comment's avatar, name, date, text, like count and like state into them, or hides the whole view
 * when the comment is null.
 */
package org.evrivel.zpsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.utils.ImageLoader;

/**
 * One comment shown inside another row, laid out like a row of the comment list.
 */
public class CommentItemLayout extends LinearLayout {

    /**
     * These three are public, unlike the other three, so code outside the class can reach the
     * avatar, name and like icon.
     */
    public ImageView avatar;
    public TextView nickName;
    public ImageView likeImg;
    private TextView time;
    private TextView content;
    private TextView like;

    public CommentItemLayout(Context context) {
        super(context);
        init();
    }

    public CommentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated children under this LinearLayout, which is
        // why the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.comment_item_layout, this);
        avatar = (ImageView) findViewById(R.id.avatar);
        nickName = (TextView) findViewById(R.id.nick_name);
        likeImg = (ImageView) findViewById(R.id.like_img);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        like = (TextView) findViewById(R.id.like);
    }

    public void fillData(Context context, CommentEntity comment) {
        if (comment == null) {
            // GONE removes the view from layout as well as from sight.
            setVisibility(GONE);
            return;
        }
        ImageLoader.loadCircle(context, comment.getAvatar(), avatar, R.mipmap.avatar_default);
        nickName.setText(comment.getNickName());
        time.setText(comment.getCreateDate());
        content.setText(comment.getContent());
        // Joining with "" makes a String, so setText always gets text to show rather than anything
        // taken as a resource id.
        like.setText(comment.getPraiseNum() + "");
        likeImg.setImageResource(comment.isPraised() ? R.mipmap.like_selected : R.mipmap.like_normal);
    }
}
