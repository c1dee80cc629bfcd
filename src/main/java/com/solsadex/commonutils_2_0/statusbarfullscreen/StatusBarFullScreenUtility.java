/*
 * Puts an activity's window into full-screen display through system UI flags on its decor view.
 * Each method swallows any exception without notice.
 */
package com.solsadex.commonutils_2_0.statusbarfullscreen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class StatusBarFullScreenUtility {

    private Activity activity;

    public StatusBarFullScreenUtility(Activity activity) {
        this.activity = activity;
    }

    public void systemStatusUiVisibility() {
        try {
            // setSystemUiVisibility replaces the whole flag set, so calling the other method
            // afterwards drops these flags.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            
        }
    }


    public void hideHardwareStatusBar() {
        try {
            View decorView = this.activity.getWindow().getDecorView();
            // Without an immersive flag, Android shows the hidden navigation bar again at the next
            // touch.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {

        }
    }


}
