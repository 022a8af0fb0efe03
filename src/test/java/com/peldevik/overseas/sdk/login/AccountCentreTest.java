/*
 * Drives the account centre and the login pages through the SDK's entry points: the floating
 * controller over the game, the centre's views and menu, email binding, contacts, terms and
 * logout. Helpers register and log in through LoginApi directly to skip the UI, and they read the
 * current page as the first child of a content ScrollView. Results are checked through what the
 * player sees, through toasts and dialogs, and through calls back to the server.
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
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.views.BindEmailView;
import com.peldevik.overseas.sdk.login.views.CustomerServicesView;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.login.views.ManagementCenterView;
import com.peldevik.overseas.sdk.login.views.TermsView;

import org.cocos2dx.lua.SDKTools;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountCentreTest extends SdkTestBase {

	/** The controller ImageView over the game, or null. */
	private ImageView controller() {
		// Looks only at direct children of the game's content frame and returns the first
		// ImageView, so any other ImageView added earlier would be returned instead.
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ImageView) {
				return (ImageView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** Logs the account in (storing its session) and opens the centre from the floating controller. */
	private ManagementCenterActivity openCentre(String name, String password) throws Exception {
		registered(name, password);
		// Must succeed before the controller is clicked, because the centre then shows this
		// account's name.
		assertEquals(0, LoginApi.getInstance(app).userLogin(name, password, 1).code);
		// Shown at 0,0 so that controller() can find it; the click makes the SDK start the centre,
		// which startNext then launches.
		SDKTools.ShowDragonController(true, 0, 0);
		click(controller());
		return startNext(ManagementCenterActivity.class);
	}

	private View page(android.app.Activity activity, String scrollId) {
		// A ScrollView holds a single direct child, so the class of that child tells which page
		// the content area is showing.
		return ((ScrollView) view(activity, scrollId)).getChildAt(0);
	}

	private LoginActivity openLoginView() throws Exception {
		SDKTools.SDKLogin(newLuaFunction());
		final LoginActivity login = startNext(LoginActivity.class);
		// The submit button exists only once init has finished and the login form is up.
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);
		return login;
	}

	private void submitEmail(ManagementCenterActivity centre, String email) throws Exception {
		((TextView) view(centre, "cmge_bind_email_et")).setText(email);
		click(view(centre, "cmge_bind_submit_btn"));
	}

	/** Waits for the result dialog that answers a bind (not the loading one), and returns its message. */
	private String dialogMessage(Dialog before) throws Exception {
		// The message view of the result dialog; the loading dialog lacks it, and the wait below
		// relies on that.
		final int messageId = app.getResources().getIdentifier("cmge_paysuccess_des", "id", app.getPackageName());
		// Passing the dialog seen before the action skips that dialog, so a second result is not
		// mistaken for the first; null accepts any dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(messageId) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(messageId)).getText().toString();
	}

	@Test
	public void floatingControllerOpensTheCentreAndComesBackWhenNotOpenedFromIt() throws Exception {
		SDKTools.ShowDragonController(true, 40, 60);
		ImageView button = controller();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
		assertEquals(40, params.leftMargin);
		assertEquals(60, params.topMargin);

		click(button);
		ManagementCenterActivity centre = startNext(ManagementCenterActivity.class);
		assertTrue(page(centre, "cmge_m_content") instanceof ManagementCenterView);
		// The centre was opened from the controller, so once the controller is hidden, going back
		// must not bring it back.
		SDKTools.ShowDragonController(false, 0, 0);
		assertNull(controller());
		centre.onBackPressed();
		assertTrue(centre.isFinishing());
		assertNull(controller());

		// Opened directly with VIEW_ACCOUNT instead of from the controller, so back brings the
		// controller back, at margins 300 and 300 instead of the earlier 40 and 60.
		Intent intent = new Intent(app, ManagementCenterActivity.class)
				.putExtra(ManagementCenterActivity.VIEW_ID_KEY, ManagementCenterActivity.VIEW_ACCOUNT);
		ManagementCenterActivity other = Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
		other.onBackPressed();
		assertTrue(other.isFinishing());
		params = (FrameLayout.LayoutParams) controller().getLayoutParams();
		assertEquals(300, params.leftMargin);
		assertEquals(300, params.topMargin);
	}

	@Test
	public void centreShowsTheAccountAndSwitchesViews() throws Exception {
		ManagementCenterActivity centre = openCentre("player11", "secret11");
		assertEquals("player11", text(centre, "cmge_mc_username_tv"));
		assertEquals(string("cmge_account_center_title"), text(centre, "cmge_title_desc"));

		View row = view(centre, "cmge_mc_bind_email_layout");
		// The touch events are dispatched by hand because click() skips the pressed states. Down
		// sets the row's pressed colour, and up sets colour 0.
		row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(-658195, ((ColorDrawable) row.getBackground()).getColor());
		row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
		click(row);
		assertTrue(page(centre, "cmge_m_content") instanceof BindEmailView);
		assertEquals("player11", text(centre, "cmge_bind_username_et"));
		// Back on a sub-page returns to the main centre view instead of finishing the activity.
		centre.onBackPressed();
		assertTrue(page(centre, "cmge_m_content") instanceof ManagementCenterView);

		click(view(centre, "cmge_menu_serv"));
		assertTrue(page(centre, "cmge_m_content") instanceof CustomerServicesView);
		// Choosing a menu tab marks it selected and clears the other tab. Customer services also
		// shows cmge_title_img.
		assertEquals(View.VISIBLE, view(centre, "cmge_title_img").getVisibility());
		assertTrue(view(centre, "cmge_menu_serv").isSelected());
		assertFalse(view(centre, "cmge_menu_acct").isSelected());
		click(view(centre, "cmge_menu_acct"));
		assertTrue(page(centre, "cmge_m_content") instanceof ManagementCenterView);
		assertTrue(view(centre, "cmge_menu_acct").isSelected());
		assertFalse(view(centre, "cmge_menu_serv").isSelected());
		click(view(centre, "cmge_back"));
		assertTrue(centre.isFinishing());

		// VIEW_SETTINGS opens straight on the bind-email page. Back then goes to the main view,
		// and the activity stays open.
		Intent intent = new Intent(app, ManagementCenterActivity.class)
				.putExtra(ManagementCenterActivity.VIEW_ID_KEY, ManagementCenterActivity.VIEW_SETTINGS);
		ManagementCenterActivity settings = Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
		assertTrue(page(settings, "cmge_m_content") instanceof BindEmailView);
		settings.onBackPressed();
		assertTrue(page(settings, "cmge_m_content") instanceof ManagementCenterView);
		assertFalse(settings.isFinishing());
	}

	@Test
	public void boundEmailIsWhatFindPasswordFinds() throws Exception {
		ManagementCenterActivity centre = openCentre("player12", "secret12");
		// Before binding, the server finds no account for this email, so the later 0 can only come
		// from the bind.
		assertNotEquals(0, LoginApi.getInstance(app).findPasswordByEmail("p12@example.com").code);
		click(view(centre, "cmge_mc_bind_email_layout"));
		submitEmail(centre, "p12@example.com");

		// The success text is the cmge_bind_success format string with the email filled in.
		assertEquals(app.getString(app.getResources().getIdentifier("cmge_bind_success", "string", app.getPackageName()),
				"p12@example.com"), dialogMessage(null));
		assertEquals(0, LoginApi.getInstance(app).findPasswordByEmail("p12@example.com").code);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming closes the dialog and returns from the bind page to the main view.
		click(dialog.findViewById(app.getResources().getIdentifier("cmge_paysuccess_comfirm", "id", app.getPackageName())));
		assertFalse(dialog.isShowing());
		assertTrue(page(centre, "cmge_m_content") instanceof ManagementCenterView);
	}

	@Test
	public void takenEmptyAndMalformedEmailsAreRefused() throws Exception {
		registered("player13", "secret13");
		// player13 takes the email through LoginApi first, so player14's bind runs into the
		// already-bound case.
		assertEquals(0, LoginApi.getInstance(app).bindAccountToEmail("player13", "taken@example.com").code);
		ManagementCenterActivity centre = openCentre("player14", "secret14");
		click(view(centre, "cmge_mc_bind_email_layout"));

		submitEmail(centre, "taken@example.com");
		assertEquals(string("cmge_email_already_bound"), dialogMessage(null));
		assertTrue(page(centre, "cmge_m_content") instanceof BindEmailView);
		Dialog taken = ShadowDialog.getLatestDialog();

		// An empty email gives a toast, while a malformed one gives a result dialog; the wait
		// passes taken so it skips the previous dialog.
		submitEmail(centre, "");
		assertEquals(string("cmge_input_email_null"), lastToast());
		submitEmail(centre, "not-an-email");
		assertEquals(string("cmge_email_invalid"), dialogMessage(taken));
	}

	@Test
	public void contactsComeFromTheInitConfiguration() throws Exception {
		// Offline the start view stays up, with the manifest's contacts until init has stored some.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so connectivity can be restored; setting null makes the device look offline.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SDKTools.SDKLogin(newLuaFunction());
		final LoginActivity login = startNext(LoginActivity.class);
		assertEquals("Hotline: 0800-000-000", text(login, "cmge_start_phone_tv"));
		assertEquals("E-mail: support@example.com", text(login, "cmge_start_email_tv"));
		// With the network back, confirm retries init, and init stores the configured contacts.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		click(view(login, "cmge_start_confirm_btn"));
		waitFor(() -> view(login, "cmge_login_submit_bt") != null);

		// The contact page now shows the contacts from init instead of the manifest's.
		click(view(login, "cmge_login_contact_tv"));
		assertTrue(page(login, "cmge_login_content") instanceof CustomerServicesView);
		assertEquals("Hotline: +886-2-0000-0000", text(login, "cmge_s_hotline_tv"));
		assertEquals("E-mail: service@example.com", text(login, "cmge_s_email_tv"));
		titleAndBackReturnToTheLoginView(login, "cmge_contact_us_title");

		ManagementCenterActivity centre = openCentre("player15", "secret15");
		click(view(centre, "cmge_menu_serv"));
		assertEquals("Hotline: +886-2-0000-0000", text(centre, "cmge_s_hotline_tv"));
		assertEquals("E-mail: service@example.com", text(centre, "cmge_s_email_tv"));

		// Offline again, a new login's start view shows the stored contacts, so they outlive the
		// earlier screen.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SDKTools.SDKLogin(newLuaFunction());
		LoginActivity next = startNext(LoginActivity.class);
		assertEquals("Hotline: +886-2-0000-0000", text(next, "cmge_start_phone_tv"));
		assertEquals("E-mail: service@example.com", text(next, "cmge_start_email_tv"));
	}

	@Test
	public void termsLoadTheConfiguredAddressUnlessOffline() throws Exception {
		LoginActivity login = openLoginView();
		// The terms row is shown on the login form, and its link opens TermsView in the same
		// content area.
		assertEquals(View.VISIBLE, view(login, "cmge_reg_terms_layout").getVisibility());
		click(view(login, "cmge_reg_txt_protocal"));
		TermsView terms = (TermsView) page(login, "cmge_login_content");
		WebView web = findWebView(terms);
		// The web view loads the /terms path of this test's server, so the address comes from the
		// served configuration.
		assertEquals(server.getBaseUrl() + "/terms", shadowOf(web).getLastLoadedUrl());
		titleAndBackReturnToTheLoginView(login, "cmge_terms_title");

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, the terms page still opens, but it shows a no-network toast and loads nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(view(login, "cmge_reg_txt_protocal"));
		assertEquals(string("cmge_no_netwrok_connected"), lastToast());
		assertNull(shadowOf(findWebView((TermsView) page(login, "cmge_login_content"))).getLastLoadedUrl());
	}

	/** A page opened from the login view shows the title bar with its title and back button. */
	private void titleAndBackReturnToTheLoginView(LoginActivity login, String title) throws Exception {
		assertEquals(View.VISIBLE, view(login, "cmge_title_bar").getVisibility());
		assertEquals(string(title), text(login, "cmge_title_desc"));
		assertEquals(View.VISIBLE, view(login, "cmge_back").getVisibility());
		// After back the content area is on LoginView again, so callers can keep using the login
		// form.
		click(view(login, "cmge_back"));
		assertTrue(page(login, "cmge_login_content") instanceof LoginView);
	}

	private WebView findWebView(ViewGroup group) {
		WebView found = null;
		// Depth-first over the view tree. It stops at the first WebView found and gives null when
		// there is none.
		for (int i = 0; i < group.getChildCount() && found == null; i++) {
			View child = group.getChildAt(i);
			found = child instanceof WebView ? (WebView) child
					: child instanceof ViewGroup ? findWebView((ViewGroup) child) : null;
		}
		return found;
	}

	@Test
	public void logoutClearsTheSessionAndRemovesTheController() throws Exception {
		// This time the login goes through the form, so the full flow runs and
		// AppSignature.loginCompleted gets set.
		registered("player16", "secret16");
		LoginActivity login = openLoginView();
		logIn(login, "player16", "secret16");
		waitFor(() -> AppSignature.loginCompleted);
		SDKTools.ShowDragonController(true, 10, 10);
		assertEquals("player16", SessionStore.getUserName(app));

		// The checks run without waiting, so SDKLoginOut has to clear the stored name and session
		// id, reset the flag and remove the controller before it returns.
		SDKTools.SDKLoginOut();
		assertEquals("", SessionStore.getUserName(app));
		assertEquals(Integer.MIN_VALUE, SessionStore.getSessionId(app));
		assertFalse(AppSignature.loginCompleted);
		assertNull(controller());
		// A non-zero code from validUser shows that LoginApi no longer holds a session it can use.
		assertNotEquals(0, LoginApi.getInstance(app).validUser().code);
	}
}
