// Stand-in for the Samsung Look SDK's Slook (com.samsung.android.sdk.look.Slook), which no Maven
// registry serves. Every feature (e.g. 6, the cocktail bar) is reported as not supported.
package com.samsung.android.sdk.look;

public class Slook {
	public boolean isFeatureEnabled(int type) {
		return false;
	}
}
