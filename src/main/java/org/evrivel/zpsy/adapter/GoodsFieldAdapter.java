/*
 * Shows goods detail fields as label/value rows, with labels spread so they line up to a common
 * width. setDataList records the longest label length, capped at six, in maxWidth before passing
 * the data on. Each bind then stretches the label to that width with scaled full-width spaces.
 * Rows of type "6" show an image loaded from the value, clickable through the optional listener;
 * other types show the value as text.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.GoodsFieldBean;
import org.evrivel.zpsy.utils.ImageLoader;

/**
 * 商品详情参数适配器
 */
public class GoodsFieldAdapter extends ListBaseAdapter<GoodsFieldBean> {

    /**
     * Changed only in setDataList and never lowered by new data there below the previous value, so
     * it keeps the largest length seen, capped at 6.
     */
    private int maxWidth;
    /**
     * Optional; when it is null, image rows get no click handler.
     */
    private OnImgClickListener listener;

    public GoodsFieldAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_field_item;
    }

    public OnImgClickListener getListener() {
        return listener;
    }

    public interface OnImgClickListener {
        void onClick(String item);
    }

    /**
     * 两端对齐
     */
    public SpannableStringBuilder justifyString(String str, int alignLength) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(str)) {
            char[] charArray = str.toCharArray();
            int strLength = charArray.length;
            // Only labels shorter than the target and longer than one character are spread. Empty
            // input gives an empty builder, and other labels are appended unchanged.
            if (strLength < alignLength && strLength != 1) {
                // The missing width is shared among the gaps between characters. Example: 2 chars
                // with target 4 give d = 2/1 = 2, one gap two spaces wide; 3 chars with target 6
                // give 1.5 in each of two gaps.
                float d = (alignLength - strLength) / (float) (strLength - 1);
                SpannableString ss = null;
                for (int i = 0; i < strLength; i++) {
                    ss = new SpannableString(String.valueOf(charArray[i]));
                    sb.append(ss);
                    if (i != strLength - 1) {
                        // A full-width space scaled horizontally by d fills each gap, so the
                        // padding is measured in character widths.
                        ss = new SpannableString("　");
                        ss.setSpan(new ScaleXSpan(d), 0, 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(ss);
                    }
                }
            } else {
                sb = sb.append(str);
            }
        }
        return sb;

    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final GoodsFieldBean item = getItem(position);
        TextView lable = holder.getView(R.id.tv);
        TextView val = holder.getView(R.id.val);
        // maxWidth is the value left by the last setDataList call.
        lable.setText(justifyString(item.getLable(), maxWidth));

        // Types "0" through "5" set the value text; other types leave the TextView untouched.
        switch (item.getType()) {
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
                val.setText(item.getValue());
                break;

        }

        ImageView img = holder.getView(R.id.img);

        // A null type has already thrown in the switch above.
        if (item.getType().equals("6")) {
            val.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);


            // The listener is read at bind time, so one set later reaches only rows bound
            // afterwards.
            if(listener != null) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(item.getValue());
                    }
                });
            }

            ImageLoader.load(mContext, item.getValue(), img);
        } else {
            val.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }

    }

    @Override
    public void setDataList(Collection<GoodsFieldBean> data) {

        // Lengths are counted in chars, and a null label throws.
        for (GoodsFieldBean bean : data) {
            if (bean.getLable().length() > maxWidth) {
                maxWidth = bean.getLable().length();
            }
        }

        // Caps the width at 6. For example, label lengths 2, 4 and 9 give 6.
        maxWidth = maxWidth > 6 ? 6 : maxWidth;

        // The width is computed before the base adapter gets the data, so the binds that follow
        // see the new value.
        super.setDataList(data);
    }

    public void setListener(OnImgClickListener listener) {
        this.listener = listener;

    }
}
