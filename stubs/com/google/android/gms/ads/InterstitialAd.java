/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (Google Play services' ads, which no
 * registry here serves). There is no ad network, so no ad is ever loaded and none is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial requested for " + adUnitId);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
