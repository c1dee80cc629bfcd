// Stand-in for the Places library's PlaceAutocompleteFragment (a framework Fragment). Its view
// is a search box; clicking it opens an AlertDialog where the user types a place name, which is
// looked up with the platform Geocoder (no Google Places service). Not the real library.
package com.google.android.gms.location.places.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PlaceAutocompleteFragment extends Fragment {
    private static final int STATUS_ERROR = 13;

    private PlaceSelectionListener listener;
    private AutocompleteFilter filter;
    private EditText searchBox;

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setFilter(AutocompleteFilter filter) {
        this.filter = filter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Only a search box is built here; the library's fragment also shows a search icon and a
        // clear button.
        LinearLayout root = new LinearLayout(context);
        searchBox = new EditText(context);
        searchBox.setId(R.id.place_autocomplete_search_input);
        searchBox.setHint("Search");
        searchBox.setFocusable(false);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog(v.getContext());
            }
        });
        root.addView(searchBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void showSearchDialog(Context context) {
        final EditText input = new EditText(context);
        input.setHint("Search");
        new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        search(input.getContext(), input.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void search(Context context, final String name) {
        if (name.isEmpty()) {
            deliver(name, null);
            return;
        }
        try {
            Geocoder geocoder = new Geocoder(context);
            if (Build.VERSION.SDK_INT >= 33) {
                geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        deliver(name, addresses);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        deliver(name, null);
                    }
                });
            } else {
                deliver(name, geocoder.getFromLocationName(name, 1));
            }
        } catch (Exception e) {
            deliver(name, null);
        }
    }

    /** Reports the result on the main thread: at once when already there, else posted to it. */
    private void deliver(final String name, final List<Address> addresses) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                report(name, addresses);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }

    private void report(String name, List<Address> addresses) {
        if (listener == null) {
            return;
        }
        if (addresses != null) {
            for (Address address : addresses) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    if (searchBox != null) {
                        searchBox.setText(name);
                    }
                    // The place's name here is the text the user typed, not a name taken from the
                    // found address, unlike the library, where it is the chosen place's own name.
                    listener.onPlaceSelected(new FoundPlace(name,
                            new LatLng(address.getLatitude(), address.getLongitude())));
                    return;
                }
            }
        }
        listener.onError(new Status(STATUS_ERROR, "No place found"));
    }

    private static final class FoundPlace implements Place {
        private final String name;
        private final LatLng latLng;

        FoundPlace(String name, LatLng latLng) {
            this.name = name;
            this.latLng = latLng;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }
}
