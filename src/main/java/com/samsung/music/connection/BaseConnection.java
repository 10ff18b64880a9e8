package com.samsung.music.connection;

/**
 * Shared timeouts in milliseconds. Implementations need initClientParam called before sending
 * requests.
 */
public interface BaseConnection {

    /**
     * Timeout (milliseconds)
     */
    public static final int CONNECTION_TIMEOUT = (10 * 1000);

    /**
     * Timeout (milliseconds)
     */
    public static final int SO_TIMEOUT = (20 * 1000);

    /**
     * Set for Millisecond
     */
    public static final int SECOND = 1000;

    /**
     * Initialize connection parameters.
     */
    public void initClientParam();
}
