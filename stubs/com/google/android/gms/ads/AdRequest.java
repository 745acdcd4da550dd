/*
 * Stand-in for the ad service's request (com.google.android.gms.ads), with the builder call this
 * app makes: addTestDevice(String). No request is ever sent.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		/**
		 * The device id is ignored; the real builder registers it as a test device.
		 */
		public Builder addTestDevice(String testDevice) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
