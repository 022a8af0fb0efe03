/*
 * Runs the registration request off the UI thread and, when the server accepts it, completes the
 * login through OneKeyLoginTask.completeLogin with the credentials the user typed. The typed
 * values are captured in the constructor, so later edits in the view do not change what is sent or
 * saved.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.response.UserRegResult;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Sends the registration. The server logs the new account in, so a success finishes the login
 * exactly like an account login.
 */
class RegisterTask extends AsyncRequestTask {

    final RegisterView registerView;
    final String username;
    final String password;
    final String email;

    RegisterTask(RegisterView registerView, String username, String password, String email) {
        this.registerView = registerView;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    public Activity getActivity() {
        return registerView.activity;
    }

    @Override
    protected Object doInBackground() {
        return LoginApi.getInstance(registerView.getContext())
                .userRegister(username, password, email);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleRegisterResponse((UserRegResult) obj);
    }

    protected void handleRegisterResponse(UserRegResult result) {

        // Dismissed before any check so the loading indicator RegisterView showed goes away on
        // every outcome.
        registerView.activity.dismissLoading();

        if (result == null) {
            registerView.activity.showMessage(MessageUtil.getString(
                    registerView.getContext(), ResUtil.getStringId(
                            registerView.activity, "cmge_netwrok_error")));
            return;
        }

        // A cancelled task ends silently even on success; on a server error only a non-empty
        // message is shown, so an empty one leaves no feedback.
        if (result.code != 0 || isCancelled()) {
            if (result.message != null && !"".equals(result.message)) {
                registerView.activity.showMessage(result.message);
            }
            return;
        }

        // The saved password is the one entered, not anything from the reply; only the timestamp
        // and sign come from the server.
        OneKeyLoginTask.completeLogin(registerView.activity, username, password,
                result.userRegResp.timestamp, result.userRegResp.sign);
    }

}
