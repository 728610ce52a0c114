/*
 * Displays the activity_unrecorded layout as a static screen; it loads no data and binds no views.
 */
package org.evrivel.zpsy.activity;

import android.view.View;

import org.evrivel.zpsy.R;

public class UnRecordedActivity extends BaseActivity {
    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_unrecorded, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
