/*
 * Forwards a cancel-button click to the view on top of the activity's view stack. It does this
 * only when that view is a LoginPanelView; any other top view ignores it.
 */
package com.peldevik.overseas.sdk.login;

import android.view.View;

import com.peldevik.overseas.sdk.login.views.LoginPanelView;

/**
 * On cancel button clicked.
 */
class CancelClickListener implements View.OnClickListener {

    final LoginActivity activity;

    CancelClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.viewStack.peek() instanceof LoginPanelView) {
            ((LoginPanelView)activity.viewStack.peek()).onCancelClicked();
        }
    }

}
