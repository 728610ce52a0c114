/*
 * Builds the discovery tab: a titled bar over a ViewPager of three ExposeFragment pages, linked to
 * a fixed-mode TabLayout. Every page gets the same arguments, with title and comments hidden and
 * type "all", except data_type, which is "1", "2" or "3" by position.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import org.evrivel.zpsy.R;

public class DiscoveryFragment extends BaseFragment {


    private ViewPager viewPager;
    private TabLayout tablayout;
    private String[] titles = new String[]{"曝光", "行业资讯", "正品动态"};

    @Override
    protected View getCustomView() {
        // tb is passed only for layout params; BaseFragment adds the returned view to body.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discovery, tb, false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        tb.setTitle("发现");
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 exceeds the two neighbours any page can have, so all three pages stay alive
        // and switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager makes the pages children of this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int i) {
                Fragment f;
                // Position 1, for example, gets data_type "2" and the title titles[1].
                if (i == 0) {
                    Bundle b = new Bundle();
                    b.putBoolean("show_title", false);
                    b.putBoolean("show_comment", false);
                    b.putString("data_type", "1");
                    b.putString("type", "all");
                    f = ExposeFragment.getInstance(b);
                } else if (i == 1) {
                    Bundle b = new Bundle();
                    b.putBoolean("show_title", false);
                    b.putBoolean("show_comment", false);
                    b.putString("data_type", "2");
                    b.putString("type", "all");
                    f = ExposeFragment.getInstance(b);
                } else {
                    Bundle b = new Bundle();
                    b.putBoolean("show_title", false);
                    b.putBoolean("show_comment", false);
                    b.putString("data_type", "3");
                    b.putString("type", "all");
                    f = ExposeFragment.getInstance(b);
                }
                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.addTab(tablayout.newTab().setText("曝光"));
        tablayout.addTab(tablayout.newTab().setText("行业资讯"));
        tablayout.addTab(tablayout.newTab().setText("正品动态"));
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which replaces the
        // three tabs added just above.
        tablayout.setupWithViewPager(viewPager);
    }

}
