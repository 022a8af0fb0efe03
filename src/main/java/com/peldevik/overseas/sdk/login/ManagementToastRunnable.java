/*
 * Shows a short toast with the stored message over the management center activity, packaged as a
 * Runnable so the toast call can be posted and run later.
 */
package com.peldevik.overseas.sdk.login;

import android.widget.Toast;

class ManagementToastRunnable implements Runnable {

    final ManagementCenterActivity activity;
    final String message;

    ManagementToastRunnable(ManagementCenterActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
