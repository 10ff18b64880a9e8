/*
 * Base for the My Music tabs: subclasses say which rows to load, how to draw one and what a tap
 * does, while this class owns the list view, the adapter and the refresh. update reloads through
 * loadRows and showRows, which refills the shared rows list in place. The same list goes to the
 * PageAdapter.Page constructor and into the rows field, so both see one set of rows.
 */
package com.samsung.music.library;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.List;

/**
 * A My Music tab: a list of rows (what loadRows reads), read again each time the tab shows; a tap
 * acts on its row.
 */
public abstract class MyMusicUnknownTabView extends PageAdapter.Page implements AdapterView.OnItemClickListener {
    protected final ArrayList<Object> rows;
    private ArrayAdapter<Object> adapter;

    protected MyMusicUnknownTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        // A field cannot be set before the super call, so the list is made here and passed through
        // the private constructor to reach both super and the rows field.
        this(new ArrayList<Object>(), inflater, listener, app);
    }

    private MyMusicUnknownTabView(ArrayList<Object> rows, LayoutInflater inflater, PageAdapter.Page.Listener listener,
            MusicApplication app) {
        super(rows, inflater, listener, app);
        this.rows = rows;
    }

    protected abstract List<?> loadRows() throws IMusicDb.MusicDbException;

    protected abstract void showRow(Object row, TextView title, TextView subtitle);

    protected abstract void onRowClick(int position);

    @Override
    protected View createView(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        ListView list = new ListView(parent.getContext());
        TextView empty = new TextView(parent.getContext());
        empty.setText(R.string.no_results_found);
        // setPadding takes pixels, so this is 16 px on each side whatever the screen density.
        empty.setPadding(16, 16, 16, 16);
        frame.addView(list);
        frame.addView(empty);
        // The list hides itself and shows this text whenever the adapter has no rows.
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<Object>(parent.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1,
                rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                View row = super.getView(position, convertView, group);
                showRow(getItem(position), (TextView) row.findViewById(android.R.id.text1),
                        (TextView) row.findViewById(android.R.id.text2));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return frame;
    }

    @Override
    public void update() {
        try {
            // If loadRows throws, the error is logged under the tab title and the rows already
            // shown stay as they were.
            showRows(loadRows());
        } catch (IMusicDb.MusicDbException e) {
            Log.e("MyMusic", getTitle(), e);
        }
    }

    /** Shows these rows. */
    protected final void showRows(List<?> list) {
        rows.clear();
        rows.addAll(list);
        // adapter is null until createView runs; rows are still filled then, and the adapter built
        // later wraps this same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onRowClick(position);
    }
}
