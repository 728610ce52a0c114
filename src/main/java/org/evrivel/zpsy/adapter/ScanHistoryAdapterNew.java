/*
 * Binds scan-history entries to rows showing a thumbnail, a title, a remark and a creation-time
 * string, reading each entry straight from mDataList.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.ScanHistoryEntity;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.utils.ImageLoader;

public class ScanHistoryAdapterNew extends ListBaseAdapter<ScanHistoryEntity> {

    private boolean showComment = false;

    public ScanHistoryAdapterNew(Context context) {
        super(context);
    }

    public ScanHistoryAdapterNew(Context context, boolean showComment) {
        super(context);
        this.showComment = showComment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scan_history_new_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        // Reads the entry from mDataList directly, so position must lie within that list's size.
        ScanHistoryEntity item = mDataList.get(position);
        // A new Gson instance serializes the whole entry on every bind before the JSON is passed
        // to LL.e.
        LL.e(new Gson().toJson(item));
        ImageView img = holder.getView(R.id.img);
        // The thumbnail string goes to ImageLoader with goods_default as the fallback resource.
        ImageLoader.load(mContext, item.getThumbnail(), img, R.mipmap.goods_default);

        TextView title = holder.getView(R.id.title);
        // The title falls back to getName only when getGoodsName is null, so an empty goods name
        // still shows as empty.
        title.setText(item.getGoodsName() == null ? item.getName() : item.getGoodsName());

        TextView summary = holder.getView(R.id.summary);
        summary.setText(item.getRemark());

        TextView time = holder.getView(R.id.time);
        time.setText(item.getCreateDateStr());
    }
}
