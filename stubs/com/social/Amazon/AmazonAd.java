package com.social.Amazon;

import android.app.Activity;

/** Stand-in for the Amazon banner ad bridge, which can't be had here: it shows no ads. */
public class AmazonAd {
	public static void init(Activity activity) {
	}

	public static void setAppKey(String appKey) {
	}

	public static void showAd() {
	}

	public static void hideAd() {
	}

	public static void destroy() {
	}
}
