package com.syroto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the app's small values (such as the MAC address) between runs.
 */
public class SharedPreferencesUtil {
	private static final String PREFS_NAME = "syroto_prefs";
	private SharedPreferences preferences = null;

	public SharedPreferencesUtil(Context ctx) {
		preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// "" when the key was never saved
	public String getValue(String key) {
		return preferences.getString(key, "");
	}

	public void setValues(Map<String, String> values) {
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
}
