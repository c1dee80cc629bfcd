/*
 * Robolectric tests that call four helpers of the common utilities library directly: decimal
 * formatting, the device id, chunked logging and system UI modes. Each effect is read back from
 * the returned value, Robolectric's shadows or the window.
 */
package com.solsadex.commonutils_2_0;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;

import com.solsadex.commonutils_2_0.deviceinfo.AppDeviceIdDetection;
import com.solsadex.commonutils_2_0.format.number.DecimalFomatter;
import com.solsadex.commonutils_2_0.logcollection.Logger;
import com.solsadex.commonutils_2_0.statusbarfullscreen.StatusBarFullScreenUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The Robolectric runner is named here because this class does not extend the app's test base.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void decimalsArePaddedOrCutWithoutRounding() {
        DecimalFomatter formatter = new DecimalFomatter();
        // Decimals are padded or cut to two places, never rounded: "7" gains ".00" and "3.14999"
        // gives "3.14", not "3.15".
        assertEquals("7.00", formatter.formatDecimalStringRightWithoutRounding("7", 2));
        assertEquals("1.50", formatter.formatDecimalStringRightWithoutRounding("1.5", 2));
        assertEquals("2.25", formatter.formatDecimalStringRightWithoutRounding("2.25", 2));
        assertEquals("3.14", formatter.formatDecimalStringRightWithoutRounding("3.14999", 2));
    }

    @Test
    public void appIdIsTheAndroidId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ANDROID_ID written into Robolectric's settings is what getAppId must return.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", new AppDeviceIdDetection().getAppId(activity));
    }

    @Test
    public void longLogsAreSplitInChunks() {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < 9000; i++)
            json.append('x');
        // The 9000 characters are logged in pieces of at most 4000 (4000, 4000, 1000), and the d
        // call adds a fourth entry under the same tag.
        Logger.printJson(json.toString());
        Logger.d("done");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CourierLog");
        assertEquals(4, logs.size());
        assertEquals(4000, logs.get(1).msg.length());
        assertEquals(1000, logs.get(2).msg.length());
        assertEquals("done", logs.get(3).msg);
    }

    @Test
    public void statusBarModes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusBarFullScreenUtility utility = new StatusBarFullScreenUtility(activity);
        // The first mode lays content under a transparent status bar with sticky immersive flags.
        utility.systemStatusUiVisibility();
        View decor = activity.getWindow().getDecorView();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        // The second mode replaces the earlier flags rather than adding to them.
        utility.hideHardwareStatusBar();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
    }
}
