/*
 * Draws the person icon at a given coordinate on the shared map in MyApplication. Construction
 * does the plotting, and DriverMarker creates one after each map clear. The marker is not
 * draggable, moves no camera and carries no tag, so the info window adapter finds no DriverModel
 * on it.
 */
package com.rennezo.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;

import com.rennezo.R;
import com.rennezo.application.MyApplication;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class UserMarker {
    private Activity mActivity;
    UserMarker(Activity activity, double lat, double lng) {
        mActivity = activity;
        plotUserMarker(activity, lat, lng);
    }

    /**
     * Copies the person drawable onto a new ARGB_8888 bitmap of the same size, the same way driver
     * icons are built.
     */
    private void plotUserMarker(final Activity activity, final double lat, final double lng) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(mActivity, R.drawable.person);
        int height = bd.getBitmap().getHeight();
        int width = bd.getBitmap().getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, conf);

        Canvas canvas = new Canvas(bmp);
        // paint defines the text color and size
        Paint paint = new Paint();
        paint.setTextSize(35);
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.person), 0, 0, paint);

        LatLng userLatLon = new LatLng(lat, lng);
        // No reference to the marker is kept; it disappears at the next googleMap.clear().
        MyApplication.getInstance().googleMap.addMarker(new MarkerOptions()
                .position(userLatLon)
                .icon(BitmapDescriptorFactory.fromBitmap(bmp)));
    }
}
