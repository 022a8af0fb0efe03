/*
 * Lets the back key on the quick-login bar act like its login button by calling
 * AutoLoginView.dismissAndLogin once per press.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back on the quick-login bar does what its button does: closes the bar and opens the login.
 */
class AutoLoginKeyListener implements View.OnKeyListener {

    final AutoLoginView view;

    AutoLoginKeyListener(AutoLoginView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on the release of back; every other key goes on as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            view.dismissAndLogin();
            // Returning true consumes the release, so it is not passed on to other back handling.
            return true;
        }
        return false;
    }
}
