/*
 * Drives the app's web pages end to end, from the login screen's agreement link to a page opened
 * by a JPush notification-opened broadcast. The broadcast's JSON extra carries an app-scheme link,
 * and inside it are a title and a percent-encoded target URL. The page must load that URL with the
 * session token appended, but only for the expected host over https. The test then calls the
 * page's JavaScript bridge to change the title. Last, it feeds links to the page's WebViewClient:
 * app-scheme links start activities, and ordinary https links stay in the WebView.
 */
package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.CommentListActivity;
import org.evrivel.zpsy.activity.CommonWebViewActivity;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.fragment.WebViewFragment;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pagesLoadTheirUrlWithTheTokenOnOwnHostsAndTheirBridgeAndLinksAct() {
        MainActivity main = Steps.start();
        LoginActivity login = Steps.openLogin(main);
        Phone.click(login.findViewById(R.id.agreement));
        Activity agreement = Phone.next(login);
        assertTrue(agreement instanceof CommonWebViewActivity);
        // The agreement screen is a CommonWebViewActivity, and the test reads its URL from the
        // shadow's last loaded URL, not from the screen.
        assertEquals("http://app.example/#/agreement", shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Phone.screen(agreement).contains("用户协议"));

        // Logging in first gives the session whose token the pushed page must carry.
        Steps.logIn(login, "15500000601");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"url\":\"zpsy://push/?type=3&title=抽奖活动&url=https%3A%2F%2Fm.evrivel.com%2Fevent%3Fid%3D7\"}"));
        Phone.pass(0);
        Intent pushed = shadowOf(app).getNextStartedActivity();
        // The activity is started from the application, not from an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((pushed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity page = Phone.open(pushed);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The target URL already has a query (?id=7), so the token is joined with an ampersand,
        // not a question mark.
        assertEquals("https://m.evrivel.com/event?id=7&token=" + MyApp.getApp().getSess(), shadowOf(web).getLastLoadedUrl());
        assertTrue(Phone.screen(page).contains("抽奖活动"));

        ((WebViewFragment) shadowOf(web).getJavascriptInterface("AndroidAndIosObj")).getNavigationBarInfo("{\"pageTitle\":\"年终抽奖\"}");
        Phone.pass(0);
        assertTrue(Phone.screen(page).contains("年终抽奖"));
        WebViewClient links = shadowOf(web).getWebViewClient();
        // A return of true means the client handled the link itself. The app-scheme comment link
        // starts CommentListActivity, with id "e2" inside a bundle extra named "bundle".
        assertTrue(links.shouldOverrideUrlLoading(web, "zpsy://comment?id=e2&type=1"));
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("e2", comments.getBundleExtra("bundle").getString("id"));
        // The login link is also consumed and starts LoginActivity.
        assertTrue(links.shouldOverrideUrlLoading(web, "zpsy://login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A return of false leaves the load to the WebView, so an https page on the same host
        // stays in the page.
        assertFalse(links.shouldOverrideUrlLoading(web, "https://m.evrivel.com/event?id=8"));

        // the token goes to no other host, and not over plain http
        for (String other : new String[]{"https://m.evrivel.net/event?id=9", "http://m.evrivel.com/event?id=9"}) {
            // Uri.encode builds the same percent-encoded form that the first broadcast wrote by
            // hand.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA,
                    "{\"url\":\"zpsy://push/?type=3&title=抽奖活动&url=" + Uri.encode(other) + "\"}"));
            Phone.pass(0);
            // The intent taken here is the one started by this pass's broadcast. Its page must
            // load the URL unchanged, with no token.
            WebView foreign = (WebView) Phone.open(shadowOf(app).getNextStartedActivity()).findViewById(R.id.webview);
            assertEquals(other, shadowOf(foreign).getLastLoadedUrl());
        }
    }
}
