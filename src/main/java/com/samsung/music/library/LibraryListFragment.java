/*
 * Fills a list page from loadRows each time it resumes and acts on taps. The rows list is both the
 * adapter's backing data and what tap handling reads, so a position in the adapter and a position
 * in rows name the same item. onActivityCreated runs before onResume in the fragment lifecycle,
 * which matters because onResume casts the adapter set up there.
 */
package com.samsung.music.library;

import android.app.ListFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.LibrarySongsCollection;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the library's rows (songs or albums), read each time it resumes: a song plays the
 * page's songs from it, an album opens.
 */
public abstract class LibraryListFragment extends ListFragment implements ViewPagerActivity.PageTitled {
    protected final MusicApplication app = MusicApplication.getInstance();
    /**
     * Backing list of the adapter; it is refilled in place and never replaced, so the adapter
     * keeps seeing the current rows.
     */
    private final ArrayList<Object> rows = new ArrayList<Object>();

    protected abstract List<?> loadRows() throws IMusicDb.MusicDbException;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_results_found));
        setListAdapter(new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
                rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates simple_list_item_2 and writes the item's toString into
                // text1; both lines are overwritten below.
                View row = super.getView(position, convertView, parent);
                Object item = getItem(position);
                TextView title = (TextView) row.findViewById(android.R.id.text1);
                TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
                if (item instanceof AriaSong) {
                    title.setText(((AriaSong) item).songTitle);
                    subtitle.setText(((AriaSong) item).songArtist);
                } else {
                    title.setText(((AriaAlbum) item).title);
                    subtitle.setText(((AriaAlbum) item).artist);
                }
                return row;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before loading, so if loadRows throws, the page shows no rows and the empty text
        // rather than stale ones.
        rows.clear();
        try {
            rows.addAll(loadRows());
        } catch (IMusicDb.MusicDbException e) {
            Log.e("LibraryListFragment", getTitle(), e);
        }
        ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Object item = rows.get(position);
        if (item instanceof AriaAlbum) {
            app.navigator.open((AriaAlbum) item);
            return;
        }
        // A tapped song plays the whole page: every row is cast to a song, so this path needs a
        // page of songs only, and position still points at the tapped song in the copy because
        // order is kept.
        ArrayList<AriaSong> songs = new ArrayList<AriaSong>();
        for (Object row : rows) {
            songs.add((AriaSong) row);
        }
        app.player.playAt(new LibrarySongsCollection(songs, getTitle(), getTitle(), app), position);
    }
}
