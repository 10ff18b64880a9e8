/*
 * Holds one shared SongEntry subclass instance, created eagerly and returned by getInstance. The
 * loader ignores its context and returns a new, empty SongEntry after logging its name.
 */
package com.samsung.music.widget;

import android.content.Context;

import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;

public class SBPlayerWidgetCurrentPlayItem extends SongEntry {

    private static SBPlayerWidgetCurrentPlayItem instance = new SBPlayerWidgetCurrentPlayItem();
    
    public static SBPlayerWidgetCurrentPlayItem getInstance() {
        if (instance == null) {
            instance = new SBPlayerWidgetCurrentPlayItem();
        }
        return instance;
    }
    
    
    /**
     * Each call builds and returns a new SongEntry and does not use the singleton's own fields.
     */
    public SongEntry loadSBPlayerWidgetCurrentPlayerItem(Context context){
        SongEntry playData = new SongEntry();
        if (playData == null) {
            playData = new SongEntry();
        }
        
        Logger.i("W", "loadSBPlayerWidgetCurrentPlayerItem == " + playData.getName());
        return playData;
    }
}
