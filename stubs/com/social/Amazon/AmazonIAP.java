package com.social.Amazon;

import android.app.Activity;

/** Stand-in for the Amazon in-app purchasing bridge, which can't be had here: it sells nothing. */
public class AmazonIAP {
	public static Activity s_activity;

	public static void registerObserver() {
	}

	public static void initiate() {
	}
}
