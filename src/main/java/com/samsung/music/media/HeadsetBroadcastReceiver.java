/*
 * Reacts to the platform's audio-becoming-noisy broadcast, sent for example when a wired headset
 * is unplugged, by pausing or stopping the app's music player. createIntentFilter supplies the
 * matching filter to register this receiver with.
 */
package com.samsung.music.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.SongList;

public class HeadsetBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            MusicPlayer player = MusicApplication.getInstance().musicPlayer;
            if (player != null) {
                SongList currentTrack = player.getCurrentSongList();
                // Only the playing and paused states change playback. In any other state playback
                // is left as it is, but headsetUnplugged is still set whenever a player exists.
                switch (player.getState()) {
                    case MusicPlayer.STATE_PLAYING:
                    case MusicPlayer.STATE_PAUSED:
                        // If the track is playable, then pause, otherwise stop.
                        if (currentTrack != null && currentTrack.isPlayable()) {
                            player.pause();
                        } else {
                            player.stop();
                        }
                        break;
                }
                player.headsetUnplugged = true;
            }
        }
    }
    
    /**
     * Creates the intent filter for this receiver.
     *
     * @return The default intent filter.
     */
    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        
        return filter;
    }
}
