/*
 * Carries a pay result from a page script call onto the UI thread, where run compares the web
 * view's current page with the pay URL and only then passes code and description to
 * reportPayResult.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import android.net.Uri;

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


    /**
     * Only a page of the pay URL's own site (same scheme, host and port) reports the result; a call
     * from any other page that the web view was led to is ignored.
     */
    @Override
    public void run() {
        // String.valueOf turns a null current URL into the text null, which parses with no
        // authority, so the check fails instead of throwing.
        Uri page = Uri.parse(String.valueOf(jsInterface.ownerActivity.webView.getUrl()));
        Uri pay = Uri.parse(jsInterface.ownerActivity.payUrl);
        if (pay.getAuthority() != null && pay.getAuthority().equals(page.getAuthority())
                && pay.getScheme().equals(page.getScheme())) {
            jsInterface.ownerActivity.reportPayResult(resultCode, resultDesc);
        }
    }
}
