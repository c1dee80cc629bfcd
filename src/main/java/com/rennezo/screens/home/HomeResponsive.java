/*
 * Sizes, pads and sets text sizes on the home screen views that HomeViewBind has already bound.
 * Every value comes from the inherited DeviceResolution helpers getWidth, getHeight and
 * getTextSize, called with fractional factors. The constructor applies layout params, then text
 * sizes, then padding, each once.
 */
package com.rennezo.screens.home;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class HomeResponsive extends HomeViewBind{

    /**
     * constructor
     *
     * @param activity reference to home screen
     */
    HomeResponsive(Activity activity) {
        super(activity);
        // on view responsive
        viewResponsive();
        textSize();
        viewPadding();
    }

    /**
     * @see com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution
     */
    private void viewResponsive() {
        // RelativeLayout params here assume the pickup and destination row sits in a
        // RelativeLayout; its side margins scale with getWidth and its top margin with getHeight.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlParams.setMargins(getWidth(0.02), getHeight(0.04), getWidth(0.02), 0);
        ll_pickup_destination.setLayoutParams(rlParams);

        rlParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeight(0.08));
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_bottom.setLayoutParams(rlParams);

        // Icon width uses the same getHeight(0.08) as the bottom bar's height while its height
        // fills the parent, so inside a parent of that height each icon is square.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(getHeight(0.08), LinearLayout.LayoutParams.MATCH_PARENT);
        iv_question.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(getHeight(0.08), LinearLayout.LayoutParams.MATCH_PARENT);
        iv_message_to_driver.setLayoutParams(llParams);
    }

    /**
     * @see com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution
     */
    private void textSize() {
        tv_pick_up_header.setTextSize(getTextSize(2.5));
        tv_pick_up.setTextSize(getTextSize(2.5));
        tv_dest.setTextSize(getTextSize(2.5));
        tv_location_destination.setTextSize(getTextSize(2.5));
        tv_dest_loction.setTextSize(getTextSize(2.5));
    }

    /**
     * @see com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution
     */
    private void viewPadding() {
        tv_dest.setPadding(0, getHeight(0.01),0,getHeight(0.01));
        tv_location_destination.setPadding(0, getHeight(0.01),0,getHeight(0.01));

        tv_pick_up_header.setPadding(0,getHeight(0.01),0,getHeight(0.01));
        tv_pick_up.setPadding(0,0,0,getHeight(0.01));

        tv_dest_loction.setPadding(0, 0,0,getHeight(0.01));

        // One padding value goes on all four sides of both icons: with the 0.08 icon size this
        // leaves 0.08 − 2 × 0.025 = 0.03 of the same height basis for the image.
        int padding = getHeight(0.025);
        iv_question.setPadding(padding,padding,padding,padding);
        iv_message_to_driver.setPadding(padding,padding,padding,padding);
    }
}
