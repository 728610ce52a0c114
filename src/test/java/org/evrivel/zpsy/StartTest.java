/*
 * Robolectric tests that follow the app from launch: the splash handing over to the main screen,
 * the five bottom tabs with the text they load, and each home banner opening its web page.
 */
package org.evrivel.zpsy;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.SplashActivity;
import org.evrivel.zpsy.fragment.DiscoveryFragment;
import org.evrivel.zpsy.fragment.EmptyFragment;
import org.evrivel.zpsy.fragment.HomeFragment;
import org.evrivel.zpsy.fragment.MineFragment;
import org.evrivel.zpsy.fragment.ScanHistoryFragment;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartTest {

    @Test
    public void splashOpensMainWhoseTabsShowTheServersData() {
        Activity splash = Phone.launch();
        assertTrue(splash instanceof SplashActivity);
        // Time advances in two steps so the splash is checked both before and after its two-second
        // wait.
        Phone.pass(1000);
        assertNull("the splash stays for two seconds", Phone.next(splash));
        Phone.pass(1000);
        final MainActivity main = (MainActivity) Phone.next(splash);
        // The splash finishes itself once the main screen opens.
        assertTrue(splash.isFinishing());

        // The data come in asynchronously, so the test waits for the headline text before checking
        // the rest of the screen.
        assertTrue(Phone.waitFor(() -> Phone.screen(main).contains("警惕！市面出现仿冒五常大米")));
        assertTrue(Phone.screen(main).contains("正品优选"));

        // Expected fragment class for each tab index, in bottom-bar order.
        Class<?>[] tabs = {HomeFragment.class, ScanHistoryFragment.class, EmptyFragment.class, DiscoveryFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Fragment shown = Steps.tab(main, i);
            assertEquals(tabs[i], shown.getClass());
            assertTrue(shown.isVisible());
        }
        // Returns to tab 3, DiscoveryFragment, and waits for text from its content.
        Phone.tapTab(main.mTabHost, 3);
        assertTrue(Phone.waitFor(() -> Phone.screen(main).contains("多地发现以普通大米冒充五常大米销售")));
    }

    @Test
    public void eachKindOfHomeBannerOpensItsPage() {
        MainActivity main = Steps.start();
        assertTrue(Phone.waitFor(() -> Phone.screen(main).contains("警惕！市面出现仿冒五常大米")));
        // The banner's first child is taken as its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Expected endings of the URL each banner page loads, by page index.
        String[] addresses = {"/pages/exposure/e1", "/pages/preference/p1", "/pages/exposure/e5"};
        for (int i = 0; i < addresses.length; i++) {
            pages.setCurrentItem(i, false);
            Phone.settle(100);
            for (int j = 0; j < pages.getChildCount(); j++) {
                // Only the page whose left edge matches the scroll offset is on screen, so only
                // that one is clicked.
                if (pages.getChildAt(j).getLeft() == pages.getScrollX()) {
                    Phone.click(pages.getChildAt(j));
                }
            }
            // Each click opens a new activity; its views are walked and the last WebView found is
            // kept.
            Activity page = Phone.next(main);
            WebView web = null;
            for (View v : Phone.views(page.getWindow().getDecorView())) {
                web = v instanceof WebView ? (WebView) v : web;
            }
            // The shadow records the last URL loaded; only its ending is checked, so the host may
            // vary.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(addresses[i]));
        }
    }
}
