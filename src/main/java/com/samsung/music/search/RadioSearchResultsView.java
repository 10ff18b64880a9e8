/*
 * Builds a one-page pager whose page is an anonymous radio tab titled with the radio string. On
 * load, the tab keeps the radio manager's stations whose name contains the query, ignoring case.
 * The query is read once from the hosting screen, which must implement QueryListener. It is held
 * final so the anonymous page can capture it.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanbedex.client.api.node.MediaNode;
import com.samsung.music.BaseFragment;
import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.radio.RadioUnknownTabView;

import java.util.ArrayList;
import java.util.List;

/** A radio search's results: the stations whose name holds the query; a tap plays one. */
public class RadioSearchResultsView extends BaseFragment implements PageAdapter.Page.Listener {
    @Override
    protected PageAdapter createAdapter(LayoutInflater inflater, FrameLayout container) {
        final CharSequence query = ((SearchCallbacks.QueryListener) getActivity()).getQueryText();
        PageAdapter adapter = new PageAdapter(inflater, container);
        adapter.addPage(new RadioUnknownTabView(inflater, this, app) {
            @Override
            public String getTitle() {
                return MusicApplication.getInstance().context.getString(R.string.radio);
            }

            @Override
            protected List<?> loadRows() {
                ArrayList<Object> found = new ArrayList<Object>();
                // Each node is cast to MediaNode to read its name.
                for (Object station : owner.radioManager.getNodeList()) {
                    // A null query gives an empty list rather than every station.
                    if (query != null && ((MediaNode) station).name.toLowerCase()
                            .contains(query.toString().toLowerCase())) {
                        found.add(station);
                    }
                }
                return found;
            }
        });
        return adapter;
    }
}
