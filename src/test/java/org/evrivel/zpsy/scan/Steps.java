package org.evrivel.zpsy.scan;

import android.app.Activity;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.MainActivity;

import java.util.ArrayList;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the scan tests' user does again and again: open the app, scan a code, log in. */
final class Steps {

    static MainActivity openApp() {
        Activity splash = Phone.launch();
        Phone.pass(2000);
        MainActivity main = (MainActivity) Phone.next(splash);
        Phone.settle(300);
        return main;
    }

    /** Taps the scan button on from, holds a code in the box the scanner shows; returns what the scan opened. */
    static Activity scan(Activity from, View scanButton, String code) {
        Phone.click(scanButton);
        ScanActivity scanner = (ScanActivity) Phone.next(from);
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

    /** The list row that shows the text, under root. */
    static View row(View root, String text) {
        View v = Phone.withText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Logs in on the login screen the app opened, with the SMS code the server sent. */
    static void logIn(Activity login, String mobile) {
        Phone.type((EditText) login.findViewById(R.id.account), mobile);
        Phone.click(login.findViewById(R.id.get_sms_code));
        assertTrue(Phone.waitFor(() -> Phone.server().lastSmsCode(mobile) != null));
        Phone.type((EditText) login.findViewById(R.id.code), Phone.server().lastSmsCode(mobile));
        Phone.click(login.findViewById(R.id.login));
        assertTrue("logged in", Phone.waitFor(login::isFinishing));
    }
}
