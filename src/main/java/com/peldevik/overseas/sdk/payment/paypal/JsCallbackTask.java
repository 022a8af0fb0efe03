package com.peldevik.overseas.sdk.payment.paypal;

/**
 * 在UI线程中执行JavaScript回调的任务
 */
class JsCallbackTask implements Runnable {
    final PaypalJsInterface jsInterface;
    final String resultCode;
    final String resultDesc;

    JsCallbackTask(PaypalJsInterface jsInterface, String resultCode, String resultDesc) {
        this.jsInterface = jsInterface;
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }


    @Override
    public void run() {
        jsInterface.ownerActivity.reportPayResult(resultCode, resultDesc);
    }
}
