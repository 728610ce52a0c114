/*
 * Shows the result of a product scan passed in the "item" extra. initView posts that item on the
 * event bus and puts the detail fragment in the container. It also wires three buttons: a goods
 * detail screen opened with the product id and country type, the comment list, and a
 * price-comparison bottom sheet given the same item.
 */
package org.evrivel.zpsy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.fragment.ComparePriceBottomSheetFragment;
import org.evrivel.zpsy.fragment.ScanResultDetailFragment;
import org.evrivel.zpsy.utils.ActionUtils;

public class ScanResultActivity extends BaseActivity {
    private ScanResultEntity item;

    private ScanResultDetailFragment detailFragment;

    /**
     * Creates the detail fragment once and reuses it; later calls ignore params, so the fragment
     * keeps the bundle it was first built with.
     */
    private Fragment getDetailFragment(Bundle params) {
        if (detailFragment == null) {
            detailFragment = ScanResultDetailFragment.getInstance(params);
        }
        return detailFragment;
    }

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.scan_result_content, null);
    }

    @Override
    protected void initData() {
        switchFragment(0);
    }

    private void gotoGoodsDetail() {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // Requires item, which initView reads from the intent before the buttons are wired.
        intent.putExtra("id", item.getCeccGoods().getId());
        intent.putExtra("countryType", item.getCeccGoods().getCountryType());
        startActivity(intent);
    }

    private void openComparePrice() {
        Bundle params = new Bundle();
        params.putSerializable("item", item);
        ComparePriceBottomSheetFragment.newInstance(params).show(getSupportFragmentManager(), ComparePriceBottomSheetFragment.class.getSimpleName());
    }

    private void switchFragment(int index) {
        Bundle params = new Bundle();
        params.putSerializable("item", item);
        Fragment fragment = getDetailFragment(params);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replacing with the cached instance under its class name keeps a single detail fragment
        // in the container however often this runs.
        ft.replace(R.id.container, fragment, fragment.getClass().getName()).commit();
    }

    @Override
    protected void initView() {
        item = (ScanResultEntity) getIntent().getSerializableExtra("item");
        EventBusUtils.post(item);
        switchFragment(0);
        findViewById(R.id.goods_detail).setOnClickListener(v -> gotoGoodsDetail());
        findViewById(R.id.comments).setOnClickListener(v -> ActionUtils.gotoCommentListActivity(this, item));
        findViewById(R.id.compare_price).setOnClickListener(v -> openComparePrice());
    }
}
