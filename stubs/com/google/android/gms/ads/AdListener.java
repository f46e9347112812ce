/*
 * Stand-in for Google's ads service, which is not rebuilt here: the callbacks of an ad.
 * See README.md.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
