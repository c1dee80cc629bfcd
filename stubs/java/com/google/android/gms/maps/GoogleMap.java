// Stand-in for Google Maps' GoogleMap: no tiles and no real rendering. Each marker is an
// ImageView (its view tag is the Marker) inside the map's FrameLayout, placed by a simple
// Web-Mercator projection around the camera target; clicking it centres the camera on the
// marker and opens its info window, which is the adapter's view wrapped in a FrameLayout
// with content description "Info window". Circles, style, padding and my-location settings
// are only recorded. Not the real library.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private FrameLayout mapView;
    private final List<MapMarker> markers = new ArrayList<MapMarker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private float minZoom = 2;
    private final int[] padding = new int[4];
    private MapStyleOptions style;
    private boolean myLocationEnabled;

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private MapMarker infoMarker;
    private View infoWindow;

    private final View.OnLayoutChangeListener relayout = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            placeAll();
        }
    };

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
        mapView.addOnLayoutChangeListener(relayout);
    }

    public void clear() {
        if (infoMarker != null) {
            infoMarker.hideInfoWindow();
        }
        for (MapMarker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
        circles.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        final MapMarker marker = new MapMarker(options.getPosition());
        ImageView view = new ImageView(mapView.getContext());
        // Without an icon the marker view stays empty here, while the library draws its default
        // marker.
        if (options.getIcon() != null) {
            view.setImageBitmap(options.getIcon().getBitmap());
        }
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the real map does when the app sets no marker click listener.
                animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                marker.showInfoWindow();
            }
        });
        marker.view = view;
        markers.add(marker);
        mapView.addView(view, wrapContent());
        place(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** Moves the camera at once; the zoom never goes below the minimum zoom preference. */
    public void animateCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, Math.max(update.zoom, minZoom));
        placeAll();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        // Any style gives true here; the library returns false when it finds problems parsing the
        // style.
        return true;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        this.infoWindowCloseListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        this.myLocationButtonClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        placeAll();
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        if (camera.zoom < zoom) {
            camera = new CameraPosition(camera.target, zoom);
            placeAll();
        }
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void placeAll() {
        for (MapMarker marker : markers) {
            place(marker);
        }
        if (infoMarker != null) {
            placeInfoWindow();
        }
    }

    /** Places the icon's bottom centre on the marker's projected point (at 0,0 while the view has no size). */
    private void place(MapMarker marker) {
        View view = marker.view;
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0 || marker.getPosition() == null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            return;
        }
        double scale = 256 * Math.pow(2, camera.zoom);
        float centreX = padding[0] + (mapView.getWidth() - padding[0] - padding[2]) / 2f;
        float centreY = padding[1] + (mapView.getHeight() - padding[1] - padding[3]) / 2f;
        float x = centreX + (float) ((worldX(marker.getPosition()) - worldX(camera.target)) * scale);
        float y = centreY + (float) ((worldY(marker.getPosition()) - worldY(camera.target)) * scale);
        view.measure(0, 0);
        view.setTranslationX(x - view.getMeasuredWidth() / 2f);
        view.setTranslationY(y - view.getMeasuredHeight());
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    /** Puts the info window just above its marker's icon. */
    private void placeInfoWindow() {
        View icon = infoMarker.view;
        icon.measure(0, 0);
        infoWindow.measure(0, 0);
        infoWindow.setTranslationX(icon.getTranslationX() + (icon.getMeasuredWidth() - infoWindow.getMeasuredWidth()) / 2f);
        infoWindow.setTranslationY(icon.getTranslationY() - infoWindow.getMeasuredHeight());
    }

    /** The map's own markers: they know their map and their view. */
    private final class MapMarker extends Marker {
        View view;

        MapMarker(LatLng position) {
            super(position);
        }

        @Override
        public void showInfoWindow() {
            // With no adapter nothing is shown here, whereas the library falls back to its default
            // window with the marker's title and snippet.
            if (!markers.contains(this) || infoWindowAdapter == null) {
                return;
            }
            View content = infoWindowAdapter.getInfoWindow(this);
            if (content == null) {
                content = infoWindowAdapter.getInfoContents(this);
            }
            // Null from both adapter methods also shows nothing here; the library then uses its
            // default frame and contents.
            if (content == null) {
                return;
            }
            if (infoMarker != null) {
                infoMarker.hideInfoWindow();
            }
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            FrameLayout window = new FrameLayout(mapView.getContext());
            window.setContentDescription("Info window");
            // The adapter's view is added as a live view, while the library draws it as a still
            // image, so here widgets inside it can take clicks of their own.
            window.addView(content);
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(MapMarker.this);
                    }
                }
            });
            infoMarker = this;
            infoWindow = window;
            mapView.addView(window, wrapContent());
            placeInfoWindow();
        }

        @Override
        public void hideInfoWindow() {
            if (infoMarker != this) {
                return;
            }
            mapView.removeView(infoWindow);
            infoMarker = null;
            infoWindow = null;
            if (infoWindowCloseListener != null) {
                infoWindowCloseListener.onInfoWindowClose(this);
            }
        }
    }
}
