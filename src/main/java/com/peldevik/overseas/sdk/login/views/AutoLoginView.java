/*
 * Builds the auto-login popup that a Dialog shows for a stored account, and drives its sequence.
 * The constructor inflates the layout, writes the user name into the title and calls
 * startLoginCheck, which runs AutoLoginCheckTask. If that check passes, startCountdown starts
 * AutoLoginCountdownTimer, whose finish runs AutoLoginRequestTask, and success ends in
 * onLoginSucceeded. Those helper classes read and write the package-private fields here, such as
 * loginTask, networkTask, checkPassed and dialog. Pressing the login button, or several failure
 * paths, ends in LoginActivity instead.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.session.AccountInfo;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AutoLoginView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the AutoLoginRequestTask once the countdown has finished; it is null before that.
     */
    AsyncRequestTask loginTask;
    /**
     * Holds the AutoLoginCheckTask; it stays null when startLoginCheck finds no network.
     */
    AsyncRequestTask networkTask;
    boolean translucent = false;
    /**
     * Set by AutoLoginCheckTask on a zero reply code, and passed on by dismissAndLogin to
     * LoginActivity.startLogin.
     */
    boolean checkPassed = false;
    AccountInfo account;
    private Button loginButton;
    private TextView titleView;
    Activity activity;
    Dialog dialog;
    ILoginCallback callback;
    private View contentView;
    private CountDownTimer countDownTimer;
    private LinearLayout logoBar;

    public AutoLoginView(Activity activity, Dialog dialog, AccountInfo account, ILoginCallback callback, boolean translucent) {
        super(activity);
        setOrientation(VERTICAL);
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
        this.account = account;
        this.translucent = translucent;
        setClickable(true);
        this.contentView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "cmge_autologin_popuwindow"), null);
        this.contentView.setFocusable(true);
        this.contentView.setFocusableInTouchMode(true);
        this.logoBar = (LinearLayout) this.contentView.findViewById(ResUtil.getId(getContext(), "cmge_logo_bar"));
        int intValue = SdkPrefs.getIntValue(getContext(), "v");
        // The logo bar shows for any stored value of preference "v" other than 0 and
        // Integer.MIN_VALUE.
        if (intValue == 0 || Integer.MIN_VALUE == intValue) {
            this.logoBar.setVisibility(View.GONE);
        } else {
            this.logoBar.setVisibility(View.VISIBLE);
        }
        this.loginButton = (Button) this.contentView.findViewById(ResUtil.getId(activity, "cmge_login_popuwind_bt"));
        // The button stays disabled until startCountdown enables it, so it cannot be pressed while
        // the check runs.
        this.loginButton.setEnabled(false);
        this.loginButton.setOnClickListener(this);
        this.titleView = (TextView) this.contentView.findViewById(ResUtil.getId(activity, "cmge_popuwind_title"));
        addView(this.contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int stringId = ResUtil.getStringId(activity, "cmge_login_popuwind_title");
        // String.replace swaps every letter x in the title template for the user name, not only
        // the first.
        this.titleView.setText(activity.getResources().getString(stringId).replace("x", account.userName));
        setOnKeyListener(new AutoLoginKeyListener(this));
        // The check starts straight from the constructor, so building the view is enough to begin
        // the auto-login.
        startLoginCheck();
    }

    /**
     * Cancels both tasks and the timer before dismissing, so none of them acts after the popup is
     * gone. The second startLogin argument always equals checkPassed.
     */
    final void dismissAndLogin() {
        if (this.loginTask != null) this.loginTask.setCancelled(true);
        if (this.networkTask != null) this.networkTask.setCancelled(true);
        if (this.countDownTimer != null) this.countDownTimer.cancel();
        dialog.dismiss();
        if (this.checkPassed) {
            LoginActivity.startLogin(this.activity, true, this.callback, this.translucent, false);
        } else {
            LoginActivity.startLogin(this.activity, false, this.callback, this.translucent, false);
        }
    }

    public void startLoginCheck() {
        // Without a network, no check task is created and the popup closes at once, opening
        // LoginActivity with false.
        if (!NetworkUtil.isNetworkAvailable(this.activity.getBaseContext())) {
            showMessage(MessageUtil.getString(activity.getBaseContext(), ResUtil.getStringId(this.activity, "cmge_no_netwrok_connected")));
            this.dialog.dismiss();
            LoginActivity.startLogin(this.activity, false, this.callback, this.translucent, false);
            return;
        }
        this.networkTask = new AutoLoginCheckTask(this);
        this.networkTask.execute();
    }

    public void onLoginSucceeded(LoginResult loginResult) {
        // Closes the popup and sets AppSignature.loginCompleted before the callback receives code
        // 0.
        dialog.dismiss();
        AppSignature.loginCompleted = true;
        this.callback.callback(0, "SUCCEEDED", loginResult);
    }


    public void showMessage(String message) {
        // Posting through runOnUiThread lets the tasks call this from any thread.
        this.activity.runOnUiThread(new MessageRunnable(this, message));
    }

    public void startCountdown(String username, String password) {
        // With 3000 ms and a 1000 ms interval, the login request starts about three seconds later,
        // unless dismissAndLogin cancels the timer first.
        this.countDownTimer = new AutoLoginCountdownTimer(this, 3000, 1000, username, password);
        this.countDownTimer.start();
        this.loginButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == this.loginButton.getId()) {
            dismissAndLogin();
        }
    }
}
