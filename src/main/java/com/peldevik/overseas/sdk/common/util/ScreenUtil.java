/*
 * Static helpers that read the default display's DisplayMetrics, the screen layout size bucket and
 * the telephony phone type, querying the system services fresh on every call. isTabletDevice
 * treats any device without telephony as a tablet, and otherwise treats it as one when
 * isLargeScreen finds a diagonal of at least 7 inches.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float scale = dm.density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 3
		// dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5. Negative inputs truncate
		// toward zero instead.
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}

	public static int pxToDp(Context context, int px) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float scale = dm.density;
		// Same rounding in reverse. For example, 5 px at density 1.5 gives 3.33 + 0.5, which
		// truncates to 3 dp.
		int pixels = (int) (px / scale + 0.5f);
		return pixels;
	}

	public static String getScreenInfo(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// The diagonal in inches follows from Pythagoras on width/xdpi and height/ydpi. For
		// example, 1080 and 1920 px at 480 dpi give sqrt(2.25² + 4²) ≈ 4.59. The x and y values
		// printed below are these squared lengths.
		double x = Math.pow((dm.widthPixels + 0.01d) / dm.xdpi, 2);
		double y = Math.pow((dm.heightPixels + 0.01d) / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸

		String screenInfo = "screen size:" + screenInches
				+ " inches\n widthPixels:" + dm.widthPixels + " xdpi:"
				+ dm.xdpi + "\n heightPixels:" + dm.heightPixels + " ydpi:"
				+ dm.ydpi + "\n density=" + dm.density + "\n x(inches)="
				+ x + " y(inches)=" + y;

		return screenInfo;
	}

	public static boolean isTabletDevice(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			// device with no telephony
			return true;
		} else {
			// device with telephony
			return isLargeScreen(context);
		}
	}

	public static boolean isXLargeScreenLayout(Context context) {
		int screenlayout = context.getResources().getConfiguration().screenLayout;
		int screenSize = screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size buckets are ordered constants, so >= XLARGE also accepts any larger bucket.
		boolean xlarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
		return xlarge;
	}

	public static boolean hasNoTelephony(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isLargeScreen(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// Integer pixels divided by float dpi gives float division, so there is no integer
		// truncation. Exactly 7.0 inches counts as large. For example, 1200 and 1920 px at 160 dpi
		// give about 14.2.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		// Logged at error level on every call.
		Log.e("screen size:", "screen size:" + screenInches + " inches");
		if (screenInches < 7.0) {
			return false;
		}
		return true;

	}

}
