/*
 * Shows the recently played songs, albums, artists and, when radio is enabled, radio stations as
 * pages of a paged view. The data is rebuilt from the music database whenever the fragment resumes
 * or the refresh option is chosen. loadData fetches recent songs and stations, derives album and
 * artist lists from the songs with buildAlbums and buildArtists, and bundles the results in a
 * LibraryData holder. createAdapter builds the pages from that holder, and refreshPages later
 * pushes a fresh holder into the existing pages. The overflow menu is chosen by the type of the
 * current page and applied through the shared playback controller.
 */
package com.samsung.music.library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanbedex.client.api.node.NodeList;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.BaseFragment;
import com.samsung.music.PageAdapter;
import com.samsung.music.PageAdapter.Page;
import com.samsung.music.R;
import com.samsung.music.radio.RadioPage;
import com.samsung.music.model.Album;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.MediaArtist;
import com.samsung.music.model.PlayableItem;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RecentlyPlayedFragment extends BaseFragment implements Page.Listener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Declare we have an action bar overflow menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so that plays made elsewhere since the fragment was last shown
        // appear. The call is synchronous and includes one count query for each song in
        // buildAlbums and buildArtists.
        refreshPages();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Just inflate our menu
        inflater.inflate(R.menu.recently_played_options_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // SongsPage is tested before RadioPage, and album or artist pages get the default menu.
        // The recently played entry is removed only after the controller has filled the menu, so
        // it stays hidden whichever menu was applied.
        if (pageAdapter.getCurrentPage() instanceof SongsPage) {
            // Songs page menu
            app.playbackController.applySongsMenu(menu);
        } else if (pageAdapter.getCurrentPage() instanceof RadioPage) {
            // Radio page menu
            app.playbackController.applyRadioMenu(menu);
        } else {
            app.playbackController.applyDefaultMenu(menu);
        }

        // remove the recently played option from the overflow menu for this page
        if (menu != null)
            menu.removeItem(R.id.option_recent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle library options item
        if (item.getItemId() == R.id.option_refresh) {
            // Refresh does not return early: the same item still goes to the playback controller
            // below, which may also act on it.
            refreshPages();
        }
        
        boolean handled = false;
        try {
            // When the current page is itself a PlayableItem, the controller receives the host
            // activity and that page, so the option can act on the page's contents. Any other page
            // uses the item-only overload.
            if (pageAdapter.getCurrentPage() instanceof PlayableItem) {
                PlayableItem playable = (PlayableItem) pageAdapter.getCurrentPage();
                handled = app.playbackController.handleOptionsItem(getHostActivity(), item, playable);
            } else {
                handled = app.playbackController.handleOptionsItem(item);
            }
        } catch (IMusicDb.MusicDbException e) {
            app.navigator.logError("onOptionsItemSelected", e);
            // A database failure is logged and counted as handled, so the fragment's default
            // handling is not consulted for that item.
            handled = true;
        }
        
        if (!handled) {
            // Falls back to the base fragment only when the controller declined the item.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    
    /**
     * Loads once and then dispatches by page type, so every page receives data from the same
     * snapshot. Pages of other types are left untouched. If the radio page was never added, the
     * radio data is loaded but unused.
     */
    private void refreshPages() {
        LibraryData data = loadData();
        
        // iterate through our pages, updating their data sources
        int pageCount = pageAdapter.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            Page page = pageAdapter.getPage(i);
            
            if (page instanceof SongsPage) {
                ((SongsPage)page).setSongs(data.songs);
            } else if (page instanceof AlbumsPage) {
                ((AlbumsPage)page).setAlbums(data.albums);
            } else if (page instanceof ArtistsPage) {
                ((ArtistsPage)page).setArtists(data.artists);
            } else if (page instanceof RadioPage) {
                ((RadioPage)page).setNodes(data.radio);
            }
        }
    }

    /**
     * Each fetch failure is replaced by an empty array, a long toast and a log entry, so a failed
     * fetch never leaves a null array for the builders. For example, if the song fetch fails, the
     * songs, albums and artists are all empty, while radio is still loaded.
     */
    private LibraryData loadData() {
        AriaSong[] songs = null;
        RadioStation[] stations = null;
        NodeList radio = null;
        
        try{
            songs = app.musicDb.getRecentSongs();
        } catch (IMusicDb.MusicDbException e) {
        	songs = new AriaSong[0];
        	Toast.makeText(app.context, R.string.recently_played_db_fetch_error, Toast.LENGTH_LONG).show();
        	Log.e("RecentlyPlayedFragment", "Unable to fetch recently played: " + e.getMessage(), e);
        }
        
        try{
            stations = app.musicDb.getRecentRadio();
        } catch (IMusicDb.MusicDbException e) {
        	stations = new RadioStation[0];
        	Toast.makeText(app.context, R.string.recently_played_radio_db_fetch_error, Toast.LENGTH_LONG).show();
        	Log.e("RecentlyPlayedFragment", "Unable to fetch recently played radio: " + e.getMessage(), e);
        }
        
        // Build the album and artist lists
        List<Album> albums = buildAlbums(songs);
        List<MediaArtist> artists = buildArtists(songs);
        
        // Load the radio stuff
        radio = app.radioRepository.toNodeList(stations);

        // The radio nodes come from app.radioRepository.toNodeList over the stations array, which
        // is the empty array after a failed fetch.
        return new LibraryData(songs, albums, artists, radio);
    }

    @Override
    public final String getTitle() {
        // The title is the class's simple name, here "RecentlyPlayedFragment".
        return getClass().getSimpleName();
    }

    @Override
    protected final PageAdapter createAdapter(LayoutInflater inflater, FrameLayout layout) {
        // After each reset of the base adapter, this subclass sets pendingUpdate to false and
        // showEmpty to true.
        PageAdapter adapter = new PageAdapter(inflater, layout) {
            @Override
            public final void reset() {
                super.reset();
                pendingUpdate = false;
                showEmpty = true;
            }
        };

        // Initial load of our data
        LibraryData data = loadData();

        // Songs
        adapter.addPage(new SongsPage(data.songs, inflater, this, app));

        // Albums
        adapter.addPage(new AlbumsPage(data.albums, inflater, this, app));

        // Artists
        adapter.addPage(new ArtistsPage(data.artists, inflater, this, app));

        // Radio
        if (app.premium.isRadioEnabled()) {
        	// The radio page exists only if the premium check passes at creation time.
        	// refreshPages finds pages by instanceof, so it needs no second check.
        	adapter.addPage(new RadioPage(data.radio, inflater, this, app));
        }
        
        return adapter;
    }
    
    /**
     * Builds one album object per song, in song order. The LinkedHashSet drops entries that
     * Album's equals and hashCode treat as equal and keeps the first one seen. Whether two songs
     * from the same album collapse into one entry therefore depends on those methods.
     */
    public final List<Album> buildAlbums(AriaSong[] songs) {
        Set<Album> albums = new LinkedHashSet<Album>();
        
        for (AriaSong song : songs) {
        	Album album = null;
            // Catalog songs carry their album metadata and cover URL directly. Other songs need an
            // AriaAlbum tied to app.store and a database count query.
            if (song instanceof CatalogSong) {
            	CatalogSong cSong = ((CatalogSong) song);
		        CatalogAlbum tempAlbum = new CatalogAlbum();
		        tempAlbum.releaseDate = cSong.releaseDate;
		        tempAlbum.discId = cSong.discId;
		        tempAlbum.title = cSong.albumTitle;
		        tempAlbum.artist = cSong.albumArtist;
		        tempAlbum.setCoverArtUrl(cSong.getCoverArtUrl());
		        album = tempAlbum;
		        
            }
            else {
		        AriaAlbum tempAlbum = new AriaAlbum(app.store);
		        tempAlbum.title = song.albumTitle;
		        tempAlbum.artist = song.albumArtist;
		        // Set cover art id (which is stored separately)
		        tempAlbum.setCoverArtId(song.getInternalCoverArtId());
		        // Get song count for aria album
		        try {
					// The count query runs for every non-catalog song, even when an equal album is
					// already in the set. On failure it is logged and songCount keeps its prior
					// value.
					tempAlbum.songCount = (app.musicDb.countAlbumSongs(tempAlbum));
				} catch (IMusicDb.MusicDbException e) {
					Log.e("RecentlyPlayedFragment", "Error getting song count for album " + tempAlbum.title, e);
				}
                album = tempAlbum;
            }

            // The title is set after the branch, so both album kinds carry the song's albumTitle
            // before the set compares them.
            album.title = song.albumTitle;
            albums.add(album);
        }
        
        return new ArrayList<Album>(albums);
    }
    
    /**
     * Mirrors buildAlbums for artists. Catalog songs yield a CatalogArtist named by songArtist
     * with the cover URL as its image. Other songs yield an AriaArtist named by albumArtist, with
     * a song count from the database.
     */
    public final List<MediaArtist> buildArtists(AriaSong[] songs) {
        Set<MediaArtist> artists = new LinkedHashSet<MediaArtist>();
        
        for (AriaSong song : songs) {
        	MediaArtist artist = null;
            if (song instanceof CatalogSong) {
            	CatalogSong cSong = ((CatalogSong) song);
            	CatalogArtist tempArtist = new CatalogArtist();
	            tempArtist.artistName = cSong.songArtist;
	            tempArtist.imageUrl = cSong.getCoverArtUrl();
	            artist = tempArtist;
            }
            else {
                AriaArtist tempArtist = new AriaArtist();
                tempArtist.artistName = song.albumArtist;
		        try {
					// A failed count is logged and leaves songCount at its prior value. The artist
					// is still added.
					tempArtist.songCount = app.musicDb.countArtistSongs(tempArtist);
				} catch (IMusicDb.MusicDbException e) {
					Log.e("RecentlyPlayedFragment", "Error getting song count for artist " + tempArtist.artistName, e);
				}
            	artist = tempArtist;
            }

            artists.add(artist);
        }
        
        return new ArrayList<MediaArtist>(artists);
    }
    
    /**
     * Holds the four results of one loadData call so that createAdapter and refreshPages can hand
     * them to the matching pages.
     */
    private static final class LibraryData {
        AriaSong[] songs;
        List<Album> albums;
        List<MediaArtist> artists;
        NodeList radio;

        LibraryData(AriaSong[] songs, List<Album> albums, List<MediaArtist> artists, NodeList radio) {
            this.songs = songs;
            this.albums = albums;
            this.artists = artists;
            this.radio = radio;
        }
    }
}
