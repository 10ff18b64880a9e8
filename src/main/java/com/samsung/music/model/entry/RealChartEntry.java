package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Class for JSON object for real chart info
 */
public class RealChartEntry implements BaseMessage {
    /**
     * Both members start as new objects, unlike the null resultEntry in sibling entries, so the
     * getters return non-null until a setter is given null.
     */
    private ResultEntry resultEntry = new ResultEntry();
    private SongsEntry songsEntry = new SongsEntry();

    /**
     * getter for resultEntry 
     * @return
     */
    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    /**
     * setter for resultEntry
     * @param resultEntry : new value for resultEntry
     */
    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }

    /**
     * getter for songsEntry
     * @return
     */
    public SongsEntry getSongsEntry() {
        return songsEntry;
    }

    /**
     * setter for songsEntry
     * @param songsEntry : new value for songsEntry
     */
    public void setSongsEntry(SongsEntry songsEntry) {
        this.songsEntry = songsEntry;
    }
}
