// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a banner view that
// keeps its unit id and size, reaches no ad server and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * This does no check, whereas the SDK's loadAd throws when the ad size or unit id is unset.
	 */
	public void loadAd(AdRequest request) {
	}
}
