package com.samsung.music.search;

/** A search screen's panel of results, with the button under it (search elsewhere). */
public final class SearchPanel {
    private SearchPanel() {
    }

    public interface Host {
        void onBottomLayoutClick();
    }
}
