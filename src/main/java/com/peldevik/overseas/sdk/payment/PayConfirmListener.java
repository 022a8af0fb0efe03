/*
 * Click handler for the success dialog: it cancels the dialog, passes the stored result to
 * payListener when one is set, then finishes the activity.
 */
package com.peldevik.overseas.sdk.payment;

import android.view.View;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

class PayConfirmListener implements View.OnClickListener {
    final PayActivity activity;
    final PayCallbackInfo info;

    PayConfirmListener(PayActivity activity, PayCallbackInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.cancel();
        if (PayActivity.payListener != null) {
            PayActivity.payListener.onPayFinish(info);
        }
        activity.finish();

    }
}
