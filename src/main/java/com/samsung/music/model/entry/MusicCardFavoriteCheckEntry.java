/*
 * Holds a favorite check result: a result entry and a map from string keys to favorite flags, both
 * starting non-null with the map empty. A key that is absent from the map makes get return null,
 * so unboxing the result to boolean without first checking containsKey throws.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.HashMap;
import java.util.Map;

public class MusicCardFavoriteCheckEntry implements BaseMessage {

    private ResultEntry resultEntry = new ResultEntry();
    private Map<String, Boolean> favoriteMap = new HashMap<String, Boolean>();

    public Map<String, Boolean> getFavoriteMap() {

        return favoriteMap;
    }

    public void setFavoriteMap(final Map<String, Boolean> favoriteMap) {

        this.favoriteMap = favoriteMap;
    }

    public ResultEntry getResultEntry() {

        return resultEntry;
    }

    public void setResultEntry(final ResultEntry resultEntry) {

        this.resultEntry = resultEntry;
    }
}
