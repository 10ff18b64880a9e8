// Stand-in for the Samsung device's context-sensing service (android.hardware.scontext.SContextManager), which no SDK
// jar holds: context sensing is not supported here, so a listener is never registered and gets no event.
package android.hardware.scontext;

import android.os.Looper;

public class SContextManager {
	public SContextManager(Looper looper) {
	}

	/** False: the sensing type is not supported. */
	public boolean registerListener(SContextListener listener, int type) {
		return false;
	}

	public void unregisterListener(SContextListener listener) {
	}

	public void unregisterListener(SContextListener listener, int type) {
	}
}
