package org.evrivel.zpsy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Divider line; its colour and thickness come from the layout.
 */
public class LineView extends View {

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
