/*
 * Click handler for the failure result dialog: it only dismisses that dialog, leaving the activity
 * open.
 */
package com.peldevik.overseas.sdk.payment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PayActivity activity;

    DismissClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
    }
}
