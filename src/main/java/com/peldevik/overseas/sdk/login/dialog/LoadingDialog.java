/*
 * Wraps a platform Dialog as a loading spinner that back can cancel. The dialog is its own cancel
 * listener and passes each cancel on, first to a DialogCancelListener built around itself, then to
 * the owner's listener if one was given. Owners call showLoading and hideLoading instead of show
 * and dismiss.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The "loading" spinner shown over the login and account screens while a request runs. Back
 * cancels it (touches outside do not): the login view is marked busy and the owner's cancel
 * listener drops the requests.
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnCancelListener {

    private final Activity activity;
    private final DialogInterface.OnCancelListener busyListener;
    private final DialogInterface.OnCancelListener cancelListener;

    public LoadingDialog(Activity activity, DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        this.activity = activity;
        this.busyListener = new DialogCancelListener(this);
        this.cancelListener = cancelListener;
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(activity, "cmge_loading_dialog"));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Registering itself is what lets onCancel run both listeners. A later setOnCancelListener
        // call would replace it and skip them.
        setOnCancelListener(this);
    }

    /**
     * Shows the dialog unless the activity is already finishing (a window then cannot be added).
     */
    public void showLoading() {
        if (!activity.isFinishing()) {
            show();
        }
    }

    public void hideLoading() {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        busyListener.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
