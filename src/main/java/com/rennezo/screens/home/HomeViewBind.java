/*
 * Looks up the home screen's views and its two place autocomplete fragments once and stores them
 * in package-visible fields that HomeResponsive and HomeClickEvent read. The constructor takes the
 * inflated root from the HomeActivity's view field. So the Activity must be a HomeActivity whose
 * view is already set, and both fragments must be attached with their views created before this
 * runs.
 */
package com.rennezo.screens.home;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennezo.R;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.solsadex.commonutils_2_0.deviceinfo.DeviceResolution;

class HomeViewBind extends DeviceResolution {
    private Activity mActivity;
    private View mView;

    TextView tv_pick_up_header;
    TextView tv_pick_up;
    TextView tv_dest;
    TextView tv_location_destination;
    TextView tv_dest_loction;
    ImageView iv_question;
    ImageView iv_message_to_driver;
    LinearLayout ll_pick_location;
    LinearLayout ll_pickup_destination;
    LinearLayout ll_bottom;
    Button btnTrack;
    View view_seperator;

    /**
     * These are the pickup and destination search fragments; root and rootDestination hold their
     * views so that click handling can find the search input inside each.
     */
    PlaceAutocompleteFragment autocompleteFragment;
    PlaceAutocompleteFragment autocompleteFragmentDestination;
    View root;
    View rootDestination;

    /**
     * constructor
     *
     * @param activity reference to home screen
     */
    HomeViewBind(Activity activity) {
        super(activity);
        mView = ((HomeActivity) activity).view;
        mActivity = activity;
        initView();
    }

    /**
     * init all views
     */
    private void initView() {
        // Fragments are resolved by id through the Activity's platform FragmentManager;
        // findFragmentById returns null when no fragment has that id, and the getView calls below
        // would then throw.
        autocompleteFragment = (PlaceAutocompleteFragment) mActivity.getFragmentManager()
                .findFragmentById(R.id.place_autocomplete_fragment);
        autocompleteFragmentDestination = (PlaceAutocompleteFragment) mActivity.getFragmentManager()
                .findFragmentById(R.id.place_autocomplete_fragment_destination);

        root = autocompleteFragment.getView();
        rootDestination = autocompleteFragmentDestination.getView();

        // The remaining views are searched under mView, the layout root taken from HomeActivity.
        tv_pick_up_header = mView.findViewById(R.id.tv_pick_up_header);
        tv_pick_up = mView.findViewById(R.id.tv_pick_up);
        tv_dest = mView.findViewById(R.id.tv_dest);
        tv_location_destination = mView.findViewById(R.id.tv_location_destination);
        tv_dest_loction = mView.findViewById(R.id.tv_dest_loction);
        iv_question = mView.findViewById(R.id.iv_question);
        iv_message_to_driver = mView.findViewById(R.id.iv_message_to_driver);
        ll_pick_location = mView.findViewById(R.id.ll_pick_location);
        ll_pickup_destination = mView.findViewById(R.id.ll_pickup_destination);
        ll_bottom = mView.findViewById(R.id.ll_bottom);
        btnTrack = mView.findViewById(R.id.btnTrack);
        view_seperator = mView.findViewById(R.id.view_seperator);
    }
}
