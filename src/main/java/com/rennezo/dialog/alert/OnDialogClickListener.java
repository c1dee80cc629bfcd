/*
 * Declares a single no-argument callback for handling dialog clicks.
 */
package com.rennezo.dialog.alert;

public interface OnDialogClickListener {

    void setOnDialogClickListener();

}
