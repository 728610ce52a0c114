/*
 * Opens settings from the home tab's title-bar right text and checks that the version "1.0" is
 * shown. The about-us, declaration and cooperation rows each open the common web view, and
 * feedback opens its own screen. Tapping the version row toasts that the app is already the newest
 * version.
 */
package org.evrivel.zpsy.mine;

import android.app.Activity;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.fragment.HomeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsPagesVersionAndUpgradeCheck() {
        MainActivity main = Steps.start();
        // The home fragment is looked up by its tab tag, 首页.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("首页");
        Phone.click(home.tb.mRightTv2);
        Activity settings = Phone.next(main);
        assertTrue(Phone.screen(settings).contains("1.0"));
        // getNextStartedActivity removes the intent it returns, so each row's click is checked on
        // its own.
        for (int row : new int[]{R.id.about_us, R.id.declare, R.id.cooperation}) {
            Phone.click(settings.findViewById(row));
            assertEquals("org.evrivel.zpsy.activity.CommonWebViewActivity",
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        Phone.click(settings.findViewById(R.id.feedback));
        assertEquals("org.evrivel.zpsy.activity.FeedbackActivity",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Phone.click(settings.findViewById(R.id.version_ll));
        // No newer version is offered, so the check ends in this toast.
        assertEquals("你已经是最新版了", ShadowToast.getTextOfLatestToast());
    }
}
