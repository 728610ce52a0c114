/*
 * Keeps the latest device location in a static field that getLastLocation reads, for example when
 * a scanned code is sent. getLocation fills it at once from the last known fix and then once more
 * from a single fresh update. Without the permission, it asks and stops; the caller has to call
 * getLocation again after permission is granted.
 */
package org.evrivel.zpsy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import org.evrivel.zpsy.activity.GetLocationActivity;

/**
 * Gets the device location at start. Without the permission it asks for it (the answer goes to
 * the activity's onRequestPermissionsResult); with location off it opens GetLocationActivity.
 */
public class LocationHelper {
    /**
     * Request code the activity sees in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 100;

    /**
     * Written from getLocation and from the listener, which runs on the main looper.
     */
    private static Location sLocation;

    public static void getLocation(Activity activity) {
        // Only fine location is checked and requested.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // GPS is preferred; the network provider is used only when GPS is off.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            activity.startActivity(new Intent(activity, GetLocationActivity.class));
            return;
        }
        // Gives getLastLocation a value right away when an earlier fix exists, before the fresh
        // update arrives.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            sLocation = last;
        }
        // A single update: the listener fires once on the main looper and replaces any earlier
        // fix.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                sLocation = location;
            }
        }, Looper.getMainLooper());
    }

    /**
     * The latest fix, or null before the first one.
     */
    public static Location getLastLocation() {
        return sLocation;
    }
}
