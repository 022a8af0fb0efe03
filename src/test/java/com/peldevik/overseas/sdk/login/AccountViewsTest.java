/*
 * Drives the login activity's account pages (one-key creation, registration, password change and
 * password recovery) through their widgets, and checks what reaches Lua, the server, the saved
 * account list, the account database and the saved login type. Each test opens the activity
 * through SDKTools.SDKLogin with a fresh Lua function id. It moves between pages by clicking the
 * controls that swap the single child of the cmge_login_content scroll view, and reads the answers
 * from toasts. Server-side results are checked again through LoginApi, so a stored password or
 * e-mail binding is proven by a real login or lookup, not only by what the widgets show.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.login.api.SavedAccount;
import com.peldevik.overseas.sdk.login.api.AccountDbHelper;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.views.FindPasswordView;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.login.views.ModifyPasswordView;
import com.peldevik.overseas.sdk.login.views.RegisterView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.SDKTools;
import org.junit.Test;

public class AccountViewsTest extends SdkTestBase {

	/**
	 * Starts the login flow for the given Lua callback and takes the LoginActivity it launched. It
	 * returns only once view() finds the submit button, because tests that look up widgets before
	 * the layout is built would get null.
	 */
	private LoginActivity openLoginView(int luaFunction) throws Exception {
		SDKTools.SDKLogin(luaFunction);
		final LoginActivity login = startNext(LoginActivity.class);
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);
		return login;
	}

	/**
	 * The page on show is the scroll view's only child; tests check its class to learn which page
	 * a click led to.
	 */
	private View page(LoginActivity login) {
		return ((ScrollView) view(login, "cmge_login_content")).getChildAt(0);
	}

	/**
	 * Sets the field's whole text at once rather than typing it, replacing whatever an earlier
	 * case left there.
	 */
	private void type(LoginActivity login, String id, String value) {
		((TextView) view(login, id)).setText(value);
	}

	/** Clicks a submit button and waits for the toast that answers it. */
	private String submit(LoginActivity login, String id) throws Exception {
		// Java binds && before ||, so the wait ends on a non-null toast that differs from the one
		// captured here, or on the activity finishing. An answer with the same text as the
		// previous toast would not end it, so two submissions in a row must expect different
		// texts.
		String before = lastToast();
		click(view(login, id));
		waitFor(() -> lastToast() != null && !lastToast().equals(before) || login.isFinishing());
		return lastToast();
	}

	@Test
	public void oneKeyLoginCreatesAndLogsInANewAccount() throws Exception {
		// A fresh function id per test keeps luaReceived and handedTo limited to what this login
		// sent.
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		// One-key login needs no typed fields: the server chooses the name and password, and the
		// test learns the name only from the JSON that Lua received.
		click(view(login, "cmge_onekey_bt"));

		JSONObject lua = JSONObject.parseObject(luaReceived(fn));
		String name = lua.getString("userName");
		assertTrue(server.hasAccount(name));
		assertEquals(SessionStore.getSessionUuid(app), lua.getString("userId"));
		assertFalse(lua.getString("sign").isEmpty());
		assertTrue(login.isFinishing());
		// The new account is the first entry both in the saved list and in the database query
		// below.
		SavedAccount saved = AccountStore.readAccounts(app, true).get(0);
		assertEquals(name, saved.username);
		assertEquals(name, AccountDbHelper.getInstance(app).queryAccounts().get(0).userName);
		// Login type 1 is also what registration and the account-form login leave behind in these
		// tests.
		assertEquals(1, SdkPrefs.getLoginType(app));
		// the saved password is the one the server made, so the account logs in again
		assertEquals(0, LoginApi.getInstance(app).userLogin(name, saved.password, 1).code);

		// A second one-key request made directly through LoginApi must not repeat the first name,
		// and the server must hold that account as well.
		String second = LoginApi.getInstance(app).oneKeyGame().oneKeyGameResp.account;
		assertNotEquals(name, second);
		assertTrue(server.hasAccount(second));
	}

	@Test
	public void registerLogsInTheNewAccount() throws Exception {
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		// The activity opens on the one-key layout; the submit button moves to the account form,
		// whose register button leads to RegisterView.
		click(view(login, "cmge_login_submit_bt"));
		click(view(login, "cmge_register_btn"));
		assertTrue(page(login) instanceof RegisterView);
		type(login, "cmge_register_username_et", "newbie01");
		type(login, "cmge_register_password_et", "secret01");
		type(login, "cmge_register_email_et", "newbie01@example.com");
		click(view(login, "cmge_register_submit_btn"));

		// Registration logs straight in, so Lua gets the new name together with the current
		// session id.
		JSONObject lua = JSONObject.parseObject(luaReceived(fn));
		assertEquals("newbie01", lua.getString("userName"));
		assertEquals(SessionStore.getSessionUuid(app), lua.getString("userId"));
		assertTrue(server.hasAccount("newbie01"));
		assertTrue(login.isFinishing());
		assertEquals("newbie01", AccountDbHelper.getInstance(app).queryAccounts().get(0).userName);
		assertEquals("secret01", AccountStore.readAccounts(app, true).get(0).password);
		assertEquals(1, SdkPrefs.getLoginType(app));
		// The e-mail typed at registration ends up bound: a recovery lookup by that address
		// succeeds.
		assertEquals(0, LoginApi.getInstance(app).findPasswordByEmail("newbie01@example.com").code);
	}

	@Test
	public void registerRefusesBadFieldsAndTakenNamesThenGoesBack() throws Exception {
		// Creates the account whose name the last registration attempt reuses.
		registered("player01", "secret01");
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		click(view(login, "cmge_login_submit_bt"));
		click(view(login, "cmge_register_btn"));
		// Each row holds the name, password, e-mail and the string resource the toast must show.
		// The toast is read right after the click with no wait, so each check answers before any
		// request. The check after the loop confirms none of the rows created player02.
		String[][] cases = {{"", "secret02", "", "cmge_username_empty_error"},
				{"ab", "secret02", "", "cmge_username_cons_error"},
				{"player02", "", "", "cmge_password_empty_error"},
				{"player02", "abc", "", "cmge_password_cons_error"},
				{"player02", "secret02", "not-an-email", "cmge_email_format_error"}};
		for (String[] c : cases) {
			type(login, "cmge_register_username_et", c[0]);
			type(login, "cmge_register_password_et", c[1]);
			type(login, "cmge_register_email_et", c[2]);
			click(view(login, "cmge_register_submit_btn"));
			assertEquals(string(c[3]), lastToast());
		}
		assertFalse(server.hasAccount("player02"));

		// An empty e-mail passes the local checks here, so the only refusal left is the server's,
		// for the taken name.
		type(login, "cmge_register_username_et", "player01");
		type(login, "cmge_register_password_et", "secret02");
		type(login, "cmge_register_email_et", "");
		assertEquals("The account already exists", submit(login, "cmge_register_submit_btn"));
		// The refused attempt left the original account and its password untouched.
		assertEquals(0, LoginApi.getInstance(app).userLogin("player01", "secret01", 1).code);
		assertTrue(Cocos2dxLuaJavaBridge.handedTo(fn).isEmpty());
		assertFalse(login.isFinishing());

		// Back from the register page returns to the account form rather than the one-key layout,
		// which is why the submit button is still shown.
		click(view(login, "cmge_back"));
		assertTrue(page(login) instanceof LoginView);
		assertEquals(View.VISIBLE, view(login, "cmge_login_submit_bt").getVisibility());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		registered("player03", "oldpass3");
		int fn = newLuaFunction();
		LoginActivity login = openLoginView(fn);
		click(view(login, "cmge_login_submit_bt"));
		type(login, "cmge_login_username_et", "player03");
		// The modify page opens with the name already typed in the login form filled in.
		click(view(login, "cmge_modify_password_tv"));
		assertTrue(page(login) instanceof ModifyPasswordView);
		assertEquals("player03", text(login, "cmge_modify_username_et"));

		type(login, "cmge_modify_old_password_et", "wrongold");
		type(login, "cmge_modify_new_password_et", "newpass3");
		// A wrong old password is refused by the server, and the page stays open for another try.
		assertEquals("The old password is wrong", submit(login, "cmge_modify_submit_btn"));
		assertTrue(page(login) instanceof ModifyPasswordView);

		type(login, "cmge_modify_old_password_et", "oldpass3");
		// Success returns to LoginView and replaces the saved password, while the old one is now
		// refused by the server.
		assertEquals(string("cmge_modify_password_success"), submit(login, "cmge_modify_submit_btn"));
		assertTrue(page(login) instanceof LoginView);
		assertEquals("newpass3", AccountStore.readAccounts(app, true).get(0).password);
		assertNotEquals(0, LoginApi.getInstance(app).userLogin("player03", "oldpass3", 1).code);

		logIn(login, "player03", "newpass3");
		assertEquals("player03", JSONObject.parseObject(luaReceived(fn)).getString("userName"));
	}

	@Test
	public void findPasswordAnswersWhetherTheMailIsBound() throws Exception {
		registered("player04", "secret04");
		// The address is bound through LoginApi before the UI is opened, so the page only has to
		// look it up.
		assertEquals(0, LoginApi.getInstance(app).bindAccountToEmail("player04", "p4@example.com").code);
		LoginActivity login = openLoginView(newLuaFunction());
		click(view(login, "cmge_find_password_tv"));
		assertTrue(page(login) instanceof FindPasswordView);

		// An empty or malformed address is refused locally with a resource message; these toasts
		// are read without waiting.
		type(login, "cmge_find_email_et", "");
		click(view(login, "cmge_find_submit_btn"));
		assertEquals(string("cmge_input_email_null"), lastToast());
		type(login, "cmge_find_email_et", "p4.example.com");
		click(view(login, "cmge_find_submit_btn"));
		assertEquals(string("cmge_email_format_error"), lastToast());

		type(login, "cmge_find_email_et", "p4@example.com");
		// Only well-formed addresses reach the server, which answers differently for a bound and
		// an unbound one.
		assertEquals("The password has been sent to p4@example.com", submit(login, "cmge_find_submit_btn"));
		type(login, "cmge_find_email_et", "nobody@example.com");
		assertEquals("The e-mail is not bound to any account", submit(login, "cmge_find_submit_btn"));

		click(view(login, "cmge_back"));
		assertTrue(page(login) instanceof LoginView);
	}

	@Test
	public void generatedAccountIsAFreeValidName() throws Exception {
		// An existing account gives the generator a name it must avoid.
		registered("player05", "secret05");
		String name = LoginApi.getInstance(app).generatedAccount().genAccountResp.account;
		// The generated name must be six to twenty ASCII letters or digits, unused on the server,
		// and then registrable.
		assertTrue(name.matches("[a-zA-Z0-9]{6,20}"));
		assertFalse(server.hasAccount(name));
		registered(name, "secret06");
	}
}
