/*
 * Robolectric tests of the sign-up screen that fill the first name, last name and phone fields,
 * click the sign-up image, and then check the started activity, the alert text and the stored
 * user. The error helper closes any open alert before each attempt and reads the new message, so
 * one screen can take several bad inputs in a row. The started helper reads an activity's next
 * started intent.
 */
package com.rennezo.screens.signup;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rennezo.AppTest;
import com.rennezo.R;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.screens.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignUpActivityTest extends AppTest {

    private SignUpActivity signUp;

    private void signUp(String first, String last, String phone) {
        ((EditText) signUp.findViewById(R.id.et_first_name)).setText(first);
        ((EditText) signUp.findViewById(R.id.et_last_name)).setText(last);
        ((EditText) signUp.findViewById(R.id.et_phone_number)).setText(phone);
        signUp.findViewById(R.id.iv_sign_up).performClick();
    }

    private String error(String first, String last, String phone) throws Exception {
        // Closes the alert from the previous attempt so that each check begins with no dialog
        // open.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) ShadowAlertDialog.getLatestAlertDialog().dismiss();
        signUp(first, last, phone);
        return alertMessage();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees a later start;
        // with none it returns null and the test fails here.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signUpFromLoginCreatesRiderAndGoesHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_sign_up).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();

        signUp("Mitu", "Akter", "01555000555");
        // Finishing is awaited rather than asserted at once, so the check still holds if sign-up
        // completes after the click returns.
        waitFor(signUp::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(signUp));
        JSONObject rider = riderByPhone("01555000555");
        assertEquals("Mitu Akter", rider.getString("fname") + " " + rider.getString("lname"));
        assertEquals(rider.getString("id"), AppPreference.getInstance(app).getUserId());
    }

    @Test
    public void signUpErrors() throws Exception {
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // A first name of a single space is refused like an empty one.
        assertEquals("Enter first name.", error(" ", "Akter", "01555000555"));
        assertEquals("Enter last name.", error("Mitu", "", "01555000555"));
        // Nine digits padded with spaces, against the eleven in the accepted number, are refused.
        assertEquals("Please enter valid phone number.", error("Mitu", "Akter", " 015550005 "));
        assertEquals("This number already exist.", error("Mitu", "Akter", RIDER_PHONE));
        // No refused attempt finishes the screen or stores a user id.
        assertFalse(signUp.isFinishing());
        assertEquals("", AppPreference.getInstance(app).getUserId());
    }

    @Test
    public void alreadySignedUpAndBackOpenLogin() {
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.tv_already_sign_up).performClick();
        assertEquals(LoginActivity.class.getName(), started(signUp));
        SignUpActivity other = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        other.onBackPressed();
        assertEquals(LoginActivity.class.getName(), started(other));
    }
}
