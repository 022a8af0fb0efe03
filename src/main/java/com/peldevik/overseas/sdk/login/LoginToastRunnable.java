/*
 * Shows a short toast with the stored message over the login activity, wrapped as a Runnable so
 * the call can be handed to a thread or handler.
 */
package com.peldevik.overseas.sdk.login;

import android.widget.Toast;

class LoginToastRunnable implements Runnable {

    final LoginActivity activity;
    final String message;

    LoginToastRunnable(LoginActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
