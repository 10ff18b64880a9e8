package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Entry for json object for a result info.
 * 
 */
public class ResultInfoEntry implements BaseMessage {
}
