/*
 * When a dialog of the login activity is cancelled, shows a localized "operation cancelled"
 * message and tells the view on top of the view stack to cancel its requests.
 */
package com.peldevik.overseas.sdk.login;

import android.content.DialogInterface;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

class LoginCancelListener implements DialogInterface.OnCancelListener {

    final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The size check keeps peek off an empty stack, and the top view must be a BaseLoginView
        // for the cast to succeed.
        if (activity.viewStack.size() > 0) {
            activity.showMessage(MessageUtil.getString(activity.getBaseContext(),
                    ResUtil.getStringId(activity.context,"cmge_operate_cancelled")));
            ((BaseLoginView) activity.viewStack.peek()).cancelRequests(true);
        }
    }


}
