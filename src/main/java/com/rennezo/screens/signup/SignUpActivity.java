/*
 * Shows the sign-up screen. It makes the status bar full screen, inflates the layout into the view
 * field and then builds SignUpClickEvent, whose constructor chain finds, sizes and wires the
 * widgets. Pressing back opens the login screen, which slides in from the left.
 */
package com.rennezo.screens.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rennezo.R;
import com.rennezo.screens.login.LoginActivity;
import com.solsadex.commonutils_2_0.statusbarfullscreen.StatusBarFullScreenUtility;

public class SignUpActivity extends AppCompatActivity{

    /**
     * SignUpViewBind reads this field in its constructor, so it must be set before
     * SignUpClickEvent is created.
     */
    View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarFullScreenUtility(this).systemStatusUiVisibility();
        view = View.inflate(this, R.layout.activity_sign_up, null);
        setContentView(view);

        new SignUpClickEvent(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
