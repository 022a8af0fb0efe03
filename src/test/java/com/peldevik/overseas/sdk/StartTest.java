/*
 * Checks the first launch. SDKLogin opens LoginActivity, which shows the login form once init
 * succeeds. When the server is down it shows an error and a confirm button, and that button
 * retries init once the server is back.
 */
package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.peldevik.overseas.sdk.common.config.RequestType;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.xiaonan.fcmpush.FcmPush;

import org.cocos2dx.lua.SDKTools;
import org.junit.Test;

import sdkserver.SdkStubServer;

public class StartTest extends SdkTestBase {

	@Test
	public void loginStartsInitAndShowsTheLoginView() throws Exception {
		SDKTools.SDKLogin(newLuaFunction());
		final LoginActivity login = startNext(LoginActivity.class);
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);
		// The third-party ids of the init configuration show the third-party row.
		assertEquals(View.VISIBLE, view(login, "cmge_login_thirdparty_layout").getVisibility());
		// Startup must have set a push token, and SDKTools must report that same token to the
		// game.
		assertFalse(FcmPush.getToken().isEmpty());
		assertEquals(FcmPush.getToken(), SDKTools.getNotificationToken());
	}

	@Test
	public void initFailureShowsTheErrorAndConfirmRetries() throws Exception {
		server.stop();
		SDKTools.SDKLogin(newLuaFunction());
		final LoginActivity login = startNext(LoginActivity.class);
		waitFor(() -> view(login, "cmge_start_confirm_btn").getVisibility() == View.VISIBLE);
		assertEquals(string("cmge_sdk_init_network_server_error"), text(login, "cmge_start_display_tv"));

		// The new server may have another address, so serverUrl is set again before the retry
		// click.
		server = SdkStubServer.start(0);
		RequestType.serverUrl = server.getBaseUrl();
		view(login, "cmge_start_confirm_btn").performClick();
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);
	}
}
