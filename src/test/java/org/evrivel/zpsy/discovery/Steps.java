package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.MainActivity;

import start.Phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests of this area share: start, tabs, log in, rows and web links. */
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

    /** Two small photos in the camera folder, where the photo picker finds them. */
    static void twoPhotosOnThePhone() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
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
