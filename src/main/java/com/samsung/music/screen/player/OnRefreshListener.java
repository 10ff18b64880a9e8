/*
 * Callback reporting a change, with a flag for whether it completed.
 */
package com.samsung.music.screen.player;

public interface OnRefreshListener
{
	public abstract void onChanged(boolean bCompleted);
}
