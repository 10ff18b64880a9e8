/*
 * Lists past queries from the search suggestions provider, newest first by the date column, and
 * shows each one's display1 text in a one-line row. Tapping a row puts that text back into the
 * hosting screen's query through QueryListener, so the activity must implement that interface. The
 * adapter owns the cursor until onDestroy drops it.
 */
package com.samsung.music.search;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.samsung.music.R;

/** A search screen's start page: the searches made lately, newest first; a tap searches again. */
public class HomeFragment extends ListFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_results_found));
        Cursor history = getActivity().getContentResolver().query(SearchActivity.suggestionsUri,
                new String[] { "_id", "display1" }, null, null, "date DESC");
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, history,
                new String[] { "display1" }, new int[] { android.R.id.text1 }, 0));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Column 1 is display1, following the projection order used in onActivityCreated.
        Cursor row = (Cursor) getListAdapter().getItem(position);
        ((SearchCallbacks.QueryListener) getActivity()).setQueryText(row.getString(1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeCursor(null) closes the adapter's cursor; the check covers a fragment destroyed
        // before onActivityCreated set an adapter.
        if (getListAdapter() != null) {
            ((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
        }
    }
}
