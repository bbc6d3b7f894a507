/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Play services' ads, which no registry here
 * serves): an empty banner view. There is no ad network, so a request only goes to the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner requested");
	}
}
