package com.solsadex.commonutils_2_0.deviceinfo;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes as fractions of the screen, so layouts scale with the device.
 */
public class DeviceResolution {
    private DisplayMetrics metrics;

    public DeviceResolution(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    // That fraction of the screen width, in pixels.
    public int getWidth(double fraction) {
        return (int) (metrics.widthPixels * fraction);
    }

    // That fraction of the screen height, in pixels.
    public int getHeight(double fraction) {
        return (int) (metrics.heightPixels * fraction);
    }

    // A text size in sp of factor percent of the screen width: 3.5 on a 360 dp wide screen is 12.6.
    public float getTextSize(double factor) {
        return (float) (metrics.widthPixels / metrics.density * factor / 100);
    }
}
