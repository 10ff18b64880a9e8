package com.samsung.music.connection;

/**
 * Common marker type for parsed API results.
 */
public interface BaseMessage {
}
