/*
 * Holds process-wide state set from the init reply and read by the login screens.
 */
package com.peldevik.overseas.sdk.common.config;

/**
 * Login modes and the third-party app ids the init configuration gives.
 */
public class AppSignature {

	public static final int FACEBOOK_LOGIN = 2;
	public static final int GOOGLE_LOGIN = 3;

	/** Facebook app id; the Facebook button shows when it is set. */
	public static String facebookAppId = "";
	/** Google sign-in id; the Google button shows when it is set. */
	public static String googleSignInAppId = "";
	/** VK app id; the VK button shows when it is set. */
	public static String vkAppId = "";

	/**
	 * Cleared by CmgeSdkManager.onGameQuit when the game logs out.
	 */
	public static boolean loginCompleted = false;
}
