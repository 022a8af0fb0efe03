/*
 * Handles the click in the bind-success dialog by calling goBack on the activity of the task's
 * BindEmailView.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;

class BindEmailClickListener implements View.OnClickListener {
    final BindEmailTask task;

    BindEmailClickListener(BindEmailTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        this.task.bindEmailView.activity.goBack();
    }
}
