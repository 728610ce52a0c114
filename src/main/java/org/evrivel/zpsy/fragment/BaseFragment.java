/*
 * Gives every fragment a shared layout, a title bar over a body frame, and places the subclass's
 * own view in that frame. It then calls initView and then initData, in that order. One loading
 * popup at a time is tracked in progressView through showJH and hideJH, and it is dismissed when
 * the fragment is destroyed. It also offers helpers for login state, empty checks, toasts and
 * hiding the keyboard.
 */
package org.evrivel.zpsy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public abstract class BaseFragment extends Fragment {

    public IServiceApi getService() {
        return ApiFactory.getService();
    }


    private PopupWindow progressView;
    public Activity activity;

    public FrameLayout body;
    public TitleBar tb;
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root must be set first, because findViewById below reads it; a lookup made before this
        // line would throw.
        root = inflater.inflate(R.layout.base_layout, container, false);
        activity = getActivity();
        body = (FrameLayout) findViewById(R.id.body);
        // getCustomView runs before initView, so subclass views are in the tree when initView
        // looks them up. Index 0 places the view first among the body's children.
        body.addView(getCustomView(), 0);
        tb = (TitleBar) findViewById(R.id.toolbar);
        tb.mLeftTv.setVisibility(View.GONE);
        // initView runs before initData; BaseListFramgent depends on this, since its initData uses
        // the recycler view that its initView finds.
        initView();
        initData();
        return root;
    }

    protected View findViewById(int id) {
        return root.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup still showing or pending so it does not outlive the fragment.
        hideJH();
    }

    protected abstract View getCustomView();

    protected abstract void initData();

    protected abstract void initView();

    protected boolean isFinishing() {
        // Also true when the fragment is detached and getActivity is null, so late callbacks can
        // use it to stop early.
        return getActivity() == null || getActivity().isFinishing();
    }

    protected boolean isLogin() {
        return MyApp.getApp().getUserDetail() != null;
    }

    // 判断 List是否为空
    public boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }


    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    protected void showJH() {
        showJH("");
    }

    /**
     * hideJH sets progressView to null, so a null value means no popup is showing or about to show.
     */
    protected boolean isShowJH() {
        return progressView != null && progressView.isShowing();
    }

    protected void hideJH() {
        if (progressView != null) {
            progressView.dismiss();
            progressView = null;
        }
    }

    public void showJH(String tipsString) {
        // Hiding first keeps at most one popup referenced; a second call replaces the first one.
        hideJH();
        View v = getActivity().getLayoutInflater().inflate(R.layout.data_loading, null);
        // With empty tips, the tips view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(tipsString)){
            TextView tips = (TextView)v.findViewById(R.id.tips);
            tips.setText(tipsString);
            tips.setVisibility(View.VISIBLE);
        }
        progressView = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressView.setOutsideTouchable(false);
        progressView.setFocusable(true);
        // Showing is posted to root so that it runs once root is attached to a window.
        // showAtLocation needs that window. A hideJH before then leaves nothing to show.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (progressView != null) {
                    progressView.showAtLocation(root, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    protected void showToast(String text) {
        // The toast is shown only while the fragment is attached and its activity is not
        // finishing, so a late network callback just drops the message.
        if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
            ToastUtils.showShort(getActivity(), text);
        }
    }

    public void hideSoftInput(){
       InputMethodUtils.hide(getActivity());
    }
}
