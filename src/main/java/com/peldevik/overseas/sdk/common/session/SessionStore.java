/*
 * Persists a login session as seven single-letter fields in a private SharedPreferences file and
 * reads them back. parseJson takes the object found under the "Session" key of an incoming JSON
 * and overwrites every field in one commit. The per-field static getters use a context the caller
 * passes in, while getSessionJson and parseJson use LoginApi.appContext, so those two do nothing
 * while that context is null. A missing string reads as "" and a missing int as Integer.MIN_VALUE,
 * and clearSession writes those same values instead of removing keys, so a cleared session and one
 * never stored look the same to every reader.
 */
package com.peldevik.overseas.sdk.common.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.login.api.LoginApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStore implements JsonEntity {

	public static final String SESSION_TAG = "Session";
	/**
	 * Name of the preferences file shared by every method here; renaming it leaves previously
	 * stored sessions unreachable.
	 */
	public static final String PREFS_NAME = "csdksession";
	// content fields
	private static final String A_FIELD = "a";
	/**
	 * These constants are both the SharedPreferences keys and the JSON keys in getSessionJson and
	 * parseJson, so changing one changes the stored format and the JSON format together.
	 */
	private static final String B_FIELD = "b";
	private static final String C_FIELD = "c";
	private static final String D_FIELD = "d";
	private static final String E_FIELD = "e";
	private static final String F_FIELD = "f";
	private static final String H_FIELD = "h";

	/**
	 * @param ctx
	 *            application context.
	 * @return the value for "a" stored in the SharedPreferences.<br>
	 *         It will return "" if context is null, or the "a" is not exist.
	 */
	public static String getStoredSessionA(Context ctx) {
		// "" is both the fallback and the value clearSession writes, so callers cannot tell an
		// empty field from a missing one.
		String sessionValue = "";
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				sessionValue = preferences.getString(A_FIELD, "");
			}
		}
		return sessionValue;
	}

	/**
	 * @param ctx
	 *            application context.
	 * @return the value for "b" stored in the SharedPreferences.<br>
	 *         It will return "" if context is null, or the "b" is not exist.
	 */
	public static String getStoredSessionB(Context ctx) {
		String sessionValue = "";
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				sessionValue = preferences.getString(B_FIELD, "");
			}
		}
		return sessionValue;
	}

	/**
	 * @param ctx
	 *            application context.
	 * @return the value for "h" stored in the SharedPreferences.<br>
	 *         It will return "" if context is null, or the "h" is not exist.
	 */
	public static String getStoredSessionH(Context ctx) {
		String sessionValue = "";
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				sessionValue = preferences.getString(H_FIELD, "");
			}
		}
		return sessionValue;
	}

	/**
	 * @return object which encapsulates all the session information.<br>
	 *         It will return empty object if LoginApi.appContext is null or
	 *         session information is not exist.
	 */
	public static JSONObject getSessionJson() {
		JSONObject json = new JSONObject();
		if (LoginApi.appContext != null) {
			SharedPreferences preferences = LoginApi.appContext.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				String aValue = preferences.getString(A_FIELD, "");
				String bValue = preferences.getString(B_FIELD, "");
				// Integer.MIN_VALUE is the "absent" marker for the int fields, both here and in
				// clearSession and parseJson.
				int cValue = preferences.getInt(C_FIELD, Integer.MIN_VALUE);
				String dValue = preferences.getString(D_FIELD, "");
				int eValue = preferences.getInt(E_FIELD, Integer.MIN_VALUE);
				String fValue = preferences.getString(F_FIELD, "");
				Logger.log("-------取出SDK Session-------");
				String hValue = preferences.getString(H_FIELD, "");
				try {
					// Only fields that differ from their absent marker are copied. For example,
					// with only a="x" and c=5 stored, the result is {"a":"x","c":5}; after
					// clearSession it is {}. A stored int that really equals Integer.MIN_VALUE is
					// left out as well.
					if (!aValue.equals("")) {
						json.put(A_FIELD, aValue);
					}
					if (!bValue.equals("")) {
						json.put(B_FIELD, bValue);
					}
					if (cValue != Integer.MIN_VALUE) {
						json.put(C_FIELD, cValue);
					}
					if (!dValue.equals("")) {
						json.put(D_FIELD, dValue);
					}
					if (eValue != Integer.MIN_VALUE) {
						json.put(E_FIELD, eValue);
					}
					if (!fValue.equals("")) {
						json.put(F_FIELD, fValue);
					}
					if (!hValue.equals("")) {
						json.put(H_FIELD, hValue);
					}
				} catch (JSONException e) {
					// The exception is printed and whatever was already put is returned, so the
					// caller may get a partly filled object.
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	/**
	 * @param ctx
	 *            application context.
	 * @return the value for "c" stored in the SharedPreferences.<br>
	 *         It will return Integer.MIN_VALUE if context is null, or the "c"
	 *         is not exist.
	 */
	public static int getStoredSessionC(Context ctx) {
		// Starts at the same Integer.MIN_VALUE marker used for a missing key, so a null context
		// and a missing value give the same result.
		int sessionValue = Integer.MIN_VALUE;
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				sessionValue = preferences.getInt(C_FIELD, Integer.MIN_VALUE);
			}
		}
		return sessionValue;
	}

	/**
	 * @param ctx
	 *            application context.
	 * @return the value for "d" stored in the SharedPreferences.<br>
	 *         It will return "" if context is null, or the "d" is not exist.
	 */
	public static String getStoredSessionD(Context ctx) {
		String sessionValue = "";
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				sessionValue = preferences.getString(D_FIELD, "");
			}
		}
		return sessionValue;
	}

	/**
	 * @param ctx
	 *            application context.
	 * @return the value for "e" stored in the SharedPreferences.<br>
	 *         It will return Integer.MIN_VALUE if context is null, or the "e"
	 *         is not exist.
	 */
	public static int getStoredSessionE(Context ctx) {
		int sessionValue = Integer.MIN_VALUE;
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				sessionValue = preferences.getInt(E_FIELD, Integer.MIN_VALUE);
			}
		}
		return sessionValue;
	}

	/**
	 * @param ctx
	 *            application context.
	 * @return the value for "f" stored in the SharedPreferences.<br>
	 *         It will return "" if context is null, or the "f" is not exist.
	 */
	public static String getStoredSessionF(Context ctx) {
		String sessionValue = "";
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				sessionValue = preferences.getString(F_FIELD, "");
			}
		}
		return sessionValue;
	}

	/** The user id handed to the game ("a"). */
	public static String getSessionUuid(Context ctx) {
		// These named accessors only delegate, so they return "" or Integer.MIN_VALUE in exactly
		// the cases the getters above do.
		return getStoredSessionA(ctx);
	}

	/** The account name ("b"). */
	public static String getUserName(Context ctx) {
		return getStoredSessionB(ctx);
	}

	/** The numeric user id ("c"). */
	public static int getSessionId(Context ctx) {
		return getStoredSessionC(ctx);
	}

	/** The VIP flag ("e"). */
	public static int getVipFlag(Context ctx) {
		return getStoredSessionE(ctx);
	}

	/**
	 * clear the information stored in SharedPreferences.<br>
	 * Will do nothing if context is null.
	 */
	public static void clearSession(Context ctx) {
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			if (preferences != null) {
				// Keys are overwritten with the absent markers rather than removed, which is why
				// getSessionJson's filtering is what makes a cleared session come back as an empty
				// object.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(A_FIELD, "");
				editor.putString(B_FIELD, "");
				editor.putInt(C_FIELD, Integer.MIN_VALUE);
				editor.putString(D_FIELD, "");
				editor.putInt(E_FIELD, Integer.MIN_VALUE);
				editor.putString(F_FIELD, "");
				editor.putString(H_FIELD, "");
				// commit writes synchronously on the calling thread; its boolean result is
				// ignored.
				editor.commit();
			}
		}
	}

	/**
	 * just return a empty object.
	 */
	@Override
	public JSONObject toJson() {
		// Session data therefore only ever flows inward through parseJson; serializing this entity
		// never carries the stored values.
		return new JSONObject();
	}

	/**
	 * update SharedPreferences with session information encapsulated in json.
	 */
	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			// The session object is looked up under getKey(); when that key is absent, opt gives
			// null and the stored session is left untouched.
			JSONObject sessionJson = (JSONObject) json.opt(getKey());
			if (sessionJson != null && LoginApi.appContext != null) {
				SharedPreferences preferences = LoginApi.appContext.getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				if (preferences != null) {
					Logger.log("-------更新SDK Session-------");
					// Every field is written, including ones missing from the JSON, which become
					// "" or Integer.MIN_VALUE. A partial object such as {"a":"x"} therefore
					// replaces the whole stored session and blanks b through h. optInt also
					// converts a numeric string such as "12" to 12.
					String aStoreValue = sessionJson.optString(A_FIELD, "");
					String bStoreValue = sessionJson.optString(B_FIELD, "");
					int cStoreValue = sessionJson.optInt(C_FIELD, Integer.MIN_VALUE);
					String dStoreValue = sessionJson.optString(D_FIELD, "");
					int eStoreValue = sessionJson.optInt(E_FIELD, Integer.MIN_VALUE);
					String fStoreValue = sessionJson.optString(F_FIELD, "");
					String hStoreValue = sessionJson.optString(H_FIELD, "");
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(A_FIELD, aStoreValue);
					editor.putString(B_FIELD, bStoreValue);
					editor.putInt(C_FIELD, cStoreValue);
					editor.putString(D_FIELD, dStoreValue);
					editor.putInt(E_FIELD, eStoreValue);
					editor.putString(F_FIELD, fStoreValue);
					editor.putString(H_FIELD, hStoreValue);
					// One commit for all seven puts, so readers never see a mix of old and new
					// fields.
					editor.commit();
				}
			}
		}
	}

	@Override
	public String getKey() {
		// parseJson uses this key to find the session inside the incoming object.
		return SESSION_TAG;
	}

}
