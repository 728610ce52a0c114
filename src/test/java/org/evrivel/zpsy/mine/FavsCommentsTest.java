/*
 * Checks the logged-in user's lists on the "mine" tab. In the first test, the user favourites two
 * home items from their detail pages, and the favourites screen must then show both. In the second
 * test, the comments screen shows the user's comments. Liking one of those comments must reach the
 * server as a praise aimed at that comment. The MineFragment is taken before login, and its
 * buttons are clicked after the user has logged in.
 */
package org.evrivel.zpsy.mine;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.fragment.BaseFragment;
import org.evrivel.zpsy.fragment.MineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FavsCommentsTest {

    @Test
    public void myFavouritesShowWhatTheUserFavourited() {
        MainActivity main = Steps.start();
        MineFragment mine = Steps.tab(main, 4);
        Steps.logIn(Steps.openLogin(main), "13700005555");
        // Home is tab 0 and "mine" is tab 4. One item is opened by its text and the other by grid
        // position 0.
        Phone.tapTab(main.mTabHost, 0);
        Phone.settle(500);
        favourite(main, () -> Mine.tap(Phone.withText(main.getWindow().getDecorView(), "假冒名酒流入小餐馆")));
        favourite(main, () -> shadowOf((AdapterView) main.findViewById(R.id.gridview)).performItemClick(0));
        Phone.tapTab(main.mTabHost, 4);
        Phone.click(mine.getView().findViewById(R.id.favs));
        FragmentActivity favs = (FragmentActivity) Phone.next(main);
        assertTrue(Phone.waitFor(() -> Phone.screen(favs).contains("假冒名酒流入小餐馆")
                && Phone.screen(favs).contains("长白山椴树蜜")));
    }

    /** Opens a home item, waits for its detail and taps the heart. */
    private static void favourite(MainActivity main, Runnable open) {
        // The caller's Runnable opens the item from home, and the detail screen is then the next
        // activity after main.
        open.run();
        FragmentActivity detail = (FragmentActivity) Phone.next(main);
        BaseFragment page = (BaseFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        // One second passes after the detail opens before the heart in the fragment's title bar is
        // tapped.
        Phone.settle(1000);
        Phone.click(page.tb.mRightTv1);
        assertTrue(Phone.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
        // The toast record is cleared so that the next call waits for its own success toast, not
        // this one.
        ShadowToast.reset();
        // The detail screen is finished so the next item's detail becomes the next activity after
        // main.
        detail.finish();
    }

    @Test
    public void myCommentsShowWhatTheUserCommented() {
        MainActivity main = Steps.start();
        MineFragment mine = Steps.tab(main, 4);
        Steps.logIn(Steps.openLogin(main), "13900000002");
        Phone.click(mine.getView().findViewById(R.id.comments));
        FragmentActivity comments = (FragmentActivity) Phone.next(main);
        assertTrue(Phone.waitFor(() -> Phone.screen(comments).contains("五常稻花香大米 5kg")
                && Phone.screen(comments).contains("警惕！市面出现仿冒五常大米")));
        assertTrue(Phone.screen(comments).contains("买之前一定要扫码！"));

        // a like on the comment goes to the comment
        View row = Steps.row(comments.getWindow().getDecorView(), "买之前一定要扫码！");
        Phone.click(row.findViewById(R.id.like_img));
        // The wait ends once any praise by user u2 is recorded. The loop then checks that every
        // praise by u2 targets comment "cm3".
        assertTrue(Phone.waitFor(() -> Phone.server().records("praises").toString().contains("\"userId\":\"u2\"")));
        for (JsonElement p : Phone.server().records("praises")) {
            JsonObject praise = p.getAsJsonObject();
            if ("u2".equals(praise.get("userId").getAsString())) {
                assertEquals("comment", praise.get("target").getAsString());
                assertEquals("cm3", praise.get("id").getAsString());
            }
        }
    }
}
