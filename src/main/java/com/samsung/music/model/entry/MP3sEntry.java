package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * The MP3s block of a recent song. No code reads its content yet.
 */
public class MP3sEntry implements BaseMessage {
}
