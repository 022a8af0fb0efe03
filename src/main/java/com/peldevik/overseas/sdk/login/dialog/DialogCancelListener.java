/*
 * When the loading dialog is cancelled, sets the static LoginView.busy flag to true, a value
 * shared by all LoginView code.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.content.DialogInterface;

import com.peldevik.overseas.sdk.login.views.LoginView;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final LoadingDialog owner;

    DialogCancelListener(LoadingDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LoginView.busy = true;
    }
}
