/*
 * Single-fragment screen that sets the toolbar title and shows a PreferenceListFramment created
 * with empty arguments, which OnlyAFragmentActivity places in its container.
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.evrivel.zpsy.fragment.PreferenceListFramment;

public class PreferenceActivity extends OnlyAFragmentActivity {

    @Override
    protected Fragment getFragment() {
        tb.setTitle("正品优选");
        return PreferenceListFramment.newInstance(new Bundle());
    }


}
