/*
 * Robolectric tests scan a code, open the report form from the scan result, and check both the
 * report record and the user's report list. The first test attaches two photos and checks the
 * product, code and cause stored with them, and that each uploaded file exists on the server. The
 * second sends a report without photos. The class runs on a 360 by 640 dp screen with the
 * CameraStandIn shadow, and the mine helper returns the last report record of the logged-in user.
 */
package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.CommonResultActivity;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.ReportActivity;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraStandIn.class)
public class ReportTest {

    @Test
    public void reportAScannedFakeWithTwoPhotosAndSeeItInMyReports() {
        Discovery.photosOnThePhone(2);
        MainActivity main = Steps.start();
        // For this scanned code the report must be stored with product g3 and code c4, as asserted
        // below.
        Activity result = Steps.scan(main, "6901234500042");
        Phone.settle(300);
        Phone.click(result.findViewById(R.id.report_2));
        ReportActivity report = (ReportActivity) Phone.next(result);
        // The report form shows the scanned code.
        assertTrue(Phone.screen(report).contains("正品标签明码：6901234500042"));

        // Committing while logged out goes to login first, and the form is filled in only
        // afterwards.
        Phone.click(report.findViewById(R.id.commit));
        Steps.logIn((LoginActivity) Phone.next(report), "15500000401");
        // The option type_2 must be stored as cause 1.
        Phone.click(report.findViewById(R.id.type_2));
        Phone.type((EditText) report.findViewById(R.id.content), "瓶盖防伪标识模糊");
        Phone.type((EditText) report.findViewById(R.id.name), "王先生");
        Phone.type((EditText) report.findViewById(R.id.mobile), "15500000401");
        Discovery.pickPhotos(report, 2);
        Phone.click(report.findViewById(R.id.commit));
        assertTrue(Phone.waitFor(report::isFinishing));
        Activity done = Phone.next(report);
        assertTrue(done instanceof CommonResultActivity);
        assertTrue(Phone.screen(done).contains("举报成功"));

        JsonObject sent = mine(MyApp.getApp().getUserDetail().getId());
        assertEquals("g3", sent.get("productid").getAsString());
        assertEquals("c4", sent.get("sn").getAsString());
        assertEquals("1", sent.get("cause").getAsString());
        // image1 holds the comma-joined addresses; the +7 below skips /files/, so a part ending in
        // /files/a.png names the server file a.png.
        String[] images = sent.get("image1").getAsString().split(",");
        assertEquals(2, images.length);
        for (String image : images) {
            assertNotNull(Phone.server().uploadedFile(image.substring(image.indexOf("/files/") + 7)));
        }

        Phone.click(Steps.tab(main, 4).getView().findViewById(R.id.report));
        Activity reports = Phone.next(main);
        assertTrue(Phone.waitFor(() -> Phone.screen(reports).contains("瓶盖防伪标识模糊")));
        View row = Steps.row(reports.findViewById(R.id.container), "瓶盖防伪标识模糊");
        assertEquals(2, ((GridView) row.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void aReportWithoutPhotosIsListedWithoutPhotos() {
        MainActivity main = Steps.start();
        Activity result = Steps.scan(main, "6901234500042");
        Phone.settle(300);
        Phone.click(result.findViewById(R.id.report_2));
        ReportActivity report = (ReportActivity) Phone.next(result);
        Phone.click(report.findViewById(R.id.commit));
        Steps.logIn((LoginActivity) Phone.next(report), "15500000402");
        Phone.type((EditText) report.findViewById(R.id.content), "防伪码刮开后无数字");
        Phone.type((EditText) report.findViewById(R.id.name), "李女士");
        Phone.type((EditText) report.findViewById(R.id.mobile), "15500000402");
        Phone.click(report.findViewById(R.id.commit));
        assertTrue(Phone.waitFor(report::isFinishing));
        // Without photos the image1 field is stored as an empty string.
        assertEquals("", mine(MyApp.getApp().getUserDetail().getId()).get("image1").getAsString());

        Phone.click(Steps.tab(main, 4).getView().findViewById(R.id.report));
        Activity reports = Phone.next(main);
        assertTrue(Phone.waitFor(() -> Phone.screen(reports).contains("防伪码刮开后无数字")));
        View row = Steps.row(reports.findViewById(R.id.container), "防伪码刮开后无数字");
        // A report without photos shows a grid with zero cells.
        assertEquals(0, ((GridView) row.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /**
     * Scans every report and keeps the last one for this user, so a later report replaces an
     * earlier one; if none matches, the assertion fails.
     */
    private static JsonObject mine(String user) {
        JsonObject found = null;
        for (JsonElement r : Phone.server().records("reports")) {
            found = user.equals(r.getAsJsonObject().get("userId").getAsString()) ? r.getAsJsonObject() : found;
        }
        assertFalse(found == null);
        return found;
    }
}
