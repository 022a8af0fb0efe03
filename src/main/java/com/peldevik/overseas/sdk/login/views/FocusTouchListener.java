/*
 * Touch handler for the Facebook login button: on each press-down it calls
 * FacebookLoginHelper.logOut before the button handles the touch.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.MotionEvent;
import android.view.View;

import com.peldevik.overseas.sdk.login.facebook.FacebookLoginHelper;

class FocusTouchListener implements View.OnTouchListener {

    final LoginView view;


    FocusTouchListener(LoginView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            FacebookLoginHelper.logOut();
        }
        // Returning false leaves the event unconsumed, so the button still gets it and runs its
        // own click.
        return false;
    }
}
