/*
 * A dialog preference that shows a single-choice list of text labels, each mapped to a boolean
 * value. The constructor reads the labels and an integer array from styled attributes and turns
 * the integers into booleans. Opening the dialog checks the label matching the current value. A
 * positive close stores the chosen boolean through setValue, which always persists it. When the
 * preference is not persistent, the value is saved and restored through SavedState.
 */
package com.samsung.music.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.samsung.music.AppAttrs;

public class BooleanListPreference extends DialogPreference {
    /**
     * Parallel to entries: entryValues[i] is the boolean stored when label i is chosen.
     */
    private boolean[] entryValues;

    private CharSequence[] entries;

    private boolean value;

    /**
     * Index checked in the open dialog; -1 when no entry matches the current value.
     */
    private int selectedIndex;

    public BooleanListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 must hold the label text array, and index 1 must hold the resource id
        // of an integer array. The constructor throws if either is missing.
        TypedArray attrList = context.obtainStyledAttributes(attrs,
                AppAttrs.StyleableAttributes.BooleanListPreference, 0, 0);

        try {
            entries = attrList.getTextArray(0);
            if (entries == null) {
                throw new IllegalArgumentException(
                        "BooleanListPreference: error - entryList is not specified");
            }

            int rid = attrList.getResourceId(1, 0);
            if (rid == 0) {
                throw new IllegalArgumentException(
                        "BooleanListPreference: error - valueList is not specified");
            }

            int[] intValues = attrList.getResources().getIntArray(rid);

            entryValues = toBooleanArray(intValues);
        } finally {
            // Recycled in finally so the TypedArray is returned even when a missing attribute
            // throws.
            attrList.recycle();
        }
    }

    private boolean[] toBooleanArray(int[] ia) {
        boolean[] ba = new boolean[ia.length];
        for (int i = 0; i < ia.length; i++) {
            // Only positive ints become true: [1, 0, -1] becomes [true, false, false].
            ba[i] = ia[i] > 0;
        }
        return ba;
    }

    /**
     * This constructor reads no attributes, so entries and entryValues stay null and opening the
     * dialog throws IllegalStateException.
     */
    public BooleanListPreference(Context context) {
        super(context, null);
    }

    /**
     * Every assignment is also persisted, including those during initial setup and state restore.
     */
    private void setValue(boolean newValue) {
        value = newValue;

        persistBoolean(value);
    }

    public final boolean getValue() {
        return value;
    }

    private int findValueIndex() {
        boolean v = value;

        // The search runs from the end, so with duplicate values the last match wins. For [true,
        // false, false] and value false it returns 2.
        for (int i = entryValues.length - 1; i >= 0; --i) {
            if (entryValues[i] == v) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
                    "BooleanListPreference requires an entryList and a valueList.");
        }

        selectedIndex = findValueIndex();

        // With -1 no item starts checked; a tap records the index without saving it until the
        // dialog closes positively.
        builder.setSingleChoiceItems(entries, selectedIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }

        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Requires a positive close and a selection, and the change listener may still veto the
        // new value.
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            boolean v = entryValues[selectedIndex];

            if (callChangeListener(v)) {
                setValue(v);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing default attribute reads as false.
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue,
            Object defaultValue) {
        // When restoring, the current field value is the fallback if nothing was persisted yet.
        setValue(restorePersistedValue ? getPersistedBoolean(value)
                : (Boolean) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        // Persistent preferences reload from storage, so the value is written to the parcel only
        // when the preference is not persistent.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = value;

        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class check means only a SavedState produced by onSaveInstanceState is
        // unpacked; any other state goes to the superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    private static class SavedState extends Preference.BaseSavedState {
        boolean value;

        public SavedState(Parcel source) {
            super(source);

            // The parent's state is read first and the one-element array second, matching the
            // order in writeToParcel; the array length must match the single element written
            // there.
            boolean[] flags = new boolean[1];
            source.readBooleanArray(flags);

            value = flags[0];
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeBooleanArray(new boolean[] {
                value
            });
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
