/*
 * Displays one error message as a payment view: the layout id is handed to the BaseLoginView
 * constructor, and the constructor body then fills the message text view.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 显示获取支付方式错误的视图
 * 
 */
public class ErrorView extends BaseLoginView {

	protected TextView messageView;

	public ErrorView(Context context, String message) {
		super(context, ResUtil.getLayoutId(context, "cmge_pay_paylist_error_view"));
		// The lookup has to follow super, which receives the layout that findViewById searches.
		messageView = (TextView) findViewById(ResUtil.getId(context, "cmge_pay_error"));
		messageView.setText(message);
	}

	@Override
	public void onClick(View view) {
		// 暂时无需任何处理
	}

}
