/*
 * Carries one wave result: its name, the songs in it and the call's result entry, all set from
 * outside because there is no parsing constructor. The song list starts empty and non-null, while
 * resultEntry and name stay null until set.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class HomeWaveEntry implements BaseMessage {

    private ResultEntry resultEntry = null;
    private String name = null;
    private ArrayList<HomeWaveSong> homeWaveSong = new ArrayList<HomeWaveSong>();

    public ResultEntry getResultEntry() {

        return resultEntry;
    }

    public void setResultEntry(final ResultEntry resultEntry) {

        this.resultEntry = resultEntry;
    }

    public String getName() {

        return name;
    }

    public void setName(final String name) {

        this.name = name;
    }

    public ArrayList<HomeWaveSong> getHomeWaveSong() {

        return homeWaveSong;
    }

    public void setHomeWaveSong(final ArrayList<HomeWaveSong> homeWaveSong) {

        this.homeWaveSong = homeWaveSong;
    }
}
