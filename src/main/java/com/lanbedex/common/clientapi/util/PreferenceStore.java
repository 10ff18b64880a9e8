/*
 * Each get or put opens the named store on ClientApi's single ContentStore, reads or writes one
 * key, and releases it, all while holding the store's lock, so threads cannot interleave one
 * another's open and release. Typed getters match the boxed type exactly: a key stored as an
 * Integer and read as a long gives the default. A platform must be set first, as
 * ClientApi.getInstance is null until then.
 */
package com.lanbedex.common.clientapi.util;

import com.lanbedex.common.clientapi.ClientApi;

/**
 * Typed reads and writes of one key in a named store (ClientApi.getLogger). A value missing, of
 * another type or unreadable gives the default.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static int get(String store, String key, int defaultValue) {
        Object value = read(store, key);
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    public static long get(String store, String key, long defaultValue) {
        Object value = read(store, key);
        return value instanceof Long ? ((Long) value).longValue() : defaultValue;
    }

    public static boolean get(String store, String key, boolean defaultValue) {
        Object value = read(store, key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    public static String get(String store, String key, String defaultValue) {
        Object value = read(store, key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static void put(String store, String key, int value) {
        write(store, key, Integer.valueOf(value));
    }

    public static void put(String store, String key, long value) {
        write(store, key, Long.valueOf(value));
    }

    public static void put(String store, String key, boolean value) {
        write(store, key, Boolean.valueOf(value));
    }

    public static void put(String store, String key, String value) {
        write(store, key, value);
    }

    public static void remove(String store, String key) {
        write(store, key, null);
    }

    private static Object read(String store, String key) {
        ContentStore contentStore = ClientApi.getInstance().getContentStore();
        synchronized (contentStore) {
            try {
                // Mode 1 asks for read access; release runs in finally even when open failed.
                contentStore.open(store, 1);
                return contentStore.get(key);
            } catch (PreferenceException e) {
                // The failure is logged and becomes null, which each typed getter maps to its
                // default.
                Logger2.error("PreferenceStore", "cannot read " + key, e);
                return null;
            } finally {
                contentStore.release();
            }
        }
    }

    private static void write(String store, String key, Object value) {
        ContentStore contentStore = ClientApi.getInstance().getContentStore();
        synchronized (contentStore) {
            try {
                // Mode 2 asks for write access.
                contentStore.open(store, 2);
                contentStore.put(key, value);
            } catch (PreferenceException e) {
                // A failed write is only logged; the caller is not told the value was not stored.
                Logger2.error("PreferenceStore", "cannot write " + key, e);
            } finally {
                contentStore.release();
            }
        }
    }
}
