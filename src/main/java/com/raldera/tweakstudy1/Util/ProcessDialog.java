/*
 * Wraps a modal progress dialog: show creates and displays it, dismiss closes it.
 */
package com.raldera.tweakstudy1.Util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs.
 */
public class ProcessDialog {
    private ProgressDialog dialog;

    public void show(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        // Calling this before show or after the dialog has closed does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
