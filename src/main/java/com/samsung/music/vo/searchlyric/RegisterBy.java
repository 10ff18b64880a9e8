package com.samsung.music.vo.searchlyric;

/**
 * Who registered a lyric, held by Lyrics. Nothing reads its fields, so it holds none.
 */
public class RegisterBy {
}
