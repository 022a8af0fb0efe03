/*
 * Shows the support hotline and email stored in SdkPrefs on a page hosted by a BaseActivity, with
 * either a text title or a title image. initViews fills the two text fields once, at construction,
 * so values changed later appear only in a newly built view. The attach and detach callbacks
 * switch the activity's back button and title on and off in matching pairs. They do this through
 * controller, which is the same BaseActivity.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.common.views.ViewController;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class CustomerServicesView extends BaseLoginView
{
    private TextView hotlineView;

    private TextView emailView;

    private boolean showTitle = false;

    LinearLayout container;

    /**
     * The BaseActivity passed to the constructor, used through its ViewController methods.
     */
    private ViewController controller;

    public CustomerServicesView(BaseActivity baseActivity, boolean showTitle)
    {
        super(baseActivity, ResUtil.getLayoutId(baseActivity, "cmge_customer_services_view"));
        controller = baseActivity;
        this.showTitle = showTitle;
        initViews();
    }

    private void initViews()
    {
        container = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_s_4"));
        // Container cmge_s_4 is shown only when FeatureFlags.logoFlag is non-zero.
        if (FeatureFlags.logoFlag == 0)
        {
            this.container.setVisibility(View.GONE);
        }
        else
        {
            this.container.setVisibility(View.VISIBLE);
        }

        this.hotlineView = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_s_hotline_tv"));
        this.emailView = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_s_email_tv"));
        // Both fields are cleared first so that a missing or empty value leaves its line blank.
        this.hotlineView.setText("");
        this.emailView.setText("");
        String hotline = SdkPrefs.getHotline(getContext());
        String email = SdkPrefs.getSupportEmail(getContext());
        if (hotline != null && !"".equals(hotline))
        {
            // String.replace swaps every letter x in the template for the hotline, not only the
            // first; the email line below works the same way.
            this.hotlineView.setText(MessageUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_hotline")).replace("x", hotline));
        }

        if (email != null && !"".equals(email))
        {
            this.emailView.setText(MessageUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_email")).replace("x", email));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The back button is shown and enabled on attach, and hidden and disabled on detach, in
        // both title modes.
        this.controller.setBackButtonVisibility(View.VISIBLE);
        this.controller.setBackEnabled(true);
        // showTitle picks a text title or a title image; onDetachedFromWindow must undo the same
        // branch. The text title comes from the login view, which hides the title bar when it leaves.
        if (this.showTitle) {
            ((BaseActivity) getContext()).setTitleBarVisible(true);
            this.controller.setTitleDesc(View.VISIBLE, MessageUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_contact_us_title")));
        } else {
            this.controller.setTitleImage(View.VISIBLE, 2);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDetachedFromWindow() {
        this.controller.setBackButtonVisibility(View.GONE);
        this.controller.setBackEnabled(false);
        if (this.showTitle) {
            // Clears the title text before hiding the title bar, the reverse of the attach order.
            this.controller.setTitleDesc(View.GONE, "");
            ((BaseActivity) getContext()).setTitleBarVisible(false);
        } else {
            this.controller.setTitleImage(View.GONE, 0);
        }
        super.onDetachedFromWindow();
    }
}
