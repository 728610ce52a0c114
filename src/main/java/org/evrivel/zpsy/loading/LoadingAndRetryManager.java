/*
 * Wraps the activity's existing content view in a new FrameLayout together with three overlays it
 * builds itself: a centred spinner, a failure text with a retry button, and a no-data text.
 * generate has to run on the main thread after the content is set, because the constructor moves
 * the first child of android.R.id.content. After that, a show call from any thread leaves exactly
 * one of the four views visible.
 */
package org.evrivel.zpsy.loading;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.evrivel.zpsy.R;

/**
 * Puts a loading, a retry and an empty view over an activity's content and shows one of the four
 * at a time. The show methods may be called from any thread.
 */
public class LoadingAndRetryManager {

    /**
     * Bound to the main looper so calls from other threads can be replayed where views may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View contentView;
    private View loadingView;
    private View retryView;
    private View emptyView;

    private LoadingAndRetryManager(Activity activity, OnLoadingAndRetryListener listener) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        // The screen's own layout root; it must leave its parent before the wrapper can adopt it,
        // since a view has only one parent.
        contentView = contentParent.getChildAt(0);
        contentParent.removeView(contentView);
        FrameLayout wrapper = new FrameLayout(activity);
        wrapper.addView(contentView);

        ProgressBar progress = new ProgressBar(activity);
        loadingView = centered(activity, progress);

        LinearLayout retry = new LinearLayout(activity);
        retry.setOrientation(LinearLayout.VERTICAL);
        retry.setGravity(Gravity.CENTER);
        TextView failed = new TextView(activity);
        failed.setText("加载失败");
        retry.addView(failed);
        Button retryBt = new Button(activity);
        retryBt.setId(R.id.empty_retry_bt);
        retryBt.setText("重试");
        retry.addView(retryBt);
        retryView = retry;

        TextView empty = new TextView(activity);
        empty.setText("暂无数据");
        emptyView = centered(activity, empty);

        // Added after the content, so each overlay is drawn above it when visible.
        wrapper.addView(loadingView);
        wrapper.addView(retryView);
        wrapper.addView(emptyView);
        contentParent.addView(wrapper);
        // With no listener, the retry button gets no action from here.
        if (listener != null) {
            listener.setRetryEvent(retryView);
        }
        // Starts with the real content showing and all three overlays gone.
        show(contentView);
    }

    public static LoadingAndRetryManager generate(Activity activity, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(activity, listener);
    }

    private static View centered(Activity activity, View child) {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRetry() {
        show(retryView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /**
     * Off the main thread, the call is posted back to the main looper and then runs this same
     * method there, because visibility may only change on the UI thread.
     */
    private void show(final View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(view);
                }
            });
            return;
        }
        // GONE rather than INVISIBLE, so hidden views take no space and the visible one fills the
        // wrapper.
        for (View v : new View[]{contentView, loadingView, retryView, emptyView}) {
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }
}
