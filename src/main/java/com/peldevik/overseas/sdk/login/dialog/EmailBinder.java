/*
 * Shows the three outcomes of binding an e-mail in a dialog with a single button. Each public
 * method picks a string resource, and all of them go through show. show skips a finishing activity
 * and routes the button through ButtonListener, which closes the dialog before any follow-up runs.
 * Only the success dialog takes a follow-up; the other two just close.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.payment.common.views.PaySuccessDialog;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The result dialogs of binding an e-mail: one message and one button. The button closes the
 * dialog, then runs the caller's listener if there is one.
 */
public class EmailBinder {

    /**
     * "The e-mail ... is bound"; the button closes the dialog and then runs onConfirm.
     */
    public static void showBindSuccessDialog(BaseActivity activity, String email, View.OnClickListener onConfirm) {
        // PaySuccessDialog shows its message as HTML, so the e-mail is escaped.
        String message = activity.getResources().getString(
                ResUtil.getStringId(activity, "cmge_bind_success"), TextUtils.htmlEncode(email));
        show(activity, message, onConfirm);
    }

    public static void showEmailAlreadyBoundDialog(BaseActivity activity) {
        show(activity, MessageUtil.getString(activity, ResUtil.getStringId(activity, "cmge_email_already_bound")), null);
    }

    public static void showInvalidEmailDialog(BaseActivity activity) {
        show(activity, MessageUtil.getString(activity, ResUtil.getStringId(activity, "cmge_email_invalid")), null);
    }

    /**
     * On a finishing activity nothing is shown, and onConfirm is never called.
     */
    private static void show(BaseActivity activity, String message, View.OnClickListener onConfirm) {
        if (activity.isFinishing()) {
            return;
        }
        // The listener is built first and given its dialog afterwards, because the dialog's
        // constructor needs the listener.
        ButtonListener buttonListener = new ButtonListener(onConfirm);
        // The dialog cannot be cancelled, so its button is the only way to close it.
        buttonListener.dialog = new PaySuccessDialog(activity, message, buttonListener);
        buttonListener.dialog.show();
    }

    /**
     * Closes its dialog, then hands the click on.
     */
    private static class ButtonListener implements View.OnClickListener {
        final View.OnClickListener next;
        Dialog dialog;

        ButtonListener(View.OnClickListener next) {
            this.next = next;
        }

        @Override
        public void onClick(View view) {
            // Dismissing first means the follow-up never runs with this dialog still on screen.
            dialog.dismiss();
            if (next != null) {
                next.onClick(view);
            }
        }
    }
}
