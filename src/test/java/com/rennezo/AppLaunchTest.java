package com.rennezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a user starts it: the manifest's launcher activity, then login with a rider's
 * phone number, then the home map with the drivers near the user.
 */
public class AppLaunchTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launchLogInAndSeeNearbyDrivers() throws Exception {
        location(true);
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Activity login = start(shadowOf(splash).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(RIDER_PHONE);
        login.findViewById(R.id.iv_login).performClick();
        // The progress HUD shows while the request is on its way.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(login::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", AppPreference.getInstance(app).getUserId());

        HomeActivity home = (HomeActivity) start(shadowOf(login).getNextStartedActivity());
        waitFor(() -> markers(home).size() == 5);
        assertEquals(4, home.alDrivers.size());
    }
}
