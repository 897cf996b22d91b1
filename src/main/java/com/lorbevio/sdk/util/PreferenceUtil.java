/*
 * Thin wrappers over one private SharedPreferences file, "popuserinfo", which holds every key
 * written through here, including the "httpToken" and "ispoploginhttp" entries used by
 * HttpConnection. Writes use apply(), so the value is visible in memory at once and reaches disk
 * in the background. Reads fall back to fixed defaults when a key is missing.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	
	public static void pubString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("popuserinfo", context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	/**
	 * A missing key gives "" rather than null, so callers cannot tell an absent value from a
	 * stored empty one. Reading a key stored through another type's setter throws
	 * ClassCastException.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("popuserinfo", context.MODE_PRIVATE);
		if (pref != null) {
			return pref.getString(key, "");
		} else {
			return "";
		}
	}
	
	public static void pubBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("popuserinfo", context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Returns false for a missing key; the result is boxed but never null.
	 */
	public static Boolean getBoolean(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("popuserinfo", context.MODE_PRIVATE);
		if (pref != null) {
			return pref.getBoolean(key, false);
		} else {
			return false;
		}
	}
	
	public static void pubInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("popuserinfo", context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	/**
	 * A missing key reads as -1, so a stored -1 cannot be told apart from an unset key.
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("popuserinfo", context.MODE_PRIVATE);
		if (pref != null) {
			return pref.getInt(key, -1);
		} else {
			return -1;
		}
	}
	
	/**
	 * Removing a key that is not present changes nothing.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("popuserinfo", context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.apply();
	}
}
