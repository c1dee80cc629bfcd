/*
 * Wires the home screen's clickable views to their actions once the inherited constructors have
 * bound and sized them. The two location rows forward the tap to the search input inside the
 * matching place autocomplete fragment. The question and message icons each open a dialog, and the
 * track button calls back into the owning HomeActivity. The Activity passed in must be a
 * HomeActivity, since this class and its base both cast it to one.
 */
package com.rennezo.screens.home;

import android.app.Activity;
import android.view.View;

import com.rennezo.R;
import com.rennezo.dialog.custom.MessageDialog;
import com.rennezo.dialog.custom.TermsConditionsDialog;

class HomeClickEvent extends HomeResponsive implements View.OnClickListener {
    private Activity mActivity;

    /**
     * constructor
     *
     * @param activity reference to home screen
     */
    HomeClickEvent(Activity activity) {
        // Base constructors run first, so every view field is bound and laid out before clickEvent
        // attaches listeners below.
        super(activity);
        mActivity = activity;
        // on view click
        clickEvent();
    }

    /**
     * register all views click event
     */
    private void clickEvent() {
        ll_pick_location.setOnClickListener(this);
        ll_pickup_destination.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        iv_message_to_driver.setOnClickListener(this);
        btnTrack.setOnClickListener(this);
    }

    /**
     * on view click
     *
     * @param view clickable object
     */
    @Override
    public void onClick(View view) {
        // Each of the five ids registered in clickEvent has a case; any other id falls through to
        // the empty default.
        switch (view.getId()) {
            case R.id.ll_pick_location:
                dynamicClickOnPlaceAutocompleteFragment();
                break;
            case R.id.ll_pickup_destination:
                dynamicClickOnPlaceAutocompleteDestinationFragment();
                break;
            case R.id.iv_question:
                new TermsConditionsDialog(mActivity).show();
                break;
            case R.id.iv_message_to_driver:
                new MessageDialog(mActivity).show();
                break;
            case R.id.btnTrack:
                ((HomeActivity) mActivity).refreshMapForTrack();
                break;
            default:
                break;
        }
    }

    /**
     * dynamic click on place auto complete fragment.
     */
    private void dynamicClickOnPlaceAutocompleteFragment() {
        // The tap is posted to the fragment view's message queue, so the synthetic click on the
        // search input runs after the current click callback returns rather than inside it.
        root.post(new Runnable() {
            @Override
            public void run() {
                root.findViewById(R.id.place_autocomplete_search_input).performClick();
            }
        });
    }

    /**
     * dynamic click on place auto complete destination fragment.
     */
    private void dynamicClickOnPlaceAutocompleteDestinationFragment() {
        rootDestination.post(new Runnable() {
            @Override
            public void run() {
                rootDestination.findViewById(R.id.place_autocomplete_search_input).performClick();
            }
        });
    }
}
