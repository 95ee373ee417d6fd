// Stand-in for the Google Mobile Ads SDK (not served by any registry here): reaches no ad server.
// loadAd holds a blank ad at once; show() displays nothing and reports the ad closed, as a user
// closing it would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * This loads even with no unit id set, whereas the SDK throws in that case.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * This reports closed even when nothing is loaded, whereas the SDK then calls no listener.
	 */
	public void show() {
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
