// Stand-in for the Places library's Place: a chosen place's name and position.
// Not the real library.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
