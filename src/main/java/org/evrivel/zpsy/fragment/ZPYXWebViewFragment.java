/*
 * Extends the web page screen with a favourite button and a share button for one item. initData
 * loads the page and then fetches the item by the "ID" argument to learn its favourite state.
 * doFav sends the toggled flag with "ID" and "TYPE" and updates the icon once the server answers.
 * Both requests are kept in one CompositeSubscription that onDestroy unsubscribes. Here
 * isFavorites "0" shows the selected icon.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.view.View;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.ZPYXDetailActivity;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ZPYXWebViewFragment extends WebViewFragment {
    private ExposeEntity item;
    /**
     * After onDestroy unsubscribes it, RxJava unsubscribes any later addition at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The cast requires the host activity to be a ZPYXDetailActivity.
     */
    private void doShare() {
        ((ZPYXDetailActivity) getActivity()).doShare();
    }

    private void getData() {
        // The result is stored in item. doFav does nothing for a logged-in user until this detail
        // has arrived.
        subscriptions.add(getService().getZpyxDetail(getArguments().getString("ID"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ExposeEntity>() {
                    @Override
                    public void onNext(ExposeEntity entity) {
                        item = entity;
                        switchFav("0".equals(entity.getIsFavorites()));
                    }
                }));
    }


    public static ZPYXWebViewFragment getInstance(Bundle bundle) {
        ZPYXWebViewFragment fragment = new ZPYXWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ZPYXWebViewFragment getInstance(String title, String url, String id, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        bundle.putString("ID", id);
        bundle.putString("TYPE", type);
        ZPYXWebViewFragment fragment = new ZPYXWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Users who are not logged in are sent to login. Otherwise the flag flips: "0" sends "1", and
     * any other value sends "0".
     */
    public void doFav() {
        boolean isLogin = isLogin();
        if (!isLogin) {
            ActionUtils.gotoLoginActivity(getActivity());
        } else if (item != null) {
            showJH("提交数据...");
            final String favFlag;
            if ("0".equals(item.getIsFavorites())) {
                favFlag = "1";
            } else {
                favFlag = "0";
            }
            subscriptions.add(getService().favoritesById(getArguments().getString("ID"), getArguments().getString("TYPE"), favFlag, "")
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(new HttpResultFunc())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure the progress is hidden and item and the icon stay
                            // unchanged.
                            hideJH();
                        }

                        @Override
                        public void onNext(String s) {
                            hideJH();
                            // Local state changes only after the server accepts the change, and
                            // then the icon is redrawn from it.
                            item.setIsFavorites(favFlag);
                            showToast("操作成功");
                            switchFav("0".equals(item.getIsFavorites()));
                        }
                    }));


        }
    }


    @Override
    public void initData() {
        // The parent builds and loads the URL first. Because the parent's onLogin calls this
        // override, login also refetches the favourite state.
        super.initData();
        getData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    protected void initView() {
        // The parent sets up the WebView and the toolbar first; the buttons are added on top of
        // that.
        super.initView();
        tb.mLeftTv.setVisibility(View.VISIBLE);
        tb.mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tb.mRightTv1.setVisibility(View.VISIBLE);
        // Shows the normal icon until the detail result calls switchFav.
        tb.mRightTv1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_fav_normal));
        tb.mRightTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFav();
            }
        });
        tb.mRightTv2.setVisibility(View.VISIBLE);
        tb.mRightTv2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_share));
        tb.mRightTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
    }

    /**
     * true shows the selected favourite icon and false shows the normal one.
     */
    public void switchFav(boolean fav) {
        if (fav) {
            tb.mRightTv1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_fav_selected));
        } else {
            tb.mRightTv1.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_fav_normal));
        }
    }
}
