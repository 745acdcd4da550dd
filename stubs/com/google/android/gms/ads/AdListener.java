/*
 * Stand-in for the ad service's banner listener (com.google.android.gms.ads), with the callbacks
 * this app overrides: onAdLoaded() when an ad has loaded, onAdOpened() when the banner was opened.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
