/*
 * Maps the framework's key-value store onto Android SharedPreferences. open selects the named
 * preferences file, get and put read and write single keys, and release drops the reference. open
 * must be called before get or put.
 */
package com.lanbedex.android.clientapi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbedex.common.clientapi.util.ContentStore;
import com.lanbedex.common.clientapi.util.PreferenceException;

/** The named stores as the app's shared preferences. */
public class AndroidSettingsStore extends ContentStore {

    private final Context context;
    private SharedPreferences preferences;

    public AndroidSettingsStore(Context context) {
        this.context = context;
    }

    @Override
    public final void open(String name, int mode) throws PreferenceException {
        // The preferences file is private to this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public final void release() {
        preferences = null;
    }

    @Override
    public final Object get(String key) {
        return preferences.getAll().get(key);
    }

    @Override
    public final void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Integer, Long and Boolean keep their types. Any other object is stored as its toString
        // text, and null removes the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            editor.remove(key);
        }
        // apply writes to disk in the background, but the new value is visible to get at once.
        editor.apply();
    }
}
