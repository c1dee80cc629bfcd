// Stand-in for Google Maps' Marker: a point on the map with a tag and an info window.
// Only GoogleMap creates markers (as its own subclass, which knows the map and does the
// info-window work); a marker on no map shows no window. Not the real library.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private Object tag;

    protected Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }
}
