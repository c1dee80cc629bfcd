/*
 * Shows its dialog from the constructor, so creating an instance is all a caller does; the
 * instance keeps nothing.
 */
package com.rennezo.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks the user to switch location on; the button opens the location settings.
 */
public class StartLocationAlert {

    public StartLocationAlert(final Activity activity) {
        // Not cancelable, so back or a touch outside can't close it; only the Settings button,
        // which also dismisses it, does.
        new AlertDialog.Builder(activity)
                .setTitle("LOCATION")
                .setMessage("Switch on location to find drivers near you.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .show();
    }
}
