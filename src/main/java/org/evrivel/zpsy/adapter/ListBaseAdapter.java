/*
 * Keeps the rows in mDataList, and each change method notifies RecyclerView after changing the
 * list, so counts and animations match the data. Subclasses supply a row layout and bind each row
 * by position, usually through getItem.
 */
package org.evrivel.zpsy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list adapters: holds the rows, inflates getLayoutId() for each and binds it in
 * onBindItemHolder.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    /**
     * Owned by the adapter: setDataList and addAll copy the given rows in, so later changes to the
     * caller's collection are not seen.
     */
    protected List<T> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Replaces the rows and refreshes the list.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        // Passing mDataList itself leaves the list empty, because the list is cleared before the
        // copy.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // The inserted range starts at the old size: adding 3 rows to 5 notifies positions 5 to 7.
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one move up, so they are rebound to refresh any
        // position-based binding. For example, removing position 2 of 6 rows notifies 3 rows
        // starting at position 2.
        notifyItemRangeChanged(position, mDataList.size() - position);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
