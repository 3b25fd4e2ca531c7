/*
 * Static helpers that request ads: a banner loads into a view the caller already owns, while an
 * interstitial is built, loaded and shown here with no further calls from the caller.
 */
package com.evnoza.helpers;

import android.app.Activity;

import com.evnoza.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdHelper {
	private AdHelper() {}

	public static void getBannerAd(Activity activity, AdView adView) {
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads an interstitial and shows it once it has loaded. Returns 1, the screen count that
	 * starts over after the ad; frequency is not used.
	 */
	public static int getInterstitialAd(Activity activity, int frequency) {
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(activity.getString(R.string.interstitial_ad_id));
		// The ad is shown from the load callback, so the method returns before anything appears,
		// and a load that fails shows nothing.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
		return 1;
	}
}
