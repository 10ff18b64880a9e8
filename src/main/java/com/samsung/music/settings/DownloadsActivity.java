/*
 * Shows a one-page pager screen that lists either purchases or downloads, chosen by an int extra
 * on the starting intent. The same empty Bundle is passed as the page's arguments either way. The
 * menu is trimmed so this screen does not list its own download option. A nested view holder adds
 * progress, title, subtitle, time, container and icon views to the shared item holder.
 */
package com.samsung.music.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;
import com.samsung.music.view.EvergladesActionBar;

public class DownloadsActivity extends ViewPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = new Bundle();
        // This title is overwritten below in both branches.
        setTitle(R.string.option_download);

        // page 1 shows the purchases, any other value the downloads
        Intent intent = getIntent();

        // A missing extra reads as 0, so the downloads page is the default.
        if (intent.getIntExtra("downloads_activity_page",
                0) == 1) {
            setTitle(R.string.purchases);
            addPage(PurchasesFragment.class, args);

        } else {
            setTitle(R.string.option_download);
            addPage(DownloadListFragment.class, args);

        }
        // Only one page is ever added, so index 0 is that page.
        setCurrentPage(0);

        EvergladesActionBar bar = getEvergladesActionBar();
        if (bar != null) {
            // toggles display option flag 2
            bar.setOptions(bar.getOptions() ^ 2);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removes the download entry before the superclass prepares the rest of the menu, so this
        // screen does not offer a link to itself.
        menu.removeItem(R.id.option_download);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Keeps the views of one download row so they are found once and can be updated as progress
     * changes.
     */
    static final class ProgressViewHolder extends
            com.samsung.music.util.ViewHolders.ItemViewHolder {
        public final ProgressBar progressBar;
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView timeView;
        public final View container;
        public final ImageView iconView;

        ProgressViewHolder(Context context, ImageSwitcher switcher,
                TextView outer, TextView inner, TextView total,
                ProgressBar progressBar, TextView titleView,
                TextView subtitleView, View container, ImageView iconView) {
            // Only the context and the outer and inner text views go to the base holder; the image
            // slot is passed as null.
            super(context, null, outer, inner);
            this.progressBar = progressBar;
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.container = container;
            // The view passed as total is kept as the time view.
            this.timeView = total;
            this.iconView = iconView;
        }
    }
}
