package com.samsung.music.model;

/**
 * A list the player plays: its songs, which one is current, and how to step through them (in
 * order, shuffled, repeating one). A radio station is a list too.
 */
public interface SongList {

    int getSize();

    /** Null out of range. */
    AriaSong getSongAt(int index);

    /** -1 when none. */
    int getCurrentIndex();

    void setCurrentIndex(int index);

    AriaSong getCurrentSong();

    /** The index played after index (-1 starts from the top), -1 at the end. */
    int getNextIndex(int index);

    /** The index played before index, -1 at the top. */
    int getPreviousIndex(int index);

    /** The song before or after the current one in the shuffled order. */
    AriaSong getShuffledNeighbor(boolean next);

    boolean isShuffled();

    void setShuffled(boolean shuffled);

    boolean isRepeatOne();

    void setRepeatOne(boolean repeatOne);

    boolean isRadio();

    /** What the list was made from (a playlist, an album, a catalog URL). */
    Object getSource();

    /** The query the list was read with, null for none. */
    Object getQuery();

    String getTitle();

    /** A current song is there to play (a pause can resume it). */
    boolean isPlayable();

    /** Where the current song plays from; null when it cannot be played. */
    String getStreamUrl();
}
