/*
 * Inflates a comment bar layout into itself and exposes its comment text, comment-list, share and
 * favourite views as public fields. Each constructor calls init, so the fields are ready as soon
 * as the bar exists, and callers set text and click listeners on them directly.
 */
package org.evrivel.zpsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.evrivel.zpsy.R;

public class CommentBar extends LinearLayout {

    public TextView comment;
    public ImageView commentList;
    public ImageView share;
    public ImageView fav;
    public LinearLayout ll;

    public CommentBar(Context context) {
        super(context);
        init(context);
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommentBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With a non-null root, inflate attaches the layout to this bar and returns the root, so
        // ll is the bar itself.
        ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.comment_bar, this);
        comment = (TextView) ll.findViewById(R.id.comment);
        commentList = (ImageView) ll.findViewById(R.id.comment_list);
        share = (ImageView) ll.findViewById(R.id.share);
        fav = (ImageView) ll.findViewById(R.id.fav);
    }

}
