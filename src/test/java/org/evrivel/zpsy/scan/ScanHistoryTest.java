/*
 * Drives the scan-history tab (tab 1). It starts empty and lists each new scan, newest kept
 * alongside older ones. A row click opens the goods detail with its id. A long-press deletes one
 * scan, and the title-bar action clears the rest after confirming. scanned() checks the server's
 * scan records for this device, so each deletion is checked both on screen and on the server.
 */
package org.evrivel.zpsy.scan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.GoodsDetailActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.fragment.ScanHistoryFragment;
import org.evrivel.zpsy.utils.Device;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraStandIn.class)
public class ScanHistoryTest {

    @Test
    public void historyListsNewScansOpensGoodsAndDeletes() {
        final MainActivity main = Steps.start();
        Fragment tab = Steps.tab(main, 1);
        assertTrue(tab instanceof ScanHistoryFragment);
        final View history = tab.getView();
        // An empty history shows 暂无数据.
        assertTrue(Phone.waitFor(() -> Phone.screen(history).contains("暂无数据")));

        Steps.scan(main, "6901234500042");
        assertTrue(Phone.waitFor(() -> Phone.screen(history).contains("安溪铁观音 250g")));
        Steps.scan(main, "6901234500035");
        assertTrue(Phone.waitFor(() -> Phone.screen(history).contains("长白山椴树蜜 500g")));
        // The second scan adds a row and does not replace the first.
        assertTrue(Phone.screen(history).contains("安溪铁观音 250g"));

        Phone.click(Steps.row(history, "长白山椴树蜜 500g"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The honey row carries goods id g2.
        assertEquals("g2", opened.getStringExtra("id"));

        Steps.row(history, "长白山椴树蜜 500g").performLongClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu deletes that single scan.
        choice.getListView().performItemClick(null, 0, 0);
        assertTrue(Phone.waitFor(() -> !Phone.screen(history).contains("长白山椴树蜜 500g")));
        assertFalse(scanned("g2"));
        // Deleting g2 leaves the tea's scan, g3, on the server.
        assertTrue(scanned("g3"));

        Phone.click(((ScanHistoryFragment) tab).tb.mRightTv2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog clears all remaining scans.
        Phone.click(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Phone.waitFor(() -> !Phone.screen(history).contains("安溪铁观音 250g")));
        assertFalse(scanned("g3"));
    }

    /** Whether the server keeps a scan of the goods by this phone. */
    private static boolean scanned(String goodsId) {
        // Records are matched by this device's UUID as well as the goods id, so only scans made by
        // this phone count.
        String uuid = Device.getUUID(RuntimeEnvironment.getApplication());
        for (JsonElement scan : Phone.server().records("scans")) {
            if (scan.toString().contains("\"goodsId\":\"" + goodsId + "\"") && scan.toString().contains(uuid)) {
                return true;
            }
        }
        return false;
    }
}
