package com.rennezo.screens.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.rennezo.R;
import com.rennezo.dialog.alert.CustomAlertDialog;
import com.rennezo.dialog.olduser.NameForOldUserDialog;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.screens.signup.SignUpActivity;
import com.rennezo.utill.MyProgress;
import com.rennezo.webservice.InitRetrofit;
import com.solsadex.commonutils_2_0.netconnection.ConnectionDetector;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginClickEvent extends LoginResponsive implements View.OnClickListener {
    private Activity mActivity;
    private MyProgress myProgress;
    private String phoneNumber;

    /**
     * constructor
     *
     * @param activity reference to login screen
     */
    LoginClickEvent(Activity activity) {
        super(activity);
        mActivity = activity;
        myProgress = new MyProgress(activity);
        // register click on clickable view
        clickEvent();
    }

    /**
     * clickEvent method for registering the click event on view.
     */
    private void clickEvent() {
        iv_login.setOnClickListener(this);
        ll_check_box.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
    }


    /**
     * onClick method for all clickable object action in a single time.
     *
     * @param view this is clickable view.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_login:
                if (((LoginActivity) mActivity).checkAllValidation())
                    validatePhoneNumber();
                break;
            case R.id.ll_check_box:
                if (cb_keep_login.isChecked())
                    cb_keep_login.setChecked(false);
                else
                    cb_keep_login.setChecked(true);
                break;
            case R.id.tv_sign_up:
                Intent signUpIntent = new Intent(mActivity, SignUpActivity.class);
                mActivity.startActivity(signUpIntent);
                mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * check phone number validation,is it a valid phone number.
     */
    private void validatePhoneNumber() {
        if (et_phone_number.getText().toString().trim().length() < 10) {
            CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", "Please enter valid phone number.");
        } else {
            // check internet connection for making api call
            if (ConnectionDetector.isConnectingToInternet(mActivity))
                logInApiCall();
            else
                CustomAlertDialog.errorMessage(mActivity, "NETWORK ERROR!", "Connect with internet.");
        }
    }

    /**
     * retrofit 2 api call for logging in with the entered phone number.
     *
     * @see com.rennezo.webservice.InitRetrofit
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void logInApiCall() {
        myProgress.show();
        phoneNumber = et_phone_number.getText().toString().trim();
        Call<ResponseBody> callLogin = InitRetrofit.service.userLogin("api/user/phone/" + phoneNumber);
        callLogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                myProgress.dismiss();
                gotoNextPage(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                myProgress.dismiss();
                CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", "Connection time out.");
            }
        });
    }

    /**
     * This method is called when api call successfully done.
     * This is responsible for take immediate action for the response. Like call next page.
     *
     * @param responseBody object for contain response data.
     */
    private void gotoNextPage(ResponseBody responseBody) {
        try {
            String string = responseBody.string();
            JSONArray jsonArray = new JSONArray(string);
            if (jsonArray.length() != 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                String id = jsonObject.optString("id");
                String fName = jsonObject.optString("fname");
                String lName = jsonObject.optString("lname");
                // checking  status is valid or not.
                if (!jsonObject.isNull("status") && jsonObject.optString("status").equals("Unblocked")) {
                    if (id.equals(""))
                        CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", "Invalid phone number.");
                    else if (id.equals("0"))
                        CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", "Invalid phone number.");
                    else if (fName.equals("") && lName.equals("")) {
                        // this is old user without a name, so ask for it before entering into home activity.
                        new NameForOldUserDialog(mActivity, id, myProgress).show();
                    } else {
                        //let's go to next page
                        AppPreference.getInstance(mActivity).clearMyPreference();
                        if (cb_keep_login.isChecked()) {
                            AppPreference.getInstance(mActivity).setKeepMeLogin("1");
                            AppPreference.getInstance(mActivity).setClientPhoneNumber(phoneNumber);
                        }
                        // store user id on user defined SharePreference.
                        AppPreference.getInstance(mActivity).setUserId(id);

                        Intent homeIntent = new Intent(mActivity, HomeActivity.class);
                        mActivity.startActivity(homeIntent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        mActivity.finish();
                    }
                } else
                    CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", mActivity.getString(R.string.msg_blocked_user));
            } else {
                CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", "Invalid phone number.");
            }
        } catch (Exception e) {
            // An error status (no body) or an answer that is no JSON array.
            e.printStackTrace();
            CustomAlertDialog.errorMessage(mActivity, "LOGIN ERROR!", "Something wrong.");
        }
    }
}
