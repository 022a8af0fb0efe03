/*
 * Maps a resource name and type to its numeric id by looking it up at run time in the calling
 * context's own package.
 */
package com.peldevik.overseas.sdk.utils;

import android.content.Context;

/**
 * Finds the game's resources by name, so the SDK needs no R class. Returns 0 for a missing one.
 */
public class ResUtil {

	private static int get(Context context, String name, String type) {
		// Every typed getter below passes its type name here. For example, getStringId(ctx,
		// "title") looks up type "string" with name "title" in ctx's package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return get(context, name, "color");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}
}
