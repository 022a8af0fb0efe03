/*
 * Runs the login request for LoginView. doInBackground sends LoginView's static username and
 * password, with the chosen mode, through LoginApi. onPostExecute turns the UserLoginResult into a
 * LoginResult for LoginActivity, or into a message on failure. The view must set those statics
 * before execute, because they are read on the worker thread.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.response.UserLoginResult;
import com.peldevik.overseas.sdk.utils.ResUtil;

class LoginTask extends AsyncRequestTask {

    final LoginView loginView;

    final int loginMode;

    /**
     * Sent as the result code inside LoginResult; it is reset to 0 for every response.
     */
    int resultCode = 0;

    LoginTask(LoginView loginView, int loginMode) {
        this.loginView = loginView;
        this.loginMode = loginMode;
    }

    @Override
    public Activity getActivity() {
        return loginView.activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground() {
        return requestLogin();
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleLoginResponse((UserLoginResult) obj);
    }

    protected void handleLoginResponse(UserLoginResult result) {

        // Loading is dismissed first, whatever the outcome; this pairs with the showLoading call
        // LoginView makes after execute.
        loginView.activity.dismissLoading();

        resultCode = 0;
        // A null result counts as a network failure and shows the cmge_netwrok_error text.
        if (result != null) {

            if (result.code == 0) {

                // Mode 1 is account and password login. Only this mode saves a login record,
                // holding the typed credentials, the current session id and the server timestamp.
                if (loginMode == 1) {
                    AccountStore.saveLoginRecord(loginView.getContext(), LoginView.username,
                            LoginView.password, SessionStore
                                    .getSessionId(loginView.getContext()),
                            result.userLoginResp.timestamp);

                    resultCode = 0;

                } else {
                    // Third-party modes pass the server's firstThirdLogin value through as the
                    // result code.
                    resultCode = result.userLoginResp.firstThirdLogin;
                }

                SdkPrefs.saveLoginType(loginView.activity, loginMode);

                String uuid = SessionStore.getSessionUuid(loginView.getContext());
                // If no session uuid is stored, the numeric session id is turned into a string
                // (via + "") and used as the id instead.
                if (uuid == null || "".equals(uuid)) {
                    uuid = SessionStore.getSessionId(loginView
                            .getContext())
                            + "";
                }

                LoginResult loginResult = new LoginResult(uuid,
                        SessionStore.getUserName(loginView.activity),
                        SessionStore.getVipFlag(loginView.activity),
                        resultCode, result.userLoginResp.supportSmsPrices,
                        result.userLoginResp.timestamp,
                        result.userLoginResp.sign);
                ((LoginActivity) loginView.activity)
                        .onLoginSucceeded(loginResult);
            } else if (result.message != null && !"".equals(result.message)) {
                // A failed response with a null or empty message shows nothing; only the loading
                // indicator goes away.
                loginView.activity
                        .showMessage(result.message);
            }
        } else {
            loginView.activity.showMessage(MessageUtil.getString(
                    loginView.getContext(), ResUtil.getStringId(
                            loginView.activity, "cmge_netwrok_error")));
        }
    }

    protected UserLoginResult requestLogin() {

        // Runs on the background thread. For third-party modes the username is the provider user
        // id and the password is empty.
        return LoginApi.getInstance(loginView.getContext())
                .userLogin(LoginView.username, LoginView.password, loginMode);
    }

}
