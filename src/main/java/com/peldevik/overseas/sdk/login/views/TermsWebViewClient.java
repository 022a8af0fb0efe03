/*
 * Keeps link navigation inside the terms WebView: each requested URL is loaded into the same view,
 * and returning true marks the load as handled here.
 */
package com.peldevik.overseas.sdk.login.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsWebViewClient extends WebViewClient {
    final TermsView termsView;

    TermsWebViewClient(TermsView termsView) {
        this.termsView = termsView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
