/*
 * Counts overlapping show() and dismiss() calls so that one non-cancelable dialog stays up until
 * the last request ends. Example: show, show, dismiss keeps it visible, and a second dismiss hides
 * it.
 */
package com.zenvatec.qinaotong.yxm.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zenvatec.qinaotong.yxm.Basic;

/**
 * The progress dialog on the current activity, shown while any request runs.
 */
public class ProgressDialogHelper extends Basic {
    private static ProgressDialogHelper mHelper;
    private ProgressDialog dialog;
    private Activity owner;
    private int running;

    public static ProgressDialogHelper get() {
        if (mHelper == null) {
            mHelper = new ProgressDialogHelper();
        }
        return mHelper;
    }

    public void show() {
        // A dialog cannot be shown on a different activity's window, so a new current activity
        // gets a new dialog and the count restarts at 0.
        if (dialog == null || owner != getActivity()) {
            owner = getActivity();
            dialog = new ProgressDialog(owner);
            dialog.setCancelable(false);
            running = 0;
        }
        running++;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (running > 0 && --running == 0) {
            dialog.dismiss();
        }
    }
}
