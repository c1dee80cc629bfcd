package com.rennezo.dialog.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rennezo.preference.AppPreference;
import com.rennezo.screens.home.HomeActivity;
import com.rennezo.utill.Constant;

/**
 * The app's alert dialogs, with the titles and texts their callers pass.
 */
public class CustomAlertDialog {

    public static void errorMessage(Activity activity, String title, String message) {
        errorMessage(activity, title, message, null);
    }

    /**
     * OK closes the dialog, then calls the listener when one is given.
     */
    public static void errorMessage(Activity activity, String title, String message, final OnDialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.setOnDialogClickListener();
                    }
                })
                .show();
    }

    public static void showMessage(Activity activity, String message) {
        showMessage(activity, message, null);
    }

    /**
     * OK calls the listener when one is given; the dialog can also be cancelled without it.
     */
    public static void showMessage(Activity activity, String message, final OnDialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", listener == null ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.setOnDialogClickListener();
                    }
                })
                .show();
    }

    /**
     * Yes clears the stored user id and finishes the activity; No keeps the user here.
     */
    public static void logoutAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("LOGOUT")
                .setMessage("Do you want to log out?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreference.getInstance(activity).setUserId("");
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * However it closes, the next chat message may show again.
     */
    public static void chatFromDriver(Activity activity, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HomeActivity.ischatshow = false;
            }
        });
        dialog.show();
    }

    /**
     * OK hands the driver's answer to HomeActivity: ACCEPT shows the trip controls, REJECT
     * brings the nearby drivers back.
     */
    public static void acceptOrRejectByDriver(final Activity activity, final String title, String message) {
        errorMessage(activity, title, message, new OnDialogClickListener() {
            @Override
            public void setOnDialogClickListener() {
                if (title.equals(Constant.ACCEPT))
                    ((HomeActivity) activity).acceptedDriver();
                else if (title.equals(Constant.REJECT))
                    ((HomeActivity) activity).rejectedDriver();
            }
        });
    }

    /**
     * Not shown here: the caller sets its buttons first.
     */
    public static AlertDialog getReadyMadeDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(Constant.UPDATE_APP_ALERT)
                .setMessage(Constant.UPDATE_APPLICATION)
                .setCancelable(false)
                .create();
    }
}
