/*
 * Sizes and pads the message dialog's input box and its cancel and send buttons, using the
 * inherited DeviceResolution getWidth and getHeight helpers, which take fractional factors. The
 * constructor binds the views first and then applies sizes and padding, because both steps use the
 * bound fields.
 */
package com.rennezo.dialog.custom;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rennezo.R;
import com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution;

public class MessageDialogResponsive extends DeviceResolution {

    CardView cv_Main;
    EditText et_message;
    Button btn_cancel;
    Button btn_send;

    Activity activity;
    View view;

    public MessageDialogResponsive(Activity activity, View view) {
        super(activity);
        this.activity = activity;
        this.view = view;
        // Must come before setSize and setPadding, which dereference these fields.
        initView();
        setSize();
        setPadding();
    }

    private void initView() {

        cv_Main = view.findViewById(R.id.cv_Main);
        et_message = view.findViewById(R.id.et_message);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_send = view.findViewById(R.id.btn_send);

    }

    private void setSize() {

        /* LAYOUT_PARA - MESSAGE */
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeight(0.13));
        llParams.setMargins(getWidth(0.04), getHeight(0.02), getWidth(0.04), getHeight(0.02));
        et_message.setLayoutParams(llParams);

        /* LAYOUT_PARA - CANCEL & SEND */
        llParams = new LinearLayout.LayoutParams(getWidth(0.36), getHeight(0.08));
        // Cancel and send share the same size, getWidth(0.36) by getHeight(0.08); only cancel
        // carries a right margin of getWidth(0.04), which spaces it from send.
        llParams.setMargins(0, getHeight(0.02), getWidth(0.04), getHeight(0.02));
        btn_cancel.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(getWidth(0.36), getHeight(0.08));
        llParams.setMargins(0, getHeight(0.02), 0, getHeight(0.02));
        btn_send.setLayoutParams(llParams);
    }

    /**
     * Only a left inset is applied, so typed text does not touch the box edge.
     */
    private void setPadding() {

        /* PADDING - MESSAGE */
        et_message.setPadding(getWidth(0.02), 0, 0, 0);
    }
}
