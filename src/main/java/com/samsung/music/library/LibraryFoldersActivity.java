/*
 * Lists one folder, whose display name and path arrive as intent extras, through a FolderAdapter
 * that also handles row clicks and builds and acts on context and options menus. The activity
 * keeps the row position of the last context menu it built, so the later item choice reaches the
 * same row. The adapter is paused and resumed along with the activity.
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
import android.widget.ListView;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.ViewHolders;

public class LibraryFoldersActivity extends MusicHubActivity implements PageAdapter.Page.PageHost {

    private ListView mListView;
    private FolderAdapter mAdapter;
    private String mFoldername, mFolderPath;
    /**
     * Row position taken from the view holder when the last context menu was built; read again
     * when one of that menu's items is chosen.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        final Intent intent = this.getIntent();
        mFoldername = intent.getStringExtra("com.samsung.music.library.intent.extra.FOLDERNAME");
        mFolderPath = intent.getStringExtra("com.samsung.music.library.intent.extra.FOLDERPATH");
        
        // The folder name doubles as the screen title.
        setTitle(mFoldername);

        mListView = (ListView) findViewById(android.R.id.list);
        LayoutInflater inflater = (LayoutInflater)
        app.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        mAdapter = new FolderAdapter(inflater, this, app, mFolderPath);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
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
            // The menu helper gets this adapter, so menu actions apply to this folder's items.
            handled = this.app.menuHelper.handleMenuItem(this, item, mAdapter);
        } catch (IMusicDb.MusicDbException e) {
            app.searchHelper.logError("onOptionsItemSelected", e);
            // A database error is logged and counted as handled, so the base class never sees that
            // item.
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

        // The position comes from the ViewHolders tag on the row view, so each row that opens a
        // menu must carry such a tag.
        position = ((ViewHolders.Holder) v.getTag()).position;
        // The menu is built with the position plus one, while onContextItemSelected passes the
        // stored value as is; for row 2 that is 3 here and 2 there.
        mAdapter.populateContextMenu(menu, v, menuInfo, position + 1);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean result = false;
        try {
            result = mAdapter.handleContextItem(item, position);
        } catch (IMusicDb.MusicDbException e) {
            // A database error is printed and the item is reported as not handled.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the adapter after the base class has run.
        mAdapter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.pause();
    }

    @Override
    public final AbsListView getListView() {
        return mListView;
    }

    @Override
    public final String getSubtitle() {
        // This host has neither a subtitle nor a pager and shows a single list.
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
