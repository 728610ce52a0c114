/*
 * Binds a timeline that mixes title rows and event rows. Title rows show their contents in the
 * main text color. Event rows show time, location and operator in blue, the contents below, and a
 * photo grid when images exist. The node style depends on the position relative to the last title
 * row found by getLastTitlePos: dots at the first row and at that title, line segments between,
 * and hidden nodes after it.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.GTNodeEntityNew;
import org.evrivel.zpsy.utils.ActivityRequestCode;
import org.evrivel.zpsy.view.PhotoGridView;
import org.evrivel.zpsy.widget.TimelineNode;

public class GTNodeNewAdapter extends ListBaseAdapter<GTNodeEntityNew> {
    /**
     * Passed to SelectPhotoAdapter for event rows that have images.
     */
    public Fragment fragment;

    public GTNodeNewAdapter(Context context,Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gt_node_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TimelineNode node = holder.getView(R.id.timelinenode);
        TextView timeTxt = holder.getView(R.id.time);
        TextView infoTxt = holder.getView(R.id.info);
        PhotoGridView grid = holder.getView(R.id.grid);

        GTNodeEntityNew item = getItem(position);

        // Reset to visible because a recycled holder may have been hidden as a trailing row.
        node.setVisibility(View.VISIBLE);

        // Example with rows [title, event, title, event, event]: the last title is at 2. Row 0 is
        // first, row 1 is normal with no dot, row 2 is last with a dot, and rows 3 and 4 have
        // hidden nodes.
        if (position == 0) {
            node.showDot(true);
            node.setFirst();
        }else if(position == getLastTitlePos()){
            node.setLast();
            node.showDot(true);
        }else if(position >= getLastTitlePos()){
            node.setVisibility(View.INVISIBLE);
        }else {
            node.setNormal();
            // Rows between the first row and the last title show a dot only when they are titles.
            node.showDot(item.isTitle());
        }

        if (item.isTitle()) {
            timeTxt.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            timeTxt.setText(item.getContents());
            infoTxt.setText("");
            infoTxt.setVisibility(View.GONE);
            grid.setVisibility(View.GONE);
        } else {
            timeTxt.setTextColor(mContext.getResources().getColor(R.color.scan_result_gt_item_blue));
            timeTxt.setText(item.getOperationTime() + " " + item.getLocation() + " " + item.getOperator());
            infoTxt.setText(item.getContents());
            infoTxt.setVisibility(View.VISIBLE);
            // getImgs() must not be null; an empty list hides the grid.
            if(item.getImgs().isEmpty()){
                grid.setVisibility(View.GONE);
            }else {
                grid.setVisibility(View.VISIBLE);
                SelectPhotoAdapter adapter = new SelectPhotoAdapter(fragment, item.getImgs(), ActivityRequestCode.REQUEST_PHOTO_LOOK);
                grid.setAdapter(adapter);
            }
        }

    }

    private int getLastTitlePos() {
        // Scans backwards from the final item to the nearest title row, so the list needs at least
        // one title. It is called up to twice per bind, each time from the end.
        int count = getItemCount() - 1;
        while(!getItem(count).isTitle()){
            count--;
        }
        return count;
    }

}
