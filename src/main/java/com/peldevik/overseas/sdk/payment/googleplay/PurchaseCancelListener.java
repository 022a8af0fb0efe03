/*
 * When the purchase progress dialog is cancelled, this flags the query task, marks the purchase
 * cancelled so later callbacks stay quiet, reports "usercancel" when an order exists, and closes
 * the activity.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.content.DialogInterface;

class PurchaseCancelListener implements DialogInterface.OnCancelListener {

	final PurchaseActivity purchaseActivity;

	PurchaseCancelListener(PurchaseActivity activity) {
		purchaseActivity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (purchaseActivity.queryTask != null) {
			purchaseActivity.queryTask.setCancelled(true);
		}
		purchaseActivity.cancelled = true;
		purchaseActivity.reportResult("usercancel");
		purchaseActivity.finish();
	}

}
