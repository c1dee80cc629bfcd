/*
 * Splash screen that waits three seconds and then routes: home if a user id is stored, login
 * otherwise, finishing itself in both cases. It also contains a store version check. That check
 * fetches the published version asynchronously and compares it with the installed versionName. If
 * the published version is newer, it offers an update dialog whose Cancel button routes on;
 * otherwise it routes directly.
 */
package com.rennezo.screens.splash;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.rennezo.R;
import com.rennezo.dialog.alert.CustomAlertDialog;
import com.rennezo.playstoreversioncheck.AppStoreVersionFetch;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.screens.login.LoginActivity;
import com.solsadex.commonutils_2_0.statusbarfullscreen.StatusBarFullScreenUtility;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created when a newer version is first found, then reused, so later results reset the buttons
     * on the same dialog instead of building another.
     */
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarFullScreenUtility(this).systemStatusUiVisibility();
        setContentView(R.layout.activity_splash);

        // Routing waits 3000 ms, unless the user has left the splash. nextPageAction then finishes
        // the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) nextPageAction();
            }
        }, 3000);
    }

    private void playStoreVersionCheck(){
        AppStoreVersionFetch async = new AppStoreVersionFetch() {
            @Override
            protected void onPostExecute(String onlineVersion) {
                super.onPostExecute(onlineVersion);
                // A null or empty result does nothing except log, so the version check does not
                // route in that case.
                if (onlineVersion != null && !onlineVersion.isEmpty()) {
                    if (versionComparision(getAppVersionName(), onlineVersion)) {
                        if(dialog == null){
                            dialog = CustomAlertDialog.getReadyMadeDialog(SplashActivity.this);
                        }
                        // A dialog already on screen is closed before its buttons are replaced and
                        // it is shown again.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The market: link opens the store app. If nothing handles it,
                                    // ActivityNotFoundException is caught and the web store page
                                    // opens instead. Pressing "Yes" does not route, so the splash
                                    // stays open behind the store.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationId())));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationId())));
                                }
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Goes through the field because the listener's parameter, also
                                // named dialog, hides it; both refer to the same dialog.
                                SplashActivity.this.dialog.dismiss();
                                nextPageAction();
                            }
                        });
                        dialog.show();
                    } else {
                        nextPageAction();
                    }
                }

                // Logged on every result, including null or empty ones.
                Log.d("update", "Current version " + getAppVersionName() + " playstore version " + onlineVersion);
            }
        };
        async.execute(getApplicationId());
    }

    private String getApplicationId() {

        // Returns a fixed id rather than reading the package name; both store links and the fetch
        // task use it.
        return "com.rennezo";
    }

    // Returns true when the store version is newer than the installed one.
    public static boolean versionComparision(String cur_ver, String str_ver) {
        // Parts compare numerically from the left: "1.2.10" against "1.2.9" is true. With an equal
        // prefix, a longer store version is newer only if its next part is above 0, so "1.2"
        // against "1.2.1" is true but "1.2.0" is false. A shorter store version is newer only if
        // one of its parts is higher. Non-numeric parts throw, and the result is false.
        boolean flag = false;
        try {
            if (cur_ver != null && !cur_ver.isEmpty() && str_ver != null && !str_ver.isEmpty()) {
                String[] cur_ver_arr = cur_ver.split("\\.");
                String[] str_ver_arr = str_ver.split("\\.");
                if (str_ver_arr.length == cur_ver_arr.length) {
                    for (int i = 0; i < str_ver_arr.length; i++) {
                        if (Integer.parseInt(str_ver_arr[i]) > Integer.parseInt(cur_ver_arr[i])) {
                            return true;
                        } else if (Integer.parseInt(str_ver_arr[i]) < Integer.parseInt(cur_ver_arr[i])) {
                            return false;
                        }
                    }
                }
                if (str_ver_arr.length > cur_ver_arr.length) {
                    for (int i = 0; i < cur_ver_arr.length; i++) {
                        if (Integer.parseInt(str_ver_arr[i]) > Integer.parseInt(cur_ver_arr[i])) {
                            return true;
                        } else if (Integer.parseInt(str_ver_arr[i]) < Integer.parseInt(cur_ver_arr[i])) {
                            return false;
                        }
                    }

                    if ((str_ver_arr.length - cur_ver_arr.length) > 0) {
                        if (Integer.parseInt(str_ver_arr[cur_ver_arr.length]) > 0) {
                            return true;
                        }
                    }
                }
                if (str_ver_arr.length < cur_ver_arr.length) {
                    for (int i = 0; i < str_ver_arr.length; i++) {
                        if (Integer.parseInt(str_ver_arr[i]) > Integer.parseInt(cur_ver_arr[i])) {
                            return true;
                        } else if (Integer.parseInt(str_ver_arr[i]) < Integer.parseInt(cur_ver_arr[i])) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because flag never changes, any path that does not return early gives false. This
        // includes equal versions such as "1.2" against "1.2", null or empty input, and the parse
        // failures caught above.
        return flag;
    }


    /**
     * Returns null when the package lookup fails; versionComparision then returns false for that
     * null current version.
     */
    private String getAppVersionName() {
        String app_ver = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            app_ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_ver;
    }

    private void nextPageAction(){
        // Any stored id other than the empty string sends the user home, including the id saved by
        // a successful sign-up.
        if(!AppPreference.getInstance(this).getUserId().equals("")){
            Intent homeIntent = new Intent(this, HomeActivity.class);
            startActivity(homeIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Finishing after either start keeps the splash out of the back stack, so back on home or
        // login does not return here.
        finish();
    }
}
