/*
 * Sends the request that binds the current user name to an email address for BindEmailView, then
 * reports the outcome on the view's activity. fetchBindResult calls LoginApi.bindAccountToEmail.
 * onBindResult maps the reply to a success dialog, an already-bound dialog, a server message or a
 * network error.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.dialog.EmailBinder;
import com.peldevik.overseas.sdk.login.response.FacebookAppIdResult;
import com.peldevik.overseas.sdk.utils.ResUtil;

class BindEmailTask extends AsyncRequestTask {
    final BindEmailView bindEmailView;
    final String username;
    final String email;

    BindEmailTask(BindEmailView view, String username, String email) {
        this.bindEmailView = view;
        this.username = username;
        this.email = email;
    }

    protected void onBindResult(FacebookAppIdResult result) {
        this.bindEmailView.activity.dismissLoading();
        if (result != null) {
            //绑定邮箱成功
            if (result.code == 0) {
                // The dialog's click listener leaves the bind screen through goBack.
                EmailBinder.showBindSuccessDialog(this.bindEmailView.activity, this.email, new BindEmailClickListener(this));
            } else {
                // Code 435 gets its own dialog; any other non-zero code shows the server message,
                // or nothing when that message is null or empty.
                if (result.code == 435) {
                    EmailBinder.showEmailAlreadyBoundDialog(this.bindEmailView.activity);
                }else{
                    if (result.message != null && !"".equals(result.message)) {
                        this.bindEmailView.activity.showMessage(result.message);
                    }
                }

            }
        } else {
            // A null reply is treated as a network failure.
            this.bindEmailView.activity.showMessage(MessageUtil.getString(this.bindEmailView.getContext(), ResUtil.getStringId(this.bindEmailView.getContext(), "cmge_netwrok_error")));
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onBindResult((FacebookAppIdResult) result);
    }

    @Override
    public Activity getActivity() {
        return this.bindEmailView.activity;
    }

    @Override
    protected Object doInBackground() {
        return fetchBindResult();
    }

    @Override
    protected void onPreExecute() {
    }

    protected FacebookAppIdResult fetchBindResult() {
        return LoginApi.getInstance(this.bindEmailView.getContext()).bindAccountToEmail(this.username, this.email);
    }
}
