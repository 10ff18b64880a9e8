/*
 * Pager screen with a single catalog list page, whose content type comes from the catalog_list_key
 * extra. The page receives that type as catalog_content_key together with all of the intent's
 * extras, and the title is picked from the type.
 */
package com.samsung.music.catalog;

import android.os.Bundle;
import android.view.Menu;

import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;

public class CatalogListActivity extends ViewPagerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentType = getIntent().getIntExtra("catalog_list_key", 0);

        Bundle pageArgs = new Bundle();
        pageArgs.putInt("catalog_content_key", contentType);
        // Copied after the content type, so an extra also named catalog_content_key would replace
        // it.
        pageArgs.putAll(getIntent().getExtras());

        addPage(CatalogListView.class, pageArgs);
        // Types 0, 1 and 2 give top chart, new releases and recommended. Any other value keeps the
        // default title.
        if (contentType == 0) {
            setTitle(app.context.getString(R.string.store_top_chart));
        } else if (contentType == 1) {
            setTitle(app.context.getString(R.string.store_new_releases));
        } else if (contentType == 2) {
            setTitle(app.context.getString(R.string.store_recommended));
        }
        // Forces the indexer on with a single page, unlike updateSwipeIndicators, which hides it
        // below two pages.
        setIndexerVisible(true);
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        app.menuHelper.prepareMenu(menu);
        app.menuHelper.prepareListMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
