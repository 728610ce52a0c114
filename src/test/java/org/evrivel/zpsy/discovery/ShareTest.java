/*
 * One Robolectric test opens the share board on a goods page and then on an exposure page, and
 * checks the toast each pick shows and whether a score record is stored. Logged out, sharing to
 * one platform still reports success but asks the user to log in. After logging in and starting
 * again from the main screen, sharing an exposure article must add exactly one share score of type
 * 4 for the user.
 */
package org.evrivel.zpsy.discovery;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.fragment.WebViewFragment;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void theBoardSharesToThePickedPlatformAndTheShareEarnsScoreOnceLoggedIn() {
        MainActivity main = Steps.start();
        View home = Steps.tab(main, 0).getView();
        assertTrue(Phone.waitFor(() -> home.findViewById(R.id.more) != null));
        Phone.click(home.findViewById(R.id.more));
        FragmentActivity goods = (FragmentActivity) Phone.next(main);
        assertTrue(Phone.waitFor(() -> ((RecyclerView) goods.findViewById(R.id.l_recycler_view)).getAdapter().getItemCount() == 3));
        Phone.click(Discovery.rowAt(goods, 0));
        FragmentActivity p1 = (FragmentActivity) Phone.next(goods);
        // Shared while logged out, the page shows the platform's success toast and the login
        // request, and opens the login screen.
        share(p1, "微信");
        assertTrue(Phone.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ShadowToast.showedToast("WEIXIN 分享成功啦"));
        Steps.logIn((LoginActivity) Phone.next(p1), "15500000701");

        // A fresh main activity is started, and the login just done is what lets this share earn a
        // score.
        main = Steps.start();
        View exposes = Steps.tab(main, 3).getView();
        assertTrue(Phone.waitFor(() -> Phone.screen(exposes).contains("假冒名酒流入小餐馆")));
        Phone.click(Steps.row(exposes, "假冒名酒流入小餐馆"));
        share((FragmentActivity) Phone.next(main), "新浪微博");
        assertTrue(Phone.waitFor(() -> shares(MyApp.getApp().getUserDetail().getId()) == 1));
        // The latest toast names the platform picked on this second share.
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the second toolbar button of the page fragment, then clicks the dialog item whose label
     * equals platform; a label that isn't in the list gives index -1.
     */
    private static void share(FragmentActivity detail, String platform) {
        WebViewFragment page = (WebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        Phone.click(page.tb.mRightTv2);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(Arrays.asList(shadowOf(board).getItems()).indexOf(platform));
        Phone.pass(0);
    }

    /**
     * Counts score records of type 4 for this user, so a second award for the same share would
     * fail the equality with 1.
     */
    private static int shares(String user) {
        int n = 0;
        for (JsonElement s : Phone.server().records("scores")) {
            JsonObject o = s.getAsJsonObject();
            n += user.equals(o.get("userId").getAsString()) && "4".equals(o.get("type").getAsString()) ? 1 : 0;
        }
        return n;
    }
}
