/*
 * Inherits every DownloadDTO field unchanged; only its type tells it apart from the base and MP3
 * variants.
 */
package com.samsung.music.vo.download;

public class DownloadDRMDTO extends DownloadDTO
{

}
