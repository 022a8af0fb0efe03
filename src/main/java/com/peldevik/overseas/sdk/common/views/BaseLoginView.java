package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * A page of an SDK screen: it inflates its layout into containerView, or shows a WebView.
 */
public abstract class BaseLoginView extends LinearLayout implements View.OnClickListener {

	protected View containerView;

	public BaseLoginView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public BaseLoginView(Context context, int layoutId) {
		this(context);
		containerView = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected void setMainViewAsWebView(WebView webView) {
		containerView = webView;
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Cancels the page's requests in flight; their results are dropped.
	 */
	public void cancelRequests(boolean force) {
	}

	/**
	 * Lets the page handle back itself; true means it did.
	 */
	public boolean handleBack() {
		return false;
	}
}
