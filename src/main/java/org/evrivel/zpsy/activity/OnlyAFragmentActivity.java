/*
 * Base for screens that show one fragment. It inflates a layout with a container view, and in
 * initView adds the fragment returned by getFragment to R.id.container in one committed
 * transaction. Subclasses supply only getFragment, which the shown subclasses also use to set the
 * title on tb; initData does nothing here.
 */
package org.evrivel.zpsy.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.evrivel.zpsy.R;

public abstract class OnlyAFragmentActivity extends BaseActivity {


    @Override
    protected View getCustomView()
    {
        return getLayoutInflater().inflate(R.layout.a_container_for_fragment,null);
    }

    protected abstract Fragment getFragment();

    @Override
    protected void initView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container,getFragment());
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {

    }
}
