/*
 * Hosts MessageListFragment, created with an empty argument Bundle, inside OnlyAFragmentActivity
 * and sets the toolbar title to "消息".
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.evrivel.zpsy.fragment.MessageListFragment;

/**
 * 消息
 */
public class MessageListActivity extends OnlyAFragmentActivity {

    @Override
    protected Fragment getFragment() {
        tb.setTitle("消息");
        return MessageListFragment.getInstance(new Bundle());
    }
}
