/*
 * Drives a VK SDK sign-in and turns its outcome into either a user id for the login view or a
 * failure message. login stores the callback, registers this object with LifecycleHelper as the
 * pending result receiver and starts VKSdk.login. The VK SDK then calls onResult or onError.
 */
package com.peldevik.overseas.sdk.login.vk;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.lifecycle.LifecycleHelper;
import com.peldevik.overseas.sdk.login.views.VkLoginCallback;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKError;
import com.vk.sdk.VKSdk;

/**
 * Signs in with VK. The VK login activity's result comes back through
 * LoginActivity.onActivityResult and LifecycleHelper to this callback, which hands the VK user id
 * on. A cancelled login is silent; other errors show cmge_login_fail.
 */
public class VkLoginHelper implements VKCallback<VKAccessToken> {

    private final LoginActivity activity;
    /**
     * Replaced on every login call; while it is null, a valid token is ignored.
     */
    private VkLoginCallback loginCallback = null;

    public VkLoginHelper(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts a VK login; only the user id is needed, so no scopes are asked.
     */
    public void login(VkLoginCallback callback) {
        this.loginCallback = callback;
        // Registered before VKSdk.login so the activity result can be routed back here.
        LifecycleHelper.setPendingCallback(activity, this);
        VKSdk.login(activity);
    }

    @Override
    public void onResult(VKAccessToken token) {
        // A token without a user id counts as a failure, since the id is all the login needs.
        if (token == null || token.userId == null || "".equals(token.userId)) {
            showLoginFailed();
            return;
        }
        if (loginCallback != null) {
            loginCallback.onUserIdReceived(token.userId);
        }
    }

    @Override
    public void onError(VKError error) {
        Logger.log("VK login failed: " + (error == null ? "" : String.valueOf(error.errorCode)));
        // A null error is treated as a failure; only an explicit VK_CANCELED stays quiet.
        if (error == null || error.errorCode != VKError.VK_CANCELED) {
            showLoginFailed();
        }
    }

    private void showLoginFailed() {
        activity.showMessage(MessageUtil.getString(activity, ResUtil.getStringId(activity, "cmge_login_fail")));
    }
}
