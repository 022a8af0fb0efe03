/*
 * Receives the Facebook user id for LoginView. It disables the Facebook button, stores the id and
 * starts a Facebook-mode login.
 */
package com.peldevik.overseas.sdk.login.views;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.login.facebook.UserIdCallback;

class ThirdPartyLoginCallback implements UserIdCallback {

    final LoginView view;


    ThirdPartyLoginCallback(LoginView view) {
        this.view = view;
    }

    @Override
    public void onUserIdReceived(String userid) {

        // LoginView.cancelRequests turns the button back on.
        view.facebookButton.setEnabled(false);
        LoginView.thirdPartyUserId =  userid;
        view.performLogin(AppSignature.FACEBOOK_LOGIN);
    }
}
