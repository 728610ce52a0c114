package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.scan.ScanActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests of this area share: start, tabs, scan, log in, rows, photos and web links. */
final class Steps {

    /** The app from its launcher icon to the main screen. */
    static MainActivity start() {
        Activity splash = Phone.launch();
        Phone.pass(2000);
        return (MainActivity) Phone.next(splash);
    }

    static Fragment tab(MainActivity main, int index) {
        Phone.tapTab(main.mTabHost, index);
        return main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
    }

    /** Taps the scan button, holds a code's QR image in the scanner's box; what the scan opened. */
    static Activity scan(MainActivity main, String code) {
        Phone.click(main.findViewById(R.id.scan));
        ScanActivity scanner = (ScanActivity) Phone.next(main);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(preview.getHolder());
        }
        Phone.settle(200);
        View box = scanner.findViewById(R.id.viewfinder);
        float inset = box.getWidth() * 0.2f;
        CameraStandIn.hold(code, new RectF((box.getLeft() + inset) / preview.getWidth(), (box.getTop() + inset) / preview.getHeight(),
                (box.getRight() - inset) / preview.getWidth(), (box.getBottom() - inset) / preview.getHeight()));
        assertTrue(Phone.waitFor(scanner::isFinishing));
        CameraStandIn.hold(null, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scanner);
        return Phone.next(scanner);
    }

    /** Logs in on the login screen with the code the server sends to this mobile. */
    static void logIn(Activity login, String mobile) {
        Phone.type((EditText) login.findViewById(R.id.account), mobile);
        Phone.click(login.findViewById(R.id.get_sms_code));
        assertTrue(Phone.waitFor(() -> Phone.server().lastSmsCode(mobile) != null));
        Phone.type((EditText) login.findViewById(R.id.code), Phone.server().lastSmsCode(mobile));
        Phone.click(login.findViewById(R.id.login));
        assertTrue(Phone.waitFor(login::isFinishing));
    }

    /** The list row (or grid cell) that shows this text. */
    static View row(View root, String text) {
        View v = Phone.withText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The row (or grid cell) at this position of the screen's list. */
    static View rowAt(Activity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.l_recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Small photos in the camera folder, where the photo picker finds them. */
    static void photosOnThePhone(int count) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "fake" + i + ".png"))) {
                Bitmap.createBitmap(30 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the add tile of the screen's photo grid, picks the first count photos and taps "完成". */
    static void pickPhotos(Activity screen, int count) {
        GridView tiles = (GridView) screen.findViewById(R.id.gridview);
        Phone.click(tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.iv_photo));
        Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity picker = Phone.next(screen);
        for (View v : Phone.views(picker.getWindow().getDecorView())) {
            if (v instanceof GridView) {
                for (int i = 0; i < count; i++) {
                    shadowOf((GridView) v).performItemClick(i);
                }
            }
        }
        Phone.click(Phone.withText(picker.getWindow().getDecorView(), "完成(" + count + "/3)"));
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Phone.pass(0);
    }

    /** Taps a picked photo of the screen's photo grid and deletes it in the viewer. */
    static void deletePhoto(Activity screen, int position) {
        Phone.click(((GridView) screen.findViewById(R.id.gridview)).getChildAt(position).findViewById(R.id.iv_photo));
        Intent look = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity viewer = Phone.next(screen);
        Phone.click(Phone.withText(viewer.getWindow().getDecorView(), "删除"));
        shadowOf(screen).receiveResult(look, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        Phone.pass(0);
    }

    /** A tap on the link with this text in the page the WebView shows. */
    static void tapLink(WebView web, String text) {
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(link.find());
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1))) {
            web.loadUrl(link.group(1));
        }
        Phone.pass(0);
    }
}
