/*
 * Shows an empty TextView inside the shared base layout and does no setup or data loading.
 */
package org.evrivel.zpsy.fragment;

import android.view.View;
import android.widget.TextView;

public class EmptyFragment extends BaseFragment {

    @Override
    protected View getCustomView() {
        return new TextView(activity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
