package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Release date block of an album. The converters keep the date in AlbumEntry.releaseDate (a long)
 * instead, so no code reads its content yet.
 */
public class ReleaseDateEntry implements BaseMessage {
}
