/*
 * Creates the Google Play order on the server and starts billing with its reply. sendChargeRequest
 * fills the activity's payRequest from the static pay params and calls googlePlayCharge, whose
 * ChargeResult goes to handleQueryResult. A zero code with a non-empty order id, signature and
 * payload stores them on the activity and starts IabHelper setup; any other outcome shows a
 * failure message unless the purchase was cancelled.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayParams;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;
import com.peldevik.overseas.sdk.utils.ResUtil;

class PurchaseQueryTask extends AsyncRequestTask {

	final PurchaseActivity purchaseActivity;

	PurchaseQueryTask(PurchaseActivity purchaseactivity) {
		purchaseActivity = purchaseactivity;
	}

	@Override
	public Activity getActivity() {
		return purchaseActivity;
	}

	@Override
	protected Object doInBackground() {
		return sendChargeRequest();
	}

	@Override
	protected void onPreExecute() {

	}

	protected ChargeResult sendChargeRequest() {
		// Read once: onDestroy may clear the static on the UI thread while this runs.
		PayParams payInfo = PurchaseActivity.payInfo;
		if (payInfo == null) {
			return null;
		} else {
			// Kept on the activity so reportResult can later send a failure for this order.
			purchaseActivity.payRequest = new PayRequest();
			purchaseActivity.payRequest.setExtra(payInfo.getExtra());
			purchaseActivity.payRequest
					.setPayType(AvailablePayTypes.TYPE_GOOGLE_PLAY);
			purchaseActivity.payRequest.setProductId(payInfo
					.getProductId());
			purchaseActivity.payRequest.setRoleId(payInfo
					.getRoleId());
			purchaseActivity.payRequest.setServerId(payInfo
					.getServerId());
			purchaseActivity.payRequest.setOrderNo(payInfo
					.getOrderNo());
			ChargeRequest chargeRequest = new ChargeRequest();
			chargeRequest.setFeePointId(payInfo.getFeePointId());
			return LoginApi.getInstance(purchaseActivity.self).googlePlayCharge(
					purchaseActivity.payRequest, chargeRequest);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		handleQueryResult((ChargeResult) result);
	}

	protected void handleQueryResult(ChargeResult result) {
		// After a cancel the reply is dropped; PurchaseCancelListener has already reported and
		// finished the activity.
		if (purchaseActivity.cancelled) {
			return;
		}
		String message = purchaseActivity.self.getResources()
				.getString(
						ResUtil.getStringId(purchaseActivity.self,
								"cmge_pay_purchase_failure"));
		// A null result, such as the one returned once onDestroy has cleared payInfo, gets the
		// default failure text.
		if (result != null && result.code == 0) {
			purchaseActivity.orderId = result.chargeResp.orderId;
			purchaseActivity.publicKey = result.chargeResp.detail.signature;
			purchaseActivity.payload = result.chargeResp.detail.payload;

			// Example: code 0 with an order id and payload but an empty signature stores the
			// values, yet falls through to the default failure message.
			if (purchaseActivity.orderId != null
					&& !"".equals(purchaseActivity.orderId)
					&& purchaseActivity.publicKey != null
					&& !"".equals(purchaseActivity.publicKey)
					&& purchaseActivity.payload != null
					&& !"".equals(purchaseActivity.payload)) {
				purchaseActivity.initIabHelper();
				return;
			}
		} else if (result != null && result.message != null
				&& !"".equals(result.message)) {
			// A server message replaces the default text only when the code is nonzero. showMessage
			// uses the text as a format string, so a '%' in it is escaped.
			message = result.message.replace("%", "%%");
		}
		purchaseActivity.showMessage(message);
	}

}
