/*
 * Drives HomeActivity through pushes shaped as the push server sends them, and checks what each
 * push does to the screen. push builds a data map about ride 1, rider 1 and driver 101. It passes
 * the map to a newly created MyFirebaseMessagingService, then idles the main looper so queued UI
 * work has run before anything is asserted. hireAndAnswer, and onTrip which wraps it for an
 * accepted ride, first requests a ride from alDrivers' first entry and dismisses each alert, so
 * the trip tests start from a known state. Timed behaviour is checked by advancing the main
 * looper's clock with idleFor, and server-side effects through AppTest's server.
 */
package com.rennezo.fcm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.rennezo.AppTest;
import com.rennezo.R;
import com.rennezo.dialog.custom.DriverRatingDialog;
import com.rennezo.preference.AppPreference;
import com.rennezo.preference.TokenPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.webservice.InitRetrofit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.rennezo.utill.Constant.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The push server's messages to a running HomeActivity, and the trip they drive. */
public class PushMessageTest extends AppTest {

    private static MyFirebaseMessagingService service() {
        // A new service is built and created on every call, so each push goes through a fresh
        // instance rather than one kept between pushes.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A push about ride 1 of rider 1 with driver 101, as the push server sends it. */
    private static void push(String type, String title, String message) {
        // The ids are fixed so that every push in this class concerns the same ride that
        // hireAndAnswer opens with driver 101.
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", type);
        data.put("title", title);
        data.put("message", message);
        data.put("rider_id", "1");
        data.put("driver_id", "101");
        data.put("ride_id", "1");
        // onMessageReceived is called straight on the test thread; idle() then runs whatever the
        // handling queued on the main looper, so callers can assert on dialogs and views at once.
        service().onMessageReceived(new RemoteMessage(data));
        shadowOf(getMainLooper()).idle();
    }

    /** The user hires the nearest driver (101, ride 1), the driver answers, the user taps OK. */
    private static void hireAndAnswer(HomeActivity home, String type, String title) throws Exception {
        // Index 0 is driver 101 here, the id that push sends, so the pushed answer is about this
        // very request.
        home.requestNewRide(home.alDrivers.get(0));
        // The confirmation's text is not checked here; the call only makes sure it showed before
        // OK dismisses it.
        alertMessage();
        press(BUTTON_POSITIVE);
        push(type, title, "Karim: on my way.");
        // The alert shows the pushed message, not its title.
        assertEquals("Karim: on my way.", alertMessage());
        press(BUTTON_POSITIVE);
    }

    private HomeActivity onTrip() throws Exception {
        HomeActivity home = openHome(5);
        hireAndAnswer(home, ACCEPT_REQUEST, ACCEPT);
        return home;
    }

    private static LatLng driverOnMap(HomeActivity home) {
        // Driver markers carry a tag (a DriverModel, as HireDriverTest matches on) and the user's
        // marker does not, so on a trip the first tagged marker is the hired driver.
        for (Marker marker : markers(home))
            if (marker.getTag() != null) return marker.getPosition();
        // Null when no driver marker is drawn, which would make the tracking test's equals checks
        // throw.
        return null;
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void acceptShowsTripControlsAndItsNotificationGoesAfterFourSeconds() throws Exception {
        HomeActivity home = onTrip();
        View message = home.findViewById(R.id.iv_message_to_driver);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnTrack).getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.isEnabled());

        // Idling 3 s and then 1 s more pins the removal of the trip notification between the third
        // and fourth second.
        shadowOf(getMainLooper()).idleFor(3, SECONDS);
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void rejectBringsBackTheFreeDrivers() throws Exception {
        HomeActivity home = openHome(5);
        hireAndAnswer(home, REJECT_REQUEST, REJECT);
        // 101's request is still open on the server: the three others and the user.
        waitFor(() -> markers(home).size() == 4);
        // Four markers minus the user's own marker leaves three listed drivers.
        assertEquals(3, home.alDrivers.size());
        // Another driver can be hired: the new request replaces the refused one.
        long next = home.alDrivers.get(0).getUser_id();
        home.requestNewRide(home.alDrivers.get(0));
        assertEquals("Ride requested. Waiting for the driver to answer.", alertMessage());
        // The server, not only the screen, now names the new driver for id 1.
        assertEquals(next, currentDriver(1));
    }

    @Test
    public void rejectNotificationOpensTheFreeDrivers() throws Exception {
        // Rider 1 has no ride, and taps the notification of a refusal.
        AppPreference.getInstance(app).setUserId("1");
        // No openHome here: the screen has to start from the notification's own intent, so only
        // the user id and location are prepared.
        location(true);
        push(REJECT_REQUEST, REJECT, "Karim: busy.");
        // contentIntent is a PendingIntent; its saved intent is what a tap would launch, and it is
        // used to build HomeActivity directly.
        Intent tap = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        // Waiting for idle network calls as well as five markers lets the back press act on a
        // settled screen.
        waitFor(() -> markers(home).size() == 5 && InitRetrofit.client.dispatcher().runningCallsCount() == 0);
        // With no trip and keep-me-logged-in unset, back finishes the screen at once, as
        // HomeActivityTest also shows.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void trackingPollsTheDriverEveryEightSeconds() throws Exception {
        HomeActivity home = onTrip();
        LatLng start = driverOnMap(home);
        home.findViewById(R.id.btnTrack).performClick();
        // The tap moves the driver marker once; the next move comes only after the clock passes 8
        // s, and each wait compares with the position taken before that step.
        waitFor(() -> !start.equals(driverOnMap(home)));
        LatLng first = driverOnMap(home);
        shadowOf(getMainLooper()).idleFor(8, SECONDS);
        waitFor(() -> !first.equals(driverOnMap(home)));
    }

    @Test
    public void messageReachesTheDriver() throws Exception {
        HomeActivity home = onTrip();
        home.findViewById(R.id.iv_message_to_driver).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText(" Gate 2 & lobby ");
        dialog.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "Message send successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("1->101:Gate 2 & lobby"), server.messages());
        // The dialog is closed once the send succeeds; the toast is awaited first because the
        // reply arrives asynchronously.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chatShowsOneDialogAtATime() throws Exception {
        openHome(5);
        push(CHAT, null, "Where are you?");
        assertEquals("Where are you?", alertMessage());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MESSAGE FROM DRIVER", shadowOf(first).getTitle());

        push(CHAT, null, "Hello?");
        // assertSame, not a text check: "Hello?" must not have created a new dialog while the
        // first one was up.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        press(BUTTON_POSITIVE);
        // Once the first dialog is dismissed, the next chat opens a new one with the new text.
        push(CHAT, null, "I am here.");
        assertEquals("I am here.", alertMessage());
    }

    @Test
    public void tripCompleteRatesTheRideAndReturnsToNearbyDrivers() throws Exception {
        HomeActivity home = onTrip();
        push(TRIP_COMPLETE, null, "Thanks for riding.");
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof DriverRatingDialog);

        // Sending without stars is refused with a toast; the dialog stays and the track button
        // stays visible, so the trip is not closed yet.
        rating.findViewById(R.id.btn_send).performClick();
        assertEquals("Kindly rate", ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnTrack).getVisibility());

        ((RatingBar) rating.findViewById(R.id.rbRateDriver)).setRating(4);
        rating.findViewById(R.id.btn_send).performClick();
        // The rating of 4 is confirmed on the server's side before checking that the trip controls
        // are gone.
        waitFor(() -> Integer.valueOf(4).equals(server.rating(1)));
        assertEquals(View.GONE, home.findViewById(R.id.btnTrack).getVisibility());
        // The ride is closed: 101 is free again, all four drivers and the user.
        shadowOf(getMainLooper()).idleFor(8, SECONDS);
        waitFor(() -> markers(home).size() == 5);
    }

    @Test
    public void statusUpdateRedrawsNearbyDriversOnlyOffTrip() throws Exception {
        HomeActivity home = openHome(5);
        // Another rider takes driver 103.
        openRide(103, 2);

        // UPDATE_MAP carries no title or message; off a trip it reloads the map without posting a
        // notification, dropping busy driver 103 (five markers to four).
        push(UPDATE_MAP, null, null);
        waitFor(() -> markers(home).size() == 4);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        hireAndAnswer(home, ACCEPT_REQUEST, ACCEPT);
        push(UPDATE_MAP, null, null);
        // Nothing on screen can be awaited here, so the sleep and idle give any network reply time
        // to land before the count is checked.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // On a trip the map keeps only the hired driver and the user.
        assertEquals(2, markers(home).size());
    }

    @Test
    public void newTokenIsSentWhenHomeOpens() throws Exception {
        service().onNewToken("tok-123");
        // The token is stored locally straight away and reaches the server for user 1 once home
        // opens.
        assertEquals("tok-123", TokenPreference.getInstance(app).getDeviceToken());
        openHome(5);
        waitFor(() -> "tok-123".equals(server.deviceToken(1)));
    }
}
