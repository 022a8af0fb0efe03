/*
 * Runs a Google Play purchase for the pay params handed to start. onCreate shows a cancelable
 * progress dialog and launches PurchaseQueryTask, which creates the order on the server and, given
 * an order id, signature and payload, calls initIabHelper. PurchaseInitListener then queries
 * inventory. The listeners and tasks reach back into this activity's fields, and the cancelled
 * flag set by PurchaseCancelListener keeps later steps from going on or showing dialogs.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayParams;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;
import com.peldevik.overseas.sdk.payment.common.poll.ChargePollThread;
import com.peldevik.overseas.sdk.payment.common.views.PaySuccessDialog;
import com.peldevik.overseas.sdk.payment.googleplay.util.ConsumeFinishedListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;
import com.peldevik.overseas.sdk.payment.googleplay.util.PurchaseFinishedListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.QueryInventoryListener;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * google play支付
 * 
 */
public class PurchaseActivity extends Activity {

	/**
	 * start sets these statics before launching, and onDestroy clears them. A query running after
	 * that sees a null payInfo and returns null.
	 */
	static PayActivity payActivity;
	static PayParams payInfo;
	/**
	 * Built in PurchaseQueryTask.sendChargeRequest and read by reportResult; while it is null, no
	 * failure report is sent.
	 */
	PayRequest payRequest;
	PurchaseActivity self;
	Dialog progressDialog;
	IabHelper iabHelper;
	volatile boolean purchaseLaunched = false;
	/**
	 * These are filled from the server's reply; publicKey holds the order signature, which
	 * initIabHelper passes to IabHelper.
	 */
	String orderId = "";
	String publicKey = "";
	String payload = "";
	String sku = "";
	AsyncRequestTask queryTask = null;
	public static final int REQUEST_CODE = 10001;
	PaySuccessDialog successDialog;
	public volatile boolean cancelled = false;

	public static final int RESULT_OK = 1;

	public static final int RESULT_FAILED = -1;

	/**
	 * Stores the caller and pay params in statics for onCreate to read, then starts this activity
	 * in a new task; onCreate reads payInfo's product id at once, so launches need to go through
	 * here.
	 */
	public static void start(PayActivity activity, final PayParams info) {
		payActivity = activity;
		payInfo = info;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(activity, PurchaseActivity.class);
		activity.startActivity(intent);
	}

	final QueryInventoryListener queryInventoryListener = new QueryInventoryHandler(this);

	final PurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedHandler(this);

	final ConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedHandler(this);

	final void reportResult(String desc) {
		// Reports only failures (result code "-1"), and only once an order id and a request exist,
		// so a cancel or init failure before the server replied sends nothing.
		if (orderId != null && !"".equals(orderId) && payRequest != null) {
			ChargeResultRequest chargeResultRequest = new ChargeResultRequest();
			chargeResultRequest.setOrderId(orderId);
			chargeResultRequest.setPayType(AvailablePayTypes.TYPE_GOOGLE_PLAY);
			chargeResultRequest.setResultCode("-1");
			chargeResultRequest.setDesc(desc);
			Thread reportThread = new ChargePollThread(this, payRequest, chargeResultRequest);
			reportThread.start();

		}
	}

	final void initIabHelper() {
		// The order signature from the server serves as the key for IabHelper, and setup completes
		// in PurchaseInitListener.
		iabHelper = new IabHelper(this, publicKey);
		iabHelper.enableDebugLogging(SdkConfig.getInstance().isDebug());
		Logger.log("---google play开始初始化数据---");
		iabHelper.startSetup(new PurchaseInitListener(this));
	}

	void showMessage(String message) {
		ProgressDialogUtil.dismiss(progressDialog);
		// The message is a format string filled with the service number: with none saved, an empty
		// string is used; with "123", a colon and a green font tag around 123 are used, rendered
		// by PaySuccessDialog as HTML.
		String serviceNumber = SdkPrefs.getServiceNumber(getBaseContext());
		if (serviceNumber == null || "".equals(serviceNumber)) {
			message = String.format(message, "");
		} else {
			serviceNumber = (serviceNumber.length() == 0) ? "" : ":<font color=\"#79b800\">"
					+ serviceNumber + "</font>";
			message = String.format(message, serviceNumber);
		}
		successDialog = new PaySuccessDialog(this, message,
				new CancelClickListener(this));
		// The dialog is built even after a cancel but shown only when the purchase was not
		// cancelled.
		if (!cancelled) {
			successDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("PurchaseActivity onActivityResult(" + requestCode + ","
				+ resultCode + "," + data);
		// A result that IabHelper does not claim is treated as a failed purchase and shown with
		// the failure text.
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			String message = getResources().getString(
					ResUtil.getStringId(self, "cmge_pay_purchase_failure"));
			showMessage(message);
		} else {
			Logger.log("onActivityResult结果已被IabHelper处理.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getLayoutId(getBaseContext(),
				"cmge_pay_activity_googleplay"));
		self = this;
		sku = payInfo.getProductId();
		cancelled = false;
		progressDialog = ProgressDialogUtil.show(this,
				new PurchaseCancelListener(this));
		queryTask = new PurchaseQueryTask(this);
		queryTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Clears the static references set by start and disposes the billing helper.
		payActivity = null;
		payInfo = null;
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}

		super.onDestroy();
	}

}
