/*
 * Runs the SDK login flow. The static startLogin entry point either shows a quick-login dialog
 * over the caller for a valid saved account, or it launches this activity. The activity then shows
 * a start screen that checks the network and runs an init task, or in panel mode it goes straight
 * to the login view. Login screens are BaseLoginView instances kept in viewStack: pushView shows
 * the new top, and onBackPressed lets the top view consume the press, then pops and shows the
 * previous view or quits. The static showLoginPanel and loginCallback are set by startLogin before
 * the activity exists and are read by the instance later, so startLogin must run first; results
 * reach the caller with code 0 on success and -2 on quit.
 */
package com.peldevik.overseas.sdk.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.common.session.AccountInfo;
import com.peldevik.overseas.sdk.common.session.ContactInfo;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.InputValidator;
import com.peldevik.overseas.sdk.login.facebook.FacebookLoginHelper;
import com.peldevik.overseas.sdk.login.google.GoogleLoginHelper;
import com.peldevik.overseas.sdk.login.dialog.LoadingDialog;
import com.peldevik.overseas.sdk.login.lifecycle.LifecycleHelper;
import com.peldevik.overseas.sdk.login.views.AutoLoginView;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set by startLogin and read in onCreate and quitLogin. True skips the start screen and the
	 * permission check and opens the login view directly.
	 */
	public static boolean showLoginPanel = false;
	
	/**
	 * Intent extra key that carries the isTranslucent flag into onCreate.
	 */
	private static final String THEME_KEY = "THEME";

	/**
	 * Static so the callback passed to startLogin is still reachable by the activity instance the
	 * system creates later. Each startLogin call that gets past the null check replaces it.
	 */
	private static ILoginCallback loginCallback = null;

	Context context = null;

	ImageView backButton;
	LinearLayout titleBar;
	private LinearLayout logoBar;
	private TextView titleDesc;
	private LinearLayout stepsBar;
	private Button step1Button;
	private Button step2Button;
	private ScrollView contentScroll;

	/**
	 * Holds BaseLoginView entries, and the top one is the view shown in contentScroll. popView on
	 * its own does not refresh the screen.
	 */
	Stack viewStack = new Stack();
	private LayoutInflater layoutInflater;

	private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Read from the THEME extra in onCreate. When true, updateContent gives a LoginView the
	 * translucent background colour.
	 */
	boolean isTranslucent = false;

	ImageView rotateImage = null;
	/**
	 * Built once by getRotateAnimation and reused on every network retry.
	 */
	private RotateAnimation rotateAnimation = null;
	TextView displayText;
	TextView phoneText;
	TextView emailText;
	Button confirmButton;
	/**
	 * Filled by showStartView from the saved contact or the manifest meta-data, and left empty
	 * when neither supplies a value.
	 */
	String emailContent = "";
	String phoneContent = "";

	View rootView = null;

	FacebookLoginHelper facebookLoginHelper = null;
	GoogleLoginHelper googleLoginHelper = null;

	/**
	 * Set to true in panel mode and reset to false each time the start screen is shown.
	 */
	boolean isInitialized = false;
	com.peldevik.overseas.sdk.common.util.AsyncRequestTask initTask;
	
	PackageManager packageManager;

	/**
	 * At most one dialog is held here, because showLoading hides and drops the previous one first.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * Passes the stored auto-login preference as the fifth argument.
	 */
	public static synchronized void startLogin(Activity activity, boolean showPanel, ILoginCallback loginCallback, boolean isTranslucent) {
		startLogin(activity, showPanel, loginCallback, isTranslucent, DeviceStorage.isAutoLogin(activity));
	}

	/**
	 * Returns without doing anything when the activity or the callback is null, so no callback
	 * fires in that case.
	 */
	public static synchronized void startLogin(Activity activity, boolean showPanel, ILoginCallback loginCallback, boolean isTranslucent, boolean isAutoLogin) {
		if (activity == null || loginCallback == null) {
			return;
		}

		// Initialises the Facebook SDK on the application context before either login path can use
		// it.
		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		Context activityContext = activity.getBaseContext();

		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(THEME_KEY, isTranslucent);

		// Written before either path runs, so the activity started below reads this call's mode
		// and callback in onCreate.
		showLoginPanel = showPanel;
		LoginActivity.loginCallback = loginCallback;

		// A valid saved account logs in through the quick login dialog instead of the activity
		if (!showPanel && isAutoLogin && NetworkUtil.isNetworkAvailable(activityContext)) {
			AccountInfo account = AccountStore.getSavedAccount(activityContext);
			// Quick login needs all of these: a saved account, login type 1, a user name that
			// passes either the username or the e-mail check, and a password that passes the password
			// check. If any fails, the full activity starts instead.
			if ((account != null) && (SdkPrefs.getLoginType(activityContext) == 1)
					&& ((InputValidator.RESULT_OK == InputValidator.validateUsername(account.userName, activity))
					|| (InputValidator.RESULT_OK == InputValidator.validateEmail(account.userName, activity)))
					&& (InputValidator.RESULT_OK == InputValidator.validatePassword(account.password, activity))) {

				Window activityWindow = activity.getWindow();
				View activityView = activityWindow.getDecorView();
				Dialog quickLoginDialog = new Dialog(activity, ResUtil.getStyleId(activity, "slyx_quick_login_dialog"));
				final AutoLoginView loginView = new AutoLoginView(activity, quickLoginDialog, account, loginCallback, isTranslucent);
				loginView.setFocusable(true);
				loginView.setFocusableInTouchMode(true);

				if (activityView != null) {
					quickLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					quickLoginDialog.setContentView(loginView);

					Window quickLoginWindow = quickLoginDialog.getWindow();
					quickLoginWindow.getDecorView().setPadding(0, 0, 0, 0);

					WindowManager.LayoutParams layoutParams = quickLoginWindow.getAttributes();
					quickLoginWindow.setGravity(Gravity.TOP);
					layoutParams.x = 0;
					layoutParams.y = 0;
					// The bar spans the screen width at the top. Alpha 0.7 makes it partly see-through.
					layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.alpha = 0.7F;
					quickLoginWindow.setAttributes(layoutParams);                    
					quickLoginDialog.show();
				}
				return;
			}
		}

		// The activity is started from the application context, which is not an Activity, and
		// Android requires FLAG_ACTIVITY_NEW_TASK for that.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.getApplicationContext().startActivity(intent);
	}

	/**
	 * Adds the permission to the request list when it is not granted. Returns false only when it
	 * is missing and Android advises no rationale; a granted permission, or a missing one that
	 * needs a rationale, returns true.
	 */
	private boolean addIfPermissionMissing(List<String> requestedPermissions, String permissionName) {
		if (ContextCompat.checkSelfPermission(this, permissionName)
				!= PackageManager.PERMISSION_GRANTED) {
			requestedPermissions.add(permissionName);
			return ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName);
		}
		return true;
	}

	/**
	 * Posts the change through runOnUiThread, so it can be called from a background thread.
	 */
	void setSupportContactsVisibility(final int visibility) {
		runOnUiThread(new SupportContactsVisibilityRunnable(this, visibility));
	}

	/**
	 * Builds the start screen: it clears the session, fills the support phone and e-mail texts,
	 * hides them, then starts a NetworkCheckThread and the network check. It runs from onCreate or
	 * after the permission result arrives.
	 */
	private void showStartView() {
		SessionStore.clearSession(context);

		setContentView(ResUtil.getLayoutId(context, "cmge_start_view"));

		displayText = ((TextView) findViewById(ResUtil.getId(context, "cmge_start_display_tv")));
		rotateImage = ((ImageView) findViewById(ResUtil.getId(context, "cmge_start_img_rotate")));

		phoneText = ((TextView) findViewById(ResUtil.getId(context, "cmge_start_phone_tv")));
		emailText = ((TextView) findViewById(ResUtil.getId(context, "cmge_start_email_tv")));
		confirmButton = ((Button) findViewById(ResUtil.getId(context, "cmge_start_confirm_btn")));
		confirmButton.setOnClickListener(this);
		packageManager = getPackageManager();
		ContactInfo loadedContact = DeviceStorage.loadContactInfo(context);
		// A saved contact with a non-empty hotline is used; otherwise the value comes from the
		// manifest meta-data.
		if ((loadedContact == null) || (loadedContact.hotline == null) || ("".equals(loadedContact.hotline))) {
			// Fall back to the support phone from the manifest meta-data
			try {
				// A missing meta-data bundle throws here, and the catch only logs it, so
				// phoneContent keeps its previous value.
				ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				String supportPhone = "";
				if (metaData.get("SERVICES_PHONE") != null) {
					supportPhone = metaData.get("SERVICES_PHONE").toString();
				}
				if ((supportPhone != null) && (!"".equals(supportPhone))) {
					// Every lowercase x in the template is replaced. For example, a template "Tel:
					// x" with phone 555 gives "Tel: 555".
					phoneContent = MessageUtil.getString(getBaseContext(), ResUtil.getStringId(context, "cmge_hotline"))
							.replace("x", supportPhone);
				}
			} catch (Exception e) {
				com.peldevik.overseas.sdk.common.util.Logger.log(e.getMessage());
			}
		} else {
			phoneContent = MessageUtil.getString(getBaseContext(), ResUtil.getStringId(context, "cmge_hotline"))
					.replace("x", loadedContact.hotline);
		}
		// Same rule for the e-mail: the saved contact is used first, then SERVICES_EMAIL from the
		// manifest. Failures are logged and leave emailContent unchanged.
		if ((loadedContact == null) || (loadedContact.email == null) || ("".equals(loadedContact.email))) {
			// Fall back to the support e-mail from the manifest meta-data
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInfo.metaData;
				String defaultEmail = "";
				if (metaData.get("SERVICES_EMAIL") != null) {
					defaultEmail = metaData.get("SERVICES_EMAIL").toString();
				}
				if ((defaultEmail != null) && (!"".equals(defaultEmail))) {
					emailContent = MessageUtil.getString(getBaseContext(), ResUtil.getStringId(context, "cmge_email"))
							.replace("x", defaultEmail);
				}
			} catch (Exception e) {
				com.peldevik.overseas.sdk.common.util.Logger.log(e.getMessage());
			}
		} else {
			emailContent = MessageUtil.getString(getBaseContext(), ResUtil.getStringId(context, "cmge_email"))
					.replace("x", loadedContact.email);
		}
		phoneText.setText(phoneContent);
		emailText.setText(emailContent);
		// The support contacts stay hidden until checkNetworkAndInit finds no network.
		isInitialized = false;
		setSupportContactsVisibility(View.GONE);
		new NetworkCheckThread(this).start();
		checkNetworkAndInit();
	}

	/**
	 * Created on first use and shared by every later start of the spinner.
	 */
	private RotateAnimation getRotateAnimation() {
		if (rotateAnimation == null) {
			// The 0.5 pivots are relative to the image, so they spin it about its
			// centre. Each turn takes 1.5 s and repeats until cleared.
			rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotateAnimation.setDuration(1500L);
			rotateAnimation.setRepeatMode(Animation.RESTART);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(new LinearInterpolator());
		}
		return rotateAnimation;
	}

	/**
	 * Shows the spinner, then takes one of two paths. With no network it reports the error and
	 * shows the confirm button, whose click runs this method again through onClick; otherwise it
	 * starts SdkInitTask.
	 */
	private void checkNetworkAndInit() {
		confirmButton.setVisibility(View.GONE);
		displayText.setVisibility(View.GONE);
		rotateImage.setVisibility(View.VISIBLE);
		rotateImage.startAnimation(getRotateAnimation());
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			setSupportContactsVisibility(View.VISIBLE);
			showMessage(MessageUtil.getString(getBaseContext(), ResUtil.getStringId(context, "cmge_no_netwrok_connected")));
			rotateImage.clearAnimation();
			rotateImage.setVisibility(View.GONE);
			displayText.setText(MessageUtil.getString(getBaseContext(), ResUtil.getStringId(context, "cmge_sdk_init_local_network_error")));
			displayText.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			// Kept in initTask so onDestroy can cancel it.
			initTask = new SdkInitTask(this);
			initTask.execute();
		}
	}

	/**
	 * Binds the title bar, logo, steps and content views. It must run after
	 * setContentView(rootView), because findViewById searches the current content view.
	 */
	final void initLoginViews() {
		titleBar = ((LinearLayout) findViewById(ResUtil.getId(context, "cmge_title_bar")));
		logoBar = ((LinearLayout) findViewById(ResUtil.getId(context, "cmge_logo_bar")));

		// logoFlag 0 hides the logo. Any other value shows it.
		if (FeatureFlags.logoFlag == 0) {
			logoBar.setVisibility(View.GONE);
		} else {
			logoBar.setVisibility(View.VISIBLE);
		}

		backButton = ((ImageView) findViewById(ResUtil.getId(context, "cmge_back")));
		backButton.setOnClickListener(this);
		titleDesc = ((TextView) findViewById(ResUtil.getId(context, "cmge_title_desc")));
		stepsBar = ((LinearLayout) findViewById(ResUtil.getId(context, "cmge_title_steps")));
		step1Button = ((Button) findViewById(ResUtil.getId(context, "cmge_step1")));
		// The step buttons get their own listeners rather than going through onClick.
		step1Button.setOnClickListener(new BackClickListener(this));
		step2Button = ((Button) findViewById(ResUtil.getId(context, "cmge_step2")));
		step2Button.setOnClickListener(new CancelClickListener(this));
		contentScroll = ((ScrollView) findViewById(ResUtil.getId(context, "cmge_login_content")));
	}

	/**
	 * Requests phone state and external storage together, with request code 0. Returns false when
	 * a request was sent, and onRequestPermissionsResult then shows the start screen.
	 */
	private boolean checkPermissions() {
		boolean allGranted = true;
		List errorMessages = new ArrayList();
		List requestedPermissions = new ArrayList();
		if (!addIfPermissionMissing(requestedPermissions, Manifest.permission.READ_PHONE_STATE)) {
			errorMessages.add("read phone");
		}
		if (!addIfPermissionMissing(requestedPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			errorMessages.add("Read Tcard");
		}
		if (requestedPermissions.size() > 0) {
			ActivityCompat.requestPermissions(this, (String[]) requestedPermissions.toArray(
					new String[requestedPermissions.size()]), 0);
			allGranted = false;
		}
		return allGranted;
	}

	/**
	 * Marks the login complete and reports code 0 with the result, then closes the activity. With
	 * no callback it only logs, but it still finishes.
	 */
	public void onLoginSucceeded(LoginResult loginResult) {
		if (loginCallback != null) {
			AppSignature.loginCompleted = true;
			loginCallback.callback(0, "SUCCEEDED", loginResult);
		} else {
			Logger.log("logincallback is null");
		}
		finish();
		Logger.log("LoginActivity Finished");
	}

	public void onEmptyFlag(boolean msg) {
	}

	@Override
	public void setMenuSelection(int visible, int view) {
	}

	@Override
	public void showLoading() {
		// Dismisses any earlier dialog first, so only one loading dialog is ever tracked.
		dismissLoading();
		loadingDialog = new LoadingDialog(this, new LoginCancelListener(this));
		loadingDialog.showLoading();
	}

	@Override
	public void dismissLoading() {
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.hideLoading();
		}
		loadingDialog = null;
	}

	@Override
	public void showMessage(final String errorMsg) {
		runOnUiThread(new LoginToastRunnable(this, errorMsg));
	}

	@Override
	public void setLogoVisible(int visible) {
		if (logoBar != null) {
			if (FeatureFlags.logoFlag == 0) {
				logoBar.setVisibility(View.GONE);
			} else {
				logoBar.setVisibility(visible);
			}
		}
	}

	/**
	 * Step 1 selects the first button and step 2 the second. Any other step value leaves the
	 * selection unchanged but still applies the bar visibility.
	 */
	@Override
	public void setStepsVisible(int visible, int step) {
		stepsBar.setVisibility(visible);
		if (step == 1) {
			step1Button.setSelected(true);
			step2Button.setSelected(false);
		} else if (step == 2) {
			step1Button.setSelected(false);
			step2Button.setSelected(true);
		}
	}

	@Override
	public void setTitleDesc(int visible, String content) {
		titleDesc.setVisibility(visible);
		// A null content keeps the current text, so callers can change only the visibility.
		if (content != null) {
			titleDesc.setText(content);
		}
	}

	@Override
	public void setStep1Text(String text) {
		step1Button.setText(text);
	}

	@Override
	public void setStep2Text(String text) {
		step2Button.setText(text);
	}

	@Override
	public void pushView(BaseLoginView v) {
		// The pushed view is shown at once and becomes the first view asked to handle back.
		viewStack.push(v);
		updateContent(v);
	}

	@Override
	public void popView() {
		// Popping an empty stack does nothing. The caller has to refresh the content itself.
		if (viewStack.size() > 0) {
			viewStack.pop();
		}
	}

	@Override
	public void goBack() {
		onBackPressed();
	}

	/**
	 * Reports code -2 "USER_QUIT" with no result and closes the activity. loginCompleted is
	 * cleared only outside panel mode.
	 */
	public void quitLogin() {
		if (!showLoginPanel) {
			AppSignature.loginCompleted = false;
		}
		if (loginCallback != null) {
			loginCallback.callback(-2, "USER_QUIT", null);
		} else {
			Logger.log("logincallback is null");
		}
		finish();
		Logger.log("LoginActivity Finished");
	}

	@Override
	public void setTitleBarVisible(boolean visible) {
		if (visible) {
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
		} else if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Kept so onActivityResult and onDestroy can reach the helper. A later call replaces it.
	 */
	public void registerFacebookHelper(FacebookLoginHelper facebookLoginHelper) {
		this.facebookLoginHelper = facebookLoginHelper;
	}

	public void registerGoogleHelper(GoogleLoginHelper googleLoginHelper) {
		this.googleLoginHelper = googleLoginHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes results by request code: the Google code goes to the Google helper, 61992 goes to
		// LifecycleHelper, and any other code goes to the Facebook helper if one is registered.
		if (GoogleLoginHelper.REQUEST_CODE_RESOLUTION == requestCode) {
			if (googleLoginHelper != null) {
				googleLoginHelper.onActivityResult(requestCode, resultCode, data);
			}
		} else if (61992 == requestCode) {
			LifecycleHelper.dispatchActivityResult(this, requestCode, resultCode, data);
		} else if (facebookLoginHelper != null) {
			facebookLoginHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by name on each click and compared with the clicked view.
		if (v.getId() == ResUtil.getId(context, "cmge_back")) {
			onBackPressed();
		} else if (v.getId() == ResUtil.getId(context, "cmge_start_confirm_btn")) {
			checkNetworkAndInit();
		}
	}

	@Override
	public void onBackPressed() {
		// Locks on the activity so the peek, the pop and the redraw run as one step.
		synchronized (this) {
			// The current view may consume the back press itself
			if ((viewStack.size() > 0) && (((BaseLoginView) viewStack.peek()).handleBack() == true)) {
				return;
			}
			// On the start screen the stack is empty, so back goes straight to quitLogin.
			popView();
			if (viewStack.size() > 0) {
				updateContent((View) viewStack.peek());
			} else {
				if (rotateImage != null) {
					rotateImage.clearAnimation();
				}
				quitLogin();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LifecycleHelper.register(this);

		context = getBaseContext();

		isTranslucent = getIntent().getBooleanExtra(THEME_KEY, false);
		layoutInflater = LayoutInflater.from(getBaseContext());

		// Inflated once here. In panel mode it becomes the content immediately; otherwise
		// showStartView replaces the content with the start layout.
		rootView = layoutInflater.inflate(ResUtil.getLayoutId(context, "cmge_login_activity"), null);

		// Panel mode marks initialisation as done and shows the LoginView, skipping the start
		// screen and the permission check.
		if (showLoginPanel) {
			isInitialized = true;
			setContentView(rootView);
			initLoginViews();
			titleBar.setVisibility(View.GONE);

			FacebookSdk.sdkInitialize(getApplicationContext());

			pushView(new LoginView(this, isTranslucent));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkPermissions()) {
				showStartView();
			}
		} else {
			showStartView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LifecycleHelper.unregister(this);

		if (initTask != null) {
			// Only flags the task as cancelled; the task itself has to check the flag.
			initTask.setCancelled(true);
		}

		if (facebookLoginHelper != null) {
			Logger.log("LoginActivity - OnDestroy() called");
			facebookLoginHelper.stopTracking();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Shows the start screen whatever the grant results were.
		showStartView();
	}

	@Override
	protected void onResume() {
		// LifecycleHelper is notified before super.onResume runs.
		LifecycleHelper.resume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Replaces the scroll view's child with the given view. The background is reset to the normal
	 * colour on each call, then switched to the translucent colour only for a LoginView when
	 * isTranslucent is set.
	 */
	public void updateContent(View newContent) {
		contentScroll.removeAllViews();
		rootView.setBackgroundColor(MessageUtil.getColor(context, ResUtil.getColorId(context, "cmge_background_color")));
		if (((newContent instanceof LoginView)) && (isTranslucent)) {
			rootView.setBackgroundColor(MessageUtil.getColor(context, ResUtil.getColorId(context,
					"cmge_background_translant_color")));
		}
		contentScroll.addView(newContent, contentLayoutParams);
	}
}
