/*
 * Looks up, once at construction, the views of a name form: a container, a label and a field each
 * for first and last name, and a submit image. The fields are package-private, so the dialog in
 * this package reads them directly.
 */
package com.rennezo.dialog.olduser;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennezo.R;
import com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution;

/**
 * Extends DeviceResolution so callers can size these views as fractions of the screen.
 */
class NameForOldUserViewBing extends DeviceResolution {
    private View mView;

    LinearLayout ll_container;
    TextView tv_first_name;
    TextView tv_last_name;
    EditText et_first_name;
    EditText et_last_name;
    ImageView iv_submit;

    /**
     * constructor
     *
     * @param activity the screen the dialog belongs to
     * @param view     the inflated dialog_name_for_old_user layout
     */
    NameForOldUserViewBing(Activity activity, View view) {
        super(activity);
        mView = view;
        initView();
    }

    /**
     * initialize all views with binding.
     */
    private void initView() {
        // findViewById returns null for an id the layout lacks, so a missing view shows up only
        // when it is used.
        ll_container = mView.findViewById(R.id.ll_container);
        tv_first_name = mView.findViewById(R.id.tv_first_name);
        et_first_name = mView.findViewById(R.id.et_first_name);
        tv_last_name = mView.findViewById(R.id.tv_last_name);
        et_last_name = mView.findViewById(R.id.et_last_name);
        iv_submit = mView.findViewById(R.id.iv_submit);
    }
}
