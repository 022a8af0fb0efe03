/*
 * When a dialog of the management center activity is cancelled, shows a localized "operation
 * cancelled" message and tells the view on top of the view stack to cancel its requests.
 */
package com.peldevik.overseas.sdk.login;

import android.content.DialogInterface;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

class ManagementCancelListener implements DialogInterface.OnCancelListener {

    final ManagementCenterActivity activity;

    ManagementCancelListener(ManagementCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Checking the size first keeps peek off an empty stack, and the top view must be a
        // BaseLoginView for the cast to succeed.
        if (activity.viewStack.size() > 0) {
            activity.showMessage(MessageUtil.getString(activity.getBaseContext(),
                    ResUtil.getStringId(activity.getBaseContext(), "cmge_operate_cancelled")));
            ((BaseLoginView) activity.viewStack.peek()).cancelRequests(true);
        }
    }


}
