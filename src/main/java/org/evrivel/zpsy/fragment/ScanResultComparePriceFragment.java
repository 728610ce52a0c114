/*
 * Shows price comparisons for one scanned product as a single, unpaged list. afterInit reads the
 * serialized ScanResultEntity stored under "item", and getData queries comparePrices with its
 * goods name. The overridden handlerData replaces the adapter contents in one step. Tapping a row
 * opens that row's spurl in the web view screen.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.List;

import org.evrivel.zpsy.adapter.GoodPriceAdapter;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.entity.GoodsPriceEntity;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScanResultComparePriceFragment extends BaseListFramgent<GoodsPriceEntity> {


    private GoodPriceAdapter goodPriceAdapter;
    private ScanResultEntity item;
    private List<GoodsPriceEntity> data;

    /**
     * Relies on item having been set by afterInit, because the goods name comes from
     * item.getCeccGoods().
     */
    private void getData() {
        getService().comparePrices(item.getCeccGoods().getName())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<GoodsPriceEntity>>() {
                    @Override
                    public void onNext(List<GoodsPriceEntity> list) {
                        handlerData(list);
                    }
                });
    }

    public static ScanResultComparePriceFragment getInstance(Bundle bundle) {
        ScanResultComparePriceFragment fragment = new ScanResultComparePriceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openGoodDetailInWebview(int position) {
        GoodsPriceEntity item = this.goodPriceAdapter.getItem(position);
        ActionUtils.toWebViewActivity(getActivity(), "", item.getSpurl());
    }

    @Override
    protected void afterInit() {
        tb.setVisibility(View.GONE);
        initRecyclerView(null, null);
        // getInstance stores the bundle as given, so callers must supply a bundle that holds a
        // ScanResultEntity under "item".
        item= (ScanResultEntity) getArguments().getSerializable("item");

        // The layout manager is replaced with one that refuses vertical scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) { @Override
        public boolean canScrollVertically() {
            return false;
        }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openGoodDetailInWebview(position);
            }
        });

        // Placeholder text shown until the comparison arrives.
        setNoDataTips("获取数据...");
        getData();
    }

    @Override
    protected ListBaseAdapter<GoodsPriceEntity> getDataAdapter() {
        goodPriceAdapter = new GoodPriceAdapter(getActivity());
        return goodPriceAdapter;
    }

    @Override
    protected void handlerData(List<GoodsPriceEntity> list) {
        this.data=list;
        if (isEmpty(data)) {
            setNoDataTips("无比价数据");
        } else {
            this.goodPriceAdapter.setDataList(list);
            this.goodPriceAdapter.notifyDataSetChanged();
        }
    }
}
