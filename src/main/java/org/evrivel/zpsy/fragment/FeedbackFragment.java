/*
 * Shows the user's feedback entries in a paged list without a toolbar. afterInit wires load-more
 * to getData, shows the loading indicator and requests the first page. Each response, success or
 * error, hides the indicator, and a successful one hands the entries to handlerData. The adapter
 * is given this fragment as well as the activity.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.List;

import org.evrivel.zpsy.adapter.FeedbackListAdapter;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.entity.FeedbackEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackFragment extends BaseListFramgent {

    private FeedbackListAdapter feedbackListAdapter;

    private void getData() {
        getService().getFeedBackList(pageNo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<FeedbackEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJH();
                    }

                    @Override
                    public void onNext(List<FeedbackEntity> feedbackEntities) {
                        hideJH();
                        handlerData(feedbackEntities);
                    }
                });
    }

    public static Fragment getInstance(Bundle bundle) {
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        feedbackFragment.setArguments(bundle);
        return feedbackFragment;
    }

    @Override
    protected void afterInit() {
        tb.setVisibility(View.GONE);
        initRecyclerView(null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        // The indicator is shown only for the first load, but every response hides it.
        showJH();
        getData();
    }

    @Override
    protected ListBaseAdapter getDataAdapter() {
        // The adapter also receives this fragment, so it can call back into it.
        feedbackListAdapter = new FeedbackListAdapter(getActivity(), this);
        return feedbackListAdapter;
    }

}
