/*
 * Lists the user's reports page by page. afterInit hides the toolbar, registers a load-more
 * callback and requests the page at pageNo, and each result goes to handlerData. No loading
 * indicator is shown or hidden here, and failures are left to BaseSubscriber's own onError.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.List;

import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.adapter.ReportAdapter;
import org.evrivel.zpsy.entity.FeedbackEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportListFragment extends BaseListFramgent {

    private ReportAdapter reportAdapter;
    /**
     * Returns the new instance typed as Fragment, with the caller's bundle set as its arguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        ReportListFragment reportListFragment = new ReportListFragment();
        reportListFragment.setArguments(bundle);
        return reportListFragment;
    }

    @Override
    protected ListBaseAdapter getDataAdapter() {
        // The adapter receives this fragment along with the context.
        reportAdapter = new ReportAdapter(getContext(), this);
        return reportAdapter;
    }

    @Override
    protected void afterInit() {
        tb.setVisibility(View.GONE);

        // No refresh listener is passed; each load-more request fetches the page at the current
        // pageNo.
        initRecyclerView(null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });

        getData();
    }

    private void getData() {

        getService().getReportList(pageNo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<FeedbackEntity>>() {
                    @Override
                    public void onNext(List<FeedbackEntity> list) {
                        handlerData(list);
                    }
                });

    }

}
