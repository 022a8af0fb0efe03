/*
 * Click handler that cancels the activity's success dialog and then finishes the PurchaseActivity
 * it was built with.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final PurchaseActivity activity;

    CancelClickListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.successDialog.cancel();
        activity.finish();
    }
}
