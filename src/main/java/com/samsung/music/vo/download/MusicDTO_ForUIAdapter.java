/*
 * Pairs a MusicDTO with a separate progress value for list display; processValue is volatile, so a
 * write on one thread is seen by reads on another.
 */
package com.samsung.music.vo.download;

public class MusicDTO_ForUIAdapter {
	private volatile Integer processValue;
	private MusicDTO musicDto;

	public Integer getProcessValue() {
		return processValue;
	}
	public void setProcessValue(Integer processValue) {
		this.processValue = processValue;
	}
	public MusicDTO getMusicDto() {
		return musicDto;
	}
	public void setMusicDto(MusicDTO musicDto) {
		this.musicDto = musicDto;
	}
}
