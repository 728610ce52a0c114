package org.evrivel.zpsy;

import android.app.Activity;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.scan.ScanActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests' user does again and again: start the app, tap tabs, log in, scan a code, find a row. */
public final class Steps {

    /** What the system does to an activity that Phone opened: turns, pauses or destroys it. */
    public static ActivityController<?> system(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** The app from its launcher icon to the main screen. */
    public static MainActivity start() {
        Activity splash = Phone.launch();
        Phone.pass(2000);
        MainActivity main = (MainActivity) Phone.next(splash);
        Phone.settle(300);
        return main;
    }

    /** Taps the bottom tab at index; the fragment it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity main, int index) {
        Phone.tapTab(main.mTabHost, index);
        return (T) main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
    }

    /** Taps "登录" on the Mine tab of a logged-out user; the login screen. */
    public static LoginActivity openLogin(MainActivity main) {
        Phone.click(tab(main, 4).getView().findViewById(R.id.nick_name));
        return (LoginActivity) Phone.next(main);
    }

    /** Asks for an SMS code, reads it as the user reads the message, and logs in with it. */
    public static void logIn(Activity login, String mobile) {
        View getCode = login.findViewById(R.id.get_sms_code);
        Phone.type((EditText) login.findViewById(R.id.account), mobile);
        Phone.click(getCode);
        assertTrue(Phone.waitFor(() -> !getCode.isEnabled()));
        Phone.type((EditText) login.findViewById(R.id.code), Phone.server().lastSmsCode(mobile));
        Phone.click(login.findViewById(R.id.login));
        assertTrue("logged in", Phone.waitFor(login::isFinishing));
    }

    /** Taps the scan button, holds the code in the box the scanner shows; what the scan opened. */
    public static Activity scan(MainActivity main, String code) {
        Phone.click(main.findViewById(R.id.scan));
        ScanActivity scanner = (ScanActivity) Phone.next(main);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(preview.getHolder());
        }
        Phone.settle(200);
        View box = scanner.findViewById(R.id.viewfinder);
        float w = preview.getWidth();
        float h = preview.getHeight();
        float inset = box.getWidth() * 0.2f;
        CameraStandIn.hold(code, new RectF((box.getLeft() + inset) / w, (box.getTop() + inset) / h,
                (box.getRight() - inset) / w, (box.getBottom() - inset) / h));
        assertTrue("the scanner reads the code and closes", Phone.waitFor(scanner::isFinishing));
        CameraStandIn.hold(null, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scanner);
        return Phone.next(scanner);
    }

    /** The list row (or grid cell) under root that shows the text. */
    public static View row(View root, String text) {
        View v = Phone.withText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Takes the steps while the phone reaches no server (the setting points at a closed port). */
    public static void offline(Runnable steps) {
        String server = System.getProperty("zpsy.server");
        System.setProperty("zpsy.server", "http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            System.setProperty("zpsy.server", server);
        }
    }

    /** What the server holds of the user of a token. */
    public static JsonObject serverUser(String token) {
        for (JsonElement u : Phone.server().records("users")) {
            if (u.getAsJsonObject().has("token") && token.equals(u.getAsJsonObject().get("token").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }
}
