/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Play services' analytics, which no
 * registry here serves): each hit it is sent is written to the log under the tag "GAv4".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i(GoogleAnalytics.TAG, trackingId + " " + hit.get("&t") + " " + screenName);
	}
}
