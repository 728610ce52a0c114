/*
 * Shows the user's favourites as a three-tab screen: a ViewPager whose adapter builds one list
 * fragment per entry in titles, bound to a fixed-mode TabLayout. onCreate sets up the toolbar and
 * two close handlers, installs the adapter, adds the tabs and links them to the pager, and only
 * then calls setIndicator. setIndicator reaches the tab strip through reflection and gives each
 * tab equal width with dip-based side margins. The titles array is the single source for page
 * count, page titles and tab labels, so adding an entry needs a matching branch in getItem, or the
 * new position falls into the last branch.
 */
package org.evrivel.zpsy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.fragment.BaseListFramgent;
import org.evrivel.zpsy.fragment.ExposeFragment;
import org.evrivel.zpsy.fragment.ScanHistoryFragment;
import org.evrivel.zpsy.zxing.CameraManager;

public class MyFavsActivity extends SBActivity {
    private TabLayout tablayout;
    private ViewPager viewPager;
    /**
     * Drives getCount, getPageTitle and the tab labels; its length, here 3, is the page count.
     */
    private String[] titles = new String[]{"商品", "发现", "正品优选"};
    private Toolbar toolbar;

    /**
     * Reads the TabLayout's mTabStrip field by reflection to get the LinearLayout that holds the
     * tab views. It then gives every child weight 1 with zero width and the given margins
     * converted from dip to pixels. It only touches children already in the strip, so it must run
     * after the tabs exist.
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Density times dip, truncated to int; with density 2.75 and 20 dip this gives (int) 55.0
        // = 55 px.
        int left = (int) (CameraManager.getDisplayMetrics(context).density * leftDip);
        int right = (int) (CameraManager.getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that the margins alone set the spacing around each tab.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip's width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's navigation icon and the separate back view both close the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("我的收藏");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 covers every other page when there are three, so switching tabs keeps the
        // fragments alive instead of recreating them.
        viewPager.setOffscreenPageLimit(3);
        // 标题必须重写getPageTitle方法才会有用
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 both pass type "faved" but to different fragment classes;
                // position 2, and any higher index, uses ExposeFragment with type "zpyx". Every
                // branch turns off the title and the comment via the same two flags.
                BaseListFramgent fragment = null;
                if (position == 0) {
                    Bundle args = new Bundle();
                    args.putBoolean("show_title", false);
                    args.putBoolean("show_comment", false);
                    args.putString("type", "faved");
                    fragment = ScanHistoryFragment.newInstance(args);
                } else if (position == 1) {
                    Bundle args = new Bundle();
                    args.putBoolean("show_title", false);
                    args.putBoolean("show_comment", false);
                    args.putString("type", "faved");
                    fragment = ExposeFragment.getInstance(args);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean("show_title", false);
                    args.putBoolean("show_comment", false);
                    args.putString("type", "zpyx");
                    fragment = ExposeFragment.getInstance(args);
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes titles directly, so position must stay below getCount.
                return titles[position];
            }
        });

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        // MODE_FIXED spreads the tabs across the bar instead of making them scroll.
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.addTab(tablayout.newTab().setText(titles[0]));
        tablayout.addTab(tablayout.newTab().setText(titles[1]));
        tablayout.addTab(tablayout.newTab().setText(titles[2]));
        // setupWithViewPager repopulates the tabs from the adapter's getPageTitle, which is why
        // the adapter overrides it.
        tablayout.setupWithViewPager(viewPager);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last so that the reflection step sees the final tab views created by
        // setupWithViewPager.
        setIndicator(this, tablayout, 20, 20);
    }
}
