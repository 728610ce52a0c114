/*
 * Shows the user's comments on three swipeable pages tied to a TabLayout. Page 0 is a
 * ScanHistoryFragment with type "comment", page 1 an ExposeFragment with type "comment", and page
 * 2 an ExposeFragment with type "zpyx_comment". Every page gets show_title false and show_comment
 * true. The toolbar navigation and the back view both finish the screen.
 */
package org.evrivel.zpsy.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.fragment.BaseListFramgent;
import org.evrivel.zpsy.fragment.ExposeFragment;
import org.evrivel.zpsy.fragment.ScanHistoryFragment;

//我的评论
public class MyCommentsActivity extends SBActivity  {
	private TabLayout tablayout;
	private ViewPager viewPager;
	private Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavs);
		((TextView) findViewById(R.id.title)).setText("我的评论");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// With three pages, a limit of 3 keeps every page alive while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            
			@Override
			public int getCount() {
				// titles is set by its initializer when the object is built, before onCreate runs,
				// so it is ready when the adapter asks.
				return titles.length;
			}

			@Override
			public Fragment getItem(int i) {

				BaseListFramgent fragment;
				// Any index other than 0 and 1 falls to the "zpyx_comment" page, which getCount
				// limits to index 2.
				if(i == 0){
					final Bundle bundle = new Bundle();
					bundle.putBoolean("show_title", false);
					bundle.putBoolean("show_comment",true);
					bundle.putString("type", "comment");
					fragment = ScanHistoryFragment.newInstance(bundle);
				}
				else if(i == 1){
					final Bundle bundle = new Bundle();
					bundle.putBoolean("show_title", false);
					bundle.putBoolean("show_comment",true);
					bundle.putString("type", "comment");
					fragment = ExposeFragment.getInstance(bundle);
				}
				else{
					final Bundle bundle = new Bundle();
					bundle.putBoolean("show_title", false);
					bundle.putBoolean("show_comment",true);
					bundle.putString("type", "zpyx_comment");
					fragment = ExposeFragment.getInstance(bundle);
				}
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		tablayout = (TabLayout) findViewById(R.id.tablayout);
		tablayout.setTabMode(TabLayout.MODE_FIXED);
		tablayout.addTab(tablayout.newTab().setText("商品"));
		tablayout.addTab(tablayout.newTab().setText("曝光"));
		tablayout.addTab(tablayout.newTab().setText("正品优选"));
		// setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the titles
		// array sets the labels shown.
		tablayout.setupWithViewPager(viewPager);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Uses MyFavsActivity's shared helper with values 20 and 20 so this tab strip matches that
		// screen's layout.
		MyFavsActivity.setIndicator(this, tablayout, 20, 20);
	}
	private String[] titles = new String[]{
			"商品","曝光","正品优选"
	};
}
