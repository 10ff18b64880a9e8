package com.samsung.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.music.help.FaqActivity;
import com.samsung.music.help.HelpActivity;
import com.samsung.music.settings.DownloadsActivity;
import com.samsung.music.settings.SettingsActivity;
import com.samsung.music.view.EvergladesActionBar;

/**
 * A radio screen with the app's frame: its action bar on top (unless the screen has none), its
 * own layout (getLayoutResId; 0 when a fragment fills the window instead), a loading view over it,
 * and the mini player below. The options menu (the action bar's options button) opens recently
 * played, the download queue, help, the FAQ and the settings; its Up goes back, its Search opens
 * the search as the search key does.
 */
public abstract class MusicHubActivity extends MusicHubBaseActivity implements EvergladesActionBar.OptionsMenuListener,
        EvergladesActionBar.ActionBarListener {
    private EvergladesActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        if (layout == 0) {
            return;
        }
        setContentView(R.layout.music_hub_activity);
        getLayoutInflater().inflate(layout, (FrameLayout) findViewById(R.id.hub_content));
        EvergladesActionBar bar = (EvergladesActionBar) findViewById(R.id.hub_action_bar);
        if (shouldUseActionBar()) {
            actionBar = bar;
            actionBar.setOptionsMenuListener(this);
            actionBar.setActionListener(this);
            actionBar.setTitle(getTitle());
        } else {
            bar.setVisibility(View.GONE);
        }
        View focus = findViewById(getFocusViewId());
        if (focus != null) {
            focus.requestFocus();
        }
        onPostContentSetup();
    }

    /** The screen's own layout, 0 for none. */
    protected int getLayoutResId() {
        return 0;
    }

    /** The view that has the focus first. */
    protected int getFocusViewId() {
        return 0;
    }

    public boolean shouldUseActionBar() {
        return true;
    }

    /** The group a screen's view is added to. */
    public ViewGroup getParentGroup(View view) {
        return (ViewGroup) findViewById(R.id.hub_content);
    }

    /** After the layout is in place. */
    protected void onPostContentSetup() {
    }

    protected boolean shouldAnimateTransition() {
        return true;
    }

    /** Null for a screen without the action bar. */
    public final EvergladesActionBar getEvergladesActionBar() {
        return actionBar;
    }

    public void showLoading(boolean loading) {
        View view = findViewById(R.id.page_loading);
        if (view != null) {
            view.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onActionSelected(int action) {
        if (action == 1) {
            onBackPressed();
        } else if (action == 3) {
            onSearchRequested();
        }
    }

    @Override
    public int getMenuResource() {
        return R.menu.my_music_options_menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResource(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.option_recent:
                startActivity(new Intent().setClassName(this, "com.samsung.music.library.RecentlyPlayedActivity"));
                return true;
            case R.id.option_download:
                startActivity(new Intent(this, DownloadsActivity.class));
                return true;
            case R.id.option_help:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            case R.id.option_faq:
                startActivity(new Intent(this, FaqActivity.class));
                return true;
            case R.id.option_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!shouldAnimateTransition()) {
            overridePendingTransition(0, 0);
        }
    }
}
