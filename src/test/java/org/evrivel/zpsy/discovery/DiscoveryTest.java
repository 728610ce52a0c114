/*
 * One Robolectric test checks the pages of the discovery tab's pager. It covers the first load of
 * the exposure page, paging on the news page as its list is scrolled past the end, and whether
 * tapping a row opens the detail screen for the right item. The page helper finds each pager child
 * fragment by the tag built from the view pager id and the position.
 */
package org.evrivel.zpsy.discovery;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.ExposeDetailActivity;
import org.evrivel.zpsy.activity.MainActivity;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Test
    public void eachTabListsItsKindLoadsMoreAtTheEndAndOpensARow() {
        MainActivity main = Steps.start();
        Fragment discovery = Steps.tab(main, 3);
        View exposes = page(discovery, 0);
        assertTrue(Phone.waitFor(() -> Phone.screen(exposes).contains("假冒名酒流入小餐馆")));
        assertTrue(Phone.screen(exposes).contains("警惕！市面出现仿冒五常大米"));
        // Only the first batch of exposures is shown at first, so a later title must still be
        // absent.
        assertFalse(Phone.screen(exposes).contains("网购蜂蜜掺假调查"));

        Phone.click((View) Phone.withText(discovery.getView(), "正品动态").getParent());
        View news = page(discovery, 2);
        assertTrue(Phone.waitFor(() -> Phone.screen(news).contains("茶叶农残超标通报")));
        RecyclerView list = (RecyclerView) news.findViewById(R.id.l_recycler_view);
        // The first load holds 10 items; scrolling far past the end requests more, and the next
        // batch brings the count to 11.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        assertTrue(Phone.waitFor(() -> list.getAdapter().getItemCount() == 11));
        // A second scroll past the end must add nothing: after settling the count is still 11, so
        // the second batch was the last.
        list.scrollBy(0, 100000);
        assertTrue(Phone.waitFor(() -> Phone.screen(news).contains("年货选购防伪提醒")));
        Phone.settle(500);
        assertEquals(11, list.getAdapter().getItemCount());
        // rows that showed articles without a hazard class come back for rated ones
        for (String title : new String[]{"水果产地溯源指南", "年货选购防伪提醒"}) {
            // The title is passed as the assertion message so that a failure names the row.
            assertEquals(title, View.VISIBLE, Steps.row(news, title).findViewById(R.id.level_img).getVisibility());
        }

        Phone.click(Steps.row(news, "年货选购防伪提醒"));
        ExposeDetailActivity detail = (ExposeDetailActivity) Phone.next(main);
        // Item e15 matches the address suffix checked next.
        assertEquals("e15", detail.getItem().getId());
        WebView web = (WebView) detail.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/exposure/e15"));
        // The exposure page view captured earlier is reused to open a second row, e2, from the
        // same main activity.
        Phone.click(Steps.row(exposes, "假冒名酒流入小餐馆"));
        assertEquals("e2", ((ExposeDetailActivity) Phone.next(main)).getItem().getId());
    }

    private static View page(Fragment discovery, int position) {
        // Builds the tag format that FragmentPagerAdapter gives its pages, android:switcher:<pager
        // id>:<position>; this test uses position 0 for exposures and 2 for news.
        return discovery.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }
}
