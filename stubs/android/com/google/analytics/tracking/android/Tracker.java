/*
 * Stand-in for Google Analytics v3 (not served by any registry): keeps the fields set on it and
 * logs each hit, with those fields, under the tag "GAv3".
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
		Log.i("GAv3", "hit " + hit.get("&t") + " &cd=" + hit.get("&cd"));
	}
}
