package com.samsung.music.store;

/** A write to the library, run in one transaction with the library's callback (IMusicDb.setListener). */
public interface ServiceLocator {
    void execute(Callback callback) throws IMusicDb.MusicDbException;
}
