/*
 * Gives the game one singleton entry point for the SDK's screens. The login, switch-account and
 * pay calls each record the calling activity in hostActivity before they start their screen.
 * showDragonController later falls back on that stored activity when it is given a non-activity
 * context. Logging out clears the stored session and the login flag, then removes the floating
 * controller.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The game's entry to the SDK: login, account switch, payment, logout and the floating
 * controller that opens the account centre.
 */
public class CmgeSdkManager {

	/**
	 * Created lazily by getInstance; every caller shares this one object and the activity and
	 * controller it holds.
	 */
	private static CmgeSdkManager instance = null;

	/** The game activity the floating controller is shown over. */
	private Activity hostActivity;
	/**
	 * The floating view currently attached, or null when none is shown; showDragonController and
	 * hideDragonController keep it in step with the screen.
	 */
	private ImageView dragonController;

	/**
	 * Synchronized so that two threads calling at once cannot create two managers with separate
	 * state.
	 */
	public static synchronized CmgeSdkManager getInstance() {
		if (instance == null) {
			instance = new CmgeSdkManager();
		}
		return instance;
	}

	/**
	 * Passes false as the switch flag, unlike switchLoginAccount, which passes true for the same
	 * screen.
	 */
	public void launchLoginActivity(Activity activity, ILoginCallback callback, boolean isTranslucent) {
		hostActivity = activity;
		LoginActivity.startLogin(activity, false, callback, isTranslucent);
	}

	/**
	 * Opens the login view at once, without init, so another account can log in.
	 */
	public void switchLoginAccount(Activity activity, ILoginCallback callback, boolean isTranslucent) {
		hostActivity = activity;
		LoginActivity.startLogin(activity, true, callback, isTranslucent);
	}

	/**
	 * Starts the payment of purchaseId for the role; the game's orderId comes back with the
	 * server's order.
	 */
	public void pay(Activity activity, String serverId, String serverName, String roleId,
			String roleName, String purchaseId, String purchaseName, String orderId,
			CmgePayListener listener) {
		// Stored first, so a later showDragonController call with a non-activity context still
		// finds an activity.
		hostActivity = activity;
		PayActivity.start(activity, serverId, serverName, roleId, roleName, purchaseId,
				purchaseName, -1, orderId, listener);
	}

	/**
	 * Logs the user out: the stored session is cleared and the floating controller removed.
	 */
	public void onGameQuit(Activity activity) {
		// The session is cleared before the flag is reset and before the view is removed.
		SessionStore.clearSession(activity);
		AppSignature.loginCompleted = false;
		hideDragonController(activity);
	}

	/**
	 * Shows the floating controller at x, y over the game; a tap opens the account centre.
	 */
	public void showDragonController(Context context, int x, int y) {
		// Only an activity replaces the stored one; any other context falls back on the activity
		// from the last entry call.
		if (context instanceof Activity) {
			hostActivity = (Activity) context;
		}
		// With no activity ever given there is no content view to attach to, so nothing is shown.
		if (hostActivity == null) {
			return;
		}
		// Removing any earlier controller first keeps at most one on screen; repeated calls move
		// it rather than stacking copies.
		hideDragonController(context);
		// The click handler holds the application context rather than the activity to start the
		// account centre.
		final Context appContext = hostActivity.getApplicationContext();
		dragonController = new ImageView(hostActivity);
		dragonController.setImageResource(ResUtil.getDrawableId(hostActivity, "cmge_float_button"));
		dragonController.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManagementCenterActivity.startManagementCenter(appContext);
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT);
		// The margins are pixel offsets from the content view's top-left corner; for example, x 20
		// and y 100 place the button 20 px from the left and 100 px from the top.
		params.leftMargin = x;
		params.topMargin = y;
		((ViewGroup) hostActivity.findViewById(android.R.id.content)).addView(dragonController, params);
	}

	/**
	 * Detaches the view from whatever parent holds it; the context argument plays no part.
	 */
	public void hideDragonController(Context context) {
		if (dragonController != null && dragonController.getParent() != null) {
			((ViewGroup) dragonController.getParent()).removeView(dragonController);
		}
		// Cleared even when the view was never attached, so the next show always starts afresh.
		dragonController = null;
	}
}
