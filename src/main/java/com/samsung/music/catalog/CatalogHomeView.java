/*
 * Shows four fixed text rows. The first three open the catalog list activity, named by class
 * string, with the row position as catalog_list_key. The fourth opens the genre picker for a
 * result, and a genre returned opens the list activity again with key 0 and the picked genre.
 */
package com.samsung.music.catalog;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;

/**
 * Main's store page: the catalog's lists (top chart, new releases, recommended) and its genres;
 * a list opens in the catalog list screen, the genres in the genre picker (a genre picked opens its
 * top chart).
 */
public class CatalogHomeView extends ListFragment implements ViewPagerActivity.PageTitled {
    /**
     * Order matters: positions 0 to 2 are passed on as list keys, and any position from 3 on is
     * treated as the genre row.
     */
    private static final int[] ENTRIES = { R.string.store_top_chart, R.string.store_new_releases,
            R.string.store_recommended, R.string.genres };

    @Override
    public String getTitle() {
        return MusicApplication.getInstance().context.getString(R.string.store);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resolved in ENTRIES order, so a row's position is its index in ENTRIES.
        String[] entries = new String[ENTRIES.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = getString(ENTRIES[i]);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, entries));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        if (position < 3) {
            startActivity(new Intent().setClassName(getActivity(), "com.samsung.music.catalog.CatalogListActivity")
                    .putExtra("catalog_list_key", position));
        } else {
            // Request code 0; onActivityResult does not check it, so any result returned to this
            // fragment is read as a genre pick.
            startActivityForResult(new Intent(getActivity(), CatalogGenreListActivity.class), 0);
        }
    }

    /** A genre picked: its top chart. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or one returning no Intent, opens nothing.
        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
            startActivity(new Intent().setClassName(getActivity(), "com.samsung.music.catalog.CatalogListActivity")
                    .putExtra("catalog_list_key", 0).putExtra("catalog_genre", (android.os.Parcelable) data.getParcelableExtra("catalog_genre")));
        }
    }
}
