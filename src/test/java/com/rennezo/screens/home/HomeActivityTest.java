package com.rennezo.screens.home;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.rennezo.AppTest;
import com.rennezo.R;
import com.rennezo.application.MyApplication;
import com.rennezo.model.DriverModel;
import com.rennezo.preference.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class HomeActivityTest extends AppTest {

    @Test
    public void nearbyDriversArePlotted() throws Exception {
        AppPreference.getInstance(app).setUserId("1");
        location(true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> markers(activity).size() == 5);
        assertEquals(4, activity.alDrivers.size());
        assertEquals("Road 11, Banani", ((TextView) activity.findViewById(R.id.tv_pick_up)).getText().toString());
    }
}
