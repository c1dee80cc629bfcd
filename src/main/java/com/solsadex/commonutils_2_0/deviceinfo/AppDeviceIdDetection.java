/*
 * Reads the device's Settings.Secure.ANDROID_ID through the activity's content resolver, logs it
 * at debug level and returns it.
 */
package com.solsadex.commonutils_2_0.deviceinfo;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

public class AppDeviceIdDetection {


    public String getAppId(Activity context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("AppIdDetection", "AppId: "+android_id );
        return android_id;
    }
}
