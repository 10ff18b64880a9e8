/*
 * Lists the entries of one genre, named by the intent's name extra, through a GenreAdapter that
 * handles row clicks, context menus and option actions. The activity registers its list for
 * context menus and takes row positions from the adapter context-menu info. It keeps that info so
 * a later item choice can fall back on it. The adapter is paused and resumed along with the
 * activity.
 */
package com.samsung.music.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.store.IMusicDb;

public class LibraryGenreActivity extends MusicHubActivity implements PageAdapter.Page.PageHost {

    private ListView listView;
    private GenreAdapter adapter;
    private String genreName;
    /**
     * Info from the last context menu built; used when a chosen item carries no menu info of its
     * own.
     */
    private AdapterView.AdapterContextMenuInfo menuInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

        final Intent intent = this.getIntent();
        genreName = intent.getStringExtra("name");
        
        // The title is the fixed genres string, not the genre name.
        setTitle(R.string.genres);

        listView = (ListView) findViewById(android.R.id.list);
        LayoutInflater inflater = (LayoutInflater)
        app.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        adapter = new GenreAdapter(inflater, this, app, genreName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // Long presses on rows then build their menus through onCreateContextMenu below.
        registerForContextMenu(listView);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fancy_scroll_list;
    }

    @Override
    public final int getMenuResource() {
        return R.menu.my_music_options_menu;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.app.menuHelper.prepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        try {
            // Menu actions run against this genre's adapter; a database error is logged and the
            // item counted as handled, so it is not passed on.
            handled = this.app.menuHelper.handleMenuItem(this, item, adapter);
        } catch (IMusicDb.MusicDbException e) {
            app.searchHelper.logError("onOptionsItemSelected", e);
            handled = true;
        }

        return !handled ? super.onOptionsItemSelected(item) : handled;
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Without menu info there is no row position, so the adapter adds no items.
        if(menuInfo == null) {
            return;
        }
        this.menuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if(this.menuInfo == null) {
            return;
        }
        int position = this.menuInfo.position; 
        // The list position is passed without adjustment, unlike the folders screen, which adds
        // one.
        adapter.populateContextMenu(menu, v, menuInfo, position);
    }


    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean result = false;
        try {
            
            // The item's menu info may be null; the saved one is used then.
            ContextMenuInfo itemMenuInfo = item.getMenuInfo();
            if (itemMenuInfo != null) {
              // Saving the item's info also replaces the stored one for any later choice.
              menuInfo = (AdapterView.AdapterContextMenuInfo) itemMenuInfo;
            }
            
            int position = this.menuInfo.position;
            result = adapter.handleContextItem(item, position);
        } catch (IMusicDb.MusicDbException e) {
            // A database error is printed and false is returned.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pause();
    }

    @Override
    public final AbsListView getListView() {
        return listView;
    }

    @Override
    public final String getSubtitle() {
        // This host has neither a subtitle nor a pager.
        return null;
    }

    @Override
    public final PageAdapter getPager() {
        return null;
    }

    @Override
    public final MusicHubActivity getHostActivity() {
        return this;
    }
    
}
