/*
 * Checks HomeActivity apart from hiring: the nearby-driver list and its 8 s refresh, the pickup
 * address resolved through FixedGeocoder, logout of a blocked user, choosing pickup and
 * destination by search, the terms dialog, back with and without keep-me-logged-in, location
 * prompts and the crash handler's restart. Tests change server and geocoder state through AppTest
 * helpers and FixedGeocoder.addresses before or during a run. Timed work is driven by the main
 * looper's clock, and dialogs and started activities are read from Robolectric shadows.
 */
package com.rennezo.screens.home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennezo.AppTest;
import com.rennezo.R;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.login.LoginActivity;
import com.rennezo.screens.termsconditions.TermsConditionsActivity;
import com.rennezo.utill.DefaultExceptionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    private static String text(View root, int id) {
        // The cast assumes the view is a TextView; a missing id throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyDriversArePlottedWithThePickupAddress() throws Exception {
        HomeActivity activity = openHome(5);
        // The user is not in alDrivers: four drivers, with 101 first.
        assertEquals(4, activity.alDrivers.size());
        assertEquals(101, activity.alDrivers.get(0).getUser_id());
        assertEquals("Road 11, Banani", text(activity.view, R.id.tv_pick_up));
        // The list is fetched again every 8 s, from the server's current state.
        openRide(101, 2);
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
        // Driver 101, taken by another rider, drops out at the next 8 s fetch, leaving three.
        waitFor(() -> activity.alDrivers.size() == 3);
    }

    @Test
    public void unfoundPickupAddressIsAskedOnceAndTriedAgainOnOk() throws Exception {
        // With the geocoder returning nothing, the pickup lookup fails as the screen opens.
        FixedGeocoder.addresses.clear();
        HomeActivity activity = openHome(5);
        assertEquals("Try again.", alertMessage());
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Five seconds of idling must add no dialog, so the failed lookup is not retried on a
        // timer.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        FixedGeocoder.addresses.add(address("Road 11, Banani", LAT, LNG));
        // With an address back in the geocoder, OK retries the lookup, which fills the pickup
        // within a second.
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("Road 11, Banani", text(activity.view, R.id.tv_pick_up));
    }

    @Test
    public void blockedUserIsSentBackToLogin() throws Exception {
        AppPreference.getInstance(app).setUserId("3");
        location(true);
        // Built directly rather than through openHome, with user 3 set by hand beforehand.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(app.getString(R.string.msg_blocked_user), alertMessage());
        assertEquals("LOGIN ERROR!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // OK clears the stored user id and sends the user to LoginActivity.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", AppPreference.getInstance(app).getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickupAndDestinationPlaces() throws Exception {
        HomeActivity activity = openHome(5);
        // Replacing the first geocoder result makes the search resolve to this place.
        FixedGeocoder.addresses.set(0, address("Gulshan Avenue", 23.7925, 90.4078));
        activity.ll_pick_location.performClick();
        searchFor("Gulshan");
        assertEquals("Gulshan Avenue", text(activity.view, R.id.tv_pick_up));
        // Drivers are now listed around the chosen place: driver 101 stands on it.
        waitFor(() -> activity.alDrivers.size() == 4 && activity.alDrivers.get(0).getDistance() == 0);

        FixedGeocoder.addresses.set(0, address("Airport Road", 23.85, 90.40));
        activity.ll_pickup_destination.performClick();
        searchFor("Airport");
        // Choosing a destination fills only the destination field; the pickup keeps Gulshan
        // Avenue.
        assertEquals("Airport Road", text(activity.view, R.id.tv_dest_loction));
        assertEquals("Gulshan Avenue", text(activity.view, R.id.tv_pick_up));
    }

    private static void searchFor(String place) {
        // Idling first lets the search dialog show; its custom view is the EditText the query goes
        // into.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(place);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void termsAndConditions() throws Exception {
        HomeActivity activity = openHome(5);
        activity.findViewById(R.id.iv_question).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btnTerms).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent builds a real TermsConditionsActivity so the text it shows can be
        // checked.
        TermsConditionsActivity screen = Robolectric.buildActivity(TermsConditionsActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.terms_text), text(screen.getWindow().getDecorView(), R.id.tv_terms));
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.imageDropDown).performClick();
        // Opening the terms screen left the dialog up; the drop-down icon is what closes it.
        assertFalse(terms.isShowing());
    }

    @Test
    public void backLogsOutOrAsksFirst() throws Exception {
        HomeActivity activity = openHome(5);
        activity.onBackPressed();
        // Without keep-me-logged-in, back logs out at once: user id cleared and screen finishing.
        assertEquals("", AppPreference.getInstance(app).getUserId());
        assertTrue(activity.isFinishing());

        // With keep-me-logged-in set to "1", back asks first; No keeps the session and Yes logs
        // out.
        AppPreference.getInstance(app).setKeepMeLogin("1");
        HomeActivity kept = openHome(5);
        kept.onBackPressed();
        assertFalse(kept.isFinishing());
        assertEquals("Do you want to log out?", alertMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(kept.isFinishing());
        kept.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", AppPreference.getInstance(app).getUserId());
        assertTrue(kept.isFinishing());
    }

    @Test
    public void locationPrompts() throws Exception {
        AppPreference.getInstance(app).setUserId("1");
        location(false);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        alertMessage();
        press(AlertDialog.BUTTON_POSITIVE);
        // With GPS off, the prompt's OK opens location settings and no markers are drawn.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(markers(activity).isEmpty());

        // Permissions missing, GPS on: location is asked for once, and once granted the drivers show.
        location(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity asking = controller.get();
        Intent ask = shadowOf(asking).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // One request is started for both location permissions, not one each.
        assertNull(shadowOf(asking).getNextStartedActivity());
        // The same request code, 102, that LoginActivity uses for its location request.
        assertEquals(102, shadowOf(asking).getLastRequestedPermission().requestCode);
        // A denial, of either request, is not asked again at once.
        deny(asking, ask, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A denial arriving under request code 200 starts nothing either.
        asking.onRequestPermissionsResult(200, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(asking).getNextStartedActivity());
        location(true);
        // With location(true) applied again, pausing and resuming lets the screen load the drivers
        // and the pickup.
        controller.pause().resume();
        waitFor(() -> markers(asking).size() == 5);
        assertEquals("Road 11, Banani", text(asking.view, R.id.tv_pick_up));
    }

    @Test
    public void crashRestartsHome() throws Exception {
        HomeActivity activity = openHome(5);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof DefaultExceptionHandler);
        // Called directly on the test thread with the handler the screen installed.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The alarm's PendingIntent reopens HomeActivity in a new task, and the process is then
        // killed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
