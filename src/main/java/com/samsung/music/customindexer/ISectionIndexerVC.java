/*
 * CustomIndexer passes each newly touched character to returnCharacter. returnIndexer carries an
 * item position.
 */
package com.samsung.music.customindexer;

public interface ISectionIndexerVC {
    void returnIndexer(int getFirstItemPosition);
    void returnCharacter(char returnName);

}
