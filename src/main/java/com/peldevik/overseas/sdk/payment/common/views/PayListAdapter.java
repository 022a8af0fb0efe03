/*
 * Supplies one grid cell per ChargeList entry for the payment list, each a RelativeLayout with a
 * logo and the payment name. Inflation and resource lookups use the owning PayListView's context.
 * The array backs the count, item and id methods, so the click listener gets the same ChargeList
 * back through getItem.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeList;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 支付列表适配器
 * 
 */
class PayListAdapter extends BaseAdapter {

	final PayListView payListView;
	/**
	 * Used as given, with no copy or null check, so it must be non-null before the grid asks for
	 * its count.
	 */
	private ChargeList[] items;

	public PayListAdapter(PayListView payListView, ChargeList[] items) {
		this.payListView = payListView;
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout info = (RelativeLayout) convertView;
		// A recycled cell is reused as it is; only when none is given is a new one inflated, with
		// no parent, so no layout params come from the grid.
		if (info == null) {
			LayoutInflater inflater = LayoutInflater.from(payListView.context);
			info = (RelativeLayout) inflater.inflate(ResUtil.getLayoutId(payListView.context,
					"cmge_pay_paylist_adapter"), null);
		}
		ImageView logo = (ImageView) info.findViewById(ResUtil.getId(payListView.context,
				"cmge_pay_paylist_iv"));
		TextView name = (TextView) info.findViewById(ResUtil.getId(payListView.context,
				 "cmge_pay_paylist_tv"));
		ChargeList item = items[position];
		// The logo is chosen by payment id; an id that matches none of the three checks leaves the
		// logo's background as it was.
		if (item.getPaymentId() == AvailablePayTypes.TYPE_GOOGLE_PLAY) {
			logo.setBackgroundResource(ResUtil.getDrawableId(payListView.context,
					"cmge_img_googleplay_icon"));
		}
		if (item.getPaymentId() == AvailablePayTypes.TYPE_PAYPAL) {
			logo.setBackgroundResource(ResUtil.getDrawableId(payListView.context,
					"cmge_img_paypal_icon"));
		}
		if (item.getPaymentId() == AvailablePayTypes.TYPE_HALO) {
			logo.setBackgroundResource(ResUtil.getDrawableId(payListView.context,
					"cmge_img_halo_icon"));
		}
		name.setText(item.getPaymentName());
		return info;
	}

}
