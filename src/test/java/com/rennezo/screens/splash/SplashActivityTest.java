/*
 * Tests the splash screen's timed route and its version check. routeAfterSplash advances the main
 * looper in two steps. At 2 seconds nothing may be started and the splash may not be finishing. At
 * 3 seconds the splash must have finished with one started intent, which leads to login without a
 * stored user id and to home with one.
 */
package com.rennezo.screens.splash;

import android.content.Intent;
import android.os.Looper;

import com.rennezo.AppTest;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.screens.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    private Intent routeAfterSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // idleFor runs only the main-thread tasks due within that time, so the delayed route must
        // not have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToLoginAfterThreeSeconds() {
        assertEquals(LoginActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void storedUserGoesHome() {
        AppPreference.getInstance(app).setUserId("1");
        assertEquals(HomeActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void storeVersionComparison() {
        // These expect version parts to compare as numbers: 9 is below 10, so this is true even
        // though the text "10" sorts before "9".
        assertTrue(SplashActivity.versionComparision("1.2.9", "1.2.10"));
        assertFalse(SplashActivity.versionComparision("1.2.10", "1.2.9"));
        // A missing part is expected to act as zero: "1.2" matches "1.2.0", which gives false.
        assertTrue(SplashActivity.versionComparision("1.2", "1.2.1"));
        assertFalse(SplashActivity.versionComparision("1.2", "1.2.0"));
        assertTrue(SplashActivity.versionComparision("1.2.1", "1.3"));
        assertFalse(SplashActivity.versionComparision("1.2.1", "1.2"));
        // A letter part or a null version is expected to yield false, not an exception.
        assertFalse(SplashActivity.versionComparision("1.a", "1.2"));
        assertFalse(SplashActivity.versionComparision(null, "1.2"));
    }
}
