package com.social.ChartboostX;

import android.app.Activity;

/**
 * Stand-in for the Chartboost ad bridge, which can't be had here: it draws nothing, but keeps
 * whether an interstitial is showing, as the back press needs.
 */
public class ChartboostXBridge {
	private static boolean interstitialShowing;

	public static void initChartboostXBridge(Activity activity) {
	}

	public static void setAppId(String appId) {
	}

	public static void setAppSignature(String appSignature) {
	}

	public static void install() {
	}

	public static void cacheMoreApps() {
	}

	public static void cacheInterstitial() {
	}

	public static void showInterstitial() {
		interstitialShowing = true;
	}

	public static boolean isInterstitialShowing() {
		return interstitialShowing;
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	/** Closes a showing interstitial and takes the back press; else leaves it to the activity. */
	public static boolean onBackPressed() {
		if (!interstitialShowing)
			return false;
		interstitialShowing = false;
		return true;
	}
}
