package com.samsung.music.vo.mvsearch;

/**
 * The thumbnails block of a music video. No converter fills it and nothing reads it, so it holds
 * no fields.
 */
public class Thumbnails {
}
