/*
 * Shows a question-and-answer row made of three text views: a label, a time and a reply. init
 * binds them from the inflated layout in every constructor, and fillData writes all three at once.
 * The fields are private, so fillData is the only way to change the text.
 */
package org.evrivel.zpsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.evrivel.zpsy.R;

public class QALayout extends RelativeLayout {

    private TextView qaLabel;
    private TextView qaTime;
    private TextView qaReply;

    public QALayout(Context context) {
        super(context);
        init(context);
    }

    public QALayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QALayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public QALayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The context parameter is used for inflation, attaching the layout to this view.
     */
    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_qa, this);
        qaLabel = (TextView) view.findViewById(R.id.qa_label);
        qaTime = (TextView) view.findViewById(R.id.qa_time);
        qaReply = (TextView) view.findViewById(R.id.qa_reply);
    }

    /**
     * Strings are shown exactly as passed, with no formatting of the time.
     */
    public void fillData(String label, String time, String reply) {
        qaLabel.setText(label);
        qaTime.setText(time);
        qaReply.setText(reply);
    }
}
