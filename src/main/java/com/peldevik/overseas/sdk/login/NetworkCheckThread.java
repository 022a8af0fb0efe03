/*
 * Runs one network check on a background thread and warns when the device is offline.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Checks the network off the UI thread while the start view initialises, and tells the user when
 * there is none. showMessage posts the toast to the UI thread.
 */
class NetworkCheckThread extends Thread {

    final LoginActivity activity;

    NetworkCheckThread(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check runs once per start of the thread and says nothing when a network is present.
        Context context = activity.getBaseContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            activity.showMessage(MessageUtil.getString(context,
                    ResUtil.getStringId(context, "cmge_no_netwrok_connected")));
        }
    }
}
