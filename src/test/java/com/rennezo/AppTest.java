package com.rennezo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import com.rennezo.preference.AppPreference;
import com.rennezo.preference.TokenPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.webservice.InitRetrofit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.CourierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh courier stand-in server (stubs/server) for each test, the
 * app pointed at it, and the app's process-wide state reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.FixedGeocoder.class)
public abstract class AppTest {
    // Seeded riders and drivers (stubs/server/courier-data.txt).
    public static final String RIDER_PHONE = "01715000001";
    public static final String NAMELESS_PHONE = "01816000002";
    public static final String BLOCKED_PHONE = "01917000003";
    public static final double LAT = 23.78, LNG = 90.40;

    private static CourierServer running;
    protected CourierServer server;
    private HttpServer failing;
    protected Application app;

    @Before
    public void startServerAndReset() throws Exception {
        // Retrofit keeps the base URL of its first use, so every test reuses the first port.
        running = server = CourierServer.start(running == null ? 0 : running.port(), Paths.get("stubs/server/courier-data.txt"));
        System.setProperty("courier.base_url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        setStatic(AppPreference.class, "appPreference", null);
        setStatic(TokenPreference.class, "tokenPreference", null);
        // Earlier tests' activities are never stopped: drop their "MyData" receivers.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        HomeActivity.ischatshow = false;
        HomeActivity.isratingdialogshow = false;
        FixedGeocoder.addresses.clear();
        FixedGeocoder.addresses.add(address("Road 11, Banani", LAT, LNG));
    }

    /** The device's geocoder: every Geocoder answers from one list, by name or by position. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        public static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return new ArrayList<>(addresses);
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(new ArrayList<>(addresses));
        }
    }

    /** HomeActivity for rider 1 with a GPS fix, once the map shows that many markers. */
    protected HomeActivity openHome(int markerCount) throws Exception {
        return homeController(markerCount).get();
    }

    /** openHome, giving the screen's lifecycle. */
    protected ActivityController<HomeActivity> homeController(int markerCount) throws Exception {
        AppPreference.getInstance(app).setUserId("1");
        location(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        // The screen asks for the drivers (or the current ride) twice as it opens, and the answers
        // may come in either order: wait for both, calls and the answers handed to the looper, so
        // that neither lands after what a test does next.
        waitFor(() -> markers(activity).size() == markerCount && InitRetrofit.client.dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        return controller;
    }

    /** Opens a ride on the server, as a rider's request would. */
    protected void openRide(long driverId, long riderId) throws IOException {
        URL url = new URL(server.baseUrl() + "api/user/request-to-ride?driver_id=" + driverId + "&rider_id=" + riderId
                + "&rider_lat=" + LAT + "&rider_lng=" + LNG + "&address=here");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /** The server's rider with that phone number. */
    protected JSONObject riderByPhone(String phone) throws Exception {
        return firstOf("api/user/phone/" + phone);
    }

    /** The driver of the rider's current ride on the server. */
    protected long currentDriver(long riderId) throws Exception {
        return firstOf("api/user/get-current-ride/" + riderId).getLong("driver_id");
    }

    /** The first object of the server's JSON array at that path. */
    private JSONObject firstOf(String path) throws Exception {
        try (Scanner body = new Scanner(new URL(server.baseUrl() + path).openStream())) {
            return new JSONArray(body.useDelimiter("\\A").next()).getJSONObject(0);
        }
    }

    /** From now on every call gets HTTP 500 with an empty body, as from a failing server. */
    protected void serverFails() throws IOException {
        int port = server.port();
        server.stop();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
    }

    /** The user denies each of the permissions that the started request asks for. */
    protected static void deny(Activity activity, Intent request, String... permissions) {
        int[] denied = new int[permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
    }

    /** Presses a button of the latest alert dialog; the dialog hands the click on through the looper. */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The markers shown on the activity's map. */
    protected static List<Marker> markers(Activity activity) {
        ViewGroup map = activity.findViewById(R.id.map);
        List<Marker> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i).getTag() instanceof Marker)
                markers.add((Marker) map.getChildAt(i).getTag());
        return markers;
    }

    public static Address address(String line, double lat, double lng) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) failing.stop(0);
        // The app's one HTTP client outlives the test: drop its calls and its connections to this server.
        InitRetrofit.client.dispatcher().cancelAll();
        InitRetrofit.client.connectionPool().evictAll();
        // HomeActivity installs its crash handler for the whole process.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Location permissions granted, GPS on or off, and a fix at LAT, LNG. */
    protected void location(boolean gpsOn) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds, as the app's HTTP answers arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for an alert dialog to show, and gives its message. */
    protected static String alertMessage() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
