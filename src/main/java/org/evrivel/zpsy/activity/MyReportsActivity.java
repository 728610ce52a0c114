/*
 * Sets the toolbar title and returns a ReportListFragment with empty arguments for
 * OnlyAFragmentActivity to place in its container.
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.evrivel.zpsy.fragment.ReportListFragment;

public class MyReportsActivity extends OnlyAFragmentActivity {

    @Override
    protected Fragment getFragment() {
        tb.setTitle("举报");
        return ReportListFragment.getInstance(new Bundle());
    }
}
