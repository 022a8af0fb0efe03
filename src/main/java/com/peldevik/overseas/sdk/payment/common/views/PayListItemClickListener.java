/*
 * Routes a tap on a payment-list cell by the tapped ChargeList's payment id. PayPal and HALO both
 * go through PayListView.startQuery with the amount from the activity's pay params, while Google
 * Play launches PurchaseActivity with those pay params.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.view.View;
import android.widget.AdapterView;

import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeList;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;

/**
 * 支付列表点击事件
 * 
 */
class PayListItemClickListener implements AdapterView.OnItemClickListener {

	final PayListView payListView;

	PayListItemClickListener(PayListView payListView) {
		this.payListView = payListView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View argView, int position, long id) {
		ChargeList item = (ChargeList) adapterView.getAdapter().getItem(position);

		// Any other payment id matches no case, so the tap does nothing.
		switch (item.getPaymentId()) {
			case AvailablePayTypes.TYPE_PAYPAL:
				payListView.startQuery(payListView.activity.payParams.getAmount(), item);
				break;
			case AvailablePayTypes.TYPE_HALO:
				payListView.startQuery(payListView.activity.payParams.getAmount(), item);
				break;
			case AvailablePayTypes.TYPE_GOOGLE_PLAY:
				PurchaseActivity.start(payListView.activity, payListView.activity.payParams);
				break;
		}

	}

}
