// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written for this project: called by
// LRecyclerView when the list is pulled down at its top.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
