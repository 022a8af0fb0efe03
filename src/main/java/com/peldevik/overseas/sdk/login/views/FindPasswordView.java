/*
 * Collects an e-mail and starts a FindPasswordTask for it. A submit click must first pass the
 * device rate limit. findPassword then checks the input and the network before starting the task
 * and showing the loading dialog, and the task closes that dialog when the reply comes. The page
 * title is shown on attach and hidden on detach with the same flag.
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
 * Password recovery by the e-mail bound to an account.
 */
public class FindPasswordView extends BaseLoginView {

    BaseActivity activity;

    private EditText emailEdit;

    private AsyncRequestTask findTask = null;

    public FindPasswordView(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_find_password_view"));
        this.activity = activity;
        emailEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_find_email_et"));
        Button submitButton = (Button) findViewById(ResUtil.getId(activity, "cmge_find_submit_btn"));
        submitButton.setOnClickListener(this);
    }

    // validates the e-mail and starts the request
    private void findPassword() {
        // Leading and trailing spaces are trimmed, so only the inner text is checked and sent.
        String email = emailEdit.getText().toString().trim();

        // 0 passes, 1 means empty and 2 means invalid format
        int value = InputValidator.validateEmailFormat(email);
        // Any value other than 1 or 2 goes on to the network check.
        if (value == 1) {
            activity.showMessage(MessageUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "cmge_input_email_null")));
            return;
        }
        if (value == 2) {
            activity.showMessage(MessageUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "cmge_email_format_error")));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            activity.showMessage(MessageUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
            return;
        }

        // Only the latest task is kept here, and that is the one cancelRequests reaches.
        findTask = new FindPasswordTask(this, email);
        findTask.execute();
        // The dialog opens after execute; the task's reply handler is what dismisses it.
        activity.showLoading();
    }

    @Override
    public void cancelRequests(boolean force) {
        // force is passed straight to setCancelled. The loading dialog is closed either way, even
        // when no task was started.
        if (findTask != null) {
            findTask.setCancelled(force);
        }
        activity.dismissLoading();
    }

    @Override
    public void onClick(View view) {
        // A click that fails the rate limit does nothing and shows no message.
        if (view.getId() == ResUtil.getId(activity, "cmge_find_submit_btn")
                && DeviceStorage.isRateLimitPassed()) {
            findPassword();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        showPageTitle(activity, "cmge_find_password_title", true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        hidePageTitle(activity, true);
        super.onDetachedFromWindow();
    }

}
