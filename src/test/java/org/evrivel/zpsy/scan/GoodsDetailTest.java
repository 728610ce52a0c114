/*
 * Opens the goods detail from a scan and checks its fields, then reads the favourite count from
 * the screen. A banner image opens the photo pager with two photos. A favourite tap while logged
 * out leads to login, after which favouriting and unfavouriting move the count by one and add or
 * remove the server's g1 record. With a token the server drops, a favourite tap toasts that the
 * login expired and the count stays put.
 */
package org.evrivel.zpsy.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.GoodsDetailActivity;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraStandIn.class)
public class GoodsDetailTest {

    @Test
    public void goodsDetailFromTheScanShowsFieldsAndImagesAndTogglesTheFavourite() {
        MainActivity main = Steps.start();
        Activity result = Steps.scan(main, "6901234500028");
        Phone.click(result.findViewById(R.id.goods_detail));
        final Activity detail = Phone.next(result);
        assertTrue(detail instanceof GoodsDetailActivity);
        assertTrue(Phone.waitFor(() -> Phone.screen(detail).contains("人收藏了该商品")));
        String shown = Phone.screen(detail);
        assertTrue(shown.contains("五常稻花香大米 5kg"));
        assertTrue(shown.contains("黑龙江五常"));
        // (?s) lets . cross newlines, so the whole screen collapses to the digits just before the
        // label. "...\n12 人收藏了该商品..." gives 12.
        final int favs = Integer.parseInt(shown.replaceAll("(?s).*\\n(\\d+) 人收藏了该商品.*", "$1"));

        for (View v : Phone.views(detail.findViewById(R.id.banner))) {
            // Only a clickable ImageView opens the pager; break stops after the first one.
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                Phone.click(v);
                break;
            }
        }
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, pager.getStringArrayListExtra("photos").size());

        Phone.click(detail.findViewById(R.id.fav));
        // A favourite tap with no user opens login instead of favouriting.
        Activity login = Phone.next(detail);
        assertTrue(login instanceof LoginActivity);
        Steps.logIn(login, "13700000301");
        // After logging in the tap is repeated, because the first one did not favourite.
        Phone.click(detail.findViewById(R.id.fav));
        assertTrue(Phone.waitFor(() -> Phone.screen(detail).contains((favs + 1) + " 人收藏了该商品")));
        assertTrue(faved());
        Phone.click(detail.findViewById(R.id.fav));
        assertTrue(Phone.waitFor(() -> Phone.screen(detail).contains(favs + " 人收藏了该商品")));
        // Unfavouriting removes the server record as well as lowering the count.
        assertTrue(!faved());

        // a favourite that the server refuses changes nothing on the screen
        MyApp.getApp().getUserDetail().setToken("dropped-by-server");
        Phone.click(detail.findViewById(R.id.fav));
        assertTrue(Phone.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Phone.screen(detail).contains(favs + " 人收藏了该商品"));
    }

    /**
     * True when any favourites record on the server holds resourceId g1.
     */
    private static boolean faved() {
        for (JsonElement f : Phone.server().records("favorites")) {
            if (f.toString().contains("\"resourceId\":\"g1\"")) {
                return true;
            }
        }
        return false;
    }
}
