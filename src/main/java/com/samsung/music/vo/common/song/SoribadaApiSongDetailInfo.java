package com.samsung.music.vo.common.song;

/**
 * The reply body held by HttpSongDetailInfo. Nothing reads its fields, so it holds none.
 */
public class SoribadaApiSongDetailInfo {
}
