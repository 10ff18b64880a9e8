package com.samsung.music.vo.searchTotalCount;

/** The "Result" block of a reply, as the quick search's. */
public class Result extends com.samsung.music.vo.quicksearch.Result {
}
