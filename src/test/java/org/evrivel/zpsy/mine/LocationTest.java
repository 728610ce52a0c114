/*
 * Tests the app's location handling at start. locationService turns both the GPS and the network
 * providers on or off together. The first test sets a simulated fix and checks that LocationHelper
 * keeps it. The other tests check the screens the app shows when the location service is off or
 * the permission is refused. In the scan test, a permission granted through the callback must lead
 * to the next scan being recorded with the city of the simulated fix.
 */
package org.evrivel.zpsy.mine;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.gson.JsonArray;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.GetLocationActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.utils.LocationHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private static LocationManager locationService(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are set together, so "on" or "off" never means only one of them.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        return manager;
    }

    @Test
    public void locationTakenAtStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = locationService(true);
        Steps.start();
        Location harbin = new Location(LocationManager.GPS_PROVIDER);
        harbin.setLatitude(45.8);
        harbin.setLongitude(126.53);
        shadowOf(manager).simulateLocation(harbin);
        Phone.settle(100);
        // The fix reaches LocationHelper after 100 ms have been let pass, and the check allows a
        // tolerance of 1e-6 degrees.
        assertEquals(45.8, LocationHelper.getLastLocation().getLatitude(), 1e-6);
        assertEquals(126.53, LocationHelper.getLastLocation().getLongitude(), 1e-6);
    }

    @Test
    public void locationOffOpensTheLocationSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationService(false);
        MainActivity main = Steps.start();
        // With the permission granted but both providers off, start opens GetLocationActivity.
        GetLocationActivity ask = (GetLocationActivity) Phone.next(main);
        Phone.click(ask.findViewById(R.id.open_location));
        // Its button opens the system location-source settings and finishes that screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ask).getNextStartedActivity().getAction());
        assertTrue(ask.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = CameraStandIn.class)
    public void permissionAllowedAtTheFirstAskPlacesTheNextScan() {
        LocationManager manager = locationService(true);
        MainActivity main = Steps.start();
        // No permission is granted at start, so main must have requested one.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow grant comes before the callback, so permission checks made in the callback
        // already succeed. Request code 100 is passed as it stands.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Location hangzhou = new Location(LocationManager.GPS_PROVIDER);
        hangzhou.setLatitude(30.27);
        hangzhou.setLongitude(120.16);
        shadowOf(manager).simulateLocation(hangzhou);
        Phone.settle(100);
        Steps.scan(main, "6901234599981");
        JsonArray scans = Phone.server().records("scans");
        // The last recorded scan must carry the city for the simulated coordinates.
        assertEquals("杭州市", scans.get(scans.size() - 1).getAsJsonObject().get("city").getAsString());
    }

    @Test
    public void refusedPermissionPointsToTheAppSettings() {
        MainActivity main = Steps.start();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // -1 is PackageManager.PERMISSION_DENIED. The refusal must leave a dialog showing.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        Phone.settle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
