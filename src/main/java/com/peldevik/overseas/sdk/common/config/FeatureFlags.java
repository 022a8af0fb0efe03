/*
 * Keeps the switches from the init configuration in static fields, which ApiResponse fills on each
 * successful init.
 */
package com.peldevik.overseas.sdk.common.config;

import org.json.JSONObject;

/**
 * Switches from the init configuration: logo (logoFlag), title bar (titleBarFlag, titleOrLogoFlag) and
 * the pay types Google Play (googlePlayFlag), PayPal (payPalFlag) and Halo (haloFlag).
 */
public class FeatureFlags {

	public static int logoFlag = 0;
	public static int titleBarFlag = 0;
	public static int titleOrLogoFlag = 0;
	public static int googlePlayFlag = 0;
	public static int payPalFlag = 0;
	public static int haloFlag = 0;

	/**
	 * Every flag is reassigned, and a key missing from the configuration resets its flag to 0, not
	 * to the previous value.
	 */
	public static void apply(JSONObject config) {
		logoFlag = config.optInt("v", 0);
		titleBarFlag = config.optInt("t", 0);
		titleOrLogoFlag = config.optInt("n", 0);
		googlePlayFlag = config.optInt("s", 0);
		payPalFlag = config.optInt("l", 0);
		haloFlag = config.optInt("r", 0);
	}
}
