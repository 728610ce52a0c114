// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written for this project: row click
// callback of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position counts data rows only, header views not included */
    void onItemClick(View view, int position);
}
