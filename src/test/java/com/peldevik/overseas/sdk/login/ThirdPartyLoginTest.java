/*
 * Each test picks who signs in, or nobody, by setting a static user or person id before the click.
 * answer() then replays the sign-in activity's result into LoginActivity. loggedIn and
 * nothingReported turn the outcome into checks on Lua's JSON, the session, the saved login type,
 * the activity and the loading dialog. The Facebook and VK flows go out through
 * startActivityForResult and come back through the activity result. Google's succeeds from the
 * click itself, and uses the activity result only when it offers an account picker.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.login.google.GoogleLoginHelper;
import com.vk.sdk.VKSdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.SDKTools;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook, Google and VK logins from the login view's buttons, through the stand-in sign-in
 * services, LoginActivity's activity results and the stand-in server, to the JSON Lua receives.
 */
public class ThirdPartyLoginTest extends SdkTestBase {

	/** The stand-ins keep their hooks in statics, which outlive a test. */
	@After
	public void resetStandIns() {
		// A null id means nobody signs in, and false means Google offers no picker; these are the
		// values each test starts from.
		LoginManager.signedInUserId = null;
		GoogleApiClient.signedInPersonId = null;
		GoogleApiClient.resolutionAvailable = false;
		VKSdk.signedInUserId = null;
	}

	private LoginActivity openLoginView(int luaFunction) throws Exception {
		SDKTools.SDKLogin(luaFunction);
		final LoginActivity login = startNext(LoginActivity.class);
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);
		return login;
	}

	/** The login panel of an account switch: no init runs first. */
	private LoginActivity openPanel() throws Exception {
		// The condition already holds, so this wait only lets the queued switch run before the
		// activity is taken.
		SDKTools.switchAccount(newLuaFunction());
		waitFor(() -> true);
		return startNext(LoginActivity.class);
	}

	/** Answers the sign-in activity the login started (checking its request code) as the user did. */
	private void answer(LoginActivity login, int requestCode, int resultCode) throws Exception {
		// The result is taken from the activity's own for-result queue, and the request code
		// proves which sign-in it was.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// The start is also queued with the plain started activities, where startNext looks.
		assertEquals(started.intent, shadowOf(app).getNextStartedActivity());
		// The result is delivered with no data intent, so the outcome depends only on the result
		// code and the static ids.
		shadowOf(login).receiveResult(started.intent, resultCode, null);
		waitFor(() -> true);
	}

	private JSONObject loggedIn(LoginActivity login, int luaFunction, int loginType) throws Exception {
		JSONObject lua = JSONObject.parseObject(luaReceived(luaFunction));
		assertEquals(SessionStore.getSessionUuid(app), lua.getString("userId"));
		assertTrue(server.hasAccount(lua.getString("userName")));
		// The name Lua got must also be the session's user name and an account the server holds.
		assertEquals(SessionStore.getUserName(app), lua.getString("userName"));
		assertFalse(lua.getString("sign").isEmpty());
		assertEquals(loginType, SdkPrefs.getLoginType(app));
		assertTrue(login.isFinishing());
		return lua;
	}

	private void nothingReported(LoginActivity login, int luaFunction) {
		assertTrue(Cocos2dxLuaJavaBridge.handedTo(luaFunction).isEmpty());
		assertFalse(login.isFinishing());
		// A loading dialog may have been shown, but it must be gone once nothing is reported.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading == null || !loading.isShowing());
	}

	@Test
	public void facebookLoginReachesLuaAndAutoLoginReturnsToTheSameAccount() throws Exception {
		// Set before the login opens, so the Facebook sign-in returns this user.
		LoginManager.signedInUserId = "fb-1001";
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		// The init configuration gives all three ids, so each button shows, with a size. Facebook's
		// word is in its image (FacebookLoginHelper clears its text); Google's is the layout's.
		for (String button : new String[] {"cmge_facebook_btn", "cmge_g_sign_in_button", "cmge_vk_btn"}) {
			View shown = view(login, button);
			assertEquals(button, View.VISIBLE, shown.getVisibility());
			assertTrue(button, shown.getWidth() > 0 && shown.getHeight() > 0);
		}
		ViewGroup google = view(login, "cmge_g_sign_in_button");
		assertEquals(string("cmge_google_login"), ((TextView) google.getChildAt(0)).getText().toString());
		click(view(login, "cmge_facebook_btn"));
		answer(login, LoginManager.REQUEST_CODE, Activity.RESULT_OK);
		JSONObject first = loggedIn(login, fn, AppSignature.FACEBOOK_LOGIN);

		// The saved Facebook login type makes the next login start Facebook's by itself.
		int again = newLuaFunction();
		LoginActivity next = openLoginView(again);
		// The saved Facebook login type starts Facebook's sign-in without a click, so the result
		// is answered straight away.
		answer(next, LoginManager.REQUEST_CODE, Activity.RESULT_OK);
		JSONObject second = loggedIn(next, again, AppSignature.FACEBOOK_LOGIN);
		// The same id and name show the second sign-in reached the same server account.
		assertEquals(first.getString("userId"), second.getString("userId"));
		assertEquals(first.getString("userName"), second.getString("userName"));

		// Switching accounts opens the login panel, where no Facebook login starts by itself.
		openPanel();
		// The panel opened by openPanel starts no sign-in of its own.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void eachButtonShowsOnlyWithItsId() throws Exception {
		// The ids are global, so they are saved here and restored in finally for later tests.
		String facebook = AppSignature.facebookAppId;
		String google = AppSignature.googleSignInAppId;
		String vk = AppSignature.vkAppId;
		try {
			// As before any init: only a VK id known, then none.
			AppSignature.facebookAppId = "";
			AppSignature.googleSignInAppId = "";
			AppSignature.vkAppId = "vk-app-1";
			LoginActivity vkOnly = openPanel();
			// The third-party row shows when any id is set, with only the buttons whose id is set;
			// with all three empty it is gone.
			assertEquals(View.VISIBLE, view(vkOnly, "cmge_login_thirdparty_layout").getVisibility());
			assertEquals(View.VISIBLE, view(vkOnly, "cmge_vk_btn").getVisibility());
			assertEquals(View.GONE, view(vkOnly, "cmge_facebook_btn").getVisibility());
			assertEquals(View.GONE, view(vkOnly, "cmge_g_sign_in_button").getVisibility());
			AppSignature.vkAppId = "";
			assertEquals(View.GONE, view(openPanel(), "cmge_login_thirdparty_layout").getVisibility());
		} finally {
			AppSignature.facebookAppId = facebook;
			AppSignature.googleSignInAppId = google;
			AppSignature.vkAppId = vk;
		}
	}

	@Test
	public void facebookCancelOrErrorReportsNothing() throws Exception {
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		View button = view(login, "cmge_facebook_btn");
		LoginManager.signedInUserId = "fb-1002";
		click(button);
		// A cancelled Facebook sign-in reports nothing.
		answer(login, LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED);
		nothingReported(login, fn);
		// A login that signs no one in is Facebook's error: also silent, and the button still works.
		LoginManager.signedInUserId = null;
		click(button);
		// An OK result with no signed-in user is also silent: no toast appears, and the button
		// stays enabled.
		answer(login, LoginManager.REQUEST_CODE, Activity.RESULT_OK);
		nothingReported(login, fn);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(button.isEnabled());
		click(button);
		// A further click starts Facebook's sign-in again with the same request code.
		assertEquals(LoginManager.REQUEST_CODE, shadowOf(login).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void googleLoginReachesLua() throws Exception {
		GoogleApiClient.signedInPersonId = "g-2001";
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		click(view(login, "cmge_g_sign_in_button"));
		loggedIn(login, fn, AppSignature.GOOGLE_LOGIN);
	}

	@Test
	public void googleFailureReenablesTheButtonAndAResolutionComesBackThroughTheActivity() throws Exception {
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		View button = view(login, "cmge_g_sign_in_button");
		// With no person and no picker, the click fails at once, re-enables the button and shows
		// one login-fail toast.
		click(button);
		assertTrue(button.isEnabled());
		assertEquals(string("cmge_login_fail"), lastToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// Connected, but the person lookup finds nobody: a failure too.
		login.googleLoginHelper.onConnected(null);
		assertEquals(2, ShadowToast.shownToastCount());

		// The account picker the failure offers, given up on: a failure again.
		GoogleApiClient.resolutionAvailable = true;
		click(button);
		// With a picker available, the button stays disabled until the picker's result comes back.
		assertFalse(button.isEnabled());
		// A cancelled picker re-enables the button, adds a third toast and reports nothing.
		answer(login, GoogleLoginHelper.REQUEST_CODE_RESOLUTION, Activity.RESULT_CANCELED);
		assertTrue(button.isEnabled());
		assertEquals(3, ShadowToast.shownToastCount());
		nothingReported(login, fn);

		// An account picked there: the client connects again and that person logs in.
		click(button);
		// The person is set after the click but before the result, so only the reconnection the OK
		// result causes can sign them in.
		GoogleApiClient.signedInPersonId = "g-2002";
		answer(login, GoogleLoginHelper.REQUEST_CODE_RESOLUTION, Activity.RESULT_OK);
		loggedIn(login, fn, AppSignature.GOOGLE_LOGIN);
	}

	@Test
	public void vkLoginReachesLua() throws Exception {
		VKSdk.signedInUserId = "vk-3001";
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		click(view(login, "cmge_vk_btn"));
		answer(login, VKSdk.REQUEST_CODE, Activity.RESULT_OK);
		loggedIn(login, fn, 5);
	}

	@Test
	public void vkCancelIsSilentAndAFailureShowsLoginFail() throws Exception {
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		View button = view(login, "cmge_vk_btn");
		VKSdk.signedInUserId = "vk-3002";
		click(button);
		answer(login, VKSdk.REQUEST_CODE, Activity.RESULT_CANCELED);
		// A cancelled VK sign-in is silent, showing no toast at all.
		nothingReported(login, fn);
		assertNull(ShadowToast.getLatestToast());

		VKSdk.signedInUserId = null;
		click(button);
		// An OK result with no VK user signed in reports nothing to Lua, but unlike Facebook it
		// shows the login-fail toast.
		answer(login, VKSdk.REQUEST_CODE, Activity.RESULT_OK);
		nothingReported(login, fn);
		assertEquals(string("cmge_login_fail"), lastToast());
	}
}
