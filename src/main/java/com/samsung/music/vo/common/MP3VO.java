package com.samsung.music.vo.common;

/**
 * One MP3 file entry of an MP3Info. Nothing reads its fields, so it holds none.
 */
public class MP3VO {
}
