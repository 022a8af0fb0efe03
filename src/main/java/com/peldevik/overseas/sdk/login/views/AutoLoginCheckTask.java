/*
 * Checks with the server whether the stored account can log in automatically, on behalf of
 * AutoLoginView, whose fields it reads and sets directly. doInBackground calls LoginApi.gameLogin,
 * and onPostExecute hands the reply to onCheckResult. A null reply, a non-zero code or a cancelled
 * networkTask closes the popup and opens LoginActivity. A zero code saves the contact details and
 * marks the check as passed. It then either starts the view's countdown or falls back to
 * LoginActivity, depending on whether the stored user name and password pass InputValidator.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.session.ApiResponse;
import com.peldevik.overseas.sdk.common.session.ContactInfo;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.api.InputValidator;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

class AutoLoginCheckTask extends AsyncRequestTask {
    final AutoLoginView loginView;

    AutoLoginCheckTask(AutoLoginView loginView) {
        this.loginView = loginView;
    }

    protected void onCheckResult(ApiResponse response) {
        if (response == null) {
            // A null reply shows the generic server-error string rather than a message from the
            // server.
            this.loginView.showMessage(MessageUtil.getString(loginView.activity, ResUtil.getStringId(loginView.activity, "cmge_sdk_init_network_server_error")));
            loginView.dialog.dismiss();
            LoginActivity.startLogin(loginView.activity, false, loginView.callback, loginView.translucent, false);
        } else if (response.code != 0 || this.loginView.networkTask.isCancelled()) {
            // Null or empty server messages are skipped so that no blank message appears; the
            // popup closes either way.
            if (!(response.message == null || "".equals(response.message))) {
                this.loginView.showMessage(response.message);
            }
            loginView.dialog.dismiss();
            LoginActivity.startLogin(loginView.activity, false, loginView.callback, loginView.translucent, false);
        } else {
            DeviceStorage.saveContactInfo(loginView.activity, new ContactInfo(SdkPrefs.getHotline(loginView.activity), SdkPrefs.getOtherContact(loginView.activity), SdkPrefs.getSupportEmail(loginView.activity)));
            // Set before validation so that a failing user name, which goes through
            // dismissAndLogin, opens LoginActivity with true.
            loginView.checkPassed = true;
            // A user name that fails validation closes the popup and opens LoginActivity, as the
            // button would.
            if (InputValidator.validateUsernameOrEmail(loginView.account.userName, loginView.getContext()).equals(InputValidator.RESULT_OK)) {
                if (InputValidator.validatePassword(loginView.account.password, loginView.getContext()).equals(InputValidator.RESULT_OK)) {
                    loginView.startCountdown(loginView.account.userName, loginView.account.password);
                } else {
                    // A stored password that fails validation skips the countdown.
                    LoginActivity.startLogin(loginView.activity, true, loginView.callback, loginView.translucent);
                }
            } else {
                loginView.dismissAndLogin();
            }
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The cast matches the ApiResponse that fetchCheckResult returns.
        onCheckResult((ApiResponse) obj);
    }

    @Override
    public Activity getActivity() {
        return this.loginView.activity;
    }

    @Override
    protected Object doInBackground() {
        return fetchCheckResult();
    }

    @Override
    protected void onPreExecute() {
    }

    protected ApiResponse fetchCheckResult() {
        return LoginApi.getInstance(loginView.activity).gameLogin();
    }
}
