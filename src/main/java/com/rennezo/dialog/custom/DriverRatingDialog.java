/*
 * Shows a centered, untitled rating dialog over HomeActivity and reports the chosen star count
 * back to it. Cancel and send both clear HomeActivity's static isratingdialogshow flag. When the
 * dialog closes, it asks the activity to refresh its map and UI, and send first passes the rating
 * to rateDriver.
 */
package com.rennezo.dialog.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.rennezo.R;
import com.rennezo.screens.home.HomeActivity;

public class DriverRatingDialog extends Dialog implements View.OnClickListener {

    private HomeActivity activity;
    private RatingBar rbRateDriver;

    public DriverRatingDialog(HomeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_rating_driver, null);
        setContentView(view);
        // Outside taps do not close it, so closing goes through the buttons that clear the flag
        // and refresh the home screen.
        setCanceledOnTouchOutside(false);


        WindowManager.LayoutParams wmParams = getWindow().getAttributes();
        wmParams.gravity = Gravity.CENTER;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.windowAnimations = R.style.DialogAnimation;
        initView(view);

    }

    private void initView(View view) {

        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_send = view.findViewById(R.id.btn_send);
        rbRateDriver = view.findViewById(R.id.rbRateDriver);

        btn_cancel.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_cancel:
                dismiss();
                HomeActivity.isratingdialogshow = false;
                activity.refreshMap();
                activity.refreshUI();
                break;

            case R.id.btn_send:
                // The float rating is truncated, so a half star (0.5) becomes 0 and is treated as
                // no rating.
                int rating = (int) rbRateDriver.getRating();
                HomeActivity.isratingdialogshow = false;

                // A zero rating keeps the dialog open with a prompt, so rateDriver only receives
                // values of at least 1.
                if (rating != 0) {
                    dismiss();
                    activity.rateDriver(rating);
                    activity.refreshMap();
                    activity.refreshUI();
                } else {
                    Toast.makeText(activity, "Kindly rate", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
