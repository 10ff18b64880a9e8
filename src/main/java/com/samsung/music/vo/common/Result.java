package com.samsung.music.vo.common;

/**
 * The "Result" block of the bestseller and genre-song replies. Nothing reads its fields, so it
 * holds none.
 */
public class Result {
}
