/*
 * Collects an account name, the old password and a new one, and starts a ModifyPasswordTask once
 * all three pass InputValidator and the network is up. A submit click must first pass the device
 * rate limit; the task then closes the loading dialog and, on success, goes back from this page.
 * fromLogin is also the flag given to both page title calls, so attach and detach use the same
 * value.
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
 * Changes the password of an account: account name, old password and new password.
 * <p>
 * From the login view (fromLogin) the account is only a suggestion taken from the login form and
 * stays editable, and the page shows the title bar the login view hides. Elsewhere the account is
 * the logged-in one, so it is locked and the host's title bar is left as it is.
 */
public class ModifyPasswordView extends BaseLoginView {

    BaseActivity activity;

    private final boolean fromLogin;

    private EditText usernameEdit;

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private AsyncRequestTask modifyTask = null;

    public ModifyPasswordView(BaseActivity activity, String account, boolean fromLogin) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_modify_password_view"));
        this.activity = activity;
        this.fromLogin = fromLogin;
        initViews(account);
    }

    private void initViews(String account) {
        usernameEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_username_et"));
        // A null account leaves the field as the layout sets it. A non-null one is prefilled, and
        // when fromLogin is false it becomes the fixed name.
        if (account != null) {
            usernameEdit.setText(account);
        }
        usernameEdit.setEnabled(fromLogin);
        oldPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_old_password_et"));
        newPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_modify_new_password_et"));
        Button submitButton = (Button) findViewById(ResUtil.getId(activity, "cmge_modify_submit_btn"));
        submitButton.setOnClickListener(this);
    }

    // validates the input and starts the password change request
    private void modifyPassword() {
        // All three inputs are trimmed, so a password typed with leading or trailing spaces is
        // checked and sent without them.
        String username = usernameEdit.getText().toString().trim();
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();

        // The checks run in a fixed order and stop at the first failure, showing the message
        // InputValidator returns. For example, a valid name with an invalid old password shows
        // only the old password's message, and the new password is never checked.
        String result = InputValidator.validateUsernameOrEmail(username, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showMessage(result);
            return;
        }

        result = InputValidator.validatePassword(oldPassword, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showMessage(result);
            return;
        }

        // The new password is held to the same rules as the old one and is not compared with it
        // here.
        result = InputValidator.validatePassword(newPassword, getContext());
        if (!result.equals(InputValidator.RESULT_OK)) {
            activity.showMessage(result);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            activity.showMessage(MessageUtil.getString(getContext(),
                    ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));
            return;
        }

        // Only the last started task is kept, and that is the one cancelRequests reaches.
        modifyTask = new ModifyPasswordTask(this, username, oldPassword, newPassword);
        modifyTask.execute();
        // The loading dialog opens after execute; ModifyPasswordTask dismisses it when the reply
        // comes.
        activity.showLoading();
    }

    @Override
    public void cancelRequests(boolean force) {
        // force is passed to setCancelled unchanged. The dialog is dismissed even when no task was
        // started.
        if (modifyTask != null) {
            modifyTask.setCancelled(force);
        }
        activity.dismissLoading();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId(activity, "cmge_modify_submit_btn")
                && DeviceStorage.isRateLimitPassed()) {
            modifyPassword();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        showPageTitle(activity, "cmge_modify_password_title", fromLogin);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        hidePageTitle(activity, fromLogin);
        super.onDetachedFromWindow();
    }

}
