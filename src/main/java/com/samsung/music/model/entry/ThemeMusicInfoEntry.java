/*
 * Holds the list of recommended playlist entries, starting empty. The setter stores the given list
 * itself rather than a copy.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * <p>Description: 추천 노래방 정보.</p>
 */
public class ThemeMusicInfoEntry implements BaseMessage{
    private ArrayList<ThemeMusicEntry> arrThemeMusic = new ArrayList<ThemeMusicEntry>();

    public ArrayList<ThemeMusicEntry> getArrThemeMusic() {
        return arrThemeMusic;
    }

    public void setArrThemeMusic(ArrayList<ThemeMusicEntry> arrThemeMusic) {
        this.arrThemeMusic = arrThemeMusic;
    }
}
