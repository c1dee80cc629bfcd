/*
 * Builds a full-width, centred dialog from the dialog_message layout and wires its two buttons
 * through MessageDialogResponsive, which holds the views. Cancel only closes the dialog; send
 * hands the trimmed text to the opening screen and then closes it.
 */
package com.rennezo.dialog.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rennezo.R;
import com.rennezo.screens.home.HomeActivity;

/**
 * Message to the hired driver. Sending casts mActivity to HomeActivity, so the dialog must be
 * opened from HomeActivity.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private MessageDialogResponsive mResponsive;

    public MessageDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = View.inflate(mActivity, R.layout.dialog_message, null);
        setContentView(mView);

        // A transparent window background lets only the layout's own background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER;
        wmlp.windowAnimations = R.style.DialogAnimation;

        // The views exist only after setContentView, so the click listeners are set here and not
        // in the constructor.
        mResponsive = new MessageDialogResponsive(mActivity, mView);
        mResponsive.btn_cancel.setOnClickListener(this);
        mResponsive.btn_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            // The text is trimmed but not checked, so an empty message is still passed on.
            case R.id.btn_send:
                ((HomeActivity) mActivity).sendMessage(mResponsive.et_message.getText().toString().trim());
                dismiss();
                break;
        }
    }
}
