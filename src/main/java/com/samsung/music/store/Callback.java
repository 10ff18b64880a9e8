package com.samsung.music.store;

/** The library's sync callbacks (IMusicDb.SyncListener) under the name IMusicDb and ServiceLocator use. */
public interface Callback extends IMusicDb.SyncListener {
}
