/*
 * Handles the end of the billing setup started by initIabHelper. On failure it chooses a message
 * by whether the device has an account of type "com.google", reports "googleinitfailed" unless
 * cancelled, and shows the message. On success it starts the inventory query, unless the purchase
 * was cancelled.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabException;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.SetupFinishedListener;
import com.peldevik.overseas.sdk.utils.ResUtil;

class PurchaseInitListener implements SetupFinishedListener {

	final PurchaseActivity purchaseActivity;

	PurchaseInitListener(PurchaseActivity purchaseactivity) {
		purchaseActivity = purchaseactivity;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			Logger.log("---google play初始化失败---");
			boolean hasGoogleAccount = false;
			AccountManager accountManager = AccountManager.get(purchaseActivity.self);
			Account[] accounts = accountManager.getAccounts();
			// The loop keeps going after a match; one such account is enough to choose the general
			// failure text over the account-specific one.
			for (Account account : accounts) {
				if (account.type.equals("com.google")) {
					hasGoogleAccount = true;
				}
			}
			String message = purchaseActivity.getResources().getString(
					ResUtil.getStringId(purchaseActivity.self, "cmge_pay_googleplay_initfail"));
			if (hasGoogleAccount == false) {
				message = purchaseActivity.getResources().getString(
						ResUtil.getStringId(purchaseActivity.self, "cmge_pay_googleplay_initfail_account"));
			}
			if (!purchaseActivity.cancelled) {
				purchaseActivity.reportResult("googleinitfailed");
			}
			// showMessage runs even after a cancel, but in that case it builds the dialog without
			// showing it.
			purchaseActivity.showMessage(message);
		} else {
			Logger.log("---google play初始化成功---");
			if (!purchaseActivity.cancelled) {
				Logger.log("---google play开始查询未消耗物品---");
				try {
					purchaseActivity.iabHelper.queryInventoryAsync(purchaseActivity.queryInventoryListener);
				} catch (IabException e) {
					// This fixed text has no format placeholder, so the formatting in showMessage
					// leaves it unchanged.
					purchaseActivity
							.showMessage("Error querying inventory. Another async operation in progress.");
				}
			} else {
				Logger.log("---玩家已经取消购买---");
			}
		}
	}

}
