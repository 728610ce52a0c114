/*
 * Robolectric tests drive the app from the main screen into an exposure article page and check the
 * result against records that the test server keeps. The first test walks through favourite, the
 * login redirect, unfavourite, the comment list with its refusal of empty input, a new comment and
 * a like. The second opens pushed pages whose item is gone, then makes a favourite fail on a token
 * the server does not accept. The two private helpers scan Phone.server() record lists for the
 * current user's rows, so every server-side assertion depends on the user id read after logging
 * in.
 */
package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.CommentListActivity;
import org.evrivel.zpsy.activity.ExposeDetailActivity;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.fragment.ExposeWebViewFragment;
import org.evrivel.zpsy.fragment.WebViewFragment;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void articlePageFavouriteAndItsComments() {
        MainActivity main = Steps.start();
        View exposes = Steps.tab(main, 3).getView();
        // The list fills asynchronously, so the test waits for the title to appear before tapping
        // its row.
        assertTrue(Phone.waitFor(() -> Phone.screen(exposes).contains("警惕！市面出现仿冒五常大米")));
        Phone.click(Steps.row(exposes, "警惕！市面出现仿冒五常大米"));
        ExposeDetailActivity detail = (ExposeDetailActivity) Phone.next(main);
        ExposeWebViewFragment page = (ExposeWebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView web = page.getWebView();
        // Before login the page address carries no token, and its suffix pins the article id e1
        // that the favourites helper counts.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/exposure/e1"));
        Phone.settle(500);

        // Tapped while logged out, the favourite button leads to the login screen, which
        // Steps.logIn completes with this phone number.
        Phone.click(page.tb.mRightTv1);
        Steps.logIn((LoginActivity) Phone.next(detail), "15500000201");
        // The id is read only after logging in, because both helpers compare server records
        // against it.
        String me = MyApp.getApp().getUserDetail().getId();
        Phone.settle(500);
        // After login the page is loaded again with the session appended as a token query
        // parameter, so the same address now ends with ?token= followed by MyApp's session.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/exposure/e1?token=" + MyApp.getApp().getSess()));
        // This second tap, now logged in, adds the favourite; the toast and a count of exactly 1
        // record for this user and e1 confirm it.
        Phone.click(page.tb.mRightTv1);
        assertTrue(Phone.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, favourites(me));
        // A third tap toggles the favourite off; waiting for the count to reach 0 covers a server
        // update that lands after the click returns.
        Phone.click(page.tb.mRightTv1);
        assertTrue(Phone.waitFor(() -> favourites(me) == 0));

        // The comment entry is a link inside the page, so tapLink reads the page HTML, finds the
        // anchor with this text and routes its address through the WebView client.
        Discovery.tapLink(web, "评论");
        Activity comments = Phone.next(detail);
        assertTrue(comments instanceof CommentListActivity);
        assertTrue(Phone.waitFor(() -> Phone.screen(comments).contains("买之前一定要扫码！")));
        // Sending with an empty field must be refused with a toast.
        Phone.click(comments.findViewById(R.id.send));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        Phone.type((EditText) comments.findViewById(R.id.comment_container).findViewById(R.id.content), "转给家里人看看");
        Phone.click(comments.findViewById(R.id.send));
        assertTrue(Phone.waitFor(() -> Phone.screen(comments).contains("转给家里人看看")));
        // The like image is taken from the row that shows the existing comment, and the praise
        // must be stored under comment id cm3 for this user.
        Phone.click(Steps.row(comments.findViewById(R.id.container), "买之前一定要扫码！").findViewById(R.id.like_img));
        assertTrue(Phone.waitFor(() -> praised(me, "cm3")));
    }

    @Test
    public void favouriteWaitsForTheDetailAndTakesItsProgressDownWhenRefused() {
        MainActivity main = Steps.start();
        // Logging in first means the favourite taps below are not redirected to login.
        Steps.logIn(Steps.openLogin(main), "15500000202");
        Application app = RuntimeEnvironment.getApplication();
        // a pushed article or goods page, with no address, that the server no longer has
        for (String type : new String[]{"1", "2"}) {
            // The broadcast carries the package name as its category and a JSON extra whose url
            // holds type, id and title as query parameters; the loop covers type 1 and type 2 with
            // the same missing id.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA,
                    "{\"url\":\"zpsy://push/?type=" + type + "&id=gone&title=旧闻\"}"));
            Phone.pass(0);
            FragmentActivity gone = (FragmentActivity) Phone.open(shadowOf(app).getNextStartedActivity());
            // The missing item must be reported with this toast.
            assertTrue(Phone.waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast())));
            // The favourite button is tapped after the failed load; nothing is asserted after it,
            // so the test only needs the tap to complete without error.
            Phone.click(((WebViewFragment) gone.getSupportFragmentManager().findFragmentById(R.id.container)).tb.mRightTv1);
        }

        // a favourite that the server refuses
        View exposes = Steps.tab(main, 3).getView();
        assertTrue(Phone.waitFor(() -> Phone.screen(exposes).contains("警惕！市面出现仿冒五常大米")));
        Phone.click(Steps.row(exposes, "警惕！市面出现仿冒五常大米"));
        ExposeWebViewFragment page = (ExposeWebViewFragment) ((ExposeDetailActivity) Phone.next(main)).getSupportFragmentManager().findFragmentById(R.id.container);
        Phone.settle(500);
        // Replacing the stored token with a value the server rejects makes the next favourite
        // request come back refused.
        MyApp.getApp().getUserDetail().setToken("dropped-by-server");
        Phone.click(page.tb.mRightTv1);
        assertTrue(Phone.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // Once the refusal toast has shown, the latest popup window must no longer be showing, so
        // the progress shown during the request was taken down.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /**
     * Returns a count rather than a boolean so the first test can tell one record from a
     * duplicate.
     */
    private static int favourites(String user) {
        int n = 0;
        for (JsonElement f : Phone.server().records("favorites")) {
            JsonObject o = f.getAsJsonObject();
            // Adds 1 per record matching both user and e1, so two identical records would give 2
            // and fail the equality with 1.
            n += user.equals(o.get("userId").getAsString()) && "e1".equals(o.get("resourceId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * True at the first praise record with this user and comment id; false when the list holds
     * none.
     */
    private static boolean praised(String user, String comment) {
        for (JsonElement p : Phone.server().records("praises")) {
            JsonObject o = p.getAsJsonObject();
            if (user.equals(o.get("userId").getAsString()) && comment.equals(o.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
