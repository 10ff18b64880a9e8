/*
 * Holds a download plan response: a system code and message, counts, the selected item and the
 * list of download items, each with a plain getter and setter.
 */
package com.samsung.music.vo.download.cart;

import java.util.ArrayList;

public class DownloadCart_PlanInfo {
	private int systemCode;
	private String systemMsg;
	/**
	 * totlaCount and totalDownCount are separate values; neither is checked against the size of
	 * downloadItems.
	 */
	private int totlaCount;
	private String selectedDownloadItem;
	/**
	 * Null until set; the getter hands back the held list, not a copy.
	 */
	private ArrayList<String> downloadItems;
	private int totalDownCount;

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

	public int getTotlaCount() {
		return totlaCount;
	}

	public void setTotlaCount(int totlaCount) {
		this.totlaCount = totlaCount;
	}

	public String getSelectedDownloadItem() {
		return selectedDownloadItem;
	}

	public void setSelectedDownloadItem(String selectedDownloadItem) {
		this.selectedDownloadItem = selectedDownloadItem;
	}

	public ArrayList<String> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(ArrayList<String> downloadItems) {
		this.downloadItems = downloadItems;
	}

	public int getTotalDownCount() {
		return totalDownCount;
	}

	public void setTotalDownCount(int totalDownCount) {
		this.totalDownCount = totalDownCount;
	}

}
