package com.prisatix.help;

import android.content.Context;

/**
 * String values kept in one SharedPreferences file.
 */
public class SharePreferenceUtil {
	private static final String FILE = "prisatix";

	public static void saveToSP(Context context, String key, String value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** "" when the key was never saved. */
	public static String getFromSP(Context context, String key) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
	}
}
