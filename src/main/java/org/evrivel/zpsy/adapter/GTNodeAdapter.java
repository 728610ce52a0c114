/*
 * Binds time and info entries as a vertical timeline, choosing the node's first, last or middle
 * style from the row's position.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.GTNodeEntity;
import org.evrivel.zpsy.widget.TimelineNode;

public class GTNodeAdapter extends ListBaseAdapter<GTNodeEntity> {
    public GTNodeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gt_node_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TimelineNode node = holder.getView(R.id.timelinenode);
        View rightLayout = holder.getView(R.id.right_ll);
        TextView timeView = holder.getView(R.id.time);
        TextView infoView = holder.getView(R.id.info);

        GTNodeEntity item = getItem(position);

        // Example with 4 items: 0 is first, 3 is last, and 1 and 2 are normal. With a single item,
        // position 0 takes the first style and the last style is never applied.
        if (position == 0) {
            node.setFirst();
        } else if (position == getItemCount() - 1) {
            node.setLast();
        } else {
            node.setNormal();
        }

        timeView.setText(item.getTime());
        infoView.setText(item.getInfo());
        // Set on every bind so a recycled holder always shows the right layout.
        rightLayout.setVisibility(View.VISIBLE);

    }

}
