// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written for this project: row long
// click callback of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    /** position counts data rows only, header views not included */
    void onItemLongClick(View view, int position);
}
