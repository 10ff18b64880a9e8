/*
 * Declares a single no-argument callback, onComplete, for completion notification.
 */
package com.samsung.music.bo;

public interface ConfigMessageListener {
	public void onComplete();
}
