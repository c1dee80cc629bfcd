/*
 * Collects a first and last name for the user id passed in and sends them to the user update
 * endpoint. On submit, the trimmed fields and connectivity are checked, the request URL is built
 * with encoded names, and the shared progress indicator shows until Retrofit answers. A status of
 * "200" in the JSON body saves the id in AppPreference, opens HomeActivity and finishes the host
 * activity. Any other outcome leaves the dialog open.
 */
package com.rennezo.dialog.olduser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rennezo.R;
import com.rennezo.dialog.alert.CustomAlertDialog;
import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.utill.MyProgress;
import com.rennezo.webservice.InitRetrofit;
import com.solsadex.commonutils_2_0.netconnection.ConnectionDetector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NameForOldUserDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private String id;
    private MyProgress myProgress;
    private NameForOldUserResponsive mOldUserResponsive;
    private View mView;
    /**
     * Only validate writes these and callNameUpdateAPI reads them, so they hold the last submitted
     * trimmed values.
     */
    private String fName, lName;

    public NameForOldUserDialog(@NonNull Activity activity, String id, MyProgress myProgress) {
        super(activity);
        this.mActivity = activity;
        this.myProgress = myProgress;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = View.inflate(mActivity, R.layout.dialog_name_for_old_user, null);
        setContentView(mView);
        // Outside taps and back do not close it; the code dismisses it only after a successful
        // update.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        wmlp.windowAnimations = R.style.DialogAnimation;

        initObj();
    }

    private void initObj() {
        mOldUserResponsive = new NameForOldUserResponsive(mActivity, mView);
        // Only the submit view is registered, so onClick's default branch sends every click to
        // validate.
        mOldUserResponsive.iv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                validate();
                break;
        }
    }

    private void validate() {
        fName = mOldUserResponsive.et_first_name.getText().toString().trim();
        lName = mOldUserResponsive.et_last_name.getText().toString().trim();

        // Checks run in order and stop at the first failure (empty first name, empty last name,
        // then no connection), each with its own alert.
        if (fName.equals("")) {
            CustomAlertDialog.errorMessage(mActivity, "UPDATE ERROR!", "Enter first name.");
        } else if (lName.equals("")) {
            CustomAlertDialog.errorMessage(mActivity, "UPDATE ERROR!", "Enter last name.");
        } else if (ConnectionDetector.isConnectingToInternet(mActivity)) {
            callNameUpdateAPI();
        } else {
            CustomAlertDialog.errorMessage(mActivity, "NETWORK ERROR!", "Connect with internet.");
        }
    }

    private void callNameUpdateAPI() {
        // Shown before the call and dismissed in both callbacks.
        myProgress.show();
        // The id is appended as it is, while both names are URL-encoded; for example, a first name
        // "a&b" becomes "a%26b" and a space becomes "+".
        String url = "api/user/update/" + id + "?fname=" + encode(fName) + "&lname=" + encode(lName);
        Call<ResponseBody> call = InitRetrofit.service.userNameUpdate(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                myProgress.dismiss();
                // Retrofit gives a null body for non-2xx responses. body.string() then throws, the
                // exception is caught in gotoNextPage, which says so, and the dialog stays open.
                gotoNextPage(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure hides the progress indicator and says so. The dialog stays open so the
                // user can submit again.
                myProgress.dismiss();
                CustomAlertDialog.errorMessage(mActivity, "NETWORK ERROR!", "Connection time out.");
            }
        });
    }

    /* Escapes a query value so characters like '&' or '=' cannot alter the request */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support the UTF-8 charset, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }

    private void gotoNextPage(ResponseBody body) {
        try {
            String response = body.string();
            JSONObject jsonObject = new JSONObject(response);
            // optString also turns a numeric 200 into "200". It returns an empty string when
            // status is missing, which matches nothing and leaves the dialog open with no message.
            String status = jsonObject.optString("status");
            if (status.equals("200")) {
                // Dismissed before finish so the dialog window is not left attached to a finishing
                // activity; the id is saved before HomeActivity starts.
                dismiss();
                AppPreference.getInstance(mActivity).setUserId(id);
                Intent homeIntent = new Intent(mActivity, HomeActivity.class);
                mActivity.startActivity(homeIntent);
                mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                mActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomAlertDialog.errorMessage(mActivity, "UPDATE ERROR!", "Something wrong.");
        }
    }
}
