// Stand-in for AdMob's InterstitialAd: loads at once and counts what is shown; no ad network.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public static int shown;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void show() {
		if (loaded) {
			shown++;
			loaded = false;
		}
	}
}
