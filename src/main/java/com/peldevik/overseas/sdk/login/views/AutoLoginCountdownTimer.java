/*
 * Delays the automatic login: once AutoLoginView.startCountdown starts it, it does nothing per
 * tick, and on finish it runs an AutoLoginRequestTask with the held account and password.
 */
package com.peldevik.overseas.sdk.login.views;

import android.os.CountDownTimer;

class AutoLoginCountdownTimer extends CountDownTimer
{
    final AutoLoginView loginView;
    final String account;
    final String password;

    AutoLoginCountdownTimer(AutoLoginView loginView, long millisInFuture, long countDownInterval, String account, String password)
    {
        super(millisInFuture, countDownInterval);
        this.loginView = loginView;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onFinish()
    {
        // Kept in loginTask so that dismissAndLogin can cancel it.
        loginView.loginTask = new AutoLoginRequestTask(this);
        loginView.loginTask.execute();
    }

    @Override
    public void onTick(long millisUntilFinished)
    {

    }

}
