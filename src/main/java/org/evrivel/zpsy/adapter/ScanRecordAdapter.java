/*
 * Fills each scan-record row with the time, address and device text of the matching entity and
 * sets the row's divider line visible.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.ScanRecordEntity;

public class ScanRecordAdapter extends ListBaseAdapter<ScanRecordEntity> {

    public ScanRecordAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.scan_record_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        // Lookups go through SuperViewHolder, which caches each view by id, so a recycled row does
        // not repeat findViewById on later binds.
        TextView time = holder.getView(R.id.time);
        TextView addr = holder.getView(R.id.addr);
        TextView device = holder.getView(R.id.device);
        View line = holder.getView(R.id.line);
        ScanRecordEntity item = getItem(position);
        time.setText(item.getTime());
        addr.setText(item.getAddr());
        device.setText(item.getDevice());
        if (position == getItemCount() - 1) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
