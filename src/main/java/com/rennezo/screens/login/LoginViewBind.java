package com.rennezo.screens.login;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennezo.R;
import com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution;

class LoginViewBind extends DeviceResolution{
    private View mView;

    TextView tv_phone_numbers;
    TextView tv_keep_login;
    TextView tv_sign_up;
    EditText et_phone_number;
    CheckBox cb_keep_login;
    ImageView iv_login;
    LinearLayout ll_check_box;

    /**
     * constructor for access activity context
     * @param activity reference to login screen
     */
     LoginViewBind(Activity activity) {
        super(activity);
        mView = ((LoginActivity) activity).view;
         // this method for view binding
        initView();
    }

    /**
     * initialize all views with binding.
     * for fast use of view then later.
     */
    private void initView() {
        tv_phone_numbers = mView.findViewById(R.id.tv_phone_numbers);
        tv_keep_login = mView.findViewById(R.id.tv_keep_login);
        tv_sign_up = mView.findViewById(R.id.tv_sign_up);
        et_phone_number = mView.findViewById(R.id.et_phone_number);
        cb_keep_login = mView.findViewById(R.id.cb_keep_login);
        iv_login = mView.findViewById(R.id.iv_login);
        ll_check_box = mView.findViewById(R.id.ll_check_box);
    }
}
