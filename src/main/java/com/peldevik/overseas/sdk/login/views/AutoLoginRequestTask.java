/*
 * Performs the automatic login after the countdown ends, reaching AutoLoginView through the timer
 * that created it. doInBackground sends the timer's account and password to LoginApi.userLogin,
 * and onAutoLoginResult handles the reply. A null reply or a non-zero code only shows a message. A
 * zero code stores the login record and login type, builds a LoginResult from the session and the
 * reply, and passes it to the view's onLoginSucceeded.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.response.UserLoginResult;
import com.peldevik.overseas.sdk.utils.ResUtil;

class AutoLoginRequestTask extends AsyncRequestTask
{
    final AutoLoginCountdownTimer timer;
    /**
     * Passed into LoginResult; it starts at 0 and onAutoLoginResult sets it to 0 again on every
     * path, so every LoginResult built here carries 0.
     */
    int resultCode = 0;

    AutoLoginRequestTask(AutoLoginCountdownTimer timer)
    {
        this.timer = timer;
    }

    protected void onAutoLoginResult(UserLoginResult result)
    {
        resultCode = 0;
        if (result == null)
        {
            this.timer.loginView.showMessage(MessageUtil.getString(timer.loginView.getContext(), ResUtil.getStringId(this.timer.loginView.getContext(), "cmge_netwrok_error")));
            return;
        }

        // loginTask holds this task once the timer has started it, so this checks whether
        // dismissAndLogin cancelled it while the request ran.
        if (result.code != 0 || timer.loginView.loginTask.isCancelled())
        {
            if (!(result.message == null || "".equals(result.message)))
            {
                this.timer.loginView.showMessage(result.message);
            }
            return;
        }

        // The login record is saved before reporting, with the reply's timestamp.
        AccountStore.saveLoginRecord(timer.loginView.getContext(), timer.account, timer.password, SessionStore.getSessionId(timer.loginView.getContext()), result.userLoginResp.timestamp);
        resultCode = 0;
        SdkPrefs.saveLoginType(this.timer.loginView.getContext(), 1);

        // falls back to the numeric user id when no uuid is stored
        String uuid = SessionStore.getSessionUuid(this.timer.loginView.getContext());
        if(uuid == null || "".equals(uuid)){
            // For example, user id 1024 gives the uuid "1024".
            uuid = ""+SessionStore.getSessionId(this.timer.loginView.getContext());
        }

        // The uuid, user name and VIP flag come from SessionStore, while the SMS prices, timestamp
        // and sign come from the server reply.
        LoginResult loginResult = new LoginResult(uuid, SessionStore.getUserName(this.timer.loginView.getContext()), SessionStore.getVipFlag(this.timer.loginView.getContext()), resultCode, result.userLoginResp.supportSmsPrices, result.userLoginResp.timestamp, result.userLoginResp.sign);
        this.timer.loginView.onLoginSucceeded(loginResult);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onAutoLoginResult((UserLoginResult) obj);
    }

    @Override
    protected Object doInBackground()
    {
        return fetchAutoLogin();
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    public Activity getActivity()
    {
        return this.timer.loginView.activity;
    }

    protected UserLoginResult fetchAutoLogin()
    {
        return LoginApi.getInstance(this.timer.loginView.getContext()).userLogin(this.timer.account, this.timer.password, 1);
    }
}
