/*
 * Shows the preference items as a two-column grid with no toolbar. getCustomView supplies the
 * layout, getLayoutManager supplies the grid, and afterInit shows a loading indicator and requests
 * the list once. The result goes to handlerData, and a tapped cell opens that item's detail
 * through ActionUtils.gotoZPYXDetail.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.List;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.adapter.PreferenceAdapter;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreferenceListFramment extends BaseListFramgent {

    private PreferenceAdapter preferenceAdapter;

    @Override
    protected ListBaseAdapter getDataAdapter() {
        preferenceAdapter = new PreferenceAdapter(getContext());
        return preferenceAdapter;
    }

    @Override
    protected void afterInit() {

        tb.setVisibility(View.GONE);
        // Tells RecyclerView that content changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        showJH();
        getData();
        // The listener can be set after getData because the response reaches the main thread only
        // after afterInit returns.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                gotoDetail(position);
            }
        });

    }

    private void gotoDetail(int position) {

        // The position indexes preferenceAdapter's items directly.
        ExposeEntity exposeEntity = preferenceAdapter.getItem(position);

        ActionUtils.gotoZPYXDetail(getActivity(), exposeEntity);
    }

    /**
     * No load-more listener is registered in this class, so this request runs only from afterInit,
     * for the page at pageNo.
     */
    private void getData() {

        getService().getPreferenceList(pageNo).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<ExposeEntity>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The loading indicator is hidden on failure as well as on success.
                        hideJH();
                    }

                    @Override
                    public void onNext(List<ExposeEntity> list) {
                        hideJH();
                        handlerData(list);
                    }

                });
    }

    /**
     * Factory that sets the caller's bundle as the fragment's arguments.
     */
    public static PreferenceListFramment newInstance(Bundle bundle) {
        PreferenceListFramment preferenceListFramment = new PreferenceListFramment();
        preferenceListFramment.setArguments(bundle);
        return preferenceListFramment;
    }

    @Override
    protected View getCustomView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.zpyx_recyclerview, null, false);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two cells per row.
        return new GridLayoutManager(getContext(), 2);
    }
}
