/*
 * Handles cancelling the progress dialog shown while the channel list loads. It marks the list
 * task as cancelled, reports a failure with the fee point id and the cmge_pay_fail text, and
 * finishes the activity.
 */
package com.peldevik.overseas.sdk.payment;

import android.content.DialogInterface;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

class PayCancelListener implements DialogInterface.OnCancelListener {

    final PayActivity activity;

    PayCancelListener(PayActivity payActivity) {
        activity = payActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.listTask != null) {
            activity.listTask.setCancelled(true);
        }
        // The same failure result that goBack builds when backing out of the only view.
        PayCallbackInfo result = new PayCallbackInfo();
        result.statusCode = PayCallbackInfo.STATUS_FAILURE;
        result.feePointId = activity.payParams.getFeePointId();
        result.desc = activity.getResources().getString(
                ResUtil.getStringId(activity.context, "cmge_pay_fail"));
        if(PayActivity.payListener != null) {
            PayActivity.payListener.onPayFinish(result);
        }
        activity.finish();
    }
}
