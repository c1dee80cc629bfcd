package com.rennezo.application;

import android.app.Application;

import com.google.android.gms.maps.GoogleMap;

/**
 * Holds the map and the client's position, shared by HomeActivity and the marker classes.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public GoogleMap googleMap;
    public double clientLat;
    public double clientLon;
    public float camerazoom;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
