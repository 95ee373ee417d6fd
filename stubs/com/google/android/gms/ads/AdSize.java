// Stand-in for the Google Mobile Ads SDK (not served by any registry here): reaches no ad server.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * This carries no width or height, unlike the SDK's SMART_BANNER.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
