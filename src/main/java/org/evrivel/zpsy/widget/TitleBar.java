/*
 * Builds a toolbar that holds five text tabs inside a red RelativeLayout: a left tab, a
 * second-left tab, a middle tab and two right tabs. Each tab's text and drawable come from the
 * title_bar styleable attributes. Every tab is inflated from the same layout, tagged with one of
 * the integer constants, and given this bar as its click listener. Each click goes to the one
 * registered OnTitlBarClickListener, which can tell the tabs apart by the view's tag. The middle
 * tab acts as the title: both setTitle overloads write to it instead of the Toolbar's own title.
 */
package org.evrivel.zpsy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.utils.Utils;

@SuppressLint("NewApi")
public class TitleBar extends Toolbar implements View.OnClickListener {
    /**
     * The two-argument constructor reads these text and drawable values once from XML. An
     * attribute left out of the layout comes back as null.
     */
    private String mLeftText;
    private String mLeftText1;
    private String mMiddleText;
    private String mRightText1;
    private String mRightText2;

    private Drawable mLeftBackground;
    private Drawable mLeftBackground1;
    private Drawable mMiddleBackground;
    private Drawable mRightBackground1;
    private Drawable mRightBackground2;

    /**
     * These are set as view tags, so a listener can call getTag() to see which tab was clicked.
     * They are stored boxed as Integer, and LEFT_TITLE_1 is 11 rather than following on from 4.
     */
    public final static int MIDDLE_TITLE = 2;
    public final static int RIGHT_TITLE_1 = 3;
    public final static int RIGHT_TITLE_2 = 4;
    public final static int LEFT_TITLE = 1;
    public final static int LEFT_TITLE_1 = 11;

    /**
     * This listener receives every tab click. While it is null, clicks are dropped.
     */
    private OnTitlBarClickListener listener;

    /**
     * The tab views are public, so callers can change their text, visibility or drawables
     * directly. The matching LayoutParams stay private to the class.
     */
    public TextView mRightTv2;
    private RelativeLayout.LayoutParams mRightLayout2Params;
    public TextView mRightTv1;
    private RelativeLayout.LayoutParams mRightLayout1Params;
    public TextView mMiddleTv;
    private RelativeLayout.LayoutParams mMiddleLayoutParams;
    public TextView mLeftTv;
    private RelativeLayout.LayoutParams mLeftLayoutParams;

    public TextView mLeftTv1;
    private RelativeLayout.LayoutParams mLeftLayout1Params;

    /**
     * The listener receives the clicked tab view itself, not its tag.
     */
    public interface OnTitlBarClickListener {
        void onTitleBarClick(View v);
    }

    /**
     * This constructor only runs the Toolbar constructor. The tabs and the TextView fields are
     * created only by the two-argument constructor, which is the one the layout inflater calls for
     * XML.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container fills the toolbar and hosts all five tabs. Its red fill is drawn over the
        // bar's own colorPrimary wherever it covers the bar.
        RelativeLayout mContainer = new RelativeLayout(context);
        LayoutParams containerLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer.setBackgroundColor(this.getResources().getColor(R.color.main_red));
        this.addView(mContainer, containerLayoutParam);
        // All ten attributes are read before the TypedArray is recycled. It must not be read after
        // that.
        TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.title_bar);
        mLeftBackground = types.getDrawable(R.styleable.title_bar_left_background);
        mLeftText = types.getString(R.styleable.title_bar_left_text);
        mLeftBackground1 = types.getDrawable(R.styleable.title_bar_left_1_background);
        mLeftText1 = types.getString(R.styleable.title_bar_left_1_text);

        mMiddleText = types.getString(R.styleable.title_bar_middle_text);
        mMiddleBackground = types.getDrawable(R.styleable.title_bar_middle_background);

        mRightText1 = types.getString(R.styleable.title_bar_right_1_text);
        mRightBackground1 = types.getDrawable(R.styleable.title_bar_right_1_background);
        mRightBackground2 = types.getDrawable(R.styleable.title_bar_right_2_background);
        mRightText2 = types.getString(R.styleable.title_bar_right_2_text);
        types.recycle();

        //第一个tab
        int dip10 = Utils.dip2px(context, 10);
        // dip10 holds 10dp in pixels, so the left tab is a fixed 50dp wide, for example 150px at
        // density 3.
        mLeftTv = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        // Inflating with a null parent drops any layout parameters written in the XML, so each tab
        // gets its own RelativeLayout params here. The layout's root must be a TextView for the
        // cast to work.
        mLeftTv.setTag(LEFT_TITLE);
        mLeftTv.setText(mLeftText);
        // This id lets the second-left tab anchor to this one with RIGHT_OF.
        mLeftTv.setId(R.id.title_bar_left_1);
        mLeftTv.setPadding(0, 0, 0, 0);
        mLeftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLeftLayoutParams.setMargins(0, 0, 0, 0);
        mLeftLayoutParams.width = dip10 * 5;
        // Unlike the other tabs, the left tab shows its drawable as a left compound icon beside
        // the text, not as the background. The icon is sized to the drawable's own bounds, and a
        // null drawable shows no icon.
        mLeftTv.setCompoundDrawablesWithIntrinsicBounds(mLeftBackground, null, null, null);
        mLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLeftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(mLeftTv, mLeftLayoutParams);

        //第5个tab
        mLeftTv1 = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mLeftTv1.setTag(LEFT_TITLE_1);
        mLeftTv1.setText(mLeftText1);
        mLeftTv1.setBackground(mLeftBackground1);
        mLeftLayout1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The tab sits 10dp to the right of the left tab. It starts GONE, so it takes no space
        // until a caller makes mLeftTv1 visible.
        mLeftLayout1Params.setMargins(dip10, 0, 0, 0);
        mLeftLayout1Params.addRule(RelativeLayout.ALIGN_BASELINE, R.id.title_bar_left_1);
        mLeftLayout1Params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_bar_left_1);
        mLeftLayout1Params.addRule(RelativeLayout.RIGHT_OF, R.id.title_bar_left_1);
        mLeftLayout1Params.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftTv1.setVisibility(GONE);
        mContainer.addView(mLeftTv1, mLeftLayout1Params);

        //第二个tab
        mMiddleTv = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mMiddleTv.setTag(MIDDLE_TITLE);
        mMiddleTv.setText(mMiddleText);
        mMiddleTv.setBackground(mMiddleBackground);
        mMiddleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The tab is centred in the whole container, whatever the widths of the side tabs.
        mMiddleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMiddleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(mMiddleTv, mMiddleLayoutParams);

        //第三个tab
        mRightTv2 = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mRightTv2.setTag(RIGHT_TITLE_2);
        mRightTv2.setText(mRightText2);
        // This is the right-most tab, 8dp from the right edge. Its id is the anchor for the other
        // right tab.
        mRightTv2.setId(R.id.title_bar_right_2);
        mRightTv2.setBackground(mRightBackground2);
        mRightLayout2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRightLayout2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRightLayout2Params.setMargins(0, 0, Utils.dip2px(context, 8), 0);
        mRightLayout2Params.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(mRightTv2, mRightLayout2Params);
        //第四个tab
        mRightTv1 = (TextView) LayoutInflater.from(context).inflate(R.layout.middle_title_bar, null);
        mRightTv1.setTag(RIGHT_TITLE_1);
        mRightTv1.setText(mRightText1);
        mRightTv1.setId(R.id.title_bar_right_1);
        mRightTv1.setBackground(mRightBackground1);
        mRightLayout1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRightLayout1Params.addRule(RelativeLayout.ALIGN_BASELINE, RIGHT_TITLE_1);
        mRightLayout1Params.addRule(RelativeLayout.ALIGN_BOTTOM, RIGHT_TITLE_1);
        // This tab is placed directly left of the right-most tab, with a 2dp gap.
        mRightLayout1Params.addRule(RelativeLayout.LEFT_OF, R.id.title_bar_right_2);
        mRightLayout1Params.setMargins(0, 0, Utils.dip2px(context, 2), 0);
        mRightLayout1Params.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainer.addView(mRightTv1, mRightLayout1Params);

        // All five tabs share this object as their click listener, so onClick sees every tab
        // click.
        mRightTv2.setOnClickListener(this);
        mRightTv1.setOnClickListener(this);
        mLeftTv.setOnClickListener(this);
        mLeftTv1.setOnClickListener(this);
        mMiddleTv.setOnClickListener(this);

        this.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTitleBarClick(v);
        }
    }

    /**
     * This replaces any earlier listener. Passing null turns click forwarding off.
     */
    public void setOnTitlBarClickListener(OnTitlBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves the string resource and sends it to the middle tab. An unknown id makes getString
     * throw.
     */
    @Override
    public void setTitle(int id) {
        this.setTitle(getResources().getString(id));
    }

    /**
     * This is an overload, not an override, of Toolbar's setTitle(CharSequence). Calls with a
     * String argument land here, while calls typed as CharSequence still reach the Toolbar's own
     * title.
     */
    public void setTitle(String str) {
        mMiddleTv.setText(str);
    }

    /**
     * Like the three-argument constructor, this one builds no tabs.
     */
    public TitleBar(Context context) {
        super(context);
    }
}
