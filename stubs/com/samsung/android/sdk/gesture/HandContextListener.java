// Stand-in for the Samsung Gesture SDK's HandContextListener (com.samsung.android.sdk.gesture), which no Maven registry
// serves: the context listener SgestureHand registers for its ChangeListener. Context sensing is not supported here
// (android.hardware.scontext stand-in), so it is never called.
package com.samsung.android.sdk.gesture;

import android.hardware.scontext.SContextListener;

class HandContextListener implements SContextListener {
	final SgestureHand hand;
	final SgestureHand.ChangeListener listener;

	HandContextListener(SgestureHand hand, SgestureHand.ChangeListener listener) {
		this.hand = hand;
		this.listener = listener;
	}
}
