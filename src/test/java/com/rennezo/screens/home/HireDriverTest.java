/*
 * Covers choosing a driver on HomeActivity's map. infoWindow taps a driver's marker view and
 * collects the info window it opens, found by its content description. openDriver checks that
 * window's details before tapping it to open the hire/call dialog. The tests hire a driver who
 * never answers, try one already on another ride, call a driver with and without the phone
 * permission, and resume a ride that exists before the screen opens. Timed behaviour is driven by
 * advancing the main looper's clock; server state is arranged with openRide and read back with
 * currentDriver.
 */
package com.rennezo.screens.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.rennezo.AppTest;
import com.rennezo.R;
import com.rennezo.dialog.custom.HireCallDialog;
import com.rennezo.model.DriverModel;
import com.rennezo.webservice.InitRetrofit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HireDriverTest extends AppTest {

    /** Taps the driver's marker, then its info window, and gives the dialog that opens. */
    private static Dialog openDriver(HomeActivity activity, long driverId) {
        View window = infoWindow(activity, driverId);
        // These values are the fixture's details for driver 101, the only id openDriver is given;
        // driver 103 is opened through infoWindow directly.
        assertEquals("Karim Hossain", ((TextView) window.findViewById(R.id.tv_driver_name)).getText());
        assertEquals("Toyota Axio", ((TextView) window.findViewById(R.id.tv_car_model)).getText());
        assertEquals("DL-0451278", ((TextView) window.findViewById(R.id.tv_licence)).getText());
        assertEquals("DHAKA-METRO-GA-12-3456", ((TextView) window.findViewById(R.id.tv_plate)).getText());
        assertEquals("1.6 km", ((TextView) window.findViewById(R.id.tv_distance)).getText());
        assertEquals(View.GONE, activity.ll_pickup_destination.getVisibility());
        window.performClick();
        // The pickup/destination bar shows only after the info window is tapped, so this confirms
        // the tap went through before the dialog is read.
        assertEquals(View.VISIBLE, activity.ll_pickup_destination.getVisibility());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the driver's marker and gives the info window that opens. */
    private static View infoWindow(HomeActivity activity, long driverId) {
        ArrayList<View> windows = new ArrayList<>();
        for (Marker marker : markers(activity)) {
            if (marker.getTag() instanceof DriverModel && ((DriverModel) marker.getTag()).getUser_id() == driverId) {
                View map = activity.findViewById(R.id.map);
                // The marker's view is found by using the Marker itself as a view tag; clicking it
                // opens the info window, which is then found by its "Info window" content
                // description.
                map.findViewWithTag(marker).performClick();
                map.findViewsWithText(windows, "Info window", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            }
        }
        // Throws IndexOutOfBoundsException when no marker matched driverId, failing the test at
        // the lookup.
        return windows.get(0);
    }

    @Test
    public void hireADriverWhoDoesNotAnswer() throws Exception {
        HomeActivity activity = openHome(5);
        Dialog hireCall = openDriver(activity, 101);
        assertTrue(hireCall instanceof HireCallDialog);
        hireCall.findViewById(R.id.tv_hire_now).performClick();
        assertEquals("Ride requested. Waiting for the driver to answer.", alertMessage());
        // Only the hired driver and the user stay on the map, and the 8 s refresh has stopped.
        assertEquals(2, markers(activity).size());
        // The hired driver's entry is switched to "Stay", which the dialog below reflects by
        // hiding "hire now".
        assertEquals("Stay", activity.alDrivers.get(0).getHireOrStay());
        // 50 s of idling adds no drivers back, so the periodic refresh is off while the request
        // waits.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.SECONDS);
        assertEquals(2, markers(activity).size());
        // The hired driver can now only be called.
        Dialog stay = openDriver(activity, 101);
        assertEquals(View.GONE, stay.findViewById(R.id.tv_hire_now).getVisibility());

        // Dismissing the confirmation lets the next alert read be the timeout message.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Together with the 50 s above, 60 s have passed since the hire when the timeout message
        // is expected.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals("Driver not response.\nSelect another driver.", alertMessage());
        // Four markers: three free drivers and the user, with 101 still held by its open request.
        waitFor(() -> markers(activity).size() == 4);

        // Another driver can be hired: the new request replaces the unanswered one and frees 101.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        infoWindow(activity, 103).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hire_now).performClick();
        assertEquals("Ride requested. Waiting for the driver to answer.", alertMessage());
        assertEquals(103, currentDriver(1));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // After another 60 s with 103 not answering, the list is back to four markers with 101
        // first, so 101 was freed when 103 was hired.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        waitFor(() -> markers(activity).size() == 4 && activity.alDrivers.get(0).getUser_id() == 101);
    }

    @Test
    public void hiringADriverOnAnotherRideShowsWhy() throws Exception {
        HomeActivity activity = openHome(5);
        Dialog hireCall = openDriver(activity, 101);
        // Another rider takes the driver after the dialog is already open, so the hire is refused
        // by the server even though the screen still lists the driver.
        openRide(101, 2);
        hireCall.findViewById(R.id.tv_hire_now).performClick();
        assertEquals("This driver is on another ride.", alertMessage());
        assertEquals("ERROR!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A refused hire leaves all five markers on the map.
        assertEquals(5, markers(activity).size());
    }

    @Test
    public void callADriver() throws Exception {
        HomeActivity activity = openHome(5);
        openDriver(activity, 101).findViewById(R.id.tv_call_driver).performClick();
        // No call without the permission: it is asked for instead.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once the app holds the permission, the same tap starts the call directly with driver
        // 101's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        openDriver(activity, 101).findViewById(R.id.tv_call_driver).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01711000101", call.getDataString());
    }

    @Test
    public void resumeTheCurrentRide() throws Exception {
        // The ride exists before the screen opens, so HomeActivity has to find it at start rather
        // than through a push.
        openRide(101, 1);
        ActivityController<HomeActivity> controller = homeController(2);
        HomeActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.btnTrack).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_message_to_driver).getVisibility());
        assertTrue(activity.findViewById(R.id.iv_message_to_driver).isEnabled());
        // On a resumed trip the list holds only the ride's driver.
        assertEquals(1, activity.alDrivers.size());
        assertEquals(101, activity.alDrivers.get(0).getUser_id());
        activity.onBackPressed();
        // During a trip back neither logs out nor finishes; it only warns.
        assertEquals("You are in the trip.", alertMessage());

        // Tracking ends with the screen.
        activity.findViewById(R.id.btnTrack).performClick();
        double start = activity.alDrivers.get(0).getLat();
        waitFor(() -> activity.alDrivers.get(0).getLat() != start);
        controller.pause().stop().destroy();
        // The latitude taken after destroy must survive the next 8 s poll window, with network
        // calls drained and the looper idled, so a late reply would show.
        double last = activity.alDrivers.get(0).getLat();
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
        waitFor(() -> InitRetrofit.client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Delta 0 demands exact equality.
        assertEquals(last, activity.alDrivers.get(0).getLat(), 0);
    }
}
