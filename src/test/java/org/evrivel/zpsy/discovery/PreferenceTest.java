/*
 * A Robolectric test opens the goods grid from the home tab's more entry and checks that its cells
 * open goods pages. It then favourites one of them and comments on it. The favourite first
 * redirects to login, and the faved helper confirms the stored record by user, resource id and
 * type 2.
 */
package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.CommentListActivity;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.PreferenceActivity;
import org.evrivel.zpsy.activity.ZPYXDetailActivity;
import org.evrivel.zpsy.fragment.ZPYXWebViewFragment;

import start.Phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    @Test
    public void gridOpensEachGoodsPageWithFavouriteAndComments() {
        MainActivity main = Steps.start();
        View home = Steps.tab(main, 0).getView();
        // The more entry does not exist until the home content loads, so the test waits for the
        // view before clicking it.
        assertTrue(Phone.waitFor(() -> home.findViewById(R.id.more) != null));
        Phone.click(home.findViewById(R.id.more));
        PreferenceActivity goods = (PreferenceActivity) Phone.next(main);
        RecyclerView grid = (RecyclerView) goods.findViewById(R.id.l_recycler_view);
        // The grid holds 3 goods; position 2 opens p3 and position 1 opens p2.
        assertTrue(Phone.waitFor(() -> grid.getAdapter().getItemCount() == 3));

        Phone.click(Discovery.rowAt(goods, 2));
        // This check reads WebView.getUrl, while the p2 page below reads the shadow's last loaded
        // address.
        assertTrue(((WebView) Phone.next(goods).findViewById(R.id.webview)).getUrl().endsWith("/pages/preference/p3"));
        Phone.click(Discovery.rowAt(goods, 1));
        ZPYXDetailActivity detail = (ZPYXDetailActivity) Phone.next(goods);
        ZPYXWebViewFragment page = (ZPYXWebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView web = page.getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/preference/p2"));
        assertTrue(Phone.screen(detail).contains("正品优选"));
        Phone.settle(500);

        // Logged out, the favourite tap leads to login; the second tap, after logging in, adds the
        // favourite.
        Phone.click(page.tb.mRightTv1);
        Steps.logIn((LoginActivity) Phone.next(detail), "15500000301");
        String me = MyApp.getApp().getUserDetail().getId();
        Phone.click(page.tb.mRightTv1);
        assertTrue(Phone.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
        // The record must exist for this user and goods id p2.
        assertTrue(faved(me, "p2"));

        Discovery.tapLink(web, "评论");
        Activity comments = Phone.next(detail);
        assertTrue(comments instanceof CommentListActivity);
        // The comment is typed with spaces on both sides, and the check looks for the inner text,
        // which a trimmed or an untrimmed display would both contain.
        Phone.type((EditText) comments.findViewById(R.id.comment_container).findViewById(R.id.content), "  大米口感很好  ");
        Phone.click(comments.findViewById(R.id.send));
        assertTrue(Phone.waitFor(() -> Phone.screen(comments).contains("大米口感很好")));
    }

    /**
     * True only when user, resource id and type 2 all match, so a favourite of another kind with
     * the same id does not count.
     */
    private static boolean faved(String user, String id) {
        for (JsonElement f : Phone.server().records("favorites")) {
            JsonObject o = f.getAsJsonObject();
            if (user.equals(o.get("userId").getAsString()) && id.equals(o.get("resourceId").getAsString())
                    && "2".equals(o.get("type").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
