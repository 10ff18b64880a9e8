package com.lanbedex.common.clientapi.util;

/**
 * A named key-value store of the platform. One store is open at a time: open it, read or write,
 * release it, all while holding its lock.
 */
public abstract class ContentStore {

    /** Opens the named store; mode is the access asked for (1 read, 2 write, 3 both). */
    public abstract void open(String name, int mode) throws PreferenceException;

    public abstract void release();

    /** The stored value (Integer, Long, Boolean or String), or null when the key is unset. */
    public abstract Object get(String key);

    /** Stores the value; null removes the key. */
    public abstract void put(String key, Object value);

    public final boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }
}
