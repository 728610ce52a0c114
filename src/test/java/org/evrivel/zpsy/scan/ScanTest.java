/*
 * Scans a recorded code and checks the verdict, the code, the origin and the visible trace steps.
 * The last step appears only after the trace is unfolded, folded and unfolded again. The
 * scan-records dialog reports one scan with its column headers. An unknown code opens the
 * not-recorded screen, and the server still logs it as the latest scan.
 */
package org.evrivel.zpsy.scan;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.ScanResultActivity;
import org.evrivel.zpsy.activity.UnRecordedActivity;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraStandIn.class)
public class ScanTest {

    @Test
    public void aRecordedCodeShowsItsRecordAndAnUnknownOneSaysSo() {
        MainActivity main = Steps.start();
        Activity result = Steps.scan(main, "6901234500110");
        assertTrue(result instanceof ScanResultActivity);
        // Settling lets the record load before the screen text is read.
        Phone.settle(300);
        String shown = Phone.screen(result);
        assertTrue(shown.contains("经验证，此商品为正品"));
        assertTrue(shown.contains("正品溯源码:6901234500110"));
        assertTrue(shown.contains("黑龙江五常"));
        assertTrue(shown.contains("低温碾米、色选"));
        assertTrue(shown.contains("检测报告"));
        // While the trace is folded its last step is hidden.
        assertFalse(shown.contains("出厂复检合格"));
        // the trace unfolds, folds and unfolds again, and every step shows its text
        View arrow = result.findViewById(R.id.gt_arrow);
        Phone.click(arrow);
        Phone.click(arrow);
        // Three taps leave the trace unfolded.
        Phone.click(arrow);
        Phone.settle(300);
        for (String step : new String[]{"五常核心产区插秧", "低温碾米、色选", "第三方检测合格", "出厂复检合格"}) {
            assertTrue(step, Phone.screen(result).contains(step));
        }
        // The records link is found by its text, not by an id.
        Phone.click(Phone.withText(result.getWindow().getDecorView(), "查看扫码记录"));
        String records = Phone.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // This code has been scanned once so far.
        assertTrue(records.contains("该码共被扫描1次"));
        assertTrue(records.contains("扫码时间\n地点\n机型\n"));

        Activity unknown = Steps.scan(main, "6901234599990");
        assertTrue(unknown instanceof UnRecordedActivity);
        assertTrue(Phone.screen(unknown).contains("未查询到该商品"));
        // The last scans record must be the unknown code, so scans are logged even when no goods
        // is found.
        JsonObject last = Phone.server().records("scans").get(Phone.server().records("scans").size() - 1).getAsJsonObject();
        assertEquals("6901234599990", last.get("code").getAsString());
    }
}
