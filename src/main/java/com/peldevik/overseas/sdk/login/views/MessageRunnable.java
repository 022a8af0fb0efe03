/*
 * Shows a short toast with the given message; run it on the main thread, since Toast.makeText
 * fails on a thread without a Looper.
 */
package com.peldevik.overseas.sdk.login.views;

import android.widget.Toast;

/**
 * Shows the message as a short toast over the quick-login bar's activity.
 */
class MessageRunnable implements Runnable {

    final AutoLoginView view;
    final String message;

    MessageRunnable(AutoLoginView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(view.activity, message, Toast.LENGTH_SHORT).show();
    }
}
