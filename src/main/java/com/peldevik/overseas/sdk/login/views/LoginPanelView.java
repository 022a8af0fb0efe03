/*
 * Contract for login pages that react to the title bar's back and cancel buttons, with one method
 * for each.
 */
package com.peldevik.overseas.sdk.login.views;

/**
 * A login page that handles the step buttons of the title bar (BackClickListener and
 * CancelClickListener pass the clicks on when such a page is on top).
 */
public interface LoginPanelView {

    void onBackClicked();

    void onCancelClicked();
}
