package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Reply to a download request: the file URL with its checksum, the ID3 tags to write, the settlement
 * key, and the names of the devices registered for downloads. systemCode 200 means success.
 */
public class DownloadReturnUrlEntry implements BaseMessage {
	private int systemCode = 0;
	private String md5 = "";
	private String url = "";
	private String id3v1 = "";
	private String id3v2 = "";
	private String setlkey = "";
	private ArrayList<String> deviceList = new ArrayList<String>();

	public void setSystemCode(int systemCode) {
		this.systemCode = systemCode;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId3v1(String id3v1) {
		this.id3v1 = id3v1;
	}

	public void setId3v2(String id3v2) {
		this.id3v2 = id3v2;
	}

	public void setSetlkey(String setlkey) {
		this.setlkey = setlkey;
	}

	public void setDeviceList(ArrayList<String> deviceList) {
		this.deviceList = deviceList;
	}
}
