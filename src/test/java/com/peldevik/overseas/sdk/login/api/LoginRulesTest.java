/*
 * Checks, under Robolectric, the rules the login code relies on: which inputs InputValidator
 * accepts or refuses, how AccountStore merges and filters saved accounts, and how SessionStore
 * keeps a session taken from a reply. Before each test, setUp grants external-storage write
 * permission, marks storage as mounted and sets the static LoginApi.appContext to the test
 * application. Each test then calls the stores' static methods directly. Within a test the order
 * matters: accounts are written before they are read, and the session is parsed before it is read
 * and then cleared.
 */
package com.peldevik.overseas.sdk.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.peldevik.overseas.sdk.common.session.SessionStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/**
 * The rules the login jobs rest on: input checks, the saved accounts file and the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginApi.appContext = app;
	}

	@Test
	public void inputValidatorBranches() {
		String ok = InputValidator.RESULT_OK;
		// Names pass at six characters and fail at five or twenty-one. An underscore is refused.
		// The address form passes validateUsernameOrEmail, but validateUsername refuses it.
		assertEquals(ok, InputValidator.validateUsernameOrEmail("abc123", app));
		assertEquals(ok, InputValidator.validateUsernameOrEmail("a@b.c", app));
		assertNotEquals(ok, InputValidator.validateUsernameOrEmail("abc12", app));
		assertNotEquals(ok, InputValidator.validateUsernameOrEmail("abcdefghij0123456789x", app));
		assertNotEquals(ok, InputValidator.validateUsernameOrEmail("abc_123", app));
		assertNotEquals(ok, InputValidator.validateUsername("a@b.cc", app));
		// Passwords pass at six characters and fail at five or thirty-three.
		assertEquals(ok, InputValidator.validatePassword("abc123", app));
		assertNotEquals(ok, InputValidator.validatePassword("abc12", app));
		assertNotEquals(ok, InputValidator.validatePassword("abcdefghij0123456789abcdefghij012", app));
		// validateEmailFormat returns int codes, not the RESULT_OK string: 0 for a well-formed
		// address, 1 for an empty one and 2 when there is no @.
		assertEquals(0, InputValidator.validateEmailFormat("me@example.com"));
		assertEquals(1, InputValidator.validateEmailFormat(""));
		assertEquals(2, InputValidator.validateEmailFormat("example.com"));
	}

	@Test
	public void accountsFileKeepsOneEntryPerNameInLoginOrder() {
		// "Second" and "SECOND" differ only in case, and the later of the two has the newer time,
		// 3000.
		AccountStore.writeAccount(app, new SavedAccount("Second", "pass02", AccountStore.VALID_STATUS, 2000L));
		AccountStore.writeAccount(app, new SavedAccount("first1", "pass01", AccountStore.VALID_STATUS, 1000L));
		AccountStore.writeAccount(app, new SavedAccount("SECOND", "pass03", AccountStore.VALID_STATUS, 3000L));
		AccountStore.writeAccount(app, new SavedAccount("gone01", "pass04", AccountStore.INVALID_STATUS, 500L));

		// With true, only VALID_STATUS entries are kept. The two case variants become one
		// lowercased entry holding the newer password, pass03. Entries come out oldest time first:
		// 1000, then 3000.
		ArrayList<SavedAccount> valid = AccountStore.readAccounts(app, true);
		assertEquals(2, valid.size());
		assertEquals("first1", valid.get(0).username);
		assertEquals("second", valid.get(1).username);
		assertEquals("pass03", valid.get(1).password);
		// With false, the INVALID_STATUS entry is counted as well, giving three.
		assertEquals(3, AccountStore.readAccounts(app, false).size());
	}

	@Test
	public void sessionFromAReplyIsSentBackAsIs() throws Exception {
		JSONObject session = new JSONObject("{\"a\":\"uuid-1\",\"b\":\"player01\",\"c\":10001,\"d\":\"tok\",\"e\":1}");
		new SessionStore().parseJson(new JSONObject().put("Session", session));
		// The JSON stored under Session must come back exactly as it was given, and key c is what
		// getSessionId returns.
		assertEquals(session.toString(), SessionStore.getSessionJson().toString());
		assertEquals(10001, SessionStore.getSessionId(app));

		SessionStore.clearSession(app);
		// After clearSession the stored JSON is empty, not null.
		assertEquals(0, SessionStore.getSessionJson().length());
	}
}
