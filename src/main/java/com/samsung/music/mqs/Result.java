package com.samsung.music.mqs;

/**
 * The "Result" block of the mqs bestseller and genre-song replies. Nothing reads its fields, so
 * it holds none.
 */
public class Result {
}
