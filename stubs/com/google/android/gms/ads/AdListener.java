// Stand-in for the Google Mobile Ads SDK (not served by any registry here): reaches no ad server.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, while the SDK's listener also has onAdLoaded and others.
 */
public abstract class AdListener {

	/** Called when the user closes a shown interstitial. */
	public void onAdClosed() {
	}
}
