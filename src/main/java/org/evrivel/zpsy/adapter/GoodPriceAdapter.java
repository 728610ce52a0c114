/*
 * Binds each price entry to a row with the site name and its price after a yuan sign.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.GoodsPriceEntity;

public class GoodPriceAdapter extends ListBaseAdapter<GoodsPriceEntity> {

    public GoodPriceAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_price_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        GoodsPriceEntity price = getItem(position);
        TextView siteName = holder.getView(R.id.siteName);
        TextView prcieTxt = holder.getView(R.id.spprice);

        siteName.setText(price.getSiteName());
        // The full-width yuan sign is prepended to the price as given, e.g. 12.5 shows as ￥12.5.
        prcieTxt.setText("￥"+price.getSpprice());

    }
}
