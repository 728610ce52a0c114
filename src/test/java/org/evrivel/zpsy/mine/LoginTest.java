/*
 * Robolectric tests that drive login from the Mine tab (tab 4) through the Steps and Phone
 * helpers. Each check looks at toasts, the fake server's user record and the text the Mine tab
 * shows afterwards. Phone-and-SMS login checks its input in order: first an empty phone, then a
 * code one digit short, then the real code from the server. The QQ, WeChat and Weibo buttons each
 * register a user with a different regType. A token the server no longer accepts clears the user
 * and sends the app back to login.
 */
package org.evrivel.zpsy.mine;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.MyScoreActivity;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.fragment.MineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void phoneAndSmsCodeLogin() {
        MainActivity main = Steps.start();
        MineFragment mine = Steps.tab(main, 4);
        LoginActivity login = Steps.openLogin(main);
        View getCode = login.findViewById(R.id.get_sms_code);
        Phone.click(getCode);
        // With the account field empty, get-code must only toast. It must not request a code.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        Phone.type((EditText) login.findViewById(R.id.account), "13800000001");
        Phone.click(getCode);
        // The button turns disabled once the request has gone out and the countdown has begun.
        // waitFor gives the background request time to finish.
        assertTrue(Phone.waitFor(() -> !getCode.isEnabled()));
        // The code is read back from the fake server, so the test types exactly what was sent to
        // this number.
        String sms = Phone.server().lastSmsCode("13800000001");
        // substring(1) drops the first character. That leaves a code one short of the six the app
        // needs, so login is refused before any request.
        Phone.type((EditText) login.findViewById(R.id.code), sms.substring(1));
        Phone.click(login.findViewById(R.id.login));
        assertEquals("验证码最少6位", ShadowToast.getTextOfLatestToast());
        Phone.type((EditText) login.findViewById(R.id.code), sms);
        Phone.click(login.findViewById(R.id.login));
        assertTrue(Phone.waitFor(login::isFinishing));
        // isFinishing alone does not show that the Mine tab refreshed, so the logged-in nickname
        // must also appear.
        assertTrue(Phone.screen(mine.getView()).contains("正品小助手"));

        // shown again, the tab reloads the profile with the token the login gave
        UserDetailEntity loggedIn = MyApp.getApp().getUserDetail();
        Phone.tapTab(main.mTabHost, 0);
        Phone.tapTab(main.mTabHost, 4);
        // Identity comparison: a different UserDetailEntity object appears only after the reload
        // replaces the cached one.
        assertTrue(Phone.waitFor(() -> MyApp.getApp().getUserDetail() != loggedIn));
        // The server record for the new session must still be the same user, u1.
        assertEquals("u1", Steps.serverUser(MyApp.getApp().getSess()).get("id").getAsString());

        // a refresh that answers after the logout leaves the user logged out
        Phone.click(mine.getView().findViewById(R.id.logout));
        // The logout dialog is still open while the tab is left and shown again, so a profile
        // refresh starts before the logout is confirmed.
        Phone.tapTab(main.mTabHost, 0);
        Phone.tapTab(main.mTabHost, 4);
        Phone.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Settling gives that late refresh time to answer, so it would show up here if it restored
        // the user.
        Phone.settle(500);
        assertNull(MyApp.getApp().getUserDetail());
        assertTrue(Phone.screen(mine.getView()).contains("登录"));
        LoginActivity again = Steps.openLogin(main);
        // The login screen prefills the last phone number used.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.account)).getText().toString());
        // A second number logs in as a new user whose nickname ends in that number's last four
        // digits: 13700001234 shows 用户1234.
        Steps.logIn(again, "13700001234");
        assertTrue(Phone.screen(mine.getView()).contains("用户1234"));
    }

    @Test
    public void qqWechatWeiboLoginSendTheirRegType() {
        MainActivity main = Steps.start();
        MineFragment mine = Steps.tab(main, 4);
        int[] buttons = {R.id.qq_login, R.id.chat_login, R.id.weibo_login};
        // regTypes pair with buttons by index: qq_login sends "3", chat_login "2" and weibo_login
        // "4".
        String[] regTypes = {"3", "2", "4"};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = Steps.openLogin(main);
            Phone.click(login.findViewById(buttons[i]));
            assertTrue(Phone.waitFor(login::isFinishing));
            // The server's own record for the session is checked, not the copy the app caches.
            JsonObject user = Steps.serverUser(MyApp.getApp().getSess());
            assertEquals(regTypes[i], user.get("regType").getAsString());
            assertTrue(Phone.screen(mine.getView()).contains(user.get("nickName").getAsString()));
            // Logging out at the end of each pass makes the next button start from a logged-out
            // state.
            Mine.logout(mine);
        }
    }

    @Test
    public void routeAnsweringNotLoggedInSendsUserToLogin() {
        MainActivity main = Steps.start();
        MineFragment mine = Steps.tab(main, 4);
        Steps.logIn(Steps.openLogin(main), "13700002222");
        // The server does not know this token, so the next request it guards answers
        // not-logged-in.
        MyApp.getApp().getUserDetail().setToken("dropped-by-server");
        Phone.click(mine.getView().findViewById(R.id.socre));
        MyScoreActivity score = (MyScoreActivity) Phone.next(main);
        assertTrue(Phone.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(MyApp.getApp().getUserDetail());
        // Both the score screen and main must finish, so no screen is left over from the dropped
        // session.
        assertTrue(score.isFinishing() && main.isFinishing());
        // The one activity started afterwards is the login screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
