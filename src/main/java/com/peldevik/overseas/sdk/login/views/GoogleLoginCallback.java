/*
 * Receives the Google sign-in outcome for LoginView. Both paths re-enable the sign-in button that
 * LoginView.onClick disabled, and success also stores the user id and starts a Google-mode login.
 */
package com.peldevik.overseas.sdk.login.views;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.login.google.LoginCallback;

class GoogleLoginCallback implements LoginCallback {

    final LoginView view;


    GoogleLoginCallback(LoginView view) {
        this.view = view;
    }

    @Override
    public void onLoginSuccess(String userid) {

        view.googleSignInButton.setEnabled(true);
        // performLogin reads this static as the username for third-party modes, so it must be set
        // before that call.
        LoginView.thirdPartyUserId = userid;
        view.performLogin(AppSignature.GOOGLE_LOGIN);
    }

    @Override
    public void onLoginFailed() {

        view.googleSignInButton.setEnabled(true);
    }
}
