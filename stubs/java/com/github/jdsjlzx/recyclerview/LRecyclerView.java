// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written for this project: a RecyclerView
// that calls its OnLoadMoreListener when scrolled to the last row, its OnRefreshListener when pulled
// down at the top, and shows an empty view while the wrapped data adapter has no rows.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    /** set while a refresh or load-more runs; cleared when the data changes or setNoMore is called */
    private boolean loading;
    private float downY;
    private View emptyView;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            dataChanged();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            dataChanged();
        }
    };

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** true: every page is loaded, so scrolling to the end asks for no more */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        this.loading = false;
    }

    /** this stand-in draws no refresh progress, so there is no style to choose */
    public void setRefreshProgressStyle(int style) {
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void dataChanged() {
        loading = false;
        updateEmptyView();
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        if (emptyView == null || adapter == null) {
            return;
        }
        int headers = 0;
        int rows = adapter.getItemCount();
        if (adapter instanceof LRecyclerViewAdapter) {
            headers = ((LRecyclerViewAdapter) adapter).getHeaderViewsCount();
            rows = ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount();
        }
        emptyView.setVisibility(rows == 0 ? VISIBLE : GONE);
        setVisibility(rows == 0 && headers == 0 ? GONE : VISIBLE);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (loadMoreListener == null || !loadMoreEnabled || noMore || loading || adapter == null
                || getChildCount() == 0) {
            return;
        }
        // Load-more is requested silently once the last adapter row is on screen; the library
        // shows a loading or no-more footer, and this stub shows none.
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last != NO_POSITION && last >= adapter.getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = ev.getY() - downY;
            // Refresh starts only when the finger lifts after a downward pull of more than 60 dp
            // (120 px at density 2) with the list at its top; nothing is drawn while pulling,
            // whereas the library shows a refresh header.
            float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
            if (pullRefreshEnabled && refreshListener != null && !loading && pulled > threshold
                    && !canScrollVertically(-1)) {
                loading = true;
                noMore = false;
                refreshListener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
