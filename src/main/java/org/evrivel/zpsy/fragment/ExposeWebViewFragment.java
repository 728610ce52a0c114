/*
 * Shows an exposure's web page in a toolbar with back, favourite and share buttons. The exposure's
 * detail is fetched separately by the "ID" argument. The favourite icon shows the detail's
 * favourite flag. Tapping favourite sends the toggled flag and, on success, updates item and the
 * icon. Both requests are held in one CompositeSubscription that is released in onDestroy.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.view.View;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.ExposeDetailActivity;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExposeWebViewFragment extends WebViewFragment {

    private ExposeEntity item;
    /**
     * Holds every request started here so that onDestroy can cancel them together, which stops
     * late responses from touching a destroyed view.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Assumes the host activity is an ExposeDetailActivity; any other host fails with a
     * ClassCastException on tap.
     */
    private void doShare() {
        ((ExposeDetailActivity) getActivity()).doShare();
    }

    private void getData() {
        LL.e("id "+getArguments().getString("ID"));
        // Runs from initData. The response stores item, and the icon is shown as selected when the
        // favourite flag is "0"; until then the icon keeps the normal image set in initView.
        subscriptions.add(getService().getExposeDetail(getArguments().getString("ID"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ExposeEntity>() {
                    @Override
                    public void onNext(ExposeEntity exposeEntity) {
                        item = exposeEntity;
                        switchFav("0".equals(exposeEntity.getIsFavorites()));
                    }
                }));
    }

    public static ExposeWebViewFragment getInstance(Bundle bundle) {
        ExposeWebViewFragment webViewFragment = new ExposeWebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Builds the argument bundle; the "ID" and "TYPE" keys written here are the ones getData and
     * doFav read.
     */
    public static ExposeWebViewFragment getInstance(String title, String url, String id, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        bundle.putString("ID", id);
        bundle.putString("TYPE", type);
        ExposeWebViewFragment webViewFragment = new ExposeWebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Does nothing until the getData response has set item.
     */
    public void doFav() {
        // A user who is not logged in is sent to login whether or not the detail has loaded.
        if (!isLogin()) {
            ActionUtils.gotoLoginActivity(getActivity());
        } else if (item != null) {
            showJH("提交数据...");
            // Sends the opposite of the current flag: "0" becomes "1" and anything else becomes
            // "0". The flag is final so the success callback can store it.
            final String flag = "0".equals(item.getIsFavorites()) ? "1" : "0";
            subscriptions.add(getService().favoritesById(getArguments().getString("ID"), getArguments().getString("TYPE"), flag, "")
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(new HttpResultFunc())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideJH();
                        }

                        @Override
                        public void onNext(String success) {
                            hideJH();
                            // The local flag changes only after the server accepts the request, so
                            // a failed request leaves the icon as it was.
                            item.setIsFavorites(flag);
                            showToast("操作成功");
                            switchFav("0".equals(item.getIsFavorites()));
                        }
                    }));
        }
    }

    @Override
    public void initData() {
        super.initData();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail and favourite requests that are still running.
        subscriptions.unsubscribe();
    }

    @Override
    protected void initView() {
        super.initView();
        // The left button closes the whole host activity, not just this fragment.
        tb.mLeftTv.setVisibility(View.VISIBLE);
        tb.mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        tb.mRightTv1.setVisibility(View.VISIBLE);
        // Starts with the normal favourite image until getData reports the real state.
        tb.mRightTv1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_fav_normal));
        tb.mRightTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFav();
            }
        });

        tb.mRightTv2.setVisibility(View.VISIBLE);
        tb.mRightTv2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_share));
        tb.mRightTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });
    }

    public void switchFav(boolean selected) {
        if (selected) {
            tb.mRightTv1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_fav_selected));
        } else {
            tb.mRightTv1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_fav_normal));
        }
    }
}
