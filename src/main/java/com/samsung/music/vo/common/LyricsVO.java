package com.samsung.music.vo.common;

/**
 * The lyrics block of a SongVO. Nothing reads its fields, so it holds none.
 */
public class LyricsVO {
}
