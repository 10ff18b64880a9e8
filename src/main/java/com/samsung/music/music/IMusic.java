/*
 * A track supplies a player path and prepares it with a callback.
 */
package com.samsung.music.music;

public interface IMusic {
	public String getDataSource();
	public void prepareMusic(boolean streamingStartFlag, IMusicMessageListener.ManagerPrepareListener callBack);
}
