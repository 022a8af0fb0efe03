/*
 * Runs the one-key login request off the UI thread and, on success, finishes the login the same
 * way an account login does. doInBackground asks LoginApi for a generated account, and
 * onPostExecute hands the reply to handleOneKeyResponse. That method clears the loading indicator
 * and then either shows an error or calls completeLogin. completeLogin is static and shared with
 * RegisterTask, so both paths save the record, set the login type and report to LoginActivity in
 * the same way.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.response.OneKeyGameResp;
import com.peldevik.overseas.sdk.login.response.OneKeyGameResult;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * One-key login: the server creates a new account with a generated name and password and logs it
 * in. The account is saved like an account login, so the next start shows it in the login view.
 */
class OneKeyLoginTask extends AsyncRequestTask {

    /**
     * The view that started the task; its activity supplies the loading indicator, the messages
     * and the LoginActivity the result goes to.
     */
    final LoginView loginView;

    OneKeyLoginTask(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public Activity getActivity() {
        return loginView.activity;
    }

    @Override
    protected Object doInBackground() {
        return LoginApi.getInstance(loginView.getContext()).oneKeyGame();
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The cast expects a OneKeyGameResult; a null reply passes through the cast and is handled
        // as a network error.
        handleOneKeyResponse((OneKeyGameResult) obj);
    }

    protected void handleOneKeyResponse(OneKeyGameResult result) {

        // Dismissed first so the spinner goes away on every outcome, including the early returns
        // below.
        loginView.activity.dismissLoading();

        if (result == null) {
            loginView.activity.showMessage(MessageUtil.getString(
                    loginView.getContext(), ResUtil.getStringId(
                            loginView.activity, "cmge_netwrok_error")));
            return;
        }

        // A cancelled task stops here even after a successful reply, so no account is saved and
        // nothing is reported; a non-empty server message is still shown.
        if (result.code != 0 || isCancelled()) {
            if (result.message != null && !"".equals(result.message)) {
                loginView.activity.showMessage(result.message);
            }
            return;
        }

        // "a" is the generated account name and "b" its password
        OneKeyGameResp resp = result.oneKeyGameResp;
        // A code of 0 is taken to mean oneKeyGameResp is filled in.
        completeLogin(loginView.activity, resp.account, resp.password, resp.timestamp, resp.sign);
    }

    /**
     * Finishes a login the server has made, as an account login does: the account is saved, the
     * login type becomes 1 and the game gets the session's user with the reply's signed data.
     */
    static void completeLogin(BaseActivity activity, String account, String password,
            long timestamp, String sign) {
        // Uses the session id already held by SessionStore, so the session must be updated before
        // this runs.
        AccountStore.saveLoginRecord(activity, account, password,
                SessionStore.getSessionId(activity), timestamp);
        SdkPrefs.saveLoginType(activity, 1);

        // falls back to the numeric user id when no uuid is stored
        String uuid = SessionStore.getSessionUuid(activity);
        // Example: an empty uuid with session id 12345 gives the string "12345".
        if (uuid == null || "".equals(uuid)) {
            uuid = SessionStore.getSessionId(activity) + "";
        }

        // The two middle arguments are fixed at 0 and an empty string; the cast below requires
        // every caller's activity to be a LoginActivity, or a ClassCastException is thrown.
        LoginResult loginResult = new LoginResult(uuid, SessionStore.getUserName(activity),
                SessionStore.getVipFlag(activity), 0, "", timestamp, sign);
        ((LoginActivity) activity).onLoginSucceeded(loginResult);
    }

}
