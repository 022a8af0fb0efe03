/*
 * Shows a modal message with one confirm button, rendering the message as HTML and leaving the
 * button to the caller's listener.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.utils.ResUtil;

public class PaySuccessDialog extends Dialog {

	private Context context;

	public PaySuccessDialog(Context context, String message, View.OnClickListener listener) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The title bar has to be removed before setContentView, since Android rejects window
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(context, "cmge_pay_success_dialog"));
		// Back presses and outside touches cannot close it, so closing is left to the button's
		// listener.
		setCancelable(false);

		TextView title = (TextView) findViewById(ResUtil.getId(context, "cmge_paysuccess_des"));
		Button button = (Button) findViewById(ResUtil.getId(context, "cmge_paysuccess_comfirm"));
		button.setOnClickListener(listener);

		title.setText(Html.fromHtml(message));
	}

}
