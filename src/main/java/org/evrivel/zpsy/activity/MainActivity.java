/*
 * Main tabbed screen. Five tabs are built from three parallel arrays indexed 0 to 4: fragment
 * classes, icons and labels. The starting tab comes from the "index" intent extra. Tab 2 holds an
 * EmptyFragment with a blank label, and a separate scan image opens ScanActivity. The screen also
 * fetches the location, awards a login score when a session exists, routes profile-edit results to
 * MineFragment, and hands permission results to AndPermission.
 */
package org.evrivel.zpsy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.fragment.DiscoveryFragment;
import org.evrivel.zpsy.fragment.EmptyFragment;
import org.evrivel.zpsy.fragment.HomeFragment;
import org.evrivel.zpsy.fragment.MineFragment;
import org.evrivel.zpsy.fragment.ScanHistoryFragment;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.scan.ScanActivity;
import org.evrivel.zpsy.utils.ActivityRequestCode;
import org.evrivel.zpsy.utils.LocationHelper;
import org.evrivel.zpsy.widget.MyFragmentTabHost;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {

    View view;
    ImageView image_point;
    int index;
    private LayoutInflater layoutInflater;
    public MyFragmentTabHost mTabHost;
    private ImageView scan;
    FragmentManager fragmentManager;

    // Tab 对应的 Fragment
    private Class<?> fragmentArray[] = {HomeFragment.class, ScanHistoryFragment.class, EmptyFragment.class, DiscoveryFragment.class, MineFragment.class};
    // Tab 图标
    private int mImageViewArray[] = {R.drawable.tab_home_main, R.drawable.tab_home_history, R.drawable.tab_home_scan, R.drawable.tab_home_expose, R.drawable.tab_home_mine};

    // Tab-Text
    private String mTextviewArray[] = {"首页", "历史", "", "发现", "我的"};
    /**
     * Assigned only while tab 0's indicator is built, so it stays null until initView has run
     * getTabItemView(0).
     */
    private ImageView mIvRed;

    /**
     * Inflates one indicator with the icon and label at index; the three arrays must keep the same
     * length and order, or tabs get the wrong icon or an index error.
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.item_tab, null);
        ImageView iv = (ImageView) view.findViewById(R.id.tab_item_image);
        iv.setImageResource(mImageViewArray[index]);
        TextView tv = (TextView) view.findViewById(R.id.tab_item_text);
        tv.setText(mTextviewArray[index]);
        if (index == 0) {
            // 消息提醒的红色小圆点
            mIvRed = (ImageView) view.findViewById(R.id.iv_red);
        }
        return view;
    }


    @Override
    protected View getCustomView() {
        view = LayoutInflater.from(this).inflate(R.layout.main_tab, null);
        return view;
    }

    @Override
    protected void initData() {

        // Location is requested on start and again in the permission listener once permission is
        // granted.
        LocationHelper.getLocation(this);
    }

    @Override
    protected void initView() {
        tb.setVisibility(View.GONE);
        Intent intent = getIntent();
        // A missing "index" extra opens tab 0, the home tab.
        index = intent.getIntExtra("index", 0);
        layoutInflater = LayoutInflater.from(this);
        image_point = (ImageView) findViewById(R.id.image_point);
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);

        fragmentManager = getSupportFragmentManager();
        mTabHost.setup(this, fragmentManager, R.id.realtabcontent);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {

            // Each tab is tagged with its label, so the MineFragment tab carries the tag "我的" that
            // onActivityResult searches for.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            final Bundle bundle = new Bundle();

            // Tabs 1 and 3 get show_title true, show_comment false and type "all"; tabs 0, 2 and 4
            // get an empty bundle.
            switch (i) {
                case 0:
                case 2:
                case 4:
                    break;
                case 1:
                    bundle.putBoolean("show_title", true);
                    bundle.putBoolean("show_comment", false);
                    bundle.putString("type", "all");
                    break;
                case 3:
                    bundle.putBoolean("show_title", true);
                    bundle.putBoolean("show_comment", false);
                    bundle.putString("type", "all");
                    break;
            }
            mTabHost.addTab(tabSpec, fragmentArray[i], bundle);
            mTabHost.getTabWidget().setDividerDrawable(R.color.white);
        }
        setCurrentTab(index);
        checkIntent(intent);
        scan = (ImageView) findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoScan();

            }
        });
        // Runs on every creation of this screen, not only after a fresh login.
        addLoginScore();
    }

    /**
     * Returns at once when MyApp has no session; otherwise reports score type "1". Both callbacks
     * are empty and onError skips super, so neither the result nor any failure is shown.
     */
    private void addLoginScore() {
        if (isEmpty(MyApp.getApp().getSess())) {
            return;
        }
        getService().addScoreByType("1").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String o) {

            }
        });
    }

    private void gotoScan() {

        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent);

    }

    int last_index = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // && binds tighter than ||, so this reads as (REQUEST_EDIT_MINE and RESULT_OK) or
        // (REQUEST_EDIT_AVATAR and RESULT_OK).
        if (requestCode == ActivityRequestCode.REQUEST_EDIT_MINE && resultCode == RESULT_OK || requestCode == ActivityRequestCode.REQUEST_EDIT_AVATAR && resultCode == RESULT_OK) {
            MineFragment fragment = (MineFragment) fragmentManager.findFragmentByTag("我的");

            // The result is passed on by hand to the fragment found by its tab tag.
            fragment.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent, not the one that created
        // the screen.
        setIntent(intent);
        checkIntent(intent);
    }

    private void checkIntent(Intent intent) {
        // isLogin from BaseActivity runs for every intent, including those without data.
        isLogin();
        if (intent != null && intent.getData() != null)
            if (intent.getData().getScheme().equals("rong")) {
                if (intent.getData().getQueryParameter("isFromPush") != null) {
                    if (intent.getData().getPath().contains("push_message")) {
                        intent.getData().getQueryParameter("targetId");
                    }
                }
            }
    }

    /**
     * Index 2 is the scan placeholder tab, so last_index keeps the last real content tab; e.g.
     * moving to 3 and then 2 leaves it at 3.
     */
    public void setLastIndex(int index) {
        if (index == 2)
            return;
        last_index = index;
    }

    public void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);

        setLastIndex(index);
    }

    /**
     * On grant, the location fetch is repeated; on denial, the settings dialog with request code
     * 10 appears only when AndPermission reports a permission as permanently denied.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            LocationHelper.getLocation(MainActivity.this);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                AndPermission.defaultSettingDialog(MainActivity.this, 10).show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission matches the result to its request and calls listener's onSucceed or
        // onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    long exitTime = 0;

}
