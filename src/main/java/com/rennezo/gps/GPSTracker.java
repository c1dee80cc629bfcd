/*
 * Reads a position once, when constructed, and keeps it; the getters never refresh it.
 */
package com.rennezo.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position: from GPS, else from the network, else 0, 0.
 */
public class GPSTracker {
    private Location location;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            // Without location permission the lookup throws; the error is logged and location
            // stays null, so both getters give 0.
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        // A caller reads 0, 0 both when no fix exists and when permission is missing.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
