/*
 * Looks up resources by numeric id; an unknown id throws the platform's resource exception.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

/**
 * Reads string and colour resources by id.
 */
public class MessageUtil {

	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static int getColor(Context context, int id) {
		return context.getResources().getColor(id);
	}
}
