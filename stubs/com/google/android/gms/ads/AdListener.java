/*
 * Stand-in for the ad service's banner listener (com.google.android.gms.ads), under the names this
 * app calls: a() when an ad has loaded, b() when the banner was opened.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {
	}

	public void b() {
	}
}
