/*
 * Covers the main login activity and the quick-login dialog. This includes account and e-mail
 * login, local input checks, Back handling, saved-account selection, the password eye, the help
 * link, the text layout of links and buttons in both orientations, and session validation. Tests
 * enter through SDKTools.SDKLogin or switchAccount, then either take the started LoginActivity or
 * watch the dialog, and read the outcome from the JSON handed to the Lua function. Where the main
 * looper has work queued by SDKTools, the test idles it before taking the next started activity.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.InputType;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.session.AccountInfo;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.login.api.AccountDbHelper;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.views.AutoLoginView;
import com.peldevik.overseas.sdk.login.views.LoginView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.SDKTools;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

public class LoginTest extends SdkTestBase {

	/**
	 * Returns only after the submit button can be found, so callers may look up login widgets at
	 * once.
	 */
	private LoginActivity openLoginView(int luaFunction) throws Exception {
		SDKTools.SDKLogin(luaFunction);
		final LoginActivity login = startNext(LoginActivity.class);
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);
		return login;
	}

	/**
	 * Valid only while the account form page is shown; any other page in the scroll view makes
	 * this cast fail.
	 */
	private LoginView loginView(LoginActivity login) {
		return (LoginView) ((ScrollView) view(login, "cmge_login_content")).getChildAt(0);
	}

	@Test
	public void accountLoginReachesLuaAndIsSaved() throws Exception {
		// The account is registered with an e-mail so that the later login by address has
		// something to match.
		assertEquals(0, LoginApi.getInstance(app).userRegister("player01", "secret01", "p01@example.com").code);
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		logIn(login, "player01", "secret01");

		JSONObject lua = JSONObject.parseObject(luaReceived(fn));
		assertEquals(SessionStore.getSessionUuid(app), lua.getString("userId"));
		assertEquals("player01", lua.getString("userName"));
		// Besides the name and session id, Lua gets an empty supportSmsPrices, a timestamp other
		// than "0", a non-empty sign and an isVip of "0".
		assertEquals("", lua.getString("supportSmsPrices"));
		assertNotEquals("0", lua.getString("timestamp"));
		assertFalse(lua.getString("sign").isEmpty());
		assertEquals("0", lua.getString("isVip"));
		assertTrue(login.isFinishing());
		assertEquals("player01", AccountDbHelper.getInstance(app).queryAccounts().get(0).userName);
		assertEquals("player01", AccountStore.readAccounts(app, true).get(0).username);
		assertEquals(1, SdkPrefs.getLoginType(app));

		// The account's e-mail, in any case, logs in the same account.
		int byEmail = newLuaFunction();
		SDKTools.switchAccount(byEmail);
		// Idling runs what switchAccount queued on the main looper, so startNext can take the new
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		// The address is typed with a different letter case from the one registered, and it still
		// logs in the same account.
		logIn(startNext(LoginActivity.class), "P01@example.com", "secret01");
		assertEquals("player01", JSONObject.parseObject(luaReceived(byEmail)).getString("userName"));
	}

	@Test
	public void inputErrorsShowTheirMessages() throws Exception {
		registered("player01", "secret01");
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		// Rows hold name, password and the expected string resource, in the order empty name,
		// short name, empty password, short password.
		String[][] cases = {{"", "secret01", "cmge_username_empty_error"},
				{"abc", "secret01", "cmge_username_cons_error"},
				{"player01", "", "cmge_password_empty_error"},
				{"player01", "abc", "cmge_password_cons_error"}};
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			assertEquals(string(c[2]), lastToast());
		}
		// A well-formed wrong password passes the local checks. The wait ends once the server's
		// answer replaces the last local error toast, and afterwards nothing has reached Lua and
		// the activity stays open.
		logIn(login, "player01", "wrong999");
		waitFor(() -> !lastToast().equals(string("cmge_password_cons_error")));
		assertTrue(Cocos2dxLuaJavaBridge.handedTo(fn).isEmpty());
		assertFalse(login.isFinishing());
	}

	@Test
	public void backQuitsAfterReturningToOneKeyLayout() throws Exception {
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		// Moves to the account form first, so the first Back has a layout to return to.
		click(view(login, "cmge_login_submit_bt"));
		login.onBackPressed();
		assertEquals(View.VISIBLE, view(login, "cmge_onekey_bt").getVisibility());
		assertTrue(Cocos2dxLuaJavaBridge.handedTo(fn).isEmpty());
		// A second Back, from the one-key layout, hands "quit" to Lua and finishes the activity.
		login.onBackPressed();
		assertEquals("quit", luaReceived(fn));
		assertTrue(login.isFinishing());
	}

	/** Where a view is drawn in its window. */
	private static Rect drawnAt(View v) {
		// getLocationInWindow fills in the top-left corner, and the width and height complete the
		// box; a 100x40 view at (10, 20) gives Rect(10, 20, 110, 60).
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	/** The visible big buttons, in the one-key layout and then in the account-form one, each show their label whole. */
	private void assertButtonLabelsWhole(LoginActivity login) throws Exception {
		// Pass 0 checks the one-key layout, then clicks submit so that pass 1 checks the account
		// form.
		for (int form = 0; form < 2; form++) {
			for (String id : new String[] {"cmge_onekey_bt", "cmge_login_submit_bt", "cmge_register_btn"}) {
				TextView button = view(login, id);
				// Hidden buttons are skipped, since only what is drawn must show whole.
				if (button.getVisibility() == View.VISIBLE) {
					assertEquals(id, 1, button.getLineCount());
					assertEquals(0, button.getLayout().getEllipsisCount(0));
					// The laid-out text must fit inside the button's height less its top and
					// bottom padding.
					assertTrue(id, button.getLayout().getHeight() <= button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom());
				}
			}
			if (form == 0) {
				click(view(login, "cmge_login_submit_bt"));
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void linkRowShowsEachLinkWholeInBothOrientations() throws Exception {
		String[] links = {"cmge_modify_password_tv", "cmge_find_password_tv", "cmge_login_contact_tv"};
		LoginActivity login = openLoginView(newLuaFunction());
		for (int i = 0; i < links.length; i++) {
			TextView link = view(login, links[i]);
			Layout text = link.getLayout();
			assertTrue(links[i], text.getHeight() <= link.getHeight() - link.getTotalPaddingTop() - link.getTotalPaddingBottom());
			for (int line = 0; line < text.getLineCount(); line++) {
				assertEquals(0, text.getEllipsisCount(line));
				assertTrue(text.getLineWidth(line) <= text.getWidth());
				int end = text.getLineEnd(line);
				// A line must end at the text's end or right after a space, so every break falls
				// between words.
				assertTrue("word cut in " + links[i], end == link.length() || link.getText().charAt(end - 1) == ' ');
			}
			// Each pair of links is compared once, by the boxes they are drawn in.
			for (int j = i + 1; j < links.length; j++) {
				assertFalse(links[i] + " over " + links[j], Rect.intersects(drawnAt(link), drawnAt(view(login, links[j]))));
			}
		}

		assertButtonLabelsWhole(login);

		// The qualifier change applies only to activities created afterwards, so a new login is
		// opened.
		RuntimeEnvironment.setQualifiers("+land");
		login = openLoginView(newLuaFunction());
		Rect row = drawnAt(view(login, "cmge_login_bottom"));
		Rect modify = drawnAt(view(login, links[0]));
		Rect find = drawnAt(view(login, links[1]));
		Rect contact = drawnAt(view(login, links[2]));
		// In landscape the row holds modify at its left edge, find centred within one pixel, and
		// contact at its right edge, each on one line.
		assertEquals(row.left, modify.left);
		assertEquals(row.centerX(), find.centerX(), 1);
		assertEquals(row.right, contact.right);
		for (String link : links) {
			assertEquals(1, ((TextView) view(login, link)).getLineCount());
		}
		assertButtonLabelsWhole(login);
	}

	@Test
	public void switchAccountOpensTheLoginViewAtOnce() throws Exception {
		registered("player02", "secret02");
		int fn = newLuaFunction();
		SDKTools.switchAccount(fn);
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = startNext(LoginActivity.class);
		// No wait is needed after an account switch: the form is already there when the activity
		// is taken.
		assertTrue(view(login, "cmge_login_submit_bt") != null);
		logIn(login, "player02", "secret02");
		assertEquals("player02", JSONObject.parseObject(luaReceived(fn)).getString("userName"));
	}

	@Test
	public void quickLoginLogsInTheSavedAccountAfterTheCountdown() throws Exception {
		registered("player03", "secret03");
		// A saved record plus login type 1 makes SDKLogin show the quick-login dialog instead of
		// the activity.
		AccountStore.saveLoginRecord(app, "player03", "secret03", 1, System.currentTimeMillis());
		SdkPrefs.saveLoginType(app, 1);
		int fn = newLuaFunction();
		SDKTools.SDKLogin(fn);
		// The dialog's button is enabled only once it is ready, and the test waits for that before
		// counting down.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(loginButtonId()).isEnabled());
		// While the countdown runs, no activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Three seconds of main-looper time let the countdown finish, and the saved account logs
		// in by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("player03", JSONObject.parseObject(luaReceived(fn)).getString("userName"));
	}

	@Test
	public void quickLoginButtonOrFailedCheckOpensTheLoginActivity() throws Exception {
		registered("player04", "secret04");
		AccountStore.saveLoginRecord(app, "player04", "secret04", 1, System.currentTimeMillis());
		SdkPrefs.saveLoginType(app, 1);
		SDKTools.SDKLogin(newLuaFunction());
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(loginButtonId()).isEnabled());
		// Pressing the dialog's button cuts the countdown short and opens the activity on the
		// login panel.
		ShadowDialog.getLatestDialog().findViewById(loginButtonId()).performClick();
		Intent panel = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), panel.getComponent().getClassName());
		assertTrue(LoginActivity.showLoginPanel);

		// A saved name that fails its check after the server's closes the bar and opens the login too.
		Dialog bar = new Dialog(game);
		bar.show();
		// AutoLoginView is built directly around a saved name that fails its check. The bar closes
		// and the login activity opens with the panel flag set.
		new AutoLoginView(game, bar, new AccountInfo("bad name", "secret04", 1), (code, tip, result) -> { }, false);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertFalse(bar.isShowing());
		assertTrue(LoginActivity.showLoginPanel);
		// Takes that start off the queue so the peek below sees only the next one.
		shadowOf(app).getNextStartedActivity();

		// With the server down, SDKLogin still opens the login activity, but without the panel
		// flag.
		server.stop();
		SDKTools.SDKLogin(newLuaFunction());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertFalse(LoginActivity.showLoginPanel);
	}

	private int loginButtonId() {
		// The id is looked up by name at run time, because the dialog is found through its view
		// id.
		return app.getResources().getIdentifier("cmge_login_popuwind_bt", "id", app.getPackageName());
	}

	@Test
	public void savedAccountsEyeAndHelpLink() throws Exception {
		// The later save time puts player06 first, which is the name the form is pre-filled with.
		AccountStore.saveLoginRecord(app, "player05", "secret05", 1, 1000L);
		AccountStore.saveLoginRecord(app, "player06", "secret06", 1, 2000L);
		LoginActivity login = openLoginView(newLuaFunction());
		EditText name = view(login, "cmge_login_username_et");
		EditText password = view(login, "cmge_login_password_et");
		assertEquals("player06", name.getText().toString());

		click(view(login, "cmge_login_down_container"));
		LoginView loginView = loginView(login);
		// Position 1 of the drop-down is the older record; onItemClick is called directly, with no
		// parent or item view.
		loginView.onItemClick(null, null, 1, 1);
		assertEquals("player05", name.getText().toString());
		assertEquals("secret05", password.getText().toString());

		// The eye switches the password field to visible text and then back to hidden.
		click(view(login, "cmge_login_eye_img"));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		click(view(login, "cmge_login_eye_img"));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

		click(view(login, "cmge_login_logo_img"));
		Intent help = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(string("cmge_net_add"), help.getDataString());
		// The help intent's path is fetched from the server to prove the page it opens exists.
		HttpURLConnection page = (HttpURLConnection) new URL(server.getBaseUrl() + help.getData().getPath()).openConnection();
		assertEquals(200, page.getResponseCode());
	}

	@Test
	public void sessionSyncIsCheckedAgainstIssuedSessions() throws Exception {
		registered("player07", "secret07");
		assertEquals(0, LoginApi.getInstance(app).validUser().code);
		// Overwriting the "d" entry in the session preferences makes validUser fail, so the server
		// checks the stored value against the sessions it issued.
		app.getSharedPreferences(SessionStore.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("d", "forged").commit();
		assertNotEquals(0, LoginApi.getInstance(app).validUser().code);
	}
}
