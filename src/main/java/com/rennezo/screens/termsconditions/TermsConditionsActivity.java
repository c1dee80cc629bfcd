/*
 * Shows the activity_terms_conditions layout and nothing more; it reads no extras and returns no
 * result.
 */
package com.rennezo.screens.termsconditions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.rennezo.R;

/**
 * Shows the terms and conditions (string terms_text).
 */
public class TermsConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
    }
}
