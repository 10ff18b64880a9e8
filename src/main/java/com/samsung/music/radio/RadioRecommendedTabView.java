/*
 * A radio tab listing the stations played lately. It reuses RadioUnknownTabView's station list,
 * row display and tap-to-play, and only supplies its own title and the radio manager's recent
 * nodes as rows.
 */
package com.samsung.music.radio;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;

import java.util.List;

/** The stations played lately. */
public class RadioRecommendedTabView extends RadioUnknownTabView {
    public RadioRecommendedTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.home_text_0033);
    }

    @Override
    protected List<?> loadRows() {
        return owner.radioManager.getRecentNodes();
    }
}
