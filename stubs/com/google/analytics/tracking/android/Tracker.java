/*
 * Stand-in for Google Analytics v3's Tracker, which no registry serves: only the members this app
 * calls. It keeps the fields set on it and logs each hit; nothing leaves the machine.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		// Logs &t and &cd only; real Tracker sends all fields.
		Log.i("Tracker", "hit " + hit.get("&t") + " screen " + hit.get("&cd"));
	}
}
