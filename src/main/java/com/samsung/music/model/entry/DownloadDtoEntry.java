/*
 * A BaseMessage wrapping a single DownloadDTO, which stays null until setDto is called.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.vo.download.DownloadDTO;

public class DownloadDtoEntry implements BaseMessage {
	private DownloadDTO dto;

	public DownloadDTO getDto() {
		return dto;
	}

	public void setDto(DownloadDTO dto) {
		this.dto = dto;
	}

}
