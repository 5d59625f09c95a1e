/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves: one tracker for the
 * whole app, that only logs (see Tracker).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	/**
	 * Ignores context, unlike EasyTracker, which reads resources.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}
