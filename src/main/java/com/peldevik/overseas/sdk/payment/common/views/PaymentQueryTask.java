/*
 * Sends the charge request for a PayPal or HALO choice and acts on the reply. doInBackground
 * builds the request from the activity's pay params, the tapped item's payment id and the amount,
 * and returns the server's reply string. onPostExecute passes that string to handleResponse, which
 * dismisses the progress dialog created by PayListView.startQuery. Only a PayPal item's reply is
 * parsed; a successful one opens the PayPal web page for the returned order.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeList;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayParams;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;
import com.peldevik.overseas.sdk.payment.paypal.ChargeRespResult;
import com.peldevik.overseas.sdk.payment.paypal.PaypalWebViewActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

class PaymentQueryTask extends AsyncRequestTask {

	final ChargeList item;
	final double amount;
	final PayListView payListView;

	PaymentQueryTask(PayListView payListView, ChargeList item, double amount) {
		this.payListView = payListView;
		this.item = item;
		this.amount = amount;
	}

	@Override
	public Activity getActivity() {
		return payListView.activity;
	}

	@Override
	protected Object doInBackground() {
		return queryPayment();

	}

	@Override
	protected void onPreExecute() {

	}

	protected String queryPayment() {
		PayParams info = payListView.activity.payParams;
		PayRequest pay = new PayRequest();
		pay.setServerId(info.getServerId());
		pay.setOrderNo(info.getOrderNo());
		pay.setProductId(info.getProductId());
		pay.setRoleId(info.getRoleId());
		// The payment id comes from the tapped item, so the same paypalCharge call serves both
		// PayPal and HALO.
		pay.setPayType(item.getPaymentId());
		pay.setAmount(amount);
		pay.setExtra(info.getExtra());
		ChargeRequest chargeRequest = new ChargeRequest();
		chargeRequest.setFeePointId(info.getFeePointId());
		return LoginApi.getInstance(payListView.context).paypalCharge(pay, chargeRequest);
	}

	@Override
	protected void onPostExecute(Object result) {

		handleResponse((String) result);

	}

	protected void handleResponse(String result) {
		// Dismissed first so that every outcome, errors included, clears the spinner.
		ProgressDialogUtil.dismiss(payListView.progressDialog);
		// A null or empty reply is shown as the cmge_netwrok_error network message.
		if (result == null || result.length() == 0) {
			String errString = MessageUtil.getString(payListView.getContext(),
					ResUtil.getStringId(payListView.context, "cmge_netwrok_error"));
			payListView.activity.showError(errString);
		} else {
			if (item.getPaymentId() == AvailablePayTypes.TYPE_PAYPAL) {
				ChargeRespResult chargeInfo = JsonParser
						.parse(ChargeRespResult.class,
								result);
				if (chargeInfo == null) {
					// A reply that isn't JSON is no answer from the server either.
					payListView.activity.showError(MessageUtil.getString(payListView.getContext(),
							ResUtil.getStringId(payListView.context, "cmge_netwrok_error")));
				} else if (chargeInfo.code == 0) {
					// A zero code opens the web payment only when both the order id and the pay
					// URL are non-empty; otherwise nothing is shown, and the progress dialog is
					// already gone.
					String orderNum = chargeInfo.chargeResp.orderId;
					String url = chargeInfo.chargeResp.orderInfo.payUrl;
					if (orderNum != null && !"".equals(orderNum)
							&& url != null && !"".equals(url)) {
						PaypalWebViewActivity.start(payListView.activity, url,
								orderNum, amount, payListView.activity.payParams
										.getProductName());
					}
				} else if (chargeInfo.message != null && !"".equals(chargeInfo.message)) {
					// A nonzero code shows the server's message; without a message, nothing is
					// shown.
					payListView.activity.showError(chargeInfo.message);
				}
			}
		}
	}

}
