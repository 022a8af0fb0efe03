/*
 * Runs the payment flow end to end, starting from the Lua call SDKTools.PayStart. PayActivity asks
 * the test server for the pay list, and its grid shows the channels that are switched on; choosing
 * one makes an order, which the test reads back from the server. Each test logs in with
 * registered, may run SdkInitializer so its configuration enables pay types, opens the list
 * through openPayList, then clicks through pages and dialogs, using waitFor wherever the code
 * answers later. Results reach the game by two paths, and both are checked: luaReceived for the
 * Lua function handle, and the results list that openPayList fills by wrapping
 * PayActivity.payListener.
 */
package com.peldevik.overseas.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.common.config.RequestType;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.util.TaskLauncher;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;
import com.peldevik.overseas.sdk.payment.common.views.ErrorView;
import com.peldevik.overseas.sdk.payment.common.views.PayGridView;
import com.peldevik.overseas.sdk.payment.common.views.PayListView;
import com.peldevik.overseas.sdk.payment.paypal.PaypalJsInterface;
import com.peldevik.overseas.sdk.payment.paypal.PaypalWebViewActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.SDKTools;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentTest extends SdkTestBase {

	/**
	 * Every PayCallbackInfo the wrapping listener has seen, in arrival order, so results.get(0) is
	 * the first result the game got.
	 */
	private final List<PayCallbackInfo> results = new ArrayList<>();

	@Before
	public void startClean() throws Exception {
		// Static state survives from one test to the next, so it is reset here: the listener;
		// PaypalWebViewActivity's static payActivity, reached by reflection with setAccessible;
		// and the feature flags, which are applied from an empty object.
		PayActivity.payListener = null;
		Field payActivity = PaypalWebViewActivity.class.getDeclaredField("payActivity");
		payActivity.setAccessible(true);
		payActivity.set(null, null);
		FeatureFlags.apply(new org.json.JSONObject());
	}

	/** Logs in and runs the SDK init, whose configuration switches the pay types on. */
	private void loggedInAndInitialized() {
		registered("payer01", "secret01");
		// Code 0 from initialize is the success the tests need before pay types are on.
		assertEquals(0, SdkInitializer.initialize(app).code);
	}

	/** Starts the payment from Lua, keeping every result the game gets, and waits for its first page. */
	private PayActivity openPayList(int fn) throws Exception {
		// PayStart has to run first because it sets PayActivity.payListener to the listener that
		// calls back into Lua. The next lines wrap that listener so each result is both recorded
		// and passed on.
		SDKTools.PayStart("s1", "Server One", "r1", "Hero", "gem100", "game-order-1", fn);
		final CmgePayListener lua = PayActivity.payListener;
		PayActivity.payListener = info -> {
			results.add(info);
			lua.onPayFinish(info);
		};
		// The first page is the ScrollView's first child, and it exists only once the pay list
		// request has been answered, hence the wait.
		final PayActivity pay = startNext(PayActivity.class);
		waitFor(() -> page(pay) != null);
		return pay;
	}

	private View page(PayActivity pay) {
		ScrollView content = view(pay, "cmge_pay_content");
		// Returns null while the content is missing, so waitFor can poll this.
		return content == null ? null : content.getChildAt(0);
	}

	private void choose(PayActivity pay, int position) {
		PayGridView grid = view(pay, "cmge_paylist");
		// The same index serves as both the clicked position and the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** What the grid shows: each channel's name, with its icon set. */
	private List<String> channels(PayActivity pay) {
		PayGridView grid = view(pay, "cmge_paylist");
		List<String> names = new ArrayList<>();
		// A fresh item view is built for every adapter entry, so every channel is read, not only
		// the grid's laid-out children. Each item must have an icon background, or the assert
		// fails.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			assertTrue(item.findViewById(idOf("cmge_pay_paylist_iv")).getBackground() != null);
			names.add(((TextView) item.findViewById(idOf("cmge_pay_paylist_tv"))).getText().toString());
		}
		return names;
	}

	private int idOf(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** Chooses PayPal and returns its pay page, once the order is made. */
	private PaypalWebViewActivity openPaypal(PayActivity pay) throws Exception {
		choose(pay, channels(pay).indexOf("PayPal"));
		// The PayPal page is started only after the order comes back, so the test waits until some
		// activity has been started.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return startNext(PaypalWebViewActivity.class);
	}

	/** Plays the stand-in pay page as a browser would: loads it and makes its JsAndroid call. */
	private void playPayPage(PaypalWebViewActivity paypal) throws Exception {
		WebView web = paypal.findViewById(idOf("cmge_paypal_wv"));
		String url = shadowOf(web).getLastLoadedUrl();
		String html;
		// The page body is fetched from the URL the WebView was told to load. The \A delimiter
		// makes Scanner return the whole body as one token.
		try (InputStream in = new URL(url).openStream()) {
			html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
		// onPageFinished is called by hand with the pay page's URL, as a browser would do after
		// loading it.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// Takes the two single-quoted arguments of the page's first JsAndroid.callback call, such
		// as 'SUCCESS' and a message, and passes them to the interface object that the activity
		// registered.
		Matcher call = Pattern.compile("JsAndroid\\.callback\\('([^']*)', '([^']*)'\\)").matcher(html);
		assertTrue(html, call.find());
		((PaypalJsInterface) shadowOf(web).getJavascriptInterface("JsAndroid")).callback(call.group(1), call.group(2));
		// Idling the main looper runs whatever the callback posted there.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(idOf("cmge_paysuccess_des"))).getText().toString();
	}

	@Test
	public void paypalPaymentIsRecordedAndReachesLua() throws Exception {
		loggedInAndInitialized();
		int fn = newLuaFunction();
		PayActivity pay = openPayList(fn);
		// The pay list request sends the server, role and product ids from PayStart under
		// ChargeStyle's keys a, b and c.
		assertEquals(JSONObject.parseObject("{\"a\":\"s1\",\"b\":\"r1\",\"c\":\"gem100\"}"),
				server.getLastRequest("/pay/get_paylist").getJSONObject("ChargeStyle"));
		// With the init configuration, exactly these three channels appear, in this order.
		assertEquals(Arrays.asList("Google Play", "PayPal", "Halo"), channels(pay));

		PaypalWebViewActivity paypal = openPaypal(pay);
		// The first order the server makes is SO00000001. It carries the product, role, server,
		// game order and logged-in account.
		JSONObject order = server.getOrder("SO00000001");
		assertEquals(Arrays.asList(65, "gem100", "r1", "s1", "game-order-1", "payer01"), Arrays.asList(
				order.get("payType"), order.get("productId"), order.get("roleId"), order.get("serverId"),
				order.get("gameOrderNo"), order.get("account")));
		// The charge request names the product under Charge key c.
		assertEquals("gem100", server.getLastRequest("/pay/get_charge").getJSONObject("Charge").getString("c"));

		WebView web = paypal.findViewById(idOf("cmge_paypal_wv"));
		// The WebView first loads the server's /paypage for this order.
		String payPage = server.getBaseUrl() + "/paypage?order=SO00000001";
		assertEquals(payPage, shadowOf(web).getLastLoadedUrl());
		// A page of another site that the pay page led to can't report a result.
		web.loadUrl("https://shop.example/return");
		((PaypalJsInterface) shadowOf(web).getJavascriptInterface("JsAndroid")).callback("SUCCESS", "Paid");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(paypal.isFinishing());
		// Back on the pay page, with the server set to treat the order as paid, the page's own
		// callback reports success.
		web.loadUrl(payPage);
		server.setPaid(true);
		playPayPage(paypal);
		// The server records result "0" once the success is reported, and by then the PayPal
		// screen is finishing.
		waitFor(() -> "0".equals(server.getOrder("SO00000001").getString("result")));
		assertTrue(paypal.isFinishing());
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals(String.format(string("cmge_pay_success"), ": +886-2-0000-0000"), dialogText(success));
		// While the success dialog is open, nothing has been handed to Lua yet; only the confirm
		// click passes the result on.
		assertTrue(Cocos2dxLuaJavaBridge.handedTo(fn).isEmpty());
		click(success.findViewById(idOf("cmge_paysuccess_comfirm")));
		assertEquals("SUCCESS", luaReceived(fn));
		// SUCCESS for Lua goes with statusCode 0, and feePointId is the product id given to
		// PayStart.
		assertEquals(0, results.get(0).statusCode);
		assertEquals("gem100", results.get(0).feePointId);
		assertTrue(pay.isFinishing());
	}

	private String errorText(PayActivity pay) {
		// Fails unless the current page is an ErrorView, then reads its message.
		assertTrue(page(pay) instanceof ErrorView);
		return text(pay, "cmge_pay_error");
	}

	@Test
	public void payListKeepsTheAllowedChannelsElseShowsTheError() throws Exception {
		registered("payer01", "secret01");
		// Without the init configuration no pay type is allowed.
		assertEquals(string("cmge_pay_paylist_fail"), errorText(openPayList(newLuaFunction())));

		// With this configuration the list drops PayPal and keeps the other two.
		FeatureFlags.apply(new org.json.JSONObject("{\"s\":1,\"l\":0,\"r\":1}"));
		assertEquals(Arrays.asList("Google Play", "Halo"), channels(openPayList(newLuaFunction())));

		// With the session cleared, the page shows this message instead of the list.
		SessionStore.clearSession(app);
		assertEquals("The session is not valid, please log in again", errorText(openPayList(newLuaFunction())));

		// With the server stopped, the failed request shows the same text as when no pay type is
		// allowed.
		server.stop();
		assertEquals(string("cmge_pay_paylist_fail"), errorText(openPayList(newLuaFunction())));
	}

	@Test
	public void paypalFailureShowsTheFailureDialogAndLeavingFails() throws Exception {
		loggedInAndInitialized();
		int fn = newLuaFunction();
		PayActivity pay = openPayList(fn);
		// Without setPaid, the page's callback reports a failure, and the server records result
		// "-1".
		playPayPage(openPaypal(pay));
		waitFor(() -> "-1".equals(server.getOrder("SO00000001").getString("result")));
		Dialog failure = ShadowDialog.getLatestDialog();
		assertEquals("Payment not completed", dialogText(failure));
		// Confirming the failure dialog only closes it; the pay list stays open for another try.
		click(failure.findViewById(idOf("cmge_paysuccess_comfirm")));
		assertFalse(failure.isShowing());
		assertFalse(pay.isFinishing());

		PaypalWebViewActivity again = openPaypal(pay);
		// Leaving the second pay page with back makes the server record order SO00000002 as failed
		// with desc "userquit". Lua is still told nothing.
		again.onBackPressed();
		waitFor(() -> "userquit".equals(server.getOrder("SO00000002").getString("desc")));
		assertEquals("-1", server.getOrder("SO00000002").getString("result"));
		assertTrue(again.isFinishing());
		assertTrue(Cocos2dxLuaJavaBridge.handedTo(fn).isEmpty());

		// A page's call that comes after its screen is destroyed is dropped.
		choose(pay, channels(pay).indexOf("PayPal"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The controller is kept so the screen can be destroyed while the test still holds its
		// JsAndroid object.
		ActivityController<PaypalWebViewActivity> gone = startNextScreen(PaypalWebViewActivity.class);
		WebView web = gone.get().findViewById(idOf("cmge_paypal_wv"));
		PaypalJsInterface page = (PaypalJsInterface) shadowOf(web).getJavascriptInterface("JsAndroid");
		gone.pause().stop().destroy();
		page.callback("FAILED", "Payment not completed");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The late call is dropped, so the third order never gets a result.
		assertTrue(server.getOrder("SO00000003").getString("result") == null);

		// Only backing out of the pay list gives Lua FAILED, statusCode -1 and the product id.
		pay.onBackPressed();
		assertEquals("FAILED", luaReceived(fn));
		assertEquals(-1, results.get(0).statusCode);
		assertEquals("gem100", results.get(0).feePointId);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void cancellingTheLoadingDialogFails() throws Exception {
		registered("payer01", "secret01");
		// A loopback socket that is bound but never read from gives the pay list request no
		// answer, so the loading dialog stays up.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// serverUrl is pointed at the socket before PayStart, so the pay list request goes
			// there.
			RequestType.serverUrl = "http://127.0.0.1:" + silent.getLocalPort();
			int fn = newLuaFunction();
			SDKTools.PayStart("s1", "Server One", "r1", "Hero", "gem100", "game-order-1", fn);
			PayActivity pay = startNext(PayActivity.class);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Cancelling the loading dialog ends the payment at once: Lua gets FAILED and the
			// activity finishes.
			loading.cancel();
			assertEquals("FAILED", luaReceived(fn));
			assertTrue(pay.isFinishing());
		}
	}

	@Test
	public void haloOrderResultsAreReported() throws Exception {
		loggedInAndInitialized();
		int fn = newLuaFunction();
		PayActivity pay = openPayList(fn);
		choose(pay, channels(pay).indexOf("Halo"));
		// This channel stays in PayActivity: its page becomes a PayListView, whose progressDialog
		// shows until the order is made.
		final PayListView list = (PayListView) page(pay);
		waitFor(() -> !list.progressDialog.isShowing());
		assertEquals(75, server.getOrder("SO00000001").getIntValue("payType"));

		// A report with code 2 sets the order's status to "2", and the same progress dialog is
		// still the latest one, so the payment is still waiting.
		list.reportResult(2, "pending", "SO00000001");
		waitFor(() -> "2".equals(server.getOrder("SO00000001").getString("status")));
		assertSame(list.progressDialog, ShadowDialog.getLatestDialog());

		// A report with code 0 records result "0" and shows the success dialog; confirming it
		// gives Lua SUCCESS.
		list.reportResult(0, "paid", "SO00000001");
		waitFor(() -> "0".equals(server.getOrder("SO00000001").getString("result")));
		click(ShadowDialog.getLatestDialog().findViewById(idOf("cmge_paysuccess_comfirm")));
		assertEquals("SUCCESS", luaReceived(fn));
		assertEquals("gem100", results.get(0).feePointId);
	}

	@Test
	public void myCardIsRefusedUnlessPaid() throws Exception {
		registered("payer01", "secret01");
		PayRequest pay = new PayRequest();
		pay.setProductId("gem100");
		pay.setRoleId("r1");
		pay.setServerId("s1");
		MyCardIngameChargeRequest card = new MyCardIngameChargeRequest("MC0001", "pin01", "MyCard", "150");
		// The charge is called directly through LoginApi, with no screen. Before setPaid, the
		// server refuses it: a nonzero code, the card id echoed back and a resultCode that is
		// neither 0 nor Integer.MIN_VALUE.
		MyCardIngameChargeResult refused = LoginApi.getInstance(app).myCardIngameCharge(pay, card);
		assertNotEquals(0, refused.code);
		assertEquals("MC0001", refused.response.cardId);
		assertTrue(refused.response.resultCode != 0 && refused.response.resultCode != Integer.MIN_VALUE);
		// The four constructor arguments go out in order under MyCardIngameCharge's keys a to d.
		assertEquals(JSONObject.parseObject("{\"a\":\"MC0001\",\"b\":\"pin01\",\"c\":\"MyCard\",\"d\":\"150\"}"),
				server.getLastRequest("/pay/mycard_ingame_charge").getJSONObject("MyCardIngameCharge"));

		server.setPaid(true);
		MyCardIngameChargeResult paid = LoginApi.getInstance(app).myCardIngameCharge(pay, card);
		assertEquals(0, paid.code);
		assertEquals(0, paid.response.resultCode);
	}

	@Test
	public void roleUploadIsRecordedForTheSessionAccount() throws Exception {
		registered("payer01", "secret01");
		TaskLauncher.recordUserRole(game, "150", "s1", "r1", "gem100", "level 10");
		// The upload is awaited. The server then holds a role for the session's account, made of
		// the role id, the server id and the last argument as extra.
		waitFor(() -> !server.getRoles("payer01").isEmpty());
		assertEquals(JSONObject.parseObject("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"extra\":\"level 10\"}"),
				server.getRoles("payer01").get(0));
		// The amount goes out as the amount, not as the order number.
		JSONObject upload = server.getLastRequest("/pay/record_userrole").getJSONObject("Pay");
		// The "150" passed as text goes out as the number 150 under key e.
		assertEquals(150.0, upload.getDoubleValue("e"), 0);
		assertFalse(upload.containsKey("d"));
	}
}
