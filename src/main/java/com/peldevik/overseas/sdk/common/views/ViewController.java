/*
 * Lets pages drive their host screen. Only pushView, goBack and showMessage must be implemented;
 * every other call defaults to doing nothing, so a page can call it on any controller.
 */
package com.peldevik.overseas.sdk.common.views;

/**
 * What a screen that hosts a stack of BaseLoginView pages offers to its pages. A controller
 * without a title bar or loading indicator keeps the defaults, which leave the screen as it is.
 */
public interface ViewController {

	void pushView(BaseLoginView view);

	void goBack();

	void showMessage(String message);

	default void refresh() {
	}

	default void showView(int viewId) {
	}

	default void onViewAction(int action, int value) {
	}

	default void onViewMessage(int what, String message) {
	}

	default void setLoading(boolean loading) {
	}

	default void close() {
	}

	default void onViewChange(int from, int to) {
	}

	default void onMessage(String message) {
	}

	default void onInput(String input) {
	}

	default void finishFlow() {
	}

	default void showLoading() {
	}

	default void dismissLoading() {
	}

	/**
	 * BaseActivity overrides this and the title calls below to act on its own title bar.
	 */
	default void setBackButtonVisibility(int visibility) {
	}

	default void setBackEnabled(boolean enabled) {
	}

	default void setTitleDesc(int visibility, String content) {
	}

	default void setTitleImage(int visibility, int image) {
	}
}
