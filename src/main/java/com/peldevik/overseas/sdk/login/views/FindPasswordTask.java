/*
 * Runs the password recovery request for one e-mail and reports the outcome on the
 * FindPasswordView's activity. doInBackground calls LoginApi, and onPostExecute hands the reply to
 * handleFindResponse, which always closes the loading dialog first. A null reply counts as a
 * network error.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.response.FacebookAppIdResult;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Asks the server to recover the password of the account bound to an e-mail and shows its answer.
 */
class FindPasswordTask extends AsyncRequestTask {

    final FindPasswordView findView;
    final String email;

    FindPasswordTask(FindPasswordView findView, String email) {
        this.findView = findView;
        this.email = email;
    }

    @Override
    public Activity getActivity() {
        return findView.activity;
    }

    @Override
    protected Object doInBackground() {
        return LoginApi.getInstance(findView.getContext()).findPasswordByEmail(email);
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The cast requires doInBackground to return a FacebookAppIdResult or null.
        handleFindResponse((FacebookAppIdResult) obj);
    }

    protected void handleFindResponse(FacebookAppIdResult result) {

        findView.activity.dismissLoading();

        if (result == null) {
            findView.activity.showMessage(MessageUtil.getString(
                    findView.getContext(), ResUtil.getStringId(
                            findView.activity, "cmge_netwrok_error")));
            return;
        }

        boolean hasMessage = result.message != null && !"".equals(result.message);
        // Code 0 shows the server's text, or the stock success string when that text is empty. Any
        // other code shows only the server's text, so a failure without text shows nothing.
        if (result.code == 0) {
            if (hasMessage) {
                findView.activity.showMessage(result.message);
            } else {
                findView.activity.showMessage(MessageUtil.getString(
                        findView.getContext(), ResUtil.getStringId(
                                findView.activity, "cmge_find_password_success")));
            }
        } else if (hasMessage) {
            findView.activity.showMessage(result.message);
        }
    }

}
