/*
 * Bundles a music card response: the result entry, a list of theme music entries and weather data.
 * All three fields start as new empty objects, so getters return non-null until a setter stores
 * null. HomeEntry keeps one of these as its music card.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class MusicCardEntry implements BaseMessage {

    private ResultEntry resultEntry = new ResultEntry();
    private ArrayList<ThemeMusicEntry> arrThemeMusic = new ArrayList<ThemeMusicEntry>();
    private WeatherEntry weatherEntry = new WeatherEntry();

    public ResultEntry getResultEntry() {

        return resultEntry;
    }

    public void setResultEntry(final ResultEntry resultEntry) {

        this.resultEntry = resultEntry;
    }

    public ArrayList<ThemeMusicEntry> getArrThemeMusic() {

        return arrThemeMusic;
    }

    public void setArrThemeMusic(final ArrayList<ThemeMusicEntry> arrThemeMusic) {

        this.arrThemeMusic = arrThemeMusic;
    }

    public WeatherEntry getWeatherEntry() {

        return weatherEntry;
    }

    public void setWeatherEntry(final WeatherEntry weatherEntry) {

        this.weatherEntry = weatherEntry;
    }

}
