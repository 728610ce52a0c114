/*
 * Builds a configurable alert dialog whose title, message, custom content view, two buttons and
 * button colors are stored by setters and applied to the view later. onCreateView inflates the
 * layout only the first time and keeps it in mContentView, binding its child views once through
 * setupViews. updateViews then runs on every view creation, copying the stored fields into that
 * cached layout. A click on either button runs the matching listener through onClick and then
 * dismisses unless setDismiss(false) was called. Setters should be called before show, because
 * only setTitle also updates a view that already exists.
 */
package org.evrivel.zpsy.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.view.LineView;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Caller's own view, placed inside the content area; unrelated to mContentView, which holds
     * the whole inflated dialog layout.
     */
    private View contentView;
    private ViewGroup.LayoutParams layoutParams;
    private CharSequence mMessage;
    private View.OnClickListener mPositiveClickListener;
    private View.OnClickListener mNegativeClickListener;
    private CharSequence mNegativeText;
    private CharSequence mPositiveText;
    private CharSequence mTitle;
    private LinearLayout mContentLayout;
    private TextView mTvTitle;
    private TextView mMessageText;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    /**
     * Inflated once and reused, so the same view tree survives each dialog re-creation.
     */
    private View mContentView;
    private View mBottomLine;
    private LineView mTitleLine;
    private LineView mButtonsLine;
    /**
     * Defaults to dismissing after any button click.
     */
    private boolean mDismiss = true;
    /**
     * -1 means keep the layout's color; as an ARGB int -1 is opaque white, so Color.WHITE passed
     * here also leaves the layout color in place.
     */
    private int negativeTextColor = -1;
    private int positiveTextColor = -1;

    public static AlertDialogFragment newInstance() {
        return new AlertDialogFragment();
    }

    /**
     * Looks up the child views and makes this fragment the click handler for both buttons; it is
     * called only right after inflation.
     */
    private void setupViews() {
        mContentLayout = (LinearLayout) mContentView.findViewById(R.id.content);
        mTvTitle = (TextView) mContentView.findViewById(R.id.title);

        mPositiveBtn = (TextView) mContentView.findViewById(R.id.positive_button);
        mNegativeBtn = (TextView) mContentView.findViewById(R.id.negative_button);
        mMessageText = (TextView) mContentView.findViewById(R.id.message);
        mBottomLine = mContentView.findViewById(R.id.buttons_divider_line);
        mTitleLine = (LineView) mContentView.findViewById(R.id.lv_title_line);
        mButtonsLine = (LineView) mContentView.findViewById(R.id.lv_buttons);

        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
    }

    /**
     * Applies the stored fields each time the view is created, so values set between two shows
     * appear on the next one.
     */
    private void updateViews() {
        // A null or empty title hides both the title text and its divider line.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
            mTitleLine.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(mTitle);
        }

        if (TextUtils.isEmpty(mMessage)) {
            mMessageText.setVisibility(View.GONE);
        } else {
            mMessageText.setVisibility(View.VISIBLE);
            mMessageText.setText(mMessage);
        }

        // The custom view is added to the content area, with layoutParams when given and without
        // them otherwise. A second show takes it out of the cached layout first.
        if (contentView != null) {
            mContentLayout.removeView(contentView);
            if (layoutParams == null) {
                mContentLayout.addView(contentView);
            } else {
                mContentLayout.addView(contentView, layoutParams);
            }
        }
        // Hiding either button also hides the divider between them, so that divider shows only
        // when both buttons have text.
        if (TextUtils.isEmpty(mNegativeText)) {
            mBottomLine.setVisibility(View.GONE);
            mNegativeBtn.setVisibility(View.GONE);
        } else {
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setText(mNegativeText);
            if (negativeTextColor != -1) {
                mNegativeBtn.setTextColor(negativeTextColor);
            }
        }
        if (TextUtils.isEmpty(mPositiveText)) {
            mPositiveBtn.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        } else {
            mPositiveBtn.setVisibility(View.VISIBLE);
            mPositiveBtn.setText(mPositiveText);
            if (positiveTextColor != -1) {
                mPositiveBtn.setTextColor(positiveTextColor);
            }
        }

        // The line above the buttons goes only when neither button shows; one button keeps it
        // visible.
        if(mPositiveBtn.getVisibility() == View.GONE && mNegativeBtn.getVisibility() == View.GONE) {
            mButtonsLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_button:
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(v);
                }
                if (mDismiss) {
                    dismiss();
                }
                break;
            case R.id.negative_button:
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick(v);
                }
                if (mDismiss) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built; STYLE_NO_TITLE drops the system title
        // so only the layout's own title shows.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.default_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {//注意Fragment创建一次，onCreateView执行多次
            mContentView = inflater.inflate(R.layout.dialog_fragment_alert, null);
            setupViews();
        }
        // Runs on every call, not just after inflation, so the cached layout picks up the latest
        // setter values.
        updateViews();
        //注意：mContentView有可能是旧的，而它又有可能已经依附到旧的Dialog中，需要将原来的父view移除
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            //注意：将mContentView从原来的Dialog中找到并移除
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * Keeps any layoutParams from an earlier two-argument call.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        this.contentView = contentView;
        this.layoutParams = layoutParams;
    }

    /**
     * @param dismiss true，点击按钮后自动dismiss；false，需要手动
     */
    public void setDismiss(boolean dismiss) {
        mDismiss = dismiss;
    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeClickListener = listener;
    }

    public void setNegativeTextColor(int color) {
        negativeTextColor = color;
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveClickListener = listener;
    }

    public void setPositiveTextColor(int color) {
        positiveTextColor = color;
    }

    /**
     * The only setter that also pushes its value into an existing view; the others wait for the
     * next onCreateView.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(mTitle);
        }
    }

    public void show(FragmentManager fm) {
        // Uses the fixed tag "alert_dialog" for every instance.
        super.show(fm, "alert_dialog");
    }
}
