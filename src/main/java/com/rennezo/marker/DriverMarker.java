/*
 * Places car markers for drivers on the shared map held by MyApplication. The coordinate
 * constructor asks the server for available drivers near a point. Its callback parses a JSON array
 * into DriverModel entries, plots each one, adds it to HomeActivity's driver list, and then adds
 * the user marker. The model constructor redraws one tracked driver plus the user marker at the
 * client position stored in MyApplication. Both paths clear the map first, so only the latest
 * markers remain. A JSON object reply with status 203 shows a blocked-user dialog that empties the
 * stored user id and restarts at login.
 */
package com.rennezo.marker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.rennezo.R;
import com.rennezo.application.MyApplication;
import com.rennezo.dialog.alert.CustomAlertDialog;
import com.rennezo.dialog.alert.OnDialogClickListener;
import com.rennezo.model.DriverModel;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.screens.login.LoginActivity;
import com.rennezo.webservice.InitRetrofit;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverMarker {
    private Activity mActivity;

    /**
     * Returns before any marker appears, because the request runs asynchronously.
     */
    public DriverMarker(Activity activity, double lat, double lng) {
        mActivity = activity;
        callAvailableDriverAPI(activity, lat, lng);
    }

    public DriverMarker(Activity activity, DriverModel model) {
        mActivity = activity;
        // Clearing removes the previous driver and user markers, which is why the user marker is
        // added again two lines below.
        MyApplication.getInstance().googleMap.clear();
        plotDriversMarker(model);
        new UserMarker(activity, MyApplication.getInstance().clientLat, MyApplication.getInstance().clientLon);
        System.out.println("Driver track..... Lat" + model.getLat() + "  Lan: " + model.getLng() );
    }

    private void callAvailableDriverAPI(final Activity activity, final double lat, final double lng) {
        // For example, user id "42" with lat 1.5 and lng 2.5 gives
        // "api/user/get-available-drivers/42?lat=1.5&lng=2.5".
        String url = "api/user/get-available-drivers/" + AppPreference.getInstance(activity).getUserId() + "?lat=" + lat + "&lng=" + lng;
        Call<ResponseBody> call = InitRetrofit.service.availableDriver(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // For an unsuccessful HTTP status, body() is null. parseDriverData still clears
                // the list and map before it fails inside its try, and says so.
                parseDriverData(response.body());
                // Added after parsing because parseDriverData clears the map, which would
                // otherwise remove this marker.
                new UserMarker(activity, lat, lng);
            }

            // A network failure leaves the current markers and driver list unchanged.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void parseDriverData(ResponseBody body) {
        try {
            ((HomeActivity) mActivity).alDrivers.clear();
            MyApplication.getInstance().googleMap.clear();
            // The body can be read only once; the whole text is kept so it can be parsed again as
            // an array below.
            String response = body.string();
            // The first JSON token decides the branch: an object is treated as a status reply, and
            // anything else goes to the array path.
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONObject) {
                if (!((JSONObject) json).isNull("status")) {
                    // Only status 203 is handled; other statuses leave the map and list empty
                    // without a message.
                    if (((JSONObject) json).optInt("status") == 203) {
                        CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", mActivity.getString(R.string.msg_blocked_user), new OnDialogClickListener() {
                            @Override
                            public void setOnDialogClickListener() {
                                // Stores an empty string, the same value getUserId returns when no
                                // id was ever saved.
                                AppPreference.getInstance(mActivity).setUserId("");
                                Intent i = new Intent(mActivity, LoginActivity.class);
                                // Together with FLAG_ACTIVITY_NEW_TASK, this empties the current
                                // task, so going back cannot return to the home screen.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(i);
                            }
                        });
                    }
                }
            } else {
                // A reply that is neither an object nor an array throws here and ends in the toast
                // below.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element yields null, so the next line throws. Drivers already
                    // plotted stay on the map and in the list, and the remaining ones are skipped.
                    JSONObject object = array.optJSONObject(i);
                    long userId = object.optLong("user_id");
                    // Latitude and longitude are required and throw if missing. The other fields
                    // fall back to defaults: 0, "" or NaN for distance.
                    double latitude = object.getDouble("lat");
                    double longitude = object.getDouble("lng");
                    String fName = object.optString("fname");
                    String lName = object.optString("lname");
                    String carModel = object.optString("car_model");
                    String phone = object.optString("phone");
                    String license = object.optString("license");
                    String plate = object.optString("plate");
                    double distance = object.optDouble("distance");

                    // optString turns a JSON null into the text "null", so it is replaced with an
                    // empty string before display.
                    if (license.equals("null"))
                        license = "";

                    if (plate.equals("null"))
                        plate = "";

                    DriverModel model = new DriverModel();

                    model.setUser_id(userId);
                    model.setLat(latitude);
                    model.setLng(longitude);
                    model.setFname(fName);
                    model.setLname(lName);
                    model.setCar_model(carModel);
                    model.setPhone(phone);
                    model.setLicense(license);
                    model.setPlate(plate);
                    model.setDistance(distance);
                    // The marker is plotted before the model joins alDrivers, so a plotting
                    // failure leaves it out of the list.
                    plotDriversMarker(model);
                    ((HomeActivity) mActivity).alDrivers.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Shown for any failure above, including a null body from an unsuccessful HTTP status.
            Toast.makeText(mActivity, "Drivers could not be loaded.", Toast.LENGTH_SHORT).show();
        }
    }

    private void plotDriversMarker(final DriverModel model) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // The cast requires the icon to be a bitmap drawable; its size sets the size of the marker
        // bitmap.
        BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(mActivity, R.drawable.icon_car_1);
        int height = bd.getBitmap().getHeight();
        int width = bd.getBitmap().getWidth();
        // A blank bitmap of the icon's size that the icon is then drawn onto at the origin.
        Bitmap bmp = Bitmap.createBitmap(width, height, conf);

        Canvas canvas = new Canvas(bmp);
        // paint defines the text color and size
        Paint paint = new Paint();
        paint.setTextSize(35);
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_car_1), 0, 0, paint);

        LatLng driverLatLng = new LatLng(model.getLat(), model.getLng());
        // The marker is draggable, unlike the user marker.
        Marker marker = MyApplication.getInstance().googleMap.addMarker(new MarkerOptions()
                .position(driverLatLng)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(bmp)));
        // Zoom is never below 13; for example, camerazoom 10 animates to 13 and 15 stays 15. Each
        // plotted driver starts a new animation, so the camera ends on the last driver plotted.
        if (MyApplication.getInstance().camerazoom < 13)
            MyApplication.getInstance().googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(driverLatLng, 13));
        else
            MyApplication.getInstance().googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(driverLatLng, MyApplication.getInstance().camerazoom));

        // The info window adapter reads this tag back to fill its window.
        marker.setTag(model);
    }
}
