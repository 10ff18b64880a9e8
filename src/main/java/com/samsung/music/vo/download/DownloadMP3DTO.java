/*
 * Inherits DownloadDTO unchanged; only its type tells it apart from the DRM variant.
 */
package com.samsung.music.vo.download;

public class DownloadMP3DTO extends DownloadDTO {

}
