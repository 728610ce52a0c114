/*
 * Draws one point of a vertical timeline: a line above a dot, a line below it, and the dot. The
 * caller picks the node's position by calling setFirst, setNormal or setLast, each of which sets
 * both lines. For three nodes, calling them in that order connects the nodes into one line with
 * open ends.
 */
package org.evrivel.zpsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.evrivel.zpsy.R;

public class TimelineNode extends LinearLayout {

    private View top;
    private View bottom;
    private ImageView dot;
    public TimelineNode(Context context) {
        super(context);
        init(context);
    }

    public TimelineNode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimelineNode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TimelineNode(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.timeline_point, this);
        top = view.findViewById(R.id.top_line);
        bottom = view.findViewById(R.id.bottom_line);
        dot = (ImageView)view.findViewById(R.id.dot);
    }

    /**
     * INVISIBLE rather than GONE keeps the line's space, so the dot stays in the same place as in
     * the other nodes.
     */
    public void setFirst() {
        top.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setFirst, ending the line at this node's dot.
     */
    public void setLast() {
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.INVISIBLE);

    }

    public void setNormal() {
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the lines, a hidden dot uses GONE and gives up its space.
     */
    public void showDot(boolean show) {
        dot.setVisibility(show?VISIBLE:GONE);
    }
}
