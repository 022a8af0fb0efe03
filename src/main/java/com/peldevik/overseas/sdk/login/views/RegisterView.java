/*
 * Shows the registration page, checks the entered name, password and optional e-mail, and starts a
 * RegisterTask when all of them pass. A click on the submit button first goes through a rate-limit
 * check. register() then validates the fields in order and shows the message of the first failure.
 * Once running, the task owns the loading indicator until its reply arrives or cancelRequests is
 * called. Attaching and detaching the view show and hide its page title.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.login.api.InputValidator;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Registers a new account (name, password and an optional e-mail) and logs it in. Opened from the
 * login view, whose size it keeps.
 */
public class RegisterView extends BaseLoginView {

    /**
     * Host activity used for resources, messages and the loading indicator; RegisterTask reads it
     * as well.
     */
    BaseActivity activity;

    private EditText usernameEdit;

    private EditText passwordEdit;

    private EditText emailEdit;

    /**
     * Last task started, kept so cancelRequests can flag it; null until the first submit.
     */
    private AsyncRequestTask registerTask = null;

    /**
     * @param width  width of the login view's page, kept as the minimum width
     * @param height height of the login view's page, kept as the minimum height
     */
    public RegisterView(BaseActivity activity, int width, int height) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_register_view"));
        this.activity = activity;
        // Matching the login view's size keeps the page from shrinking when switching to it.
        containerView.setMinimumWidth(width);
        containerView.setMinimumHeight(height);
        initViews();
    }

    private void initViews() {
        usernameEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_register_username_et"));
        passwordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_register_password_et"));
        emailEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_register_email_et"));
        Button submitButton = (Button) findViewById(ResUtil.getId(activity, "cmge_register_submit_btn"));
        submitButton.setOnClickListener(this);
    }

    // validates the input and starts the registration request
    private void register() {
        // The trimmed values are both checked and sent, so surrounding spaces never reach the
        // server.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        // Validators return InputValidator.RESULT_OK or a message to show; checking stops at the
        // first failure, so only one message appears.
        String result = InputValidator.validateUsername(username, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showMessage(result);
            return;
        }

        result = InputValidator.validatePassword(password, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showMessage(result);
            return;
        }

        // the e-mail is optional; it is only checked when given. validateEmail answers a bad
        // address with the account name's message, so the e-mail's own message is shown instead
        if (!"".equals(email)
                && !InputValidator.validateEmail(email, getContext()).equals(InputValidator.RESULT_OK)) {
            activity.showMessage(MessageUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "cmge_email_format_error")));
            return;
        }

        // Checked after the input, so input errors are shown even when offline.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            activity.showMessage(MessageUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
            return;
        }

        registerTask = new RegisterTask(this, username, password, email);
        // Loading is shown after execute; the task dismisses it in its reply handler.
        registerTask.execute();
        activity.showLoading();
    }

    @Override
    public void cancelRequests(boolean force) {
        if (registerTask != null) {
            // force is passed on as the cancel flag, so cancelRequests(false) does not stop a
            // running task from finishing the login; the loading indicator is dismissed either
            // way.
            registerTask.setCancelled(force);
        }
        activity.dismissLoading();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId(activity, "cmge_register_submit_btn")
                && DeviceStorage.isRateLimitPassed()) {
            register();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The title is set before the super call and cleared in onDetachedFromWindow, so it lasts
        // as long as the page is attached.
        showPageTitle(activity, "cmge_register_title", true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        hidePageTitle(activity, true);
        super.onDetachedFromWindow();
    }

}
