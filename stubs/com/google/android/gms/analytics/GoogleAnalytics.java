/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services' analytics,
 * which no registry here serves). No hit leaves the device: each is written to the log under the
 * tag "GAv4".
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	static final String TAG = "GAv4";
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
		Log.i(TAG, "activity start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i(TAG, "activity stop " + activity.getClass().getSimpleName());
	}
}
