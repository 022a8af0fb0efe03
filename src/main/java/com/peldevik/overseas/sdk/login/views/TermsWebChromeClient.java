package com.peldevik.overseas.sdk.login.views;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TermsWebChromeClient extends WebChromeClient {
    final TermsView termsView;

    TermsWebChromeClient(TermsView termsView) {
        this.termsView = termsView;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Loading is hidden only at 100; a page that never completes keeps it shown until
        // cancelRequests.
        if (newProgress == 100) {
            this.termsView.controller.dismissLoading();
        }
        super.onProgressChanged(webView, newProgress);
    }
}
