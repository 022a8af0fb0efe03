/*
 * Web view client for the pay screen: it keeps every link inside the same web view and closes the
 * loading dialog when a page finishes, logging page starts and finishes.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;

/**
 * Paypal页面事件截取
 */
class PaypalPageClient extends WebViewClient {
    final PaypalWebViewActivity activity;

    PaypalPageClient(PaypalWebViewActivity activity) {
        this.activity = activity;
    }


    /**
     * 页面加载完成后关闭loading对话框
     *
     * @param view webview引用
     * @param url  加载事件完成的页面url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log("onPageFinished Start to load url - " + url);
        // Runs after every finished page, not only the first, so each later navigation calls
        // dismiss again on the same dialog.
        ProgressDialogUtil.dismiss(this.activity.loadingDialog);
        super.onPageFinished(view, url);
    }

    /**
     * 仅记录日志
     *
     * @param view  webview引用
     * @param url   开始加载的页面url
     * @param image 网站图标
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap image) {
        Logger.log("onPageStarted Start to load url - " + url);
        super.onPageStarted(view, url, image);
    }

    /**
     * 拦截所有动作，直接按照当前url地址再LoadUrl一次
     *
     * @param view webview引用
     * @param url  需要加载的页面url
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the web view the load was handled here, so the link is never handed
        // to another app.
        return true;
    }
}
