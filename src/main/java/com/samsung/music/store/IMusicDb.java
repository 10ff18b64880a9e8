/*
 * Declares the contract for the music database: inserting and finding songs, artists, albums and
 * playlists, saving records, running transactions, and registering listeners and callbacks.
 * Alongside the methods it defines small holder classes that travel through that contract. It also
 * defines a listener interface for sync events and MusicDbException, the checked exception that
 * many operations declare. The holders are public-field objects with no validation; CatalogQuery
 * alone has logic, collecting non-empty item strings into a list it creates on first use.
 */
package com.samsung.music.store;

import com.samsung.music.store.Callback;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;

import java.util.ArrayList;
import java.util.List;

public interface IMusicDb {
    
    /**
     * Bundles a result object with a columns array and a counts array; the constructor takes data
     * first, then columns, then counts.
     */
    public final static class ResultData {
        
        public String[] columns;
        public int[] counts;
        public Object data;
        
        public ResultData(Object data, String[] columns, int[] counts) {
            this.data = data;
            this.columns = columns;
            this.counts = counts;
        }
        
    }
    
    /**
     * Sync event callbacks. Content-changing ones such as onSongAdded, onReset, onPlaylistUpdated
     * and onClose may throw MusicDbException. onProgress, onBatchReady, onCancelled, onFinished
     * and onError declare nothing, so implementations of those must handle database errors
     * themselves.
     */
    abstract static interface SyncListener {
        
        public abstract void onProgress(int progress);
        
        public abstract void onBatchReady(int batch, ArrayList list);
        
        public abstract void onCancelled();
        
        public abstract void onSongRemoved(AriaSong song) throws MusicDbException;
        
        public abstract void onSongAdded(AriaSong song) throws MusicDbException;
        
        public abstract void onReset() throws MusicDbException;
        
        public abstract void onRefresh() throws MusicDbException;
        
        public abstract void onFinished();
        
        public abstract void onNameChanged(String name) throws MusicDbException;
        
        public abstract void onTitleChanged(String name) throws MusicDbException;
                
        public abstract void onItemChanged(String name,
                String itemURI) throws MusicDbException;
        
        public abstract void onPlaylistUpdated(AriaPlaylist p, String[] songURIs)
                throws MusicDbException;
        
        public abstract void onPlaylistRemoved(AriaPlaylist songUris)
                throws MusicDbException;
        
        public abstract void onError(int message);
        
        public abstract void onListLoaded(List list) throws MusicDbException;

        public abstract void onClose() throws MusicDbException;
    }
    
    /**
     * The constructor order (name, type, state, timestamp, size, version) differs from the field
     * order, so arguments must follow the signature, not the fields.
     */
    public final static class MediaRecord {
        
        public String name;
        public int size;
        public int state;
        public int type;
        public long timestamp;
        public int version;
        
        public MediaRecord(String name, int type, int state, long timestamp, int size, int version) {

            this.name = name;
            this.type = type;
            this.state = state;
            this.timestamp = timestamp;
            this.size = size;
            this.version = version;
        }        
    }
    
    /**
     * Search paging values plus the item strings collected for them; items stays null until the
     * first accepted addItem.
     */
    public final static class CatalogQuery {
        
        public String text;
        public int offset;
        public int limit;
        public int total;
        
        public String uri;
        
        private List items;
        
        public CatalogQuery(String searchText, int offset, int limit, int total, String uri) {
            
            this.text = searchText;
            this.offset = offset;
            this.limit = limit;
            this.total = total;
            this.uri = uri;
        }
        
        public final void addItem(String item) {
            
            // Null and empty strings are dropped, so getItemCount counts only non-empty items.
            if(item != null && item.length() > 0) {
                
                if(items == null) {
                    items = new ArrayList();
                }
                
                items.add(item);
                
            }
        }
        
        public final int getItemCount() {
            return items != null ? items.size() : 0;
        }
        
        public final String[] getItems() {
            // Returns a new array on each call, and an empty array rather than null when nothing
            // was added, so callers can iterate without a null check.
            return items != null ? (String[])items.toArray(new String[items.size()]) : new String[0];
        }
        
    }
    
    /**
     * The constructor takes count before index; both are int, so swapped arguments compile without
     * complaint.
     */
    public static final class SongEntry {
        
        public AriaSong song;
        
        public int count;
        
        public int index;
        
        public SongEntry(AriaSong song, int count, int index) {
            
            this.song = song;
            this.index = index;
            this.count = count;
            
        }
        
        
        
    }

    boolean isReady();
    int insertPlaylist(final AriaPlaylist playlist) throws MusicDbException;
    int addPlaylistSongs(int version, AriaPlaylist[] songs,
            boolean append, int userId, boolean wait,
            boolean send) throws MusicDbException;

    MediaRecord openRecord() throws MusicDbException;

    void updateSongUri(final AriaSong song, final String uri);

    int insertArtists(String name, int type, AriaArtist[] size)
            throws MusicDbException;

    int insertAlbums(String name, int type, AriaAlbum[] size)
            throws MusicDbException;

    int insertSongs(String name, int type, AriaSong[] size)
            throws MusicDbException;

    int insertPlaylists(String name, int type, AriaPlaylist[] size)
            throws MusicDbException;

    void save(MediaRecord item) throws MusicDbException;

    void setListener(ServiceLocator value) throws MusicDbException;

    void setCallback(String requestId, Callback list);

    void updateCatalogEntry(String name, String value, int version,
            int state) throws MusicDbException;

    void insertRows(List scanItems, int mode) throws MusicDbException;

    IMusicDb withTransaction(boolean count) throws MusicDbException;

    void flush() throws MusicDbException;

    void addSongsToPlaylist(AriaPlaylist state, String[] items)
            throws MusicDbException;

    void removeListener(ServiceLocator value)
            throws MusicDbException;

    void updateStatus(String name, int mode);

    void deleteSong(AriaSong data);

    AriaSong findSongByPath(String lsong);

    int getVersion() throws MusicDbException;

    AriaSong findSongByTitle(String name) throws MusicDbException;

    int countAll() throws MusicDbException;

    CatalogSong findCatalogSong(String item);

    boolean hasSong(String name);

    /**
     * Declared as a separate pair, so a caller must match each beginTransaction with an
     * endTransaction, in a finally block if a MusicDbException between them must not skip it.
     */
    void beginTransaction() throws MusicDbException;

    void endTransaction() throws MusicDbException;

    int countSongs(boolean includeHidden, boolean includePlaylists)
            throws MusicDbException;   
    
    /**
     * Checked wrapper whose only constructor takes a cause, so every instance carries the
     * underlying exception.
     */
    public class MusicDbException extends Exception{
        /**
         * Fixed serial version so serialized instances stay compatible while the class shape does.
         */
        private static final long serialVersionUID = 7573528631741963728L;
        
        public MusicDbException(Throwable cause){
            super(cause);
        }
    }
    
}
