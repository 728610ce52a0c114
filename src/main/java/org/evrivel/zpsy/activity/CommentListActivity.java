/*
 * Shows all comments for one item: the intent's "bundle" extra goes unchanged to a
 * CommentListFragment and a CommentFragment, which are added in one transaction. When the screen
 * is destroyed it posts an empty CommentEntity on the event bus, which ExposeDetailActivity
 * listens for to reload its content.
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.fragment.CommentFragment;
import org.evrivel.zpsy.fragment.CommentListFragment;

/**
 * 查看全部评论
 */
public class CommentListActivity extends BaseActivity {

    private CommentListFragment fragment;

    private Bundle bundle;
    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_all_comments,null,false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tb.setTitle("热门评论");
        // If the extra is missing, getBundleExtra yields null, and that null is passed to both
        // fragment factories.
        bundle = getIntent().getBundleExtra("bundle");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = CommentListFragment.newInstance(bundle);
        transaction.add(R.id.container,fragment);
        transaction.add(R.id.comment_container,CommentFragment.newInstance(bundle));
        transaction.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The entity carries no data. It only signals subscribers that comments may have changed.
        EventBusUtils.post(new CommentEntity());
    }
}
