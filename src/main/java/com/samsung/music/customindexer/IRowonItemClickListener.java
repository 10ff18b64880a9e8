/*
 * Callbacks for a row click with its item position and current section, and for popular and
 * history actions.
 */
package com.samsung.music.customindexer;

public interface IRowonItemClickListener {
    public void setOnItemClickListener(int itemPosition, int currentSection);

    public void setOnPopular();

    public void setOnSetHistory();

    public void setOnClearHistory();

}
