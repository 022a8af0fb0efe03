/*
 * Base for pages that a ViewController stacks, with a fixed vertical layout. Subclasses either
 * inflate a layout in the constructor or supply a WebView. The static helpers show and hide the
 * title around a page's life.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * A page of an SDK screen: it inflates its layout into containerView, or shows a WebView.
 */
public abstract class BaseLoginView extends LinearLayout implements View.OnClickListener {

	/**
	 * Holds the page's main child: the inflated layout or the WebView.
	 */
	protected View containerView;

	public BaseLoginView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public BaseLoginView(Context context, int layoutId) {
		this(context);
		// Inflating with this as parent but without attaching lets the layout's XML sizes resolve
		// before it is added below with explicit parameters.
		containerView = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * For pages built with the one-argument constructor, which inflates nothing.
	 */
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
		// false hands back handling to the hosting screen.
		return false;
	}

	/**
	 * Shows the back button and the page's title; titleBar also shows the title bar, which the
	 * login view hides when it leaves (the back button lives in it).
	 */
	protected static void showPageTitle(BaseActivity activity, String titleName, boolean titleBar) {
		// Only shows the bar when asked, so pages inside a visible bar leave it alone.
		if (titleBar) {
			activity.setTitleBarVisible(true);
		}
		activity.setBackButtonVisibility(View.VISIBLE);
		activity.setBackEnabled(true);
		activity.setTitleDesc(View.VISIBLE, MessageUtil.getString(activity,
				ResUtil.getStringId(activity, titleName)));
	}

	/**
	 * Undoes showPageTitle.
	 */
	protected static void hidePageTitle(BaseActivity activity, boolean titleBar) {
		activity.setBackButtonVisibility(View.GONE);
		activity.setBackEnabled(false);
		activity.setTitleDesc(View.GONE, "");
		if (titleBar) {
			activity.setTitleBarVisible(false);
		}
	}
}
