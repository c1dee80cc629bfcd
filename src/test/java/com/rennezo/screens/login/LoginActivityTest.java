/*
 * Drives LoginActivity's phone-number login. tapLogin types a number and taps the login icon, and
 * error first dismisses any alert left by the previous attempt so that alertMessage reads only the
 * new one. login must be built in a test before either helper is used. The tests cover the
 * messages for unknown, blocked and malformed numbers, a failing server and no network. They also
 * cover the location permission and GPS checks, the keep-me-logged-in box carrying the number to a
 * new screen, and a rider without names being asked for them before going home.
 */
package com.rennezo.screens.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rennezo.AppTest;
import com.rennezo.R;
import com.rennezo.dialog.olduser.NameForOldUserDialog;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Set by each test that calls tapLogin or error; the helpers read it.
     */
    private LoginActivity login;

    private void tapLogin(String phone) {
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        login.findViewById(R.id.iv_login).performClick();
    }

    private String error(String phone) throws Exception {
        // Without this, alertMessage could return the earlier attempt's message.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tapLogin(phone);
        return alertMessage();
    }

    @Test
    public void loginErrors() throws Exception {
        location(true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The 11-digit 01799999999 passes the format check and is refused as an unknown rider; the
        // 9-digit 017150000 fails the format check.
        assertEquals("Invalid phone number.", error("01799999999"));
        assertEquals(app.getString(R.string.msg_blocked_user), error(BLOCKED_PHONE));
        assertEquals("Please enter valid phone number.", error("017150000"));
        // The server failure and then the lost network are applied in that order, so the last two
        // messages come from each in turn.
        serverFails();
        assertEquals("Something wrong.", error(RIDER_PHONE));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Connect with internet.", error(RIDER_PHONE));
        // No error logs in: the screen stays open and no user id is stored.
        assertFalse(login.isFinishing());
        assertEquals("", AppPreference.getInstance(app).getUserId());
    }

    @Test
    public void loginNeedsLocationPermissionAndGps() throws Exception {
        location(true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapLogin("123");
        // With fine location denied, login asks for it under request code 102 instead of showing
        // an alert.
        assertEquals(102, shadowOf(login).getLastRequestedPermission().requestCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A denial is not asked again at once.
        deny(login, shadowOf(login).getNextStartedActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(shadowOf(login).getNextStartedActivity());

        location(false);
        tapLogin("123");
        // With GPS off, login shows this prompt, and OK opens location settings.
        assertEquals("Switch on location to find drivers near you.", alertMessage());
        press(Dialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void keepMeLoggedIn() {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.et_phone_number)).setText(RIDER_PHONE);
        first.get().findViewById(R.id.ll_check_box).performClick();
        // Tapping the row checks the box; pause saves the number and the checked state, so a new
        // screen shows both.
        first.pause();
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(RIDER_PHONE, ((EditText) again.get().findViewById(R.id.et_phone_number)).getText().toString());
        CheckBox check = again.get().findViewById(R.id.cb_keep_login);
        assertTrue(check.isChecked());

        again.get().findViewById(R.id.ll_check_box).performClick();
        assertFalse(check.isChecked());
        // Unchecking and pausing clears both, so the next screen starts empty.
        again.pause();
        LoginActivity last = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) last.findViewById(R.id.et_phone_number)).getText().toString());
        assertFalse(((CheckBox) last.findViewById(R.id.cb_keep_login)).isChecked());
    }

    @Test
    public void oldUserGivesNamesThenGoesHome() throws Exception {
        location(true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapLogin(NAMELESS_PHONE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NameForOldUserDialog);
        Dialog names = ShadowDialog.getLatestDialog();
        names.findViewById(R.id.iv_submit).performClick();
        // The names dialog checks the first name, then the last name, in that order.
        assertEquals("Enter first name.", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) names.findViewById(R.id.et_first_name)).setText("Nadia");
        names.findViewById(R.id.iv_submit).performClick();
        assertEquals("Enter last name.", alertMessage());

        ((EditText) names.findViewById(R.id.et_last_name)).setText("Karim");
        names.findViewById(R.id.iv_submit).performClick();
        // With both names given, login finishes with user id 2, opens HomeActivity, and the server
        // holds the names for that phone.
        waitFor(login::isFinishing);
        assertEquals("2", AppPreference.getInstance(app).getUserId());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        JSONObject rider = riderByPhone(NAMELESS_PHONE);
        assertEquals("Nadia Karim", rider.getString("fname") + " " + rider.getString("lname"));
    }
}
