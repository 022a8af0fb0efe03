package com.peldevik.overseas.sdk.login.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.common.views.ViewController;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Shows the page at the URL from SdkPrefs.getTermsUrl in a WebView; nothing loads when that
 * value is null or empty.
 */
public class TermsView extends BaseLoginView {
    Context context;
    LinearLayout rootLayout;
    LayoutInflater inflater;
    WebView webView;
    ViewController controller;

    public TermsView(Context context, ViewController controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.inflater = LayoutInflater.from(context);
        this.rootLayout = (LinearLayout) this.inflater.inflate(ResUtil.getLayoutId(this.context, "cmge_line_and_shadow"), null);
        this.webView = new WebView(getContext());
        this.webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        // The page is always fetched from the network.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermsWebViewClient(this));
        this.webView.setWebChromeClient(new TermsWebChromeClient(this));
        setMainViewAsWebView(this.webView);
        // With no network it shows a toast and returns before showLoading, so no loading indicator
        // is left to hide.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            controller.showMessage(MessageUtil.getString(getContext(), ResUtil.getStringId(this.context, "cmge_no_netwrok_connected")));
            return;
        }
        String stored = SdkPrefs.getTermsUrl(this.context);
        // Loading is shown only when a load starts; TermsWebChromeClient hides it at 100% and
        // cancelRequests hides it too.
        if (stored != null && !"".equals(stored)) {
            this.controller.showLoading();
            this.webView.loadUrl(stored);
        }
    }

    @Override
    public void cancelRequests(boolean force) {
        this.controller.dismissLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        // The login view, which opens this page, hides the title bar when it leaves;
        // onDetachedFromWindow undoes this.
        showPageTitle((BaseActivity) this.context, "cmge_terms_title", true);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.debug("TermsView onDetachedFromWindow() called");
        // After destroy() the WebView is unusable, so a detached TermsView cannot be shown again.
        this.webView.clearCache(true);
        getContext().deleteDatabase("webview.db");
        getContext().deleteDatabase("webviewCache.db");
        this.webView.destroy();
        hidePageTitle((BaseActivity) this.context, true);
        super.onDetachedFromWindow();
    }

}
