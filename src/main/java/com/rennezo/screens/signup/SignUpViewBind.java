/*
 * Finds the sign-up widgets in the view that SignUpActivity inflated and keeps them in
 * package-visible fields. The subclasses SignUpResponsive and SignUpClickEvent use these fields to
 * size the widgets and handle their clicks.
 */
package com.rennezo.screens.signup;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennezo.R;
import com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution;

class SignUpViewBind extends DeviceResolution{

    private View view;

    TextView tv_first_name, tv_last_name, tv_phone_numbers;
    TextView tv_already_sign_up;

    EditText et_first_name, et_last_name, et_phone_number;

    ImageView iv_sign_up;

    SignUpViewBind(Activity activity){
        super(activity);
        // Because of this cast, the class works only with a SignUpActivity whose view field is
        // already set. Any other activity throws ClassCastException, and an unset view makes
        // initView throw NullPointerException.
        view = ((SignUpActivity)activity).view;
        initView();
    }

    private void initView(){

        tv_first_name =  view.findViewById(R.id.tv_first_name);
        tv_last_name =  view.findViewById(R.id.tv_last_name);
        tv_phone_numbers =  view.findViewById(R.id.tv_phone_numbers);

        tv_already_sign_up =  view.findViewById(R.id.tv_already_sign_up);

        et_first_name =  view.findViewById(R.id.et_first_name);
        et_last_name =  view.findViewById(R.id.et_last_name);
        et_phone_number =  view.findViewById(R.id.et_phone_number);

        iv_sign_up =  view.findViewById(R.id.iv_sign_up);
    }

}
