/*
 * Builds the map info window for driver markers. When the map asks for a window, getInfoWindow
 * inflates a fresh layout, reads the DriverModel that DriverMarker stored as the marker's tag, and
 * fills the name, car model, licence, plate and distance. It also hides two layouts on
 * HomeActivity. Any failure returns null, and getInfoContents returns null too, so the map falls
 * back to its default window.
 */
package com.rennezo.marker;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rennezo.R;
import com.rennezo.model.DriverModel;
import com.rennezo.screens.home.HomeActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private TextView tv_driver_name, tv_car_model, tv_distance, tv_hire_now, tv_licence, tv_plate;
    private View myContentsView;
    private Activity mActivity;

    public CustomInfoWindowAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (marker != null) {
            try {
                // A new view is inflated on every call, and initView must run after this line
                // because it looks up the text views inside myContentsView.
                myContentsView = mActivity.getLayoutInflater().inflate(R.layout.custom_info_contents, null);
                // Markers added by UserMarker carry no tag, so this is null for them. The
                // NullPointerException at the next field access is caught below, and the method
                // returns null.
                DriverModel driverModel = (DriverModel) marker.getTag();
                initView();

                tv_driver_name.setText(driverModel.getFname() + " " + driverModel.getLname());
                tv_car_model.setText(driverModel.getCar_model());
                tv_licence.setText(driverModel.getLicense());
                tv_plate.setText(driverModel.getPlate());
                // Distance is shown exactly as stored, with " km" appended; for example, 2.5
                // becomes "2.5 km".
                tv_distance.setText(driverModel.getDistance() + " km");
                // Only the "Stay" value changes the button text; any other value keeps the text
                // from the layout.
                if (driverModel.getHireOrStay().equals("Stay")) {
                    tv_hire_now.setText("STAY HERE");
                }
                ((HomeActivity) mActivity).ll_pick_location.setVisibility(View.GONE);
                ((HomeActivity) mActivity).ll_pickup_destination.setVisibility(View.GONE);

                return myContentsView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for a null marker or after any caught exception.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Caches the six views found in the current myContentsView; they are replaced on each
     * getInfoWindow call.
     */
    private void initView() {
        tv_driver_name = myContentsView.findViewById(R.id.tv_driver_name);
        tv_car_model = myContentsView.findViewById(R.id.tv_car_model);
        tv_distance = myContentsView.findViewById(R.id.tv_distance);
        tv_hire_now = myContentsView.findViewById(R.id.tv_hire_now);
        tv_licence = myContentsView.findViewById(R.id.tv_licence);
        tv_plate = myContentsView.findViewById(R.id.tv_plate);
    }
}
