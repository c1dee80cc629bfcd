package com.rennezo.screens.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rennezo.R;
import com.rennezo.gps.StartLocationAlert;
import com.rennezo.preference.AppPreference;
import com.solsadex.commonutils_2_0.Permission.MarshMallowPermissions;
import com.solsadex.commonutils_2_0.statusbarfullscreen.StatusBarFullScreenUtility;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    private LoginClickEvent clickEvent;
    View view;
    private LocationManager manager = null;

    /**
     * onCreate life Cycle
     * @param savedInstanceState this is null at first time.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this is responsible for set full screen.
        new StatusBarFullScreenUtility(this).systemStatusUiVisibility();
        view = View.inflate(this, R.layout.activity_login, null);
        setContentView(view);
        //  register click event on view.
        clickEvent = new LoginClickEvent(this);
        // create object to system service for gps stuff
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // keep log in or not
        keepLogin();
    }

    /**
     * If keep log in is Checked then user can not feel difficult, user does not need to again enter phone number.
     */
    private void keepLogin() {
        if (AppPreference.getInstance(this).getKeepMeLogin().equals("1")) {
            clickEvent.et_phone_number.setText(AppPreference.getInstance(this).getClientPhoneNumber());
            clickEvent.cb_keep_login.setChecked(true);
        }
    }

    /**
     *  On resume life cycle
     */
    @Override
    protected void onResume() {
        super.onResume();
        // check all validation
        checkAllValidation();
    }

    /**
     * keep current status if it is checked
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (clickEvent.cb_keep_login.isChecked()) {
            AppPreference.getInstance(this).setKeepMeLogin("1");
            AppPreference.getInstance(this).setClientPhoneNumber(clickEvent.et_phone_number.getText().toString().trim());
        } else {
            AppPreference.getInstance(this).setKeepMeLogin("");
        }
    }

    /**
     * get marsh permission call back
     * @param requestCode action code for call back
     * @param permissions permissions for comparing
     * @param grantResults permission granted or not
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102: {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++){
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    System.out.print("Already enable GPS.");
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Permission Denied, but not for good: ask again
                    checkAllValidation();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * check marsh mallow permission type and also the gps status
     * if it is not enabled, then enable it.
     * @return if it is enabled then true otherwise false.
     * @see LocationManager
     * @see MarshMallowPermissions
     */
    public boolean checkAllValidation() {
        boolean flag = false;
        if (new MarshMallowPermissions(this).isAllGpsPermissionAllowed()) {
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new StartLocationAlert(this);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * on press back button
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // slide back animation
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
