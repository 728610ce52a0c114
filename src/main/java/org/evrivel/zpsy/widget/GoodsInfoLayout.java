/*
 * Displays a goods entry with an image, a title and a summary, inflated into this layout by init
 * from every constructor. The image view starts hidden. fillData always sets both texts but loads
 * the image only when a caller has made the public avatar field visible.
 */
package org.evrivel.zpsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.utils.ImageLoader;

public class GoodsInfoLayout extends RelativeLayout {

    public ImageView avatar;
    public TextView title;
    public TextView summary;

    public GoodsInfoLayout(Context context) {
        super(context);
        init(context);

    }

    public GoodsInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public GoodsInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public GoodsInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    private void init(Context context) {

        // Inflates with getContext(), the same context passed to the constructor, rather than the
        // parameter.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_info_layout, this);

        avatar = (ImageView) view.findViewById(R.id.avatar);
        title = (TextView) view.findViewById(R.id.title);
        summary = (TextView) view.findViewById(R.id.summary);

        // Hidden by default, which also makes fillData skip image loading until avatar is shown.
        avatar.setVisibility(View.GONE);
    }

    public void fillData(Context context,String avatarUri, String title, String summary) {

        // Loads only when the URI is non-null and the image view is visible; otherwise the image
        // view is left unchanged. R.mipmap.avatar_default is passed along with the URI.
        if (avatarUri != null && avatar.getVisibility() == View.VISIBLE) {
            ImageLoader.load(context,avatarUri, avatar, R.mipmap.avatar_default);
        }
        this.title.setText(title);
        this.summary.setText(summary);
    }
}
