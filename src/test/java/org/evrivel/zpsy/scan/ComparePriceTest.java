/*
 * Scans a goods code through the stubbed camera and opens the compare-price bottom sheet on the
 * scan result. It checks both offers and their prices in the order shown, and that tapping one
 * opens the common web view on that offer's page. The screen is then turned to landscape. The
 * recreated sheet must load again with exactly one child in its container.
 */
package org.evrivel.zpsy.scan;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.CommonWebViewActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.ScanResultActivity;
import org.evrivel.zpsy.fragment.ComparePriceBottomSheetFragment;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraStandIn.class)
public class ComparePriceTest {

    @Test
    public void theScanResultComparesPricesOfTheGoodsAndOpensAnOffer() {
        MainActivity main = Steps.start();
        ScanResultActivity result = (ScanResultActivity) Steps.scan(main, "6901234500011");
        Phone.click(result.findViewById(R.id.compare_price));
        // The sheet is found under a tag equal to its class's simple name.
        DialogFragment sheet = (DialogFragment) result.getSupportFragmentManager()
                .findFragmentByTag(ComparePriceBottomSheetFragment.class.getSimpleName());
        // The sheet draws in its own dialog window, so its text is read from that window and not
        // from the activity.
        final View shown = sheet.getDialog().getWindow().getDecorView();
        assertTrue(Phone.waitFor(() -> Phone.screen(shown).contains("惠买网")));
        assertTrue(Phone.screen(shown).contains("优品商城\n￥89.00\n惠买网\n￥118.00"));

        Phone.click(Steps.row(shown, "惠买网"));
        Intent web = shadowOf(result).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The offer tapped, 惠买网, opens its own page, p2.
        assertTrue(web.getStringExtra("url").endsWith("pages/preference/p2"));

        // turned sideways, the screen comes back with the sheet holding one list
        RuntimeEnvironment.setQualifiers("+land");
        ScanResultActivity turned = (ScanResultActivity) Steps.system(result).configurationChange().get();
        DialogFragment again = (DialogFragment) turned.getSupportFragmentManager()
                .findFragmentByTag(ComparePriceBottomSheetFragment.class.getSimpleName());
        assertTrue(Phone.waitFor(() -> Phone.screen(again.getDialog().getWindow().getDecorView()).contains("惠买网")));
        // Settling lets any second load finish first, so a doubled list would show here as a count
        // above 1.
        Phone.settle(300);
        assertEquals(1, ((ViewGroup) again.getView().findViewById(R.id.container)).getChildCount());
    }
}
