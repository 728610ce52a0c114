/*
 * Base for screens that share one frame. onCreate sets base_layout and puts the subclass's
 * getCustomView result into the body frame. It then makes the title bar's left text act as back,
 * and calls initView and initData in that order. Subclasses can therefore look up their own views
 * in initView, because the custom view is already attached. The base also offers a loading popup
 * that is shown and hidden in pairs, toasts that are skipped once the activity is finishing,
 * empty-value and login checks, and access to the API service.
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.network.ApiFactory;
import org.evrivel.zpsy.network.IServiceApi;
import org.evrivel.zpsy.utils.InputMethodUtils;
import org.evrivel.zpsy.utils.ToastUtils;
import org.evrivel.zpsy.widget.TitleBar;

/**
 * Activity twin of BaseFragment: wraps the subclass view in base_layout, under a TitleBar whose
 * left text goes back.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public IServiceApi getService() {
        // Each call asks ApiFactory for the service; this class keeps no reference to it.
        return ApiFactory.getService();
    }

    /**
     * The loading popup while it is shown, and null when there is none; isShowJH and hideJH rely
     * on that null.
     */
    private PopupWindow progressView;

    public FrameLayout body;
    public TitleBar tb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);
        tb = (TitleBar) findViewById(R.id.toolbar);
        body = (FrameLayout) findViewById(R.id.body);
        // Index 0 places the custom view beneath any children that base_layout already put in
        // body.
        body.addView(getCustomView(), 0);
        tb.mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both hooks run after the custom view is attached, with initView first, so either can
        // find its views by id.
        initView();
        initData();
    }

    protected abstract View getCustomView();

    protected abstract void initData();

    protected abstract void initView();

    protected boolean isLogin() {
        // Logged in means MyApp holds a user object; whether it has a token is not checked.
        return MyApp.getApp().getUserDetail() != null;
    }

    public boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    protected void showJH() {
        showJH("");
    }

    protected boolean isShowJH() {
        return progressView != null && progressView.isShowing();
    }

    protected void hideJH() {
        if (isShowJH()) {
            progressView.dismiss();
            progressView = null;
        }
    }

    public void showJH(String tipsString) {
        View v = getLayoutInflater().inflate(R.layout.data_loading, null);
        // Tips are shown only for non-blank text, so the no-argument showJH shows the loading view
        // alone.
        if (!TextUtils.isEmpty(tipsString)) {
            TextView tips = (TextView) v.findViewById(R.id.tips);
            tips.setText(tipsString);
            tips.setVisibility(View.VISIBLE);
        }
        progressView = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressView.setOutsideTouchable(false);
        progressView.setFocusable(true);
        final View root = body;
        // Showing is posted to the body view's queue, so a call made from onCreate waits for the
        // window. The check inside skips showing if hideJH has already cleared progressView or the
        // activity is finishing.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (progressView != null && !isFinishing()) {
                    progressView.showAtLocation(root, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    protected void showToast(String text) {
        // A request that ends after finish() shows no toast.
        if (!isFinishing()) {
            ToastUtils.showShort(this, text);
        }
    }

    public void hideSoftInput() {
        InputMethodUtils.hide(this);
    }
}
