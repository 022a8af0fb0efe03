/*
 * Runs the password change for one account and handles the reply on the ModifyPasswordView's
 * activity. handleModifyResponse closes the loading dialog first, then stops on a null reply, a
 * failure code or a cancelled task. Only a success that was not cancelled saves the new password
 * and goes back from the page.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.response.GoogleSignInAppIdResult;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Sends the password change. On success the reply's new session is already stored by the parse;
 * the saved login gets the new password and the page closes.
 */
class ModifyPasswordTask extends AsyncRequestTask {

    final ModifyPasswordView modifyView;
    final String username;
    final String oldPassword;
    final String newPassword;

    ModifyPasswordTask(ModifyPasswordView modifyView, String username, String oldPassword,
            String newPassword) {
        this.modifyView = modifyView;
        this.username = username;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Activity getActivity() {
        return modifyView.activity;
    }

    @Override
    protected Object doInBackground() {
        return LoginApi.getInstance(modifyView.getContext())
                .modifyPassword(username, oldPassword, newPassword);
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The cast requires doInBackground to return a GoogleSignInAppIdResult or null.
        handleModifyResponse((GoogleSignInAppIdResult) obj);
    }

    protected void handleModifyResponse(GoogleSignInAppIdResult result) {

        modifyView.activity.dismissLoading();

        if (result == null) {
            modifyView.activity.showMessage(MessageUtil.getString(
                    modifyView.getContext(), ResUtil.getStringId(
                            modifyView.activity, "cmge_netwrok_error")));
            return;
        }

        // Cancellation is checked only after the reply arrives. A cancelled change that succeeded
        // on the server still shows the server's text, if any, but is neither saved nor followed
        // by goBack.
        if (result.code != 0 || isCancelled()) {
            if (result.message != null && !"".equals(result.message)) {
                modifyView.activity.showMessage(result.message);
            }
            return;
        }

        modifyView.activity.showMessage(MessageUtil.getString(
                modifyView.getContext(), ResUtil.getStringId(
                        modifyView.activity, "cmge_modify_password_success")));

        // The saved login gets the new password, the session id as it stands after the reply, and
        // the current time as its login time.
        AccountStore.saveLoginRecord(modifyView.getContext(), username, newPassword,
                SessionStore.getSessionId(modifyView.getContext()),
                System.currentTimeMillis());

        modifyView.activity.goBack();
    }

}
