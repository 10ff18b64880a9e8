/*
 * Genre picker: lists catalog genres and returns the tapped one to the caller as the catalog_genre
 * extra. getGenres may return a list at once, and it is also given catalog_info_fetched and
 * catalog_info_error as reply messages. Genres from either path are appended to one list, and the
 * list view gets a fresh adapter each time. Tapping the position already saved as category_pref
 * sets no result and logs no event, and every tap finishes the screen.
 */
package com.samsung.music.catalog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.model.CatalogGenre;
import com.samsung.music.util.WebtrendsUtil;
import com.samsung.music.view.EvergladesActionBar;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogGenreListActivity extends MusicHubActivity implements
        AdapterView.OnItemClickListener, ClientListener {
    private ListView genreListView;
    private ArrayList genres;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EvergladesActionBar bar = getEvergladesActionBar();
        if (bar != null) {
            int options = bar.getOptions();
            // XOR toggles the bit with value 2 rather than setting it, so running this on a bar
            // that already has the bit cleared would set it again.
            options ^= 2;
            bar.setOptions(options);
        }
        setTitle(R.string.select_genre);
        this.genreListView = ((ListView) findViewById(android.R.id.list));
        this.genreListView.setOnItemClickListener(this);

        // Created before the fetch, so both the direct result and the message handler append to
        // the same list.
        this.genres = new ArrayList();

        ArrayList fetchedGenres = app.catalogUtil
                .getGenres(this, this, R.message.catalog_info_fetched, R.message.catalog_info_error);
        if (fetchedGenres != null) {
            this.genres.addAll(fetchedGenres);
            refreshGenreList();
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
            AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    private void refreshGenreList() {
        // Builds a new adapter over the same list on each refresh, so newly appended genres
        // appear.
        this.genreListView.setAdapter(new ArrayAdapter(this,
                R.layout.list_item_genre, this.genres));
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.genre_picker;
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        switch (message.what) {
        case R.message.catalog_info_fetched:
            if (message.data != null) {
                this.genres.addAll((ArrayList) message.data);
            }

            refreshGenreList();
            break;
        // On error the list is redrawn with the genres already held.
        case R.message.catalog_info_error:
            refreshGenreList();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // The saved preference is the row position, not a genre id, so it matches only while the
        // list keeps the same order.
        int oldCategory = PreferenceStore.get("mSpot",
                "category_pref", 0);
        if (oldCategory != position) {
            PreferenceStore.put("mSpot",
                    "category_pref", position);
            // The element must be Parcelable to go back in the result and a CatalogGenre for the
            // event. Its toString is the logged category value.
            Parcelable catalog = (Parcelable) this.genres.get(position);

            setResult(RESULT_OK,
                    new Intent().putExtra("catalog_genre", catalog));

            HashMap pageInfo = new HashMap();
            pageInfo.put("WT.cg_n", ((CatalogGenre) this.genres.get(
                    position)).toString());

            String screenName = "/MusicHub/Catalog/Category";
            String eventName = "Catalog Select Category Click";
            WebtrendsUtil.logCustomEvent(screenName, eventName, pageInfo);
        }

        // When the same position is tapped again no result is set, so the caller receives any
        // earlier result or, by default, RESULT_CANCELED.
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        app.menuHelper.prepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
