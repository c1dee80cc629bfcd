/*
 * Wraps a KProgressHUD spinner that the user cannot cancel. show and dismiss first check
 * isShowing, so repeated calls do nothing. setMessage changes the label shown under the spinner.
 */
package com.rennezo.utill;

import android.app.Activity;

import com.kaopiz.kprogresshud.KProgressHUD;

public class MyProgress {

    private KProgressHUD kProgressHUD;

    public MyProgress(Activity activity) {
        kProgressHUD = KProgressHUD.create(activity);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2);
    }

    public void show() {
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    public void dismiss() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    public void setMessage(String message) {
        kProgressHUD.setLabel(message);
    }
}
