/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads): an ad service is not
 * rebuilt here. It loads no ad, so its listener is never called. Only the members this app calls,
 * under the names it calls them by.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is dropped; the real view keeps it to report ad events.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void c() {
	}
}
