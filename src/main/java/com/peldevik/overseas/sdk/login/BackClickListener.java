/*
 * Forwards a back-button click to the view on top of the activity's view stack. It does this only
 * when that top view is a LoginPanelView and otherwise ignores the click.
 */
package com.peldevik.overseas.sdk.login;

import android.view.View;

import com.peldevik.overseas.sdk.login.views.LoginPanelView;

/**
 * On back button clicked.
 */
class BackClickListener implements View.OnClickListener {

    final LoginActivity activity;

    BackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.viewStack.peek() instanceof LoginPanelView) {
            ((LoginPanelView)activity.viewStack.peek()).onBackClicked();
        }
    }

}
