/*
 * Handles the sign-up button and the "already signed up" link. Pressing sign-up checks the three
 * fields in order, then checks the connection, then sends the trimmed and encoded names and phone
 * as a query string through Retrofit. The reply decides what happens next: either the returned id
 * is stored and the home screen opens, or an error dialog is shown. The superclass constructors
 * have bound and sized the inherited widget fields before the listeners are attached. A progress
 * dialog stays up while the request runs, and both callbacks close it.
 */
package com.rennezo.screens.signup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennezo.R;
import com.rennezo.dialog.alert.CustomAlertDialog;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.utill.MyProgress;
import com.rennezo.webservice.InitRetrofit;
import com.solsadex.commonutils_2_0.netconnection.ConnectionDetector;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SignUpClickEvent extends SignUpResponsive implements View.OnClickListener{

    private Activity mActivity;
    private MyProgress myProgress;

    SignUpClickEvent(Activity activity){
        super(activity);
        mActivity = activity;
        myProgress = new MyProgress(activity);
        // Listeners are attached only after super(activity) has bound the widget fields, which
        // would otherwise still be null here.
        clickEvent();
    }

    private void clickEvent(){
        iv_sign_up.setOnClickListener(this);
        tv_already_sign_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_sign_up:
                validateUserInput();
                break;

            case R.id.tv_already_sign_up:
                // Uses the activity's back handling, which also opens the login screen.
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * Stops at the first failing check and shows only that one dialog. Both names must be
     * non-blank after trimming. The phone only needs 10 or more characters after trimming and is
     * not checked for digits, so "12345abcde" passes.
     */
    private void validateUserInput(){
        if(et_first_name.getText().toString().trim().equals("")){
            CustomAlertDialog.errorMessage(mActivity  , "SIGN UP ERROR!", "Enter first name.");
        }else if(et_last_name.getText().toString().trim().equals("")){
            CustomAlertDialog.errorMessage(mActivity  , "SIGN UP ERROR!", "Enter last name.");
        }else if(et_phone_number.getText().toString().trim().length() < 10){
            CustomAlertDialog.errorMessage(mActivity  , "SIGN UP ERROR!", "Please enter valid phone number.");
        }else{
            if(ConnectionDetector.isConnectingToInternet(mActivity)) {
                signUpAPICall();
            }else{
                CustomAlertDialog.errorMessage(mActivity  , "NETWORK ERROR!", "Connect with internet.");
            }
        }
    }

    private void signUpAPICall(){
        myProgress.show();
        // Each value is trimmed and percent-encoded with Uri.encode, so a space or "&" in a name
        // cannot break the query; for example, "Ann Marie" is sent as "Ann%20Marie".
        String url = "api/user/create-rider?fname="+Uri.encode(et_first_name.getText().toString().trim())
                +"&lname="+Uri.encode(et_last_name.getText().toString().trim())
                +"&phone="+Uri.encode(et_phone_number.getText().toString().trim());

        Call<ResponseBody> call = InitRetrofit.service.userSignUp(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The progress dialog is closed before any navigation or error dialog, so it never
                // covers them.
                myProgress.dismiss();
                gotoNextPage(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                myProgress.dismiss();
                CustomAlertDialog.errorMessage(mActivity, "SIGN UP ERROR!", "Connection time out.");
            }
        });
    }

    private void gotoNextPage(Response<ResponseBody> response){
        // 409 (Conflict) is reported as a number that already exists; other errors as something wrong.
        if(response.code() == 200) {
            try {

                // A 200 body must be a JSON array whose first element is an object. A non-array
                // body, or an empty array (optJSONObject gives null and optString then throws),
                // lands in the catch and shows "Something wrong.". A missing "id" makes optString
                // return the empty string, which is stored as is.
                String responseString = response.body().string();
                JSONArray jsonArr = new JSONArray(responseString);
                String id = "";
                JSONObject jsonObject = jsonArr.optJSONObject(0);
                id = jsonObject.optString("id");
                AppPreference.getInstance(mActivity).setUserId(id);

                Intent homeIntent = new Intent(mActivity, HomeActivity.class);
                mActivity.startActivity(homeIntent);
                mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Finishing removes the sign-up screen, so back on the home screen does not return
                // here.
                mActivity.finish();
            }catch (Exception e){
                e.printStackTrace();
                CustomAlertDialog.errorMessage(mActivity  , "SIGN UP ERROR!", "Something wrong.");
            }
        }else if(response.code() == 409){
            CustomAlertDialog.errorMessage(mActivity  , "SIGN UP ERROR!", "This number already exist.");
        }else{
            CustomAlertDialog.errorMessage(mActivity  , "SIGN UP ERROR!", "Something wrong.");
        }
    }
}
