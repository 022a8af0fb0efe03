/*
 * Bridges the VK sign-in to the login view: the VK user id is stored in LoginView's static
 * thirdPartyUserId, and then the view runs its normal login with mode 5.
 */
package com.peldevik.overseas.sdk.login.views;

import com.peldevik.overseas.sdk.login.facebook.UserIdCallback;

/**
 * Logs in with the VK user id VkLoginHelper hands over (login mode 5).
 */
public class VkLoginCallback implements UserIdCallback {

    /** Login mode of a VK user id (UserLogin "c"). */
    static final int VK_LOGIN = 5;

    final LoginView view;

    VkLoginCallback(LoginView view) {
        this.view = view;
    }

    @Override
    public void onUserIdReceived(String userId) {
        LoginView.thirdPartyUserId = userId;
        view.performLogin(VK_LOGIN);
    }
}
