/*
 * Shared Robolectric setup for the SDK tests. Before each test it clears SDK statics, starts a new
 * server, points RequestType at it and builds the game activity; after the test it stops the
 * server. The helpers drive the SDK as a player would: waitFor pumps the main looper until a
 * condition holds, startNext launches whatever activity the SDK asked for, click gets past the
 * click throttle, and view, text and string resolve resources by name through ResUtil.
 */
package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.RequestType;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkStubServer;

/**
 * Starts the game (AppActivity) against a fresh stand-in server for each test, as the program joins
 * its parts, and waits for the SDK's background work the way the UI thread would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected SdkStubServer server;
	protected Application app;
	protected AppActivity game;
	/**
	 * Static and never reset, so every id newLuaFunction hands out in a run is distinct: 1, 2, 3
	 * and so on.
	 */
	private static int nextFunctionId = 1;

	@Before
	public void startGame() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The SDK keeps singletons and flags in statics, which outlive a test under Robolectric.
		for (String singleton : new String[] {"login.api.LoginApi", "login.api.LoginParamBuilder",
				"login.api.PaymentParamBuilder", "login.api.AccountDbHelper", "CmgeSdkManager"}) {
			// Each name gets the SDK package as a prefix, so "CmgeSdkManager" becomes
			// com.peldevik.overseas.sdk.CmgeSdkManager. A missing class or instance field throws
			// here and fails the test before it runs.
			Field instance = Class.forName("com.peldevik.overseas.sdk." + singleton).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		LoginApi.appContext = null;
		AppSignature.loginCompleted = false;
		// The server starts and serverUrl is set before the activity is built, so any request made
		// during creation goes to this test's server.
		server = SdkStubServer.start(0);
		RequestType.serverUrl = server.getBaseUrl();
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the UI thread until the condition holds, failing after 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline. Each pass idles the main looper so posted callbacks run, checks the
		// condition, then sleeps 10 ms so other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after the condition fails, so a condition that is
			// already true still returns.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static int newLuaFunction() {
		return nextFunctionId++;
	}

	/** Waits until Lua function id has been handed a value, and returns it. */
	protected String luaReceived(final int id) throws Exception {
		// handedTo must give a non-null list for any id. Only the first value handed is returned;
		// later ones are ignored.
		waitFor(() -> !Cocos2dxLuaJavaBridge.handedTo(id).isEmpty());
		List<String> values = Cocos2dxLuaJavaBridge.handedTo(id);
		return values.get(0);
	}

	/** Starts the activity the SDK last started, as Android would. */
	protected <T extends Activity> T startNext(Class<T> type) {
		return startNextScreen(type).get();
	}

	/** startNext, keeping the controller that plays Android's part for the activity. */
	protected <T extends Activity> ActivityController<T> startNextScreen(Class<T> type) {
		// Starts made from the application context are recorded on app and those made from the
		// game activity on game, so both are checked, app first.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(game).getNextStartedActivity();
		}
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Clicks as a player would, past the SDK's two-second click limit. */
	protected void click(View v) throws Exception {
		// Zeroed by reflection before every click. Idling afterwards runs whatever the click
		// posted to the main thread.
		Field lastAction = DeviceStorage.class.getDeclaredField("lastActionTime");
		lastAction.setAccessible(true);
		lastAction.set(null, 0L);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes an account on the server, as the register call does. */
	protected void registered(String name, String password) {
		assertTrue(LoginApi.getInstance(app).userRegister(name, password, "").code == 0);
	}

	/** Fills the login view's account form and submits it. */
	protected void logIn(Activity login, String name, String password) throws Exception {
		// When cmge_onekey_bt is visible, cmge_login_submit_bt is clicked once before the fields
		// are filled, then clicked again to submit.
		if (view(login, "cmge_onekey_bt").getVisibility() == View.VISIBLE) {
			click(view(login, "cmge_login_submit_bt"));
		}
		((TextView) view(login, "cmge_login_username_et")).setText(name);
		((TextView) view(login, "cmge_login_password_et")).setText(password);
		click(view(login, "cmge_login_submit_bt"));
	}

	protected <V extends View> V view(Activity activity, String id) {
		// Gives null while the activity has no such view, which the waitFor conditions in the
		// tests rely on.
		return activity.findViewById(ResUtil.getId(activity, id));
	}

	protected String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/**
	 * Throws Resources.NotFoundException for an unknown name, because ResUtil then yields 0.
	 */
	protected String string(String name) {
		return app.getString(ResUtil.getStringId(app, name));
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
