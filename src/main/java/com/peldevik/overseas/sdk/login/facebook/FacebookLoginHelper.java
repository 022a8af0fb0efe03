/*
 * Wires Facebook login into the SDK's login screen. The constructor logs out any earlier Facebook
 * session and reads the Facebook application id from the app's manifest metadata. Only if an id is
 * found does it style the given button, register a FacebookLoginCallback with a new
 * CallbackManager and possibly start login at once. Results arrive through onActivityResult, which
 * the host activity must forward so the CallbackManager can reach the callback; the callback then
 * fills userId and calls userIdCallback.
 */
package com.peldevik.overseas.sdk.login.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ViewController;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.util.Arrays;

public class FacebookLoginHelper {

	private Context context;
	private Activity activity;
	UserIdCallback userIdCallback = null;
	private String appId = "";
	private CallbackManager callbackManager = null;
	private ProfileTracker profileTracker = null;
	private AccessTokenTracker accessTokenTracker = null;
	private LoginButton loginButton ;
	private FacebookCallback loginCallback;
	public CountDownTimer countDownTimer = null;
	ViewController loadingView;
	String userId=null;
	
	/**
	 * Computes the SHA digest of each signing certificate of the app package and Base64-encodes
	 * it. On any failure, the exception's localized message is returned instead of a hash.
	 */
	public static String getKeyHash(final Context context) {
		String keyHash="";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Each pass overwrites keyHash, so with several signatures only the last one's hash is
			// returned.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.e("getKeyHashes()", "keyhashes:" + keyHash);
			}
		} catch (Exception e) {
			keyHash = e.getLocalizedMessage();
			e.printStackTrace();
		}
		
		return keyHash;
	}

	public static void logOut() {
		LoginManager.getInstance().logOut();
	}
	
	public FacebookLoginHelper(Context context, Activity activity,ViewController loadingView, LoginButton fbLoginButton, UserIdCallback userIdCallback) {
		super();
		this.context = context;
		this.activity = activity;
		this.loadingView = loadingView;
		// Logging out first means the helper starts with no earlier Facebook session held by
		// LoginManager.
		logOut();
		PackageManager packageManager = this.activity.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					this.activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle  appActivityBundle = applicationInfo.metaData;
			if(appActivityBundle!=null  && appActivityBundle.get("com.facebook.sdk.ApplicationId")!=null){
				appId = appActivityBundle.get("com.facebook.sdk.ApplicationId").toString();
			}
			
			String keyhash = getKeyHash(this.context);
			Logger.log("APK KEYHASH = "+keyhash);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package cannot be found, the constructor stops here, leaving the button
			// unstyled and no callback registered.
			return;
		}
		
		// Without an app id the helper does nothing further: callbackManager stays null, so
		// onActivityResult ignores results.
		if(appId==null || "".equals(appId)){
			// appId is not available 
			return;
		}
		
		loginButton = fbLoginButton;
		styleLoginButton();
		this.userIdCallback = userIdCallback;
		
		callbackManager = CallbackManager.Factory.create();
		loginCallback = new FacebookLoginCallback(this);
		// Registering on the shared LoginManager routes results passed through this
		// callbackManager to FacebookLoginCallback.
		LoginManager.getInstance().registerCallback(callbackManager,loginCallback);
		
		// auto login check
		int login_type = SdkPrefs.getLoginType(this.activity);
		// Auto-login runs only when the saved login type equals AppSignature.FACEBOOK_LOGIN, the login
		// panel is not forced and auto login is enabled.
		if(AppSignature.FACEBOOK_LOGIN ==login_type && !LoginActivity.showLoginPanel && DeviceStorage.isAutoLogin(activity)){
			login();
		}
	}
	
	/**
	 *  stop customer tracker
	 */
	public void stopTracking() {
		// Each tracker is stopped only if it exists, so null trackers are skipped.
		if(accessTokenTracker!=null){
			accessTokenTracker.stopTracking();
		}
		if(profileTracker!=null){
			profileTracker.stopTracking();
		}
	}


	/**
	 * Clears the button's own icon, padding and text and makes any text transparent, then sets the
	 * cmge_img_facebook_s drawable as its background so only the image shows.
	 */
	private void styleLoginButton() {
		loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		loginButton.setCompoundDrawablePadding(0);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setText("");
		loginButton.setTextColor(Color.TRANSPARENT);
		loginButton.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_img_facebook_s"));
	}
	
	
	/**
	 * Starts Facebook login asking for the public_profile and user_status read permissions. The
	 * outcome arrives later through onActivityResult and the registered callback.
	 */
	public void login(){
		LoginManager.getInstance().logInWithReadPermissions(activity,
				Arrays.asList("public_profile", "user_status"));
	}

	/**
	 * Passes activity results to the CallbackManager. When no app id was found, the manager is
	 * null and the result is dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("on...........ActivityResult.....................called "+resultCode);
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}
