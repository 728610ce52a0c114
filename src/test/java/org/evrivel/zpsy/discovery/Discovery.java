package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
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

import start.Phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps only the discovery tests take: rows by position, photos to pick, links in web pages. */
final class Discovery {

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
