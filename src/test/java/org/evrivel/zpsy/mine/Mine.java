package org.evrivel.zpsy.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.fragment.MineFragment;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;

import static org.junit.Assert.assertTrue;

/** Steps the Mine tests share: start the app, open the Mine tab, log in and out as the user does. */
class Mine {

    static MainActivity start() {
        Activity splash = Phone.launch();
        Phone.pass(2000);
        MainActivity main = (MainActivity) Phone.next(splash);
        Phone.settle(300);
        return main;
    }

    static MineFragment tab(MainActivity main) {
        Phone.tapTab(main.mTabHost, 4);
        return (MineFragment) main.getSupportFragmentManager().findFragmentByTag("我的");
    }

    /** Taps "登录" on the Mine tab of a logged-out user. */
    static LoginActivity openLogin(MainActivity main, MineFragment mine) {
        Phone.click(mine.getView().findViewById(R.id.nick_name));
        return (LoginActivity) Phone.next(main);
    }

    /** Asks for an SMS code, reads it as the user reads the message, and logs in with it. */
    static void login(LoginActivity login, String mobile) {
        View getCode = login.findViewById(R.id.get_sms_code);
        Phone.type((EditText) login.findViewById(R.id.account), mobile);
        Phone.click(getCode);
        assertTrue(Phone.waitFor(() -> !getCode.isEnabled()));
        Phone.type((EditText) login.findViewById(R.id.code), Phone.server().lastSmsCode(mobile));
        Phone.click(login.findViewById(R.id.login));
        assertTrue(Phone.waitFor(login::isFinishing));
    }

    static void logout(MineFragment mine) {
        Phone.click(mine.getView().findViewById(R.id.logout));
        Phone.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Clicks the nearest view that listens for clicks, from v up (a list row for its text). */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        Phone.click(v);
    }

    /** What the server holds of the user of a token. */
    static JsonObject serverUser(String token) {
        for (JsonElement u : Phone.server().records("users")) {
            if (u.getAsJsonObject().has("token") && token.equals(u.getAsJsonObject().get("token").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }
}
