/*
 * Builds the payment-method screen and drives a server query for the chosen method. initViews
 * binds the items to a PayGridView through PayListAdapter and PayListItemClickListener, then shows
 * the help text or hides the help block. A tap on PayPal or HALO calls startQuery, which creates
 * the progress dialog and a PaymentQueryTask; the task reads activity, context and progressDialog
 * from this view, and PayListCancelListener reads queryTask. reportResult sends a HALO result to
 * the server on a ChargePollThread and passes the result to the activity.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeList;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyleResp;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;
import com.peldevik.overseas.sdk.payment.common.poll.ChargePollThread;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 支付列表页面
 * 
 */
public class PayListView extends BaseLoginView {

	PayGridView gridView;
	LinearLayout helpLayout;
	TextView descView;
	private ChargeStyleResp payInfo;
	/* 传过来的item值 */
	private ChargeList items[];
	private AdapterView.OnItemClickListener itemClickListener = new PayListItemClickListener(this);
	PayActivity activity;
	/**
	 * Public so PayListCancelListener can flag the task in flight; each startQuery replaces it
	 * with the newest query.
	 */
	public AsyncRequestTask queryTask;
	Context context;
	public Dialog progressDialog;

	public PayListView(PayActivity activity, ChargeStyleResp payInfo, ChargeList[] items) {
		super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(),
				"cmge_pay_paylist_view"));
		this.activity = activity;
		this.context = activity.getBaseContext();
		this.payInfo = payInfo;
		this.items = items;
		// Must run after items and payInfo are set, because it hands items to the adapter and
		// reads the help text.
		initViews();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 进度显示
	 */
	void startQuery(double amount, ChargeList item) {
		// The dialog is stored before the task starts so PaymentQueryTask can dismiss it when the
		// reply arrives; the cancel listener reads queryTask to stop it.
		progressDialog = ProgressDialogUtil.create(activity, new PayListCancelListener(this));
		queryTask = new PaymentQueryTask(this, item, amount);
		queryTask.execute();
		progressDialog.show();
	}

	/**
	 * 初始化view
	 * 
	 */
	private void initViews() {
		gridView = (PayGridView) findViewById(ResUtil.getId(context, "cmge_paylist"));
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(new PayListAdapter(this, items));
		descView = (TextView) findViewById(ResUtil.getId(context, "cmge_paylist_des"));
		helpLayout = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_pay_help"));
		// Help text, when present, is converted by TextUtil.toHtml and rendered as HTML; a null or
		// empty text hides the whole help layout instead.
		if (payInfo.getHelpInfo() != null && !payInfo.getHelpInfo().equals("")) {
			descView.setText(Html.fromHtml(TextUtil.toHtml(payInfo.getHelpInfo())));
		} else {
			helpLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Sizes the grid to fit every cell by building each one through the adapter, measuring it with
	 * a zero spec and adding the horizontal fading edge length once per gap. For 3 cells of 100 px
	 * and an edge length of 10, the height is 300 + 10 × 2 = 320.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的adapter
		PayListAdapter listAdapter = (PayListAdapter) listView.getAdapter();
		// The adapter is cast to PayListAdapter, so the grid must carry that type; with no adapter
		// the layout is left alone.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight + (listView.getHorizontalFadingEdgeLength() * (listView.getCount() - 1));

		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}

	/*
	 * 上报服务端结果 status:状态码（描述成功还是失败） desc:结果描述
	 */
	public void reportResult(int status, String desc, String orderId) {
		// Status 0 means success and anything else means failure. Both requests carry pay type 75,
		// and orderId is the order id sent to the server.
		PayRequest payment = new PayRequest();
		payment.setExtra(activity.payParams.getExtra());
		payment.setPayType(AvailablePayTypes.TYPE_HALO);
		payment.setProductId(activity.payParams.getProductId());
		payment.setRoleId(activity.payParams.getRoleId());
		payment.setServerId(activity.payParams.getServerId());
		payment.setOrderNo(activity.payParams.getOrderNo());
		payment.setAmount(activity.payParams.getAmount());
		ChargeResultRequest chargeResultRequest = new ChargeResultRequest();
		chargeResultRequest.setOrderId(orderId);
		chargeResultRequest.setPayType(AvailablePayTypes.TYPE_HALO);
		// The status number is sent as text, so 2 becomes "2", while the result code is derived
		// separately as "0" or "-1".
		chargeResultRequest.setStatus(String.valueOf(status));
		chargeResultRequest.setDesc(desc);
		PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
		payCallbackInfo.feePointId = activity.payParams.getFeePointId();
		payCallbackInfo.money = activity.payParams.getAmount();
		if (status == 0) {
			chargeResultRequest.setResultCode("0");
			payCallbackInfo.statusCode = PayCallbackInfo.STATUS_SUCCESS;
			payCallbackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
			// The report runs on its own thread, so showPayResult does not wait for the server.
			Thread reportThread = new ChargePollThread(activity, payment, chargeResultRequest);
			reportThread.start();
			activity.showPayResult(payCallbackInfo);
		} else {
			chargeResultRequest.setResultCode("-1");
			payCallbackInfo.statusCode = PayCallbackInfo.STATUS_FAILURE;
			// Example: status 1 with an empty desc sends result code "-1", status "1" and the
			// empty desc to the server, while the user sees the cmge_pay_purchase_failure text.
			if (desc != null && !"".equals(desc)) {
				payCallbackInfo.desc = desc;
			} else {
				payCallbackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
			}
			Thread reportThread = new ChargePollThread(activity, payment, chargeResultRequest);
			reportThread.start();
			// Status 2 is still reported to the server but is not passed on to showPayResult.
			if (status != 2) {
				activity.showPayResult(payCallbackInfo);
			}
		}
	}

}
