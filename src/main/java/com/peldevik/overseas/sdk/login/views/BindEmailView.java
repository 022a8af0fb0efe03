/*
 * Lets the logged-in user bind an email address to the account shown in a locked user-name field.
 * A click on the submit button, when DeviceStorage.isRateLimitPassed allows it, runs submit.
 * submit validates both fields, checks the network and then starts a BindEmailTask that reports
 * back through the BaseActivity. cancelRequests cancels that task and hides the loading indicator.
 * The attach and detach callbacks show and then hide the activity's back button and title.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.login.api.InputValidator;
import com.peldevik.overseas.sdk.login.dialog.EmailBinder;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class BindEmailView extends BaseLoginView
{
    /**
     * Package-private so that BindEmailTask and BindEmailClickListener can show messages, dialogs
     * and loading on it.
     */
    BaseActivity activity;

    private ImageView userIcon;

    private ImageView emailIcon;

    private EditText usernameEdit;

    private EditText emailEdit;

    private Button submitButton;

    private String pendingUserName;

    private String pendingEmail;

    /**
     * Stays null until submit starts a request; cancelRequests checks for that.
     */
    private AsyncRequestTask emailTask = null;

    public BindEmailView(BaseActivity activity)
    {
        super(activity, ResUtil.getLayoutId(activity, "cmge_bind_email_view"));
        this.activity = activity;
        initViews();
    }

    private void initViews()
    {
        submitButton = (Button) findViewById(ResUtil.getId(getContext(), "cmge_bind_submit_btn"));
        submitButton.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_username_et"));
        usernameEdit.setText(SessionStore.getUserName(getContext()));
        // The user name comes from SessionStore and cannot be edited, yet submit still validates
        // it.
        usernameEdit.setEnabled(false);
        userIcon = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_user_img"));
        userIcon.setSelected(true);
        emailIcon = (ImageView) findViewById(ResUtil.getId(getContext(), "cmge_bind_email_img"));
        emailEdit = (EditText) findViewById(ResUtil.getId(getContext(), "cmge_bind_email_et"));
        // Ties the email icon's selected state to the email field's focus.
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(emailIcon));
    }

    private void submit()
    {
        // Both values are trimmed, so surrounding spaces are neither validated nor sent.
        String username = usernameEdit.getText().toString().trim();
        String usernameValidation = InputValidator.validateUsername(username, getContext());
        if (!usernameValidation.equals(InputValidator.RESULT_OK))
        {
            this.activity.showMessage(usernameValidation);
        }
        else
        {
            String email = emailEdit.getText().toString().trim();
            // A result of 0 goes on to the request, 1 shows the empty-email message and 2 shows
            // the invalid-address dialog; any other value does nothing.
            int value = InputValidator.validateEmailFormat(email);
            if (value == 0)
            {
                // Without a network no task is started, so emailTask keeps its previous value.
                if (!NetworkUtil.isNetworkAvailable(getContext()))
                {
                    this.activity.showMessage(MessageUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_no_netwrok_connected")));
                }
                else
                {
                    // loading is shown after the task starts; BindEmailTask hides it on every
                    // result, and cancelRequests hides it too.
                    emailTask = new BindEmailTask(this, username, email);
                    this.emailTask.execute();
                    this.activity.showLoading();
                }
            }
            else if (value == 1)
            {
                this.activity.showMessage(MessageUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_input_email_null")));
            }
            else if (value == 2)
            {
                EmailBinder.showInvalidEmailDialog(this.activity);
            }
        }
    }

    @Override
    public void cancelRequests(boolean flag)
    {
        if (this.emailTask != null)
        {
            // The flag is passed straight to setCancelled, and loading is hidden even when no task
            // was ever started.
            this.emailTask.setCancelled(flag);
        }
        this.activity.dismissLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        // Shows the back button and the bind title while the view is attached;
        // onDetachedFromWindow reverses all three calls.
        this.activity.setBackButtonVisibility(View.VISIBLE);
        this.activity.setBackEnabled(true);
        this.activity.setTitleDesc(View.VISIBLE, MessageUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_bind_title")));
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        // submit runs only when DeviceStorage.isRateLimitPassed returns true; otherwise the click
        // is ignored.
        if (view.getId() == ResUtil.getId(getContext(), "cmge_bind_submit_btn") && DeviceStorage.isRateLimitPassed()) {
            submit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.activity.setBackButtonVisibility(View.GONE);
        this.activity.setBackEnabled(false);
        this.activity.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

}
