/*
 * Runs the Google Play purchase screen, PurchaseActivity, from the pay list to the report of its
 * result to the test server. openPayList logs in through LoginActivity and calls PayStart.
 * chooseGooglePlay taps the Google Play item and waits until the charge query has given the screen
 * its order. buyScreen then waits for the billing buy intent. The tests feed the screen a buy
 * result from a BillingServiceStandIn installed by IabHelperTest.installBillingService. The fields
 * pay and purchaseScreen are set by openPayList and chooseGooglePlay, so those must run first in
 * each test. Outcomes are read from the server's order records, the dialogs shown and what Lua
 * receives.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.BillingServiceStandIn;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.RequestType;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeList;
import com.peldevik.overseas.sdk.payment.common.views.PaySuccessDialog;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelperTest;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.cocos2dx.lua.SDKTools;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;

public class GooglePlayTest extends SdkTestBase {

	private static final String SKU = "gem_60";

	private PayActivity pay;
	private ActivityController<PurchaseActivity> purchaseScreen;

	@Test
	public void verifiedPurchaseIsReportedConsumedAndGivesLuaSuccess() throws Exception {
		// The billing service is installed before the purchase screen starts, so IabHelper's setup
		// can bind to it. Without it, setup fails, as the next test shows.
		BillingServiceStandIn billing = IabHelperTest.installBillingService(app);
		int fn = newLuaFunction();
		PurchaseActivity purchase = openGooglePlay(fn);
		ShadowActivity.IntentForResult buy = buyScreen(purchase);
		JSONObject order = server.getOrder(purchase.orderId);
		assertEquals(51, order.getIntValue("payType"));
		assertEquals(SKU, order.getString("productId"));
		// The screen takes its payload and public key from the server: the payload equals the
		// issuedPayload stored with the order.
		assertEquals(order.getString("issuedPayload"), purchase.payload);
		assertEquals(server.getBillingPublicKey(), purchase.publicKey);
		// The buy intent carries the screen's request code, the product and the server's payload.
		assertEquals(PurchaseActivity.REQUEST_CODE, buy.requestCode);
		assertEquals(SKU, buy.intent.getStringExtra("sku"));
		assertEquals(purchase.payload, buy.intent.getStringExtra("developerPayload"));

		// The buy screen returns a paid purchase of the product, which IabHelper verifies and hands on.
		String data = purchaseData("GPA.1234-5678", purchase.payload);
		// This signature does not match the server's key, so, unlike in the signature test, the
		// purchase is not passed through handleActivityResult. The test ends the helper's flow
		// itself and hands the purchase straight to the listener.
		billing.setPurchaseResult(0, data, "c2lnbmVk");
		billing.purchaseResultIntent();
		// The private flagEndAsync is reached by reflection. Calling it first leaves the helper as
		// handleActivityResult would before it calls the listener.
		endPurchaseFlow(purchase.iabHelper);
		purchase.purchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(data, "c2lnbmVk"));

		// The report carries result "0", the payload and the purchase data unchanged.
		JSONObject reported = reportedOrder(purchase.orderId);
		assertEquals("0", reported.getString("result"));
		assertEquals(purchase.payload, reported.getString("developerPayload"));
		assertEquals(data, reported.getString("resultData"));
		// The purchase counts as consumed once the owned in-app list, queried with API version 3,
		// is empty.
		waitFor(() -> billing.getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		assertTrue(purchase.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PaySuccessDialog);
		// The success dialog is built on the pay list, because the purchase screen is already
		// finishing.
		assertEquals(pay, owner(dialog));
		// Formatting with an empty argument gives the fixed start of the text, and only that start
		// is compared.
		assertTrue(dialogText(dialog).startsWith(String.format(string("cmge_pay_success"), "")));
		click(dialog.findViewById(resId("cmge_paysuccess_comfirm")));
		assertEquals("SUCCESS", luaReceived(fn));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void withoutBillingServiceSetupFailsAndIsReported() throws Exception {
		// With no billing service installed, setup fails, and the order is reported with desc
		// "googleinitfailed".
		PurchaseActivity purchase = openGooglePlay(newLuaFunction());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
		// With no Google account on the device, the account-specific failure text is shown.
		assertEquals(string("cmge_pay_googleplay_initfail_account"), dialogText(ShadowDialog.getLatestDialog()));
		JSONObject reported = reportedOrder(purchase.orderId);
		assertEquals("-1", reported.getString("result"));
		assertEquals("googleinitfailed", reported.getString("desc"));
		click(ShadowDialog.getLatestDialog().findViewById(resId("cmge_paysuccess_comfirm")));
		assertTrue(purchase.isFinishing());

		// With a Google account on the device the general failure shows.
		shadowOf(AccountManager.get(app)).addAccount(new Account("a@b.c", "com.google"));
		// The second try waits for a dialog owned by the new screen, so the first screen's dialog
		// is not taken for it.
		PurchaseActivity again = chooseGooglePlay();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog
				&& owner(ShadowDialog.getLatestDialog()) == again);
		assertEquals(string("cmge_pay_googleplay_initfail"), dialogText(ShadowDialog.getLatestDialog()));
		assertEquals("-1", reportedOrder(again.orderId).getString("result"));
	}

	@Test
	public void cancelledPurchaseIsReportedAndClosesQuietly() throws Exception {
		BillingServiceStandIn billing = IabHelperTest.installBillingService(app);
		PurchaseActivity purchase = openGooglePlay(newLuaFunction());
		ShadowActivity.IntentForResult buy = buyScreen(purchase);
		// Turning the phone on the buy screen keeps the purchase screen as it is.
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// assertSame shows the configuration change did not recreate the activity, so its order
		// and helper stay as they were.
		purchaseScreen.configurationChange(turned);
		assertSame(purchase, purchaseScreen.get());

		// No setPurchaseResult was called on the service, and IabHelperTest shows that IabHelper
		// takes such a result as a user cancel.
		purchase.onActivityResult(buy.requestCode, billing.purchaseResultCode(), billing.purchaseResultIntent());

		assertEquals("-1", reportedOrder(purchase.orderId).getString("result"));
		assertTrue(purchase.isFinishing());
		// A cancel shows no result dialog and leaves the pay list open.
		assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
		assertFalse(pay.isFinishing());
	}

	@Test
	public void backWhileTheChargeIsQueriedClosesThePurchase() throws Exception {
		// A loopback socket that never answers holds the charge query, so the loading dialog stays
		// up.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			openPayList(newLuaFunction());
			// serverUrl is changed only after the pay list has loaded, so only the charge query
			// hangs.
			RequestType.serverUrl = "http://127.0.0.1:" + silent.getLocalPort();
			clickGooglePlay();
			PurchaseActivity purchase = startNext(PurchaseActivity.class);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Cancelling the loading dialog finishes the purchase screen and sets its cancelled
			// flag.
			loading.cancel();
			waitFor(purchase::isFinishing);
			assertTrue(purchase.cancelled);
		}
	}

	@Test
	public void purchaseFailingTheSignatureCheckIsRefusedThenAndOnTheNextTry() throws Exception {
		BillingServiceStandIn billing = IabHelperTest.installBillingService(app);
		PurchaseActivity purchase = openGooglePlay(newLuaFunction());
		ShadowActivity.IntentForResult buy = buyScreen(purchase);
		// Paid on the buy screen, but not signed with the server's key.
		billing.setPurchaseResult(0, purchaseData("GPA.0000-0001", purchase.payload), "c2lnbmVk");

		purchase.onActivityResult(buy.requestCode, billing.purchaseResultCode(), billing.purchaseResultIntent());

		JSONObject refused = reportedOrder(purchase.orderId);
		assertEquals("-1", refused.getString("result"));
		// The helper's verification-failure code is what gets reported as responseCode.
		assertEquals(String.valueOf(IabHelper.IABHELPER_VERIFICATION_FAILED), refused.getString("responseCode"));
		assertEquals(string("cmge_pay_purchase_failure"), dialogText(ShadowDialog.getLatestDialog()));
		click(ShadowDialog.getLatestDialog().findViewById(resId("cmge_paysuccess_comfirm")));
		assertTrue(purchase.isFinishing());

		// The unverified purchase stays owned, so the next inventory query is refused too.
		PurchaseActivity again = chooseGooglePlay();
		JSONObject reported = reportedOrder(again.orderId);
		assertEquals("-1", reported.getString("result"));
		assertEquals("queryfailed", reported.getString("desc"));
		assertEquals(string("cmge_pay_purchase_failure"), dialogText(ShadowDialog.getLatestDialog()));
		// The failure dialog belongs to the new screen and is still showing.
		assertEquals(again, owner(ShadowDialog.getLatestDialog()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs in, starts the game's payment of SKU and picks Google Play on the pay list. */
	private PurchaseActivity openGooglePlay(int fn) throws Exception {
		openPayList(fn);
		return chooseGooglePlay();
	}

	private void openPayList(int fn) throws Exception {
		registered("player01", "secret01");
		SDKTools.SDKLogin(newLuaFunction());
		LoginActivity login = startNext(LoginActivity.class);
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);
		logIn(login, "player01", "secret01");
		waitFor(login::isFinishing);
		SDKTools.PayStart("s1", "Server 1", "r1", "Role 1", SKU, "game-order-1", fn);
		pay = startNext(PayActivity.class);
		waitFor(() -> view(pay, "cmge_paylist") != null);
	}

	/** Taps the Google Play item of the pay list and waits for the charge query's order. */
	private PurchaseActivity chooseGooglePlay() throws Exception {
		clickGooglePlay();
		// The controller is kept in purchaseScreen so tests can change its configuration.
		purchaseScreen = startNextScreen(PurchaseActivity.class);
		PurchaseActivity purchase = purchaseScreen.get();
		// orderId starts empty and is filled in when the charge query returns.
		waitFor(() -> !purchase.orderId.isEmpty());
		return purchase;
	}

	private void clickGooglePlay() {
		GridView list = view(pay, "cmge_paylist");
		int position = 0;
		// Precondition: the list holds a Google Play item. Positions are scanned from 0 until an
		// item's payment id is TYPE_GOOGLE_PLAY.
		while (((ChargeList) list.getAdapter().getItem(position)).getPaymentId() != AvailablePayTypes.TYPE_GOOGLE_PLAY) {
			position++;
		}
		// A fresh view from the adapter is passed as the clicked view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits until the purchase flow has started Google Play's buy screen (earlier starts are passed over). */
	private ShadowActivity.IntentForResult buyScreen(PurchaseActivity purchase) throws Exception {
		// A one-element array lets the lambda keep the intent it finds.
		ShadowActivity.IntentForResult[] buy = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			// Each poll takes the next intent started for a result, so earlier starts without the
			// billing PURCHASE action are used up and skipped.
			ShadowActivity.IntentForResult started = shadowOf(purchase).getNextStartedActivityForResult();
			if (started != null && "com.android.vending.billing.PURCHASE".equals(started.intent.getAction())) {
				buy[0] = started;
			}
			return buy[0] != null;
		});
		return buy[0];
	}

	/** Waits until the order's result has been reported to the server. */
	private JSONObject reportedOrder(String orderId) throws Exception {
		// result is null until the screen reports, so waiting on it also waits for the report to
		// arrive.
		waitFor(() -> server.getOrder(orderId).getString("result") != null);
		return server.getOrder(orderId);
	}

	/** Ends the helper's purchase flow, as handleActivityResult does before it hands on a purchase. */
	private static void endPurchaseFlow(IabHelper helper) throws Exception {
		Method end = IabHelper.class.getDeclaredMethod("flagEndAsync");
		end.setAccessible(true);
		end.invoke(helper);
	}

	private String dialogText(Dialog dialog) {
		assertNotNull(dialog);
		return ((TextView) dialog.findViewById(resId("cmge_paysuccess_des"))).getText().toString();
	}

	/** The activity a dialog was built on. */
	private static Context owner(Dialog dialog) {
		Context context = dialog.getContext();
		// Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
		// wrapper.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	private int resId(String name) {
		return ResUtil.getId(app, name);
	}

	private static String purchaseData(String googleOrderId, String payload) {
		// Purchase JSON in the billing format, with purchaseState 0, the SKU, the given payload
		// and a token built from the order id.
		return "{\"orderId\":\"" + googleOrderId + "\",\"packageName\":\"com.telteto.ggplay.zhsjcb\","
				+ "\"productId\":\"" + SKU + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
				+ "\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token-" + googleOrderId + "\"}";
	}
}
