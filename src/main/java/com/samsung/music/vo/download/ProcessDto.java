package com.samsung.music.vo.download;

import com.samsung.music.connection.BaseMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A download queue event sent from the download service to its clients: the event type, the
 * counts of running and waiting tasks, and the song concerned. toString gives the JSON that
 * ProcessDtoConverter reads back.
 */
public class ProcessDto implements BaseMessage {
	private int type;
	private int downloadingCount;
	private int waitingCount;
	private MusicDTO musicDto;

	public void setType(int type) {
		this.type = type;
	}
	public int getDownloadingCount() {
		return downloadingCount;
	}
	public void setDownloadingCount(int downloadingCount) {
		this.downloadingCount = downloadingCount;
	}
	public int getWaitingCount() {
		return waitingCount;
	}
	public void setWaitingCount(int waitingCount) {
		this.waitingCount = waitingCount;
	}
	public MusicDTO getMusicDto() {
		return musicDto;
	}
	public void setMusicDto(MusicDTO musicDto) {
		this.musicDto = musicDto;
	}

	/**
	 * The song goes in a one-element "musicDto" array, the form MusicDtoConverter reads; without a
	 * song the key is left out.
	 */
	@Override
	public String toString() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("type", type);
			jsonObj.put("downloadingCount", downloadingCount);
			jsonObj.put("waitingCount", waitingCount);
			if (musicDto != null) {
				jsonObj.put("musicDto", new JSONArray().put(musicDto.toJSONObject()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
}
