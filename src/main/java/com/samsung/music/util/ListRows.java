package com.samsung.music.util;

/** The rows of the radio lists: each row view's tag is its Row. */
public final class ListRows {
    private ListRows() {
    }

    /** A row's holder; position is the list position it shows. */
    public interface Row {
    }
}
