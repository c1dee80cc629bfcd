/*
 * Bottom sheet that offers the terms and conditions screen. The drop-down image closes the sheet.
 * The terms button launches TermsConditionsActivity without dismissing, so the sheet is still
 * showing when the user returns.
 */
package com.rennezo.dialog.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.rennezo.R;
import com.rennezo.screens.termsconditions.TermsConditionsActivity;

public class TermsConditionsDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;

    /**
     * The activity is the dialog's context and is also used to inflate the layout and start the
     * terms screen.
     */
    public TermsConditionsDialog(@NonNull Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = View.inflate(mActivity, R.layout.dialog_term_and_condition, null);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // A transparent window background lets the layout draw its own shape; the sheet spans the
        // full width, wraps its height and sits at the bottom.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;

        ImageView imageDropDown = mView.findViewById(R.id.imageDropDown);
        Button btnTerms = mView.findViewById(R.id.btnTerms);
        imageDropDown.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageDropDown:
                dismiss();
                break;
            // No dismiss here: the dialog stays attached to the activity behind the new screen.
            case R.id.btnTerms:
                Intent intent=new Intent(mActivity, TermsConditionsActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }
}
