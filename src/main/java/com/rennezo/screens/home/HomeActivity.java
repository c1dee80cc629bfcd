/*
 * Runs the rider's home map screen: it shows drivers around the client's position, lets the rider
 * pick pickup and destination places, request a driver, chat with them, track an accepted driver
 * and rate the finished ride. onCreate wires the map, the autocomplete fragments and the
 * HomeClickEvent views, then onMapReady asks the server for a current ride, and plotDriver either
 * starts the 8-second nearby-driver refresh loop or loads the booked driver. Ride state lives in
 * fields such as driver_id, ride_id, hireDriver, title and several flags, and these are shared by
 * the Retrofit callbacks, the two Handler loops and the "MyData" local broadcast receiver.
 * Notification intents reach getIntentExtra both at creation and through that receiver, which sets
 * the title and flags that onBackPressed and the receiver branch on. The client position is kept
 * in MyApplication: saveClientLatLon writes it, and the refresh loop and the ride request read it.
 */
package com.rennezo.screens.home;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennezo.R;
import com.rennezo.application.MyApplication;
import com.rennezo.dialog.alert.CustomAlertDialog;
import com.rennezo.dialog.alert.OnDialogClickListener;
import com.rennezo.dialog.custom.DriverRatingDialog;
import com.rennezo.dialog.custom.HireCallDialog;
import com.rennezo.gps.GPSTracker;
import com.rennezo.gps.StartLocationAlert;
import com.rennezo.marker.CustomInfoWindowAdapter;
import com.rennezo.marker.DriverMarker;
import com.rennezo.model.DriverModel;
import com.rennezo.preference.AppPreference;
import com.rennezo.preference.TokenPreference;
import com.rennezo.utill.DefaultExceptionHandler;
import com.rennezo.utill.MyProgress;
import com.rennezo.webservice.InitRetrofit;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.solsadex.commonutils_2_0.Permission.MarshMallowPermissions;
import com.solsadex.commonutils_2_0.statusbarfullscreen.StatusBarFullScreenUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the map-ready callback and as the info-window click and close listener, so tapping a
 * marker's info window leads to hiring and closing it restores the location panels.
 */
public class HomeActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowCloseListener,
        GoogleMap.OnInfoWindowClickListener {

    /**
     * Same view objects as clickEvent.ll_pick_location and ll_pickup_destination, assigned in
     * initObj.
     */
    public LinearLayout ll_pick_location;
    public LinearLayout ll_pickup_destination;

    /**
     * Raw body of the last successful checkUser reply; only checkUser writes it.
     */
    String responsestr;

    private LocationManager manager = null;
    /**
     * Set once the rider picks a pickup place from autocomplete, after which onResume no longer
     * replaces the pickup with the GPS fix; this class never sets it back to false.
     */
    private boolean isPickupLocationClicked = false;

    GoogleMap mgoogleMap;
    View view, googlemapview;

    /**
     * Drivers currently shown; while a driver is hired or tracked the list is cut down to that one
     * driver, marked "Stay".
     */
    public ArrayList<DriverModel> alDrivers = new ArrayList<>();
    /**
     * Both handlers stay null until refreshMap or refreshMapForTrack creates them. Each runnable
     * reschedules itself on the handler in the field, so stopping a loop means removing callbacks
     * from that same instance.
     */
    private Handler mHandler;
    private Handler mHandlerTrackDriver;

    private HomeClickEvent clickEvent;

    /**
     * Starts empty so the equals checks in onBackPressed and the receiver work before any
     * notification; the value "ACCEPT" blocks back navigation.
     */
    private String title = "";
    private String message;
    private String status;
    private String notification_type;
    private String rider_id;
    /**
     * Empty means no booked driver. plotDriver branches on equals(""), so the field must stay
     * non-null.
     */
    private String driver_id = "";
    private String ride_id;
    /**
     * The driver being requested or followed. trackDriver dereferences it, so requestNewRide or
     * getBookedDriverDetails must set it before tracking starts.
     */
    private DriverModel hireDriver;

    /**
     * Static, so shared by every instance of this activity. This class sets both to true and never
     * back to false, so while they stay true each dialog appears at most once.
     */
    public static boolean isratingdialogshow = false;
    public static boolean ischatshow = false;

    /**
     * False only between a sent ride request and a reply or notification;
     * refreshOnNotResponseByDriver reads it 60 seconds after the request.
     */
    private boolean isDriverAccept = false;
    /**
     * True while a driver has accepted; the receiver then skips redrawing nearby drivers on
     * "Driver status update".
     */
    private boolean isClientEngage = false;
    /**
     * True means no tracking loop is running. refreshMapForTrack clears it when it starts a loop,
     * and a "Successful trip" sets it back.
     */
    private boolean isTracking = true;

    private MyProgress myProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarFullScreenUtility(HomeActivity.this).systemStatusUiVisibility();
        // Installs a process-wide handler for uncaught exceptions, built with this activity.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(HomeActivity.this, HomeActivity.this, HomeActivity.class));
        // Needs only the stored user id and device token, not the layout, so it can run before
        // setContentView.
        sendFCMTokenToServer();

        // The inflated root is kept in the view field.
        view = View.inflate(this, R.layout.activity_home, null);
        setContentView(view);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The fragment's own view is kept so onMapReady can search the map's view tree; the map
        // itself arrives later in onMapReady.
        googlemapview = mapFragment.getView();
        mapFragment.getMapAsync(this);
        // initObj has to run before the two autocomplete setups, which read clickEvent's
        // fragments.
        initObj();
        placeAutocomplete();
        placeAutocompleteDestination();

        // Handles the intent that started the activity, such as a tapped notification;
        // getIntentExtra catches the NullPointerException raised when the intent has no extras.
        getIntentExtra(getIntent());
    }

    @Override
    public void onBackPressed() {
        // While title is "ACCEPT", set by getBookedDriverDetails or by a notification with that
        // title, leaving is refused with a message.
        if (title.equals("ACCEPT")) {
            CustomAlertDialog.showMessage(HomeActivity.this, "You are in the trip.");
        } else {
            // With keep-me-logged-in set to "1" a logout prompt replaces leaving. Otherwise the
            // stored user id is cleared before the activity finishes, so the next launch starts
            // with no user.
            if (AppPreference.getInstance(HomeActivity.this).getKeepMeLogin().equals("1")) {
                CustomAlertDialog.logoutAlert(HomeActivity.this);
            } else {
                AppPreference.getInstance(HomeActivity.this).setUserId("");
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkAllValidation comes first in the condition, so its prompts run on every resume. The
        // pickup is refreshed from GPS only when it passes, the map exists and no pickup place was
        // chosen by hand.
        if (checkAllValidation() && MyApplication.getInstance().googleMap != null && !isPickupLocationClicked) {
            GPSTracker gpsTracker = new GPSTracker(HomeActivity.this);
            new DriverMarker(HomeActivity.this, gpsTracker.getLatitude(), gpsTracker.getLongitude());
            getAddressFromLatLon(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            saveClientLatLon(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so broadcasts sent while the activity is
        // stopped are not handled here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MyData"));
        // Asks the server for a current ride on every start; a ride array loads the booked driver.
        checkUser();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mHandler and mHandlerTrackDriver are created only by refreshMap and refreshMapForTrack,
        // so either may still be null here.
        try {
            if (mHandler != null) mHandler.removeCallbacks(runnable);
            if (mHandlerTrackDriver != null) mHandlerTrackDriver.removeCallbacks(runnableTrackDriver);
            // The receiver may already be gone after onStop; the try lets onDestroy continue if
            // anything here throws.
            LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initObj() {
        // clickEvent must exist before its views are read below.
        myProgress = new MyProgress(HomeActivity.this);
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        clickEvent = new HomeClickEvent(HomeActivity.this);
        // Messaging stays disabled until acceptedDriver enables it.
        clickEvent.iv_message_to_driver.setEnabled(false);
        ll_pick_location = clickEvent.ll_pick_location;
        ll_pickup_destination = clickEvent.ll_pickup_destination;
    }

    /**
     * Copies a notification intent into the ride fields. title is cleared and isDriverAccept set
     * before anything else, so an intent without extras or without a notification_type, caught
     * below, still leaves title empty and disarms the no-response timeout. Accept and reject copy
     * title, status, message and the ids from the extras; only an accept marks the client engaged.
     */
    private void getIntentExtra(Intent intent) {
        try {
            title = "";
            isDriverAccept = true;
            notification_type = intent.getExtras().getString("notification_type");

            if (notification_type.equals("Ride request accepted") || notification_type.equals("Ride request rejected")) {
                title = intent.getExtras().getString("title");
                status = intent.getExtras().getString("status");
                message = intent.getExtras().getString("message");
                rider_id = intent.getExtras().getString("rider_id");
                driver_id = intent.getExtras().getString("driver_id");
                ride_id = intent.getExtras().getString("ride_id");

                if (notification_type.equals("Ride request accepted"))
                    isClientEngage = true;

            } else if (notification_type.equals("chat")) {
                title = "chat";
                message = intent.getExtras().getString("message");
                // Shown only while ischatshow is false; the receiver checks the same flag after
                // this method returns.
                if (!ischatshow) {
                    CustomAlertDialog.chatFromDriver(HomeActivity.this, "MESSAGE FROM DRIVER", message);
                    ischatshow = true;
                }

            } else if (notification_type.equals("Successful trip")) {
                title = "Successful trip";
                message = intent.getExtras().getString("message");
                if (!isratingdialogshow) {
                    new DriverRatingDialog(HomeActivity.this).show();
                    isratingdialogshow = true;
                }
                // A finished trip frees the client and lets refreshMapForTrack start a loop again.
                // The try covers mHandlerTrackDriver still being null when tracking never started.
                isClientEngage = false;
                isTracking = true;
                try {
                    mHandlerTrackDriver.removeCallbacks(runnableTrackDriver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (notification_type.equals("Driver status update")) {
                title = "Driver status update";
                // No extras are read for this type; the receiver redraws the markers for this
                // title.
                message = "Refresh map";
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the system notification with that id; the receiver calls this 4 seconds after
     * handling a notification.
     */
    private void cancelNotification(int notifyId) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    // =====================================================================================
    // ========================================= REFRESH MAP ===============================
    // =====================================================================================
    public void refreshMap() {
        // Each call makes a new Handler on the calling thread's looper and runs the runnable at
        // once; the runnable then repeats every 8 seconds on mHandler.
        mHandler = new Handler();
        mHandler.post(runnable);
    }

    public void refreshMapForTrack() {
        // The flag prevents a second loop: the first call clears it and posts, and later calls do
        // nothing until a "Successful trip" sets it true again.
        if (isTracking) {
            isTracking = false;
            mHandlerTrackDriver = new Handler();
            mHandlerTrackDriver.post(runnableTrackDriver);
        }
    }

    // =====================================================================================
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map style comes from a raw JSON resource and is applied before anything else uses
        // the map.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));

        // mgoogleMap is used by the my-location listener and by enableMyLocationIfPermitted. This
        // method ends by loading the current ride through checkUserBookOrNot, but only when
        // checkAllValidation passes.
        mgoogleMap = googleMap;
        mgoogleMap.setOnMyLocationButtonClickListener(onMyLocationButtonClickListener);

        // Stored on MyApplication; plotDriver and place selection move the camera through it, and
        // onResume checks it for null.
        MyApplication.getInstance().googleMap = googleMap;

        // A stored zoom below 13 is raised to 13; otherwise it is replaced by the new map's camera
        // zoom. For example, a stored 10 becomes 13, while a stored 16 becomes whatever the fresh
        // camera reports.
        if (MyApplication.getInstance().camerazoom < 13) {
            MyApplication.getInstance().camerazoom = 13;
        } else {
            MyApplication.getInstance().camerazoom = MyApplication.getInstance().googleMap.getCameraPosition().zoom;
        }

        // Info windows render through CustomInfoWindowAdapter; clicks open the hire dialog and
        // closing restores the panels.
        MyApplication.getInstance().googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(HomeActivity.this));
        googleMap.setOnInfoWindowCloseListener(this);
        googleMap.setOnInfoWindowClickListener(this);

        // ================== MY LOCATION =================
        enableMyLocationIfPermitted(mgoogleMap);

        // Looks up views in the map fragment's tree by numeric id and moves the one found to the
        // bottom. The top rule is cleared, bottom alignment is set with 30 px right and bottom
        // margins, and map padding of 30 right and 135 bottom keeps the map's own controls in that
        // area.
        if (googlemapview != null && googlemapview.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) googlemapview.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            // and next place it, on bottom right
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // position on right bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 30, 30);
            googleMap.setPadding(0, 0, 30, 135);
        }
        // ================== MY LOCATION =================

        if (checkAllValidation())
            checkUserBookOrNot();
    }

    /**
     * Without fine location permission it requests it with code 200. onRequestPermissionsResult
     * calls this method again when the permission is granted, and the my-location layer is then
     * turned on. A null map skips that step.
     */
    private void enableMyLocationIfPermitted(GoogleMap mMap) {
        if (ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    // =====================================================================================
    // ==================================== WEB SERVICE ====================================
    // =====================================================================================

    private void checkUserBookOrNot() {
        // Progress stays up until the reply; plotDriver then chooses between the nearby-driver
        // view and the booked driver.
        myProgress.show();
        // Also refreshes the rider_id field that sendMessage uses.
        rider_id = AppPreference.getInstance(HomeActivity.this).getUserId();
        String url = "api/user/get-current-ride/" + rider_id;
        Call<ResponseBody> callCurrentRide = InitRetrofit.service.currentRide(url);
        callCurrentRide.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Dismissed before parsing, so a reply that fails to parse still clears the
                    // progress.
                    myProgress.dismiss();
                    String responseStr = response.body().string();
                    JSONArray jArray = new JSONArray(responseStr);
                    // An empty array means no current ride, whatever a notification's extras left.
                    driver_id = "";
                    // Only the first element is read. For an empty array optJSONObject returns
                    // null and the next line throws, leaving driver_id as the "" set just above.
                    JSONObject object = jArray.optJSONObject(0);
                    ride_id = object.optString("id");
                    driver_id = object.optString("driver_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed. An answer that is no array keeps driver_id's
                // previous value; optString also yields "" for a missing key.
                plotDriver();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("Request failure");
                // On failure plotDriver is not called, so neither the refresh loop nor the driver
                // lookup starts.
                myProgress.dismiss();
            }
        });
    }

    /**
     * Uses the same endpoint as checkUserBookOrNot but shows no progress and never calls
     * plotDriver. Only an array reply loads the driver, and getString throws on a missing rider_id
     * or driver_id key, which stops it there. A JSON object reply or an unsuccessful status
     * changes nothing.
     */
    private void checkUser() {
        rider_id = AppPreference.getInstance(this).getUserId();
        String url = "api/user/get-current-ride/" + rider_id;
        Call<ResponseBody> callCurrentRide = InitRetrofit.service.currentRide(url);
        callCurrentRide.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        responsestr = response.body().string();
                        // The first parsed value decides the branch: a body starting with "["
                        // gives a JSONArray and one starting with "{" gives a JSONObject.
                        Object json = new JSONTokener(responsestr).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject object = new JSONObject(responsestr);
                        } else if (json instanceof JSONArray) {
                            JSONArray jArray = new JSONArray(responsestr);
                            JSONObject object = jArray.optJSONObject(0);
                            rider_id = object.getString("rider_id");
                            driver_id = object.getString("driver_id");

                            getBookedDriverDetails();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("Request failure");
                myProgress.dismiss();
            }
        });
    }

    /**
     * Branches on driver_id: empty means no ride, otherwise a booked driver is loaded. In both
     * cases the camera centres on the GPS position at zoom 15.
     */
    private void plotDriver() {
        if (driver_id.equals("")) {
            // No ride: the 8-second refresh loop starts, and the pickup marker, address and stored
            // position all come from GPS.
            refreshMap();
            GPSTracker gpsTracker = new GPSTracker(HomeActivity.this);
            new DriverMarker(HomeActivity.this, gpsTracker.getLatitude(), gpsTracker.getLongitude());
            getAddressFromLatLon(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            saveClientLatLon(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            LatLng userLatLon = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            MyApplication.getInstance().googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLon, 15));
        } else {
            // Booked ride: only the client position is stored, no refresh loop starts, and the
            // driver's details are fetched.
            GPSTracker gpsTracker = new GPSTracker(HomeActivity.this);
            MyApplication.getInstance().clientLat = gpsTracker.getLatitude();
            MyApplication.getInstance().clientLon = gpsTracker.getLongitude();
            LatLng userLatLon = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            MyApplication.getInstance().googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLon, 15));

            getBookedDriverDetails();
        }
    }

    /**
     * Loads the driver named by driver_id and switches the screen to the accepted-ride state.
     * Missing keys give 0 from optLong, NaN from optDouble and "" from optString.
     */
    private void getBookedDriverDetails() {
        myProgress.show();
        String url = "api/user/details/" + driver_id;
        Call<ResponseBody> call = InitRetrofit.service.bookDriverDetails(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    myProgress.dismiss();
                    String responseStr = response.body().string();
                    JSONArray jArray = new JSONArray(responseStr);
                    JSONObject object = jArray.optJSONObject(0);
                    DriverModel driverModel = new DriverModel();
                    driverModel.setUser_id(object.optLong("user_id"));
                    driverModel.setLat(object.optDouble("lat"));
                    driverModel.setLng(object.optDouble("lng"));
                    driverModel.setPhone(object.optString("phone"));
                    driverModel.setFname(object.optString("fname"));
                    driverModel.setLname(object.optString("lname"));
                    driverModel.setCar_model(object.optString("car_model"));

                    // hireDriver becomes this driver, so tracking and rating follow it.
                    hireDriver = driverModel;

                    // With title set to "ACCEPT", onBackPressed refuses to leave.
                    title = "ACCEPT";
                    isClientEngage = true;

                    acceptedDriver();
                    // The nearby list is replaced by this one driver, marked "Stay", before its
                    // marker is built.
                    alDrivers.clear();
                    alDrivers.add(driverModel);
                    alDrivers.get(0).setHireOrStay("Stay");
                    new DriverMarker(HomeActivity.this, driverModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("Request failure");
                myProgress.dismiss();
            }
        });
    }

    // =====================================================================================

    @Override
    public void onInfoWindowClose(Marker marker) {
        // Both panels come back whenever any info window closes.
        clickEvent.ll_pick_location.setVisibility(View.VISIBLE);
        clickEvent.ll_pickup_destination.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
        // Each marker's tag must be a DriverModel; the cast throws for any other kind of tag.
        final DriverModel driverModel = (DriverModel) marker.getTag();
        new HireCallDialog(HomeActivity.this, driverModel).show();
    }

    // Handles a pickup place chosen from the autocomplete suggestions: moves the
    // client position there and shows its address.

    // =====================================================================================
    private void placeAutocomplete() {
        // Choosing a place sets isPickupLocationClicked, so onResume stops overriding the pickup,
        // and the camera zooms to 12 on the place.
        clickEvent.autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i("TAG", "Place: " + place.getName());
                isPickupLocationClicked = true;
                new DriverMarker(HomeActivity.this, place.getLatLng().latitude, place.getLatLng().longitude);
                getAddressFromLatLon(place.getLatLng().latitude, place.getLatLng().longitude);
                saveClientLatLon(place.getLatLng().latitude, place.getLatLng().longitude);
                LatLng userLatLon = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                MyApplication.getInstance().googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLon, 12));
            }

            @Override
            public void onError(Status status) {
                Log.i("TAG", "An error occurred: " + status);
            }
        });

        // Both autocomplete fields use the same cities filter, so only city results are offered.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                .build();

        clickEvent.autocompleteFragment.setFilter(typeFilter);
    }

    // =====================================================================================
    private void placeAutocompleteDestination() {
        // A destination only fills the destination text; this class stores no coordinates for it.
        clickEvent.autocompleteFragmentDestination.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i("TAG", "Place: " + place.getName());
                getAddressFromLatLonForDestination(place.getLatLng().latitude, place.getLatLng().longitude);
            }

            @Override
            public void onError(Status status) {
                Log.i("TAG", "An error occurred: " + status);
            }
        });

        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                .build();

        clickEvent.autocompleteFragmentDestination.setFilter(typeFilter);
    }

    /**
     * Reverse-geocodes the first address line and shows it as the pickup.
     */
    private void getAddressFromLatLon(double latitude, double longitude) {
        System.out.println("latitude:: " + latitude + "  longitude" + longitude);
        // Address text follows the device's default locale.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // With maxResults 1, an empty result throws IndexOutOfBoundsException, which lands in
            // the catch. Each failure asks the user; OK schedules another GPS-based attempt one
            // second later via reloadMap.
            String address = addresses.get(0).getAddressLine(0);
            clickEvent.tv_pick_up.setText(address);
        } catch (Exception e) {
            e.printStackTrace();
            CustomAlertDialog.showMessage(HomeActivity.this, "Try again.", new OnDialogClickListener() {
                @Override
                public void setOnDialogClickListener() {
                    reloadMap();
                }
            });
        }
    }

    /**
     * Failures here are only logged; unlike the pickup version, there is no retry prompt.
     */
    private void getAddressFromLatLonForDestination(double latitude, double longitude) {
        System.out.println("latitude:: " + latitude + "  longitude" + longitude);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            clickEvent.tv_dest_loction.setText(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1000 ms and then repeats the GPS pickup refresh. If geocoding fails again, the prompt
     * and the delay repeat.
     */
    private void reloadMap() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GPSTracker gpsTracker = new GPSTracker(HomeActivity.this);
                new DriverMarker(HomeActivity.this, gpsTracker.getLatitude(), gpsTracker.getLongitude());
                getAddressFromLatLon(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                saveClientLatLon(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            }
        }, 1000);
    }

    /**
     * Sends the stored device token for the stored user; when the user id is empty nothing is
     * sent. The token goes into the URL as given, and the reply is only logged.
     */
    private void sendFCMTokenToServer() {
        String userId = AppPreference.getInstance(this).getUserId();
        String token = TokenPreference.getInstance(this).getDeviceToken();
        if (!userId.equals("")) {
            String url = "api/user/update-device-token/" + userId + "?device_type=android&device_token=" + token;
            Call<ResponseBody> call = InitRetrofit.service.sendDeviceToken(url);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    System.out.println("Token update success");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    System.out.println("Token update failure");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 102 checks both location permissions, 200 answers the my-location request, and any
        // other code goes to the default handling.
        switch (requestCode) {
            case 102: {
                Map<String, Integer> perms = new HashMap<>();

                // Both permissions start as granted, so one missing from the result arrays still
                // counts as granted. An explicit denial asks again only while the system still
                // shows the request, not after "don't ask again".
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Results override the defaults by name. For example, permissions [FINE] with
                // results [DENIED] leave COARSE granted and FINE denied, so the rationale check
                // below decides.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    System.out.print("Already enable GPS.");
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Runs the GPS check again; its result is ignored.
                    checkAllValidation();
                }
                break;
            }
            // Request code 200 comes from enableMyLocationIfPermitted, which is called again once
            // it is granted. A denial, or a cancelled request (empty results, as while 102 is
            // open), is not asked again at once.
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    enableMyLocationIfPermitted(mgoogleMap);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true only when the GPS permissions are allowed and the GPS provider is on. If the
     * provider is off, it shows the enable-location prompt and returns false. If permissions are
     * missing, it asks for them (request code 102) and returns false.
     */
    private boolean checkAllValidation() {
        boolean flag = false;
        if (new MarshMallowPermissions(HomeActivity.this).isAllGpsPermissionAllowed()) {
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new StartLocationAlert(HomeActivity.this);
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Shared client position in MyApplication. The refresh runnable and requestNewRide read it, so
     * it must be set before either runs.
     */
    private void saveClientLatLon(double lat, double lon) {
        MyApplication.getInstance().clientLat = lat;
        MyApplication.getInstance().clientLon = lon;
    }

    // Percent-encodes a value for use in a query string
    private String encodeQueryValue(String value) {
        // A null value becomes the literal text "null" in the URL.
        if (value == null) {
            return "null";
        }
        try {
            // Form encoding: for example, "12 Main St" becomes "12+Main+St" and "&" becomes "%26",
            // so the value stays inside its own parameter.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // =====================================================================================
    // ===================================== REQUEST TO RIDE ===============================
    // =====================================================================================

    // Refreshes the driver markers around the client every 8 seconds
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the shared client position on each run, so a later saveClientLatLon moves the
            // next refresh.
            new DriverMarker(HomeActivity.this, MyApplication.getInstance().clientLat, MyApplication.getInstance().clientLon);
            System.out.println(" .................... Map refresh .................... ");
            // Reschedules on whatever mHandler refers to when the runnable runs.
            mHandler.postDelayed(this, 8000);
        }
    };

    // Polls the hired driver's current location every 8 seconds
    Runnable runnableTrackDriver = new Runnable() {
        @Override
        public void run() {
            // trackDriver needs hireDriver to be set; the next poll is scheduled whether or not
            // the call succeeds.
            trackDriver();
            System.out.println(" .................... Driver track .................... ");
            mHandlerTrackDriver.postDelayed(this, 8000);
        }
    };

    /**
     * Requests a ride from the given driver with the stored rider id, the stored client position
     * and the shown pickup text. The local driver_id and rider_id shadow the fields, which keep
     * their values. A status of "200", compared as a string, confirms the request and starts the
     * wait for the driver; any other status shows the server message as an error.
     */
    public void requestNewRide(DriverModel driverModel) {
        myProgress.show();
        // hireDriver is replaced before the reply arrives, whatever the outcome.
        this.hireDriver = driverModel;

        long driver_id = driverModel.getUser_id();
        String rider_id = AppPreference.getInstance(HomeActivity.this).getUserId();
        double rider_lat = MyApplication.getInstance().clientLat;
        double rider_lng = MyApplication.getInstance().clientLon;
        String address = clickEvent.tv_pick_up.getText().toString();

        // For example, driver 42, rider "7", position 12.5, 77.6 and pickup "5 Park Rd" give
        // ...?driver_id=42&rider_id=7&rider_lat=12.5&rider_lng=77.6&address=5+Park+Rd.
        String url = "api/user/request-to-ride?driver_id=" + driver_id + "&rider_id=" + rider_id + "&rider_lat=" + rider_lat
                + "&rider_lng=" + rider_lng + "&address=" + encodeQueryValue(address);

        Call<ResponseBody> call = InitRetrofit.service.requestNewRide(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    myProgress.dismiss();
                    String responseStr = response.body().string();
                    // A body that is not a JSON object lands in the catch; the progress has
                    // already been dismissed by then.
                    JSONObject object = new JSONObject(responseStr);
                    String status = object.optString("status");
                    String message = object.optString("message");

                    if (status.equals("200")) {
                        CustomAlertDialog.showMessage(HomeActivity.this, message);
                        updateDriverInfoWindow(driverModel);
                    } else {
                        CustomAlertDialog.errorMessage(HomeActivity.this, "ERROR!", message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("Request failure");
                myProgress.dismiss();
            }
        });
    }

    /**
     * After a successful request it shows only the requested driver, stops the nearby refresh
     * loop, marks the request pending and starts the 60-second timeout.
     */
    private void updateDriverInfoWindow(DriverModel driverModel) {
        alDrivers.clear();
        alDrivers.add(driverModel);
        alDrivers.get(0).setHireOrStay("Stay");
        new DriverMarker(HomeActivity.this, driverModel);
        // Removes only callbacks posted to the current mHandler instance, if refreshMap has run.
        if (mHandler != null) mHandler.removeCallbacks(runnable);
        // Setting this false arms the timeout; acceptedDriver, rejectedDriver or any notification
        // passing through getIntentExtra sets it true again.
        isDriverAccept = false;
        refreshOnNotResponseByDriver();
    }

    /**
     * Uses the driver_id and rider_id fields, so it needs a ride loaded by checkUser,
     * checkUserBookOrNot or an accept notification; otherwise driver_id is "". The toasts report
     * only whether the HTTP call completed, not what the server answered.
     */
    public void sendMessage(String msg) {
        String url = "api/user/send-message?to_userid=" + driver_id + "&from_userid=" + rider_id + "&message=" + encodeQueryValue(msg);

        Call<ResponseBody> call = InitRetrofit.service.sendMessage(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("Message send success");
                Toast.makeText(HomeActivity.this, "Message send successfully.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("Message send failure");
                Toast.makeText(HomeActivity.this, "Message send failure. Try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ====================================== BROADCAST RECEIVER =======================================

    // Handles local broadcasts with the action "MyData" sent for incoming notifications.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getIntentExtra fills title and message first, and the branches below act on that
            // title.
            getIntentExtra(intent); // new intent
            // "ACCEPT" and "REJECT" come from the notification's title extra; only an accept sets
            // isClientEngage.
            if (title.equals("ACCEPT") || title.equals("REJECT")) {
                CustomAlertDialog.acceptOrRejectByDriver(HomeActivity.this, title, message);
                if (title.equals("ACCEPT"))
                    isClientEngage = true;
            } else if (title.equals("chat")) {
                if (!ischatshow) {
                    CustomAlertDialog.chatFromDriver(HomeActivity.this, "MESSAGE FROM DRIVER", message);
                    ischatshow = true;
                }
            } else if (title.equals("Successful trip")) {
                if (!isratingdialogshow) {
                    new DriverRatingDialog(HomeActivity.this).show();
                    isratingdialogshow = true;
                }
                isClientEngage = false;
                isTracking = true;
                try {
                    mHandlerTrackDriver.removeCallbacks(runnableTrackDriver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (title.equals("Driver status update")) {
                // Status updates redraw the nearby drivers only while no driver is engaged.
                if (!isClientEngage) {
                    new DriverMarker(HomeActivity.this, MyApplication.getInstance().clientLat, MyApplication.getInstance().clientLon);
                    System.out.println(" .................... Map refresh .................... ");
                }
            }

            // Every other title, including an empty one, cancels its notification 4 seconds later;
            // getInt gives 0 when notificationId is absent.
            if (!title.equals("Driver status update")) {
                final int notificationId = intent.getExtras().getInt("notificationId");
                // remove notification
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelNotification(notificationId);
                    }
                }, 4000);
            }
        }
    };

    /**
     * Checks 60 seconds after a request. If no accept, reject or notification has set
     * isDriverAccept by then, the rider is told and the nearby refresh loop starts again.
     */
    private void refreshOnNotResponseByDriver() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDriverAccept) {
                    CustomAlertDialog.showMessage(HomeActivity.this, "Driver not response.\nSelect another driver.");
                    refreshMap();
                }
            }
        }, 60000);
    }

    /**
     * Switches to the accepted-ride layout: messaging is enabled, the track button, separator and
     * message icon are shown, and the pickup panel is hidden. Setting isDriverAccept true disarms
     * a pending timeout.
     */
    public void acceptedDriver() {
        isDriverAccept = true;
        clickEvent.iv_message_to_driver.setEnabled(true);
        clickEvent.btnTrack.setVisibility(View.VISIBLE);
        clickEvent.view_seperator.setVisibility(View.VISIBLE);
        clickEvent.iv_message_to_driver.setVisibility(View.VISIBLE);
        clickEvent.ll_pick_location.setVisibility(View.GONE);
    }

    /**
     * Reverses acceptedDriver's visibility changes and stops tracking; the try covers a tracking
     * handler that was never created. isTracking is left unchanged, so refreshMapForTrack starts a
     * new loop only after a "Successful trip".
     */
    public void refreshUI() {
        clickEvent.btnTrack.setVisibility(View.GONE);
        clickEvent.view_seperator.setVisibility(View.GONE);
        clickEvent.iv_message_to_driver.setVisibility(View.GONE);
        clickEvent.ll_pick_location.setVisibility(View.VISIBLE);
        try {
            mHandlerTrackDriver.removeCallbacks(runnableTrackDriver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A rejection disarms the timeout and restarts the nearby refresh loop at once.
     */
    public void rejectedDriver() {
        isDriverAccept = true;
        refreshMap();
    }


    /**
     * One poll of the hired driver's position. A completed call goes to parseTrack and a failure
     * is only logged; either way the loop polls again 8 seconds later.
     */
    private void trackDriver() {
        String url = "api/user/get-current-location/" + hireDriver.getUser_id();
        Call<ResponseBody> call = InitRetrofit.service.trackDriver(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("Driver track success");
                parseTrack(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("Driver track failure");
            }
        });
    }

    /**
     * Reads lat and lng from the first array element, where missing keys give NaN. The hired
     * driver is updated in place and redrawn as the only marker; a non-array body or an empty
     * array is caught, and the marker stays where it was.
     */
    private void parseTrack(Response<ResponseBody> response) {
        try {
            String responseStr = response.body().string();
            JSONArray jArray = new JSONArray(responseStr);
            JSONObject object = jArray.optJSONObject(0);
            double lat = object.optDouble("lat");
            double lng = object.optDouble("lng");

            hireDriver.setLat(lat);
            hireDriver.setLng(lng);
            alDrivers.clear();
            alDrivers.add(hireDriver);
            alDrivers.get(0).setHireOrStay("Stay");
            new DriverMarker(HomeActivity.this, hireDriver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GoogleMap.OnMyLocationChangeListener onMyLocationClickListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            mgoogleMap.setMinZoomPreference(13);

            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            circleOptions.radius(50);
            circleOptions.fillColor(0xFFFF0000);
            circleOptions.strokeWidth(6);
            mgoogleMap.addCircle(circleOptions);
        }
    };

    /**
     * Lowers the minimum zoom to 11 when the my-location button is tapped; returning false lets
     * the map run its default centring.
     */
    private GoogleMap.OnMyLocationButtonClickListener onMyLocationButtonClickListener = new GoogleMap.OnMyLocationButtonClickListener() {
        @Override
        public boolean onMyLocationButtonClick() {
            mgoogleMap.setMinZoomPreference(11);
            return false;
        }
    };


    /**
     * Rates the ride named by ride_id, which checkUserBookOrNot or an accept or reject
     * notification sets; the server reply is only logged.
     */
    public void rateDriver(int rating) {
        myProgress.show();
        String url = "api/user/rate-a-ride?ride_id=" + ride_id + "&rating=" + rating;
        Call<ResponseBody> call = InitRetrofit.service.rateDriver(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("Rate driver success");
                myProgress.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("Rate driver failure");
                myProgress.dismiss();
            }
        });
    }
}
