/*
 * Wraps ContextCompat checks and ActivityCompat requests for one activity. Answers to a request
 * arrive in that activity's onRequestPermissionsResult, under code 101 for calls or 102 for
 * location. The call check and the call request are separate methods, while the location method
 * checks and asks in one step.
 */
package com.solsadex.commonutils_2_0.Permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permissions (Android 6 and later) for calls and location.
 */
public class MarshMallowPermissions {
    private static final int PHONE_CALL_PERMISSION_REQUEST_CODE = 101;
    private static final int GPS_PERMISSION_REQUEST_CODE = 102;

    private Activity activity;

    public MarshMallowPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only checks and never asks, so callers pair it with requestPermissionForPhoneCall.
     */
    public boolean checkPermissionForPhoneCall() {
        return isGranted(Manifest.permission.CALL_PHONE);
    }

    public void requestPermissionForPhoneCall() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, PHONE_CALL_PERMISSION_REQUEST_CODE);
    }

    /**
     * True when fine and coarse location are both granted; otherwise asks for both (request code
     * 102) and returns false.
     */
    public boolean isAllGpsPermissionAllowed() {
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && isGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, GPS_PERMISSION_REQUEST_CODE);
        return false;
    }

    private boolean isGranted(String permission) {
        // On versions before Android 6 permissions are granted at install, so this gives true
        // there.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
