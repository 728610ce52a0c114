/*
 * Supplies the shared machinery for paged list screens. initView finds the LRecyclerView and the
 * empty view; initData wraps the subclass's data adapter in an LRecyclerViewAdapter and then calls
 * afterInit, where subclasses set listeners and start loading. Each nonempty page passed to
 * handlerData is appended and advances pageNo, while an empty page marks the list as having no
 * more.
 */
package org.evrivel.zpsy.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.ListBaseAdapter;

public abstract class BaseListFramgent<T> extends BaseFragment {

    protected TextView emptyTv;
    protected View emptyView;
    protected LRecyclerView recyclerView;

    /**
     * Pages count from 1. The number advances only after a nonempty page, so after pages 1 and 2
     * have loaded it is 3; a failed or empty load asks for the same page again.
     */
    protected int pageNo = 1;
    protected LRecyclerViewAdapter adapter;

    private ListBaseAdapter<T> dataAdapter;


    @Override
    protected View getCustomView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.common_recyclerview, null, false);
    }

    protected abstract void afterInit();

    protected abstract ListBaseAdapter<T> getDataAdapter();

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    private void fillData(List<T> list) {
        dataAdapter.addAll(list);
        dataAdapter.notifyDataSetChanged();
    }

    protected void handlerData(List<T> result) {
        if (isEmpty(result)) {
            recyclerView.setNoMore(true);
        } else {
            pageNo++;
            recyclerView.setNoMore(false);
            fillData(result);
        }
    }

    @Override
    protected void initData() {
        dataAdapter = getDataAdapter();
        adapter = new LRecyclerViewAdapter(dataAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnabled(true);
        // Clears both listeners, which also turns off load-more and pull refresh. A subclass turns
        // them back on by calling initRecyclerView again with non-null listeners from afterInit.
        initRecyclerView(null, null);
        afterInit();
    }

    protected void initRecyclerView(OnRefreshListener onRefreshListener, OnLoadMoreListener onLoadMoreListener) {
        recyclerView.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        // Each feature is enabled exactly when its listener is non-null.
        recyclerView.setLoadMoreEnabled(onLoadMoreListener != null);
        recyclerView.setPullRefreshEnabled(onRefreshListener != null);
    }

    @Override
    protected void initView() {
        recyclerView = (LRecyclerView) findViewById(R.id.l_recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setRefreshProgressStyle(-1);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty view runs the subclass's setup and load again as a retry.
                afterInit();

            }
        });
        emptyTv = (TextView) findViewById(R.id.empty_tips);
        recyclerView.setEmptyView(emptyView);
    }

    protected void setNoDataTips(String noDataTips) {
        // A null or empty value keeps the text the layout already has.
        if (!isEmpty(noDataTips)) {
            emptyTv.setText(noDataTips);
        }
    }
}
