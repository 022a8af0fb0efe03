package com.peldevik.overseas.sdk.common.config;

import org.json.JSONObject;

/**
 * Switches from the init configuration: logo (flagVideo), title bar (flagAudio, flagNone) and
 * the pay types Google Play (flagStorage), PayPal (flagLocation) and Halo (flagReserved).
 */
public class FeatureFlags {

	public static int flagVideo = 0;
	public static int flagAudio = 0;
	public static int flagNone = 0;
	public static int flagStorage = 0;
	public static int flagLocation = 0;
	public static int flagReserved = 0;

	public static void apply(JSONObject config) {
		flagVideo = config.optInt("v", 0);
		flagAudio = config.optInt("t", 0);
		flagNone = config.optInt("n", 0);
		flagStorage = config.optInt("s", 0);
		flagLocation = config.optInt("l", 0);
		flagReserved = config.optInt("r", 0);
	}
}
