/*
 * Builds the loading dialog shown while a payment request runs.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The cancelable "please wait" dialog of the payment screens.
 */
public class ProgressDialogUtil {

	public static Dialog create(Context context, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(ResUtil.getStringId(context, "cmge_loading")));
		// The back key cancels the dialog and runs cancelListener, but touches outside it do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	public static Dialog show(Context context, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = create(context, cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * Does nothing for a null dialog or for one that is already hidden.
	 */
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
