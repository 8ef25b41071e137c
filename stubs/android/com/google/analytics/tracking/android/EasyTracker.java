/*
 * Stand-in for Google Analytics v3 (not served by any registry): hands out one Tracker that
 * logs its hits instead of sending them.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {

	private static Tracker tracker;

	public static synchronized Tracker getInstance(Context context) {
		if (tracker == null)
			tracker = new Tracker();
		return tracker;
	}
}
