/*
 * Shows the logged-in account name and a bind e-mail row that opens BindEmailView. The name is
 * read from SessionStore once, when the view is built, so a later change of account shows only in
 * a new instance. The row has this view as its click listener and a ManagementCenterTouchListener
 * for the pressed tint.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The account centre page: the logged-in account name and a row that opens the bind e-mail view.
 */
public class ManagementCenterView extends BaseLoginView {

    BaseActivity activity;

    /**
     * The bind e-mail row; ManagementCenterTouchListener tints it while pressed.
     */
    View highlightView;

    private TextView usernameText;

    public ManagementCenterView(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_management_center_view"));
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        usernameText = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_username_tv"));
        usernameText.setText(SessionStore.getUserName(getContext()));
        highlightView = findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_email_layout"));
        highlightView.setOnClickListener(this);
        highlightView.setOnTouchListener(new ManagementCenterTouchListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        // Passes false, unlike the pages opened from the login view; hidePageTitle gets the same
        // flag on detach.
        showPageTitle(activity, "cmge_account_center_title", false);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId(getContext(), "cmge_mc_bind_email_layout")) {
            this.activity.pushView(new BindEmailView(this.activity));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hidePageTitle(activity, false);
        super.onDetachedFromWindow();
    }
}
