/*
 * Drives a TabHost whose tab contents are blank placeholders while the real pages are fragments in
 * a separate container. setup must run before any addTab, since it stores the fragment manager and
 * container id and registers this as the tab-change listener. Each addTab records a TabInfo, and
 * each tab change runs one transaction that hides the previous fragment and either adds the new
 * one, created on first use, or shows it; mLastTab tracks which one is on screen.
 */
package org.evrivel.zpsy.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host whose tabs are fragments, each added to the container under its tab tag. Switching
 * tabs hides the old fragment and shows the new one, so a tab keeps its views and hears
 * onHiddenChanged.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Tabs in the order added; onTabChanged finds a tab here by its tag.
     */
    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The tab whose fragment is on screen; null before the first change, so nothing is hidden
     * then.
     */
    private TabInfo mLastTab;

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // The tabs and tabcontent children must exist before super.setup(), which looks them up by
        // these ids.
        ensureHierarchy(context);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        setOnTabChangedListener(this);
    }

    /**
     * TabHost needs a TabWidget (tabs) and a FrameLayout (tabcontent); they are added when the
     * layout has none.
     */
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) != null) {
            return;
        }
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TabWidget tw = new TabWidget(context);
        tw.setId(android.R.id.tabs);
        tw.setOrientation(TabWidget.HORIZONTAL);
        ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
        FrameLayout fl = new FrameLayout(context);
        fl.setId(android.R.id.tabcontent);
        // tabcontent gets zero size: it only holds the placeholder views, while the fragments go
        // into containerId.
        ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for each spec; a blank zero-size view satisfies it.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // A fragment kept by the manager from an earlier instance is reused, hidden until chosen.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        // Hiding keeps a fragment restored by the manager from showing over the current tab until
        // onTabChanged shows it.
        if (info.fragment != null && !info.fragment.isHidden()) {
            mFragmentManager.beginTransaction().hide(info.fragment).commit();
        }
        mTabs.add(info);
        addTab(tabSpec);
        // The first tab added becomes the current one; its fragment is shown now.
        onTabChanged(getCurrentTabTag());
    }

    @Override
    public void setCurrentTab(int index) {
        super.setCurrentTab(index);
        // The early return on mLastTab makes this second call do nothing when the listener already
        // switched to the same tab.
        onTabChanged(getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        // The loop has no break, so with duplicate tags the last match wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // An unknown tag or a reselect of the current tab leaves the fragments as they are.
        if (newTab == null || newTab == mLastTab) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.hide(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // A tab's fragment is created only when the tab is first chosen, and added under its
            // tag so addTab can find it again later.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        mLastTab = newTab;
        // commitAllowingStateLoss lets a switch run after the activity's state was saved, where
        // commit would throw; such a switch may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Record of one tab; fragment stays null until the tab is first shown or a fragment kept under
     * its tag is found.
     */
    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
