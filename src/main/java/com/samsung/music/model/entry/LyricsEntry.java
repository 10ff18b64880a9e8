/*
 * Holds lyrics text and the result entry of the call that fetched it. Content starts as an empty
 * string rather than null, so getContent returns null only if null is set.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class LyricsEntry implements BaseMessage {
    private ResultEntry resultEntry = null;

    private String Content = "";

    public String getContent() {

        return Content;
    }

    public void setContent(final String content) {

        Content = content;
    }

    public ResultEntry getResultEntry() {

        return resultEntry;
    }

    public void setResultEntry(final ResultEntry resultEntry) {

        this.resultEntry = resultEntry;
    }
}
