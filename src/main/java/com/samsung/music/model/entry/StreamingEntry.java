/*
 * Carries one streaming reply as flat fields set one by one: the status codes, the stream's url,
 * md5 and size, the track's names and cover addresses, settlement data and the concurrency state.
 * Getters exist for the status, stream, settlement and concurrency fields, while title, album,
 * tid, artist, aid, the three jacket fields and the id3 texts can only be set.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Reply to a streaming request (flat JSON). systemCode 200 means the request was handled;
 * reasonCode and code then say whether the song may play, url is the stream and setlkey/stime the
 * settlement key and log time. Numbers are 0 and strings "" when the reply lacks them.
 */
public class StreamingEntry implements BaseMessage {
	/**
	 * The int codes default to 0, which never equals 200, so an entry whose systemCode was never
	 * set reads as not handled.
	 */
	private int systemCode = 0;
	private int reasonCode = 0;
	private String md5 = "";
	private String size = "";
	private String url = "";
	private String title = "";
	private String album = "";
	private String tid = "";
	private String artist = "";
	private String aid = "";
	private String jacketL = "";
	private String jacketM = "";
	private String jacketS = "";
	private String setlkey = "";
	/**
	 * duration is a plain int with no unit stored beside it; 0 means the reply gave none.
	 */
	private int duration = 0;
	private String id3v1 = "";
	private String id3v2 = "";
	private String bitRate = "";
	private int code = 0;
	private int stime = 0;
	private int nowValue = 0;
	/**
	 * isConcurrency stays text rather than a boolean, so callers compare the reply's own string,
	 * and "" means the reply had no such field.
	 */
	private String isConcurrency = "";
	private String concurrencyMsg = "";
	private String state = "";
	/**
	 * Starts as an empty list; setDeviceList stores the caller's list itself rather than a copy,
	 * so later changes to that list show here, and passing null leaves the field null.
	 */
	private ArrayList<String> deviceList = new ArrayList<String>();

	public int getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(int systemCode) {
		this.systemCode = systemCode;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setJacketL(String jacketL) {
		this.jacketL = jacketL;
	}

	public void setJacketM(String jacketM) {
		this.jacketM = jacketM;
	}

	public void setJacketS(String jacketS) {
		this.jacketS = jacketS;
	}

	public String getSetlkey() {
		return setlkey;
	}

	public void setSetlkey(String setlkey) {
		this.setlkey = setlkey;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setId3v1(String id3v1) {
		this.id3v1 = id3v1;
	}

	public void setId3v2(String id3v2) {
		this.id3v2 = id3v2;
	}

	public String getBitRate() {
		return bitRate;
	}

	public void setBitRate(String bitRate) {
		this.bitRate = bitRate;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getStime() {
		return stime;
	}

	public void setStime(int stime) {
		this.stime = stime;
	}

	public int getNowValue() {
		return nowValue;
	}

	public void setNowValue(int nowValue) {
		this.nowValue = nowValue;
	}

	public String getIsConcurrency() {
		return isConcurrency;
	}

	public void setIsConcurrency(String isConcurrency) {
		this.isConcurrency = isConcurrency;
	}

	public String getConcurrencyMsg() {
		return concurrencyMsg;
	}

	public void setConcurrencyMsg(String concurrencyMsg) {
		this.concurrencyMsg = concurrencyMsg;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setDeviceList(ArrayList<String> deviceList) {
		this.deviceList = deviceList;
	}
}
