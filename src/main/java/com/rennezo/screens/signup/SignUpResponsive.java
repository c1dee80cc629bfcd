/*
 * Sizes the sign-up widgets after SignUpViewBind has found them. The layout, text-size and padding
 * steps each run once, from the constructor. Labels span the row; inputs and the sign-up image get
 * fixed sizes. All sizes come from the fractions passed to the inherited getWidth, getHeight and
 * getTextSize helpers. Inputs use getWidth(0.65) by getHeight(0.06), and the image uses
 * getWidth(0.35) by getHeight(0.12).
 */
package com.rennezo.screens.signup;

import android.app.Activity;
import android.widget.LinearLayout;

class SignUpResponsive extends SignUpViewBind{

    SignUpResponsive(Activity activity){
        super(activity);
        viewResponsive();
        textSizeResponsive();
        viewPadding();
    }

    private void viewResponsive(){
        LinearLayout.LayoutParams llParams;

        // A new LayoutParams object is built for each view because setLayoutParams keeps the
        // object it is given, so sharing one object would make later changes affect every view
        // using it.
        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, getWidth(0.01), 0, 0);
        tv_first_name.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(getWidth(0.65), getHeight(0.06));
        llParams.setMargins(0, getHeight(0.01), 0, 0);
        et_first_name.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, getWidth(0.01), 0, 0);
        tv_last_name.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(getWidth(0.65), getHeight(0.06));
        llParams.setMargins(0, getHeight(0.01), 0, 0);
        et_last_name.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, getWidth(0.01), 0, 0);
        tv_phone_numbers.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(getWidth(0.65), getHeight(0.06));
        llParams.setMargins(0, getHeight(0.01), 0, 0);
        et_phone_number.setLayoutParams(llParams);

        // The sign-up image gets a larger top margin than the inputs (0.015 of height against
        // 0.01) to set it apart from the last field.
        llParams = new LinearLayout.LayoutParams(getWidth(0.35), getHeight(0.12));
        llParams.setMargins(0, getHeight(0.015), 0, 0);
        iv_sign_up.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, getHeight(0.03), 0, 0);
        tv_already_sign_up.setLayoutParams(llParams);
    }

    private void textSizeResponsive(){
        // The one-argument setTextSize reads its value as scaled pixels (sp), so whatever
        // getTextSize(3.5) returns is applied in sp to every label and input.
        tv_first_name.setTextSize(getTextSize(3.5));
        et_first_name.setTextSize(getTextSize(3.5));
        tv_last_name.setTextSize(getTextSize(3.5));
        et_last_name.setTextSize(getTextSize(3.5));
        tv_phone_numbers.setTextSize(getTextSize(3.5));
        et_phone_number.setTextSize(getTextSize(3.5));
        tv_already_sign_up.setTextSize(getTextSize(3.5));
    }

    private void viewPadding(){
        // Horizontal padding uses twice the fraction of the vertical padding (0.02 against 0.01),
        // and both come from getWidth.
        et_first_name.setPadding(getWidth(0.02), getWidth(0.01), getWidth(0.02), getWidth(0.01));
        et_last_name.setPadding(getWidth(0.02), getWidth(0.01), getWidth(0.02), getWidth(0.01));
        et_phone_number.setPadding(getWidth(0.02), getWidth(0.01), getWidth(0.02), getWidth(0.01));
    }

}
