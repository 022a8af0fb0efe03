/*
 * Registered with the pay page's scripts as JsAndroid, it receives the page's result code and
 * description and posts a JsCallbackTask to the owning activity's UI thread, where the page check
 * and the reporting happen.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import android.webkit.JavascriptInterface;

import com.peldevik.overseas.sdk.common.util.Logger;

/**
 * Paypal支付页面中JavaScript调用的接收者
 * 接收到js调用后在UI线程中上报支付结果
 */
public class PaypalJsInterface {
    /**
     * 持有此接口的webViewActivity引用
     */
    PaypalWebViewActivity ownerActivity = null;

    public PaypalJsInterface(PaypalWebViewActivity ownerActivity) {
        this.ownerActivity = ownerActivity;
    }


    @JavascriptInterface
    public void callback(String resultCode, String resultDesc) {
        // Logs every call, including ones the page check later discards.
        Logger.log("PayPal JS callback is called With [resultCode=" + resultCode + ",resultDes=" + resultDesc + "]");

        if (ownerActivity == null) {
            Logger.log("PayPal JS callback is called With PaypalWebViewActivity=NULL");
        } else {
            //js调用不在UI线程中，需要将操作放入主Activity线程中操作页面
            Runnable task = new JsCallbackTask(this, resultCode, resultDesc);
            ownerActivity.runOnUiThread(task);
        }

    }
}
