/*
 * Sets layout sizes, text sizes and padding for the fields that the NameForOldUserViewBing
 * superclass binds from the name dialog's view. The constructor lets the superclass bind first and
 * then runs the layout, text size and padding steps on those fields.
 */
package com.rennezo.dialog.olduser;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

class NameForOldUserResponsive extends NameForOldUserViewBing {

    NameForOldUserResponsive(Activity activity, View view) {
        super(activity, view);
        viewResponsive();
        textSizeResponsive();
        viewPadding();
    }

    private void viewResponsive() {

        /* LAYOUT_PARA - LINEAR-LAYOUT */
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The container uses getWidth(0.05) on all four sides, including top and bottom, so its
        // four margins are equal.
        llParams.setMargins(getWidth(0.05), getWidth(0.05), getWidth(0.05), getWidth(0.05));
        ll_container.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, getWidth(0.01), 0, 0);
        tv_first_name.setLayoutParams(llParams);

        /* LAYOUT_PARA - EDITTEXT */
        llParams = new LinearLayout.LayoutParams(getWidth(0.65), getHeight(0.06));
        // Each name field is getWidth(0.65) wide and getHeight(0.06) tall, and the labels above
        // them span the parent width.
        llParams.setMargins(0, getHeight(0.01), 0, 0);
        et_first_name.setLayoutParams(llParams);

        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, getWidth(0.01), 0, 0);
        tv_last_name.setLayoutParams(llParams);

        /* LAYOUT_PARA - EDITTEXT */
        llParams = new LinearLayout.LayoutParams(getWidth(0.65), getHeight(0.06));
        llParams.setMargins(0, getHeight(0.01), 0, 0);
        et_last_name.setLayoutParams(llParams);

        /* LAYOUT_PARA - BUTTON */
        llParams = new LinearLayout.LayoutParams(getWidth(0.35), getHeight(0.12));
        // The submit view is getWidth(0.35) by getHeight(0.12), with a getHeight(0.015) gap above
        // it.
        llParams.setMargins(0, getHeight(0.015), 0, 0);
        iv_submit.setLayoutParams(llParams);
    }

    private void textSizeResponsive() {
        // Labels and inputs share one text size, getTextSize(3.5), so they stay matched.
        tv_first_name.setTextSize(getTextSize(3.5));
        et_first_name.setTextSize(getTextSize(3.5));
        tv_last_name.setTextSize(getTextSize(3.5));
        et_last_name.setTextSize(getTextSize(3.5));
    }

    private void viewPadding() {
        // Both inputs get the same inset: getWidth(0.02) horizontally and getWidth(0.01)
        // vertically.
        et_first_name.setPadding(getWidth(0.02), getWidth(0.01), getWidth(0.02), getWidth(0.01));
        et_last_name.setPadding(getWidth(0.02), getWidth(0.01), getWidth(0.02), getWidth(0.01));
    }
}
