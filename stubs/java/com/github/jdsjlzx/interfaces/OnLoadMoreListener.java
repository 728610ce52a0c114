// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written for this project: called by
// LRecyclerView when the list is scrolled to its last row.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
