package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;

/**
 * The action bar's search field: a search view that shows a spinner while a query loads and says
 * whether a search is going on.
 */
public class EvergladesSearchView extends SearchView {
    private final ProgressBar progress;

    public EvergladesSearchView(Context context) {
        this(context, null);
    }

    public EvergladesSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        addView(progress);
    }

    /** The field may grow to the width of the screen's content it searches. */
    public final void attachTo(ViewGroup root) {
        setMaxWidth(root.getWidth() > 0 ? root.getWidth() : Integer.MAX_VALUE);
    }

    public final void clearQuery() {
        setQuery("", false);
    }

    public final void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final void expand() {
        setIconified(false);
    }

    /** A query is typed in the open field. */
    public final boolean isSearchActive() {
        return !isIconified() && getQuery().length() > 0;
    }
}
