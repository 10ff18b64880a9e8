package com.samsung.music.vo.download;

/**
 * Base of DownloadDTO. No caller uses a member of its own, so it adds none.
 */
public class BaseDto {
}
