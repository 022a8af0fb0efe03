/*
 * Reacts to cancellation of the payment list's progress dialog by flagging the running query task
 * as cancelled; before any query has started, queryTask is null and nothing happens.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.DialogInterface;

/**
 * paypal 弹出进度时，点击删除所做的操作
 * 
 */
class PayListCancelListener implements DialogInterface.OnCancelListener {

	final PayListView payListView;

	PayListCancelListener(PayListView payListView) {
		this.payListView = payListView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (payListView.queryTask != null) {
			payListView.queryTask.setCancelled(true);
		}
	}

}
