/*
 * Reads and writes one int in a named private preferences file; apply makes the value visible to
 * getInt at once and writes it to disk in the background.
 */
package com.elvoria.common.utils;

import android.content.Context;

public class SharedPreferencesUtil {

	public static int getInt(Context context, String fileName, String key, int defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putInt(Context context, String fileName, String key, int value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}
}
