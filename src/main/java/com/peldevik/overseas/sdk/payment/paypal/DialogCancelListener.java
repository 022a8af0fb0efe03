/*
 * Cancelling the loading dialog ends the pay screen as the back button does: it reports a quit,
 * then finishes the activity.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import android.content.DialogInterface;

/**
 * loading对话框被取消时，上报用户退出并关闭支付页面
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

    final PaypalWebViewActivity activity;

    DialogCancelListener(PaypalWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.reportQuit();
        activity.finish();
    }
}
