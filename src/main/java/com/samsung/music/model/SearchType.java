package com.samsung.music.model;

/**
 * Describes the source of the songs being searched against
 */
public enum SearchType {

    /**
     * Adding or reordering constants shifts their ordinal values.
     */
    LIBRARY, // the contents of the db
    RADIO, // suggested radio songs
    CATALOG, // plain catalog songs (not radio suggestions)
    GLOBAL
    // combination of sources

}
