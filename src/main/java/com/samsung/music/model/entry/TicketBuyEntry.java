/*
 * Carries the reply to a purchase request as plain fields: a status code and message, an item
 * count, a response time, the bought items and two PointEntry balances. It implements BaseMessage,
 * so it can pass through code that takes that interface.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class TicketBuyEntry implements BaseMessage {
	private String systemCode;
	/**
	 * Held as text and set separately from itemEntries; nothing in this class keeps it equal to
	 * the list size.
	 */
	private String itemCount; // 구매한 상품 총 갯수
	private String responseTime;
	private String SystemMsg;
	/**
	 * Starts as an empty list, so a fresh entry never returns null here. The setter stores the
	 * caller's own list and the getter hands back that same list, so a change made on either side
	 * shows up here.
	 */
	private ArrayList<ItemEntry> itemEntries = new ArrayList<ItemEntry>();
	private PointEntry badacash = new PointEntry();
	private PointEntry point = new PointEntry();

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

	public String getSystemMsg() {
		return SystemMsg;
	}

	public void setSystemMsg(String systemMsg) {
		SystemMsg = systemMsg;
	}

	public ArrayList<ItemEntry> getItemEntries() {
		return itemEntries;
	}

	public void setItemEntries(ArrayList<ItemEntry> itemEntries) {
		this.itemEntries = itemEntries;
	}

	public PointEntry getBadacash() {
		return badacash;
	}

	public void setBadacash(PointEntry badacash) {
		this.badacash = badacash;
	}

	public PointEntry getPoint() {
		return point;
	}

	public void setPoint(PointEntry point) {
		this.point = point;
	}

	@Override
	public String toString() {
		return "TicketBuyEntry [systemCode=" + systemCode + ", itemCount="
				+ itemCount + ", responseTime=" + responseTime
				+ ", SystemMsg=" + SystemMsg + ", itemEntries=" + itemEntries
				+ ", badacash=" + badacash + ", point=" + point + "]";
	}

}
