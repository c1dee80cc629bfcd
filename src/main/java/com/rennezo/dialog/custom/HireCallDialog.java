/*
 * Bottom-anchored action sheet for one driver that offers to hire or phone them. Hiring hands the
 * DriverModel back to HomeActivity.requestNewRide. Calling checks the phone-call permission
 * through the library helper: when it is granted, an ACTION_CALL intent is started, and otherwise
 * the permission is requested.
 */
package com.rennezo.dialog.custom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennezo.R;
import com.rennezo.model.DriverModel;
import com.rennezo.screens.home.HomeActivity;
import com.solsadex.commonutils_2_0.Permission.MarshMallowPermissions;

public class HireCallDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private DriverModel mDriverModel;

    public HireCallDialog(Activity mActivity, DriverModel mDriverModel) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mDriverModel = mDriverModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = View.inflate(mActivity, R.layout.dialog_hire_call, null);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The transparent background lets the layout's own shape show; the sheet fills the width,
        // wraps its content height and sits at the bottom.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;

        TextView tv_hire_now = mView.findViewById(R.id.tv_hire_now);
        TextView tv_call_driver = mView.findViewById(R.id.tv_call_driver);
        tv_hire_now.setOnClickListener(this);
        tv_call_driver.setOnClickListener(this);

        // Drivers marked "Stay" get only the call option; getHireOrStay must not be null here or
        // equals throws.
        if (mDriverModel.getHireOrStay().equals("Stay")) {
            tv_hire_now.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hire_now:
                // The cast that follows requires the host activity to be a HomeActivity; any other
                // Activity throws ClassCastException.
                dismiss();
                ((HomeActivity) mActivity).requestNewRide(mDriverModel);
                break;
            case R.id.tv_call_driver:
                dismiss();
                MarshMallowPermissions marshMallowPermissions = new MarshMallowPermissions(mActivity);
                if (marshMallowPermissions.checkPermissionForPhoneCall()) {
                    callDriver(mDriverModel.getPhone());
                } else {
                    // When permission is missing, only the request is made; this tap places no
                    // call, and the dialog is already dismissed.
                    marshMallowPermissions.requestPermissionForPhoneCall();
                }
                break;
        }
    }

    private void callDriver(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));
        // ACTION_CALL needs CALL_PHONE, so the check is repeated here; without the grant the
        // method silently does nothing.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            mActivity.startActivity(callIntent);
        }
    }
}
