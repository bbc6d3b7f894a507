/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Play services' analytics, which
 * no registry here serves): a screen-view hit as the map of fields that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
