/*
 * Shows the given message as a short toast; PayActivity posts it through runOnUiThread, so any
 * thread can request one.
 */
package com.peldevik.overseas.sdk.payment;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final PayActivity activity;
    final String message;

    ToastRunnable(PayActivity activity, String message) {

        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

}
