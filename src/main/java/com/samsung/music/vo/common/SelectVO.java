package com.samsung.music.vo.common;

/**
 * Base of SongVO. No caller uses a member of its own, so it adds none.
 */
public class SelectVO {
}
