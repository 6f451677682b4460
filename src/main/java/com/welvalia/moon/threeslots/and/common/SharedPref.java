/*
 * Saves and reads game values in the app's default preferences. initialize() must run after the
 * director has its activity and before any put or get, because those use the prefs it sets.
 */
package com.welvalia.moon.threeslots.and.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.cocos2d.nodes.CCDirector;

/** The saved game, kept in the app's default preferences, where the activity keeps isAdRemoved. */
public class SharedPref {
	private static SharedPreferences prefs;

	public static void initialize() {
		prefs = PreferenceManager.getDefaultSharedPreferences(CCDirector.sharedDirector().getActivity());
	}

	public static void putValue(String key, boolean value) {
		// commit() writes synchronously before it returns.
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void putValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static int getIntValue(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}
}
