/*
 * Applies scaled layout params, text sizes and padding to the login views bound by LoginViewBind,
 * all computed through the inherited DeviceResolution helpers. The constructor runs these three
 * steps once, in that order, after the superclass has bound every field used here.
 */
package com.rennezo.screens.login;

import android.app.Activity;
import android.widget.LinearLayout;

class LoginResponsive extends LoginViewBind{

    /**
     * constructor
     * @param activity reference to login screen
     */
    LoginResponsive(Activity activity) {
        super(activity);
        viewResponsive();
        textSizeResponsive();
        viewPadding();
    }

    /**
     * responsive main view of login screen.
     * @see com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution
     */
    private void viewResponsive() {
        // Each view gets a fresh LinearLayout params object, which assumes that each view's parent
        // is a LinearLayout.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0,getWidth(0.01),0,0);
        tv_phone_numbers.setLayoutParams(llParams);

        // The phone field gets a fixed box, 0.65 through getWidth by 0.06 through getHeight,
        // instead of wrapping its content.
        llParams = new LinearLayout.LayoutParams(getWidth(0.65), getHeight(0.06));
        llParams.setMargins(0,getHeight(0.01),0,0);
        et_phone_number.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0,getWidth(0.01),0,0);
        ll_check_box.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(getWidth(0.01),0,0,0);
        cb_keep_login.setLayoutParams(llParams);

        // The login image box uses a width factor of 0.35 and a height factor of 0.12, twice the
        // phone field's 0.06 height factor.
        llParams = new LinearLayout.LayoutParams(getWidth(0.35), getHeight(0.12));
        llParams.setMargins(0,getHeight(0.015),0,0);
        iv_login.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0,getHeight(0.03),0,0);
        tv_sign_up.setLayoutParams(llParams);
    }

    /**
     * different types of text size  calculation.
     * @see com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution
     */
    private void textSizeResponsive() {
        tv_phone_numbers.setTextSize(getTextSize(3.5));
        et_phone_number.setTextSize(getTextSize(3.5));
        tv_keep_login.setTextSize(getTextSize(3.5));
        tv_sign_up.setTextSize(getTextSize(3.5));
    }

    /**
     * different types of padding calculation.
     * @see com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution
     */
    private void viewPadding() {
        // All four paddings use getWidth, and the horizontal 0.02 is twice the vertical 0.01.
        et_phone_number.setPadding(getWidth(0.02),getWidth(0.01),getWidth(0.02),getWidth(0.01));
    }
}
