package com.samsung.music.search;

/** What a search screen offers the fragments it shows (its query, its loading view, its results). */
public final class SearchCallbacks {
    private SearchCallbacks() {
    }

    /** The screen that runs the results fragments' searches. */
    public interface ResultsListener {
        void setSearchListener(SearchListener listener);
    }

    /** Told of the searches a results fragment runs. */
    public interface SearchListener {
    }

    public interface QueryListener {
        CharSequence getQueryText();

        void setQueryText(CharSequence query);

        /** The results tab to show first. */
        int getInitialTab();
    }

    public interface LoadingListener {
        void showLoading(boolean loading);
    }
}
