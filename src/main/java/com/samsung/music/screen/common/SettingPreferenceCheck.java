/*
 * Saves and reads three sound settings, one integer and two strings, in the app's private shared
 * preferences file, which each method opens by name so separate instances see the same values.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreferenceCheck {
    private Context mContext;
    
    /**
     * Keys within the preferences file; each save method and its matching read method must use the
     * same key.
     */
    private final String SOUND_ALIVE = "sound_alive";
    private final String SOUND_ALIVE_USER_SET = "user_equalizer";
    private final String SOUND_ALIVE_EXTENDED_DATA = "extended_data";
    
    public SettingPreferenceCheck(Context context){
        mContext = context;
    }
    
    /**
     * commit() writes the change to storage before returning, which blocks the calling thread
     * until the write finishes.
     */
    public void saveSoundAlive(int value) {
        SharedPreferences shared_pref = mContext.getSharedPreferences("MusicHub", Context.MODE_PRIVATE);            
        SharedPreferences.Editor pref_editor = shared_pref.edit();  
        pref_editor.putInt(SOUND_ALIVE, value);
        pref_editor.commit();
    }
    
    public void saveSoundAliveUserSet(String str) {
        SharedPreferences shared_pref = mContext.getSharedPreferences("MusicHub", Context.MODE_PRIVATE);            
        SharedPreferences.Editor pref_editor = shared_pref.edit();  
        pref_editor.putString(SOUND_ALIVE_USER_SET, str);
        pref_editor.commit();
    }
    
    public void saveSoundAliveExtendedData(String str) {
        SharedPreferences shared_pref = mContext.getSharedPreferences("MusicHub", Context.MODE_PRIVATE);            
        SharedPreferences.Editor pref_editor = shared_pref.edit();  
        pref_editor.putString(SOUND_ALIVE_EXTENDED_DATA, str);
        pref_editor.commit();
    }
    
    /**
     * Returns 6 when no value has been saved yet.
     */
    public int readSoundAlive(){
        SharedPreferences shared_pref = mContext.getSharedPreferences("MusicHub", Context.MODE_PRIVATE);
        return shared_pref.getInt(SOUND_ALIVE, 6);
    }
    
    /**
     * Returns null when nothing has been saved under this key; the extended-data read below
     * behaves the same way.
     */
    public String readSoundAliveUserSet(){
        SharedPreferences shared_pref = mContext.getSharedPreferences("MusicHub", Context.MODE_PRIVATE);
        return shared_pref.getString(SOUND_ALIVE_USER_SET, null);
    }
    
    public String readSoundAliveExtendedData(){
        SharedPreferences shared_pref = mContext.getSharedPreferences("MusicHub", Context.MODE_PRIVATE);
        return shared_pref.getString(SOUND_ALIVE_EXTENDED_DATA, null);
    }
}
