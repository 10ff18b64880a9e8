/*
 * Carries a payment response for a cart download: a system code and message, a response time, the
 * list of songs, and download and sub counts and money amounts. Every accessor only reads or
 * writes its field.
 */
package com.samsung.music.vo.download.cart;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Implements BaseMessage, so it can be passed wherever that type is expected.
 */
public class DownloadCartPayInfoVO implements BaseMessage {
	private int systemCode;
	private String systemMsg;
	private long responseTime;
	/**
	 * Null until set; getMusics returns the held list itself, so changes to it alter this object's
	 * data.
	 */
	private ArrayList<MusicsVO> musics;
	/**
	 * The counts and amounts are stored as given; none is derived from musics or from each other.
	 */
	private int downloadCnt;
	private int downloadMoney;
	private int subCount;
	private int subMoney;
	private int subtractCount;
	
	
	public int getSystemCode() {
        return systemCode;
    }
    public void setSystemCode(int systemCode) {
        this.systemCode = systemCode;
    }
    public String getSystemMsg() {
        return systemMsg;
    }
    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }
    public ArrayList<MusicsVO> getMusics() {
		return musics;
	}
	public void setMusics(ArrayList<MusicsVO> musics) {
		this.musics = musics;
	}
	
	public int getDownloadCnt() {
		return downloadCnt;
	}
	public void setDownloadCnt(int downloadCnt) {
		this.downloadCnt = downloadCnt;
	}
	public int getSubCount() {
		return subCount;
	}
	public void setSubCount(int subCount) {
		this.subCount = subCount;
	}
	public int getSubtractCount() {
		return subtractCount;
	}
	public void setSubtractCount(int subtractCount) {
		this.subtractCount = subtractCount;
	}
	
	public int getDownloadMoney() {
		return downloadMoney;
	}
	public void setDownloadMoney(int downloadMoney) {
		this.downloadMoney = downloadMoney;
	}
	public int getSubMoney() {
		return subMoney;
	}
	public void setSubMoney(int subMoney) {
		this.subMoney = subMoney;
	}
    public long getResponseTime() {
        return responseTime;
    }
    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
	
	

}
