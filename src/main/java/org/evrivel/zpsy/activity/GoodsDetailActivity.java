/*
 * Goods detail screen. It reads the goods id and countryType extras, then in one transaction adds
 * a GoodsFieldsFragment with both values and a CommentFragment for the same goods.
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.fragment.CommentFragment;
import org.evrivel.zpsy.fragment.CommentListFragment;
import org.evrivel.zpsy.fragment.GoodsFieldsFragment;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {

    private String id;//商品ID
    private String countryType;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_goods_detail,null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tb.setTitle("商品信息");

        // Either extra may be missing. getStringExtra then yields null, which is passed on as it
        // is.
        id = getIntent().getStringExtra("id");
        countryType = getIntent().getStringExtra("countryType");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle =new Bundle();
        bundle.putString("id",id);
        bundle.putString("countryType",countryType);

        transaction.add(R.id.container,GoodsFieldsFragment.newInstance(bundle));
        // The comment box's arguments come from CommentListFragment.getCommentBundle, built from
        // the same id and countryType, so both fragments refer to the same goods.
        transaction.add(R.id.comment_container,CommentFragment.newInstance(CommentListFragment.getCommentBundle(id,"0",false,countryType)));
        transaction.commit();
    }
}
