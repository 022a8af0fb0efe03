/*
 * Click handler for the login logo that opens the help page whose address is the string resource
 * cmge_net_add, in whatever app handles ACTION_VIEW for that URI.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

class HelpLinkListener implements View.OnClickListener {

    final LoginView view;


    HelpLinkListener(LoginView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        // open web page with help url
        int resId = ResUtil.getStringId(view.activity, "cmge_net_add");
        // ResUtil gives 0 when the resource is not defined; the click then does nothing.
        if (resId != 0) {

            Uri uri = Uri
                    .parse(MessageUtil.getString(view.activity, resId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            view.activity.startActivity(intent);
        }
    }
}
