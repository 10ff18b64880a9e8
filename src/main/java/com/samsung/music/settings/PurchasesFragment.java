/*
 * Lists the library songs whose state has the PURCHASED bit set, under the purchases title.
 */
package com.samsung.music.settings;

import com.samsung.music.R;
import com.samsung.music.library.LibraryListFragment;
import com.samsung.music.model.AriaSong;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** The songs the user bought. */
public class PurchasesFragment extends LibraryListFragment {
    @Override
    public String getTitle() {
        return app.context.getString(R.string.purchases);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        // The flag is passed as a string argument; a song is kept when its state shares a bit with
        // it, e.g. state 5 against flag 4 gives 4, which is not 0.
        return app.musicDb.getSongs("(state & ?) != 0", Integer.toString(AriaSong.PURCHASED));
    }
}
