package com.samsung.music.vo.common;

/**
 * One genre of a song or album in a GenreArray. Nothing reads its fields, so it holds none.
 */
public class GenreVO {
}
