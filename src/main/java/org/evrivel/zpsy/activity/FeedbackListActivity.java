/*
 * Hosts a FeedbackFragment, created with an empty Bundle, under a feedback toolbar title through
 * OnlyAFragmentActivity's getFragment hook.
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.evrivel.zpsy.fragment.FeedbackFragment;

public class FeedbackListActivity extends OnlyAFragmentActivity {
    @Override
    protected Fragment getFragment() {
        tb.setTitle("意见反馈");
        return FeedbackFragment.getInstance(new Bundle());
    }
}
