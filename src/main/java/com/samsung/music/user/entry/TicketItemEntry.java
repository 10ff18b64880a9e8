/*
 * Holds one ticket item: identifiers, name, start and expiry times as longs, streaming and
 * download flags with counts, use and auto flags, payment dates, and two point entries. Access is
 * through plain getters and setters. clone builds a fresh instance that copies only part of the
 * state.
 */
package com.samsung.music.user.entry;

import com.samsung.music.model.entry.MyTicketPointEntry;

import java.io.Serializable;

/**
 * 이용권 아이템 기본 Entity
 * 
 * 
 */
public class TicketItemEntry implements Serializable {
	/**
	 * Fixed at 1 for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String fields start empty and the code and type ints start at -1 or 0, so an entry that no
	 * setter has touched holds no null strings.
	 */
	private String itemId = "";
	/**
	 * 이용권 코드
	 */
	private int ticketCode = -1;
	private String itemName = "";
	private long ticketStartDate = 0L;
	private long ticketExpireDate = 0L;
	private boolean autoState = false;
	private boolean isDownload = false;
	private boolean isStreaming = false;
	private int itemCode = -1;
	private int downloadCount = 0;
	private int streamingCount = 0;

	/**
	 * 현재 사용중이면 true
	 */
	private boolean useState = false;

	private int productType = 0;
	private String state = "";

	/**
	 * These have no initializer, so both read as 0 until set.
	 */
	private long nextPayDate;
	private long createDate;

	/**
	 * Starts as its own empty entry, but setTicketPointEntry can replace it with null.
	 */
	private MyTicketPointEntry ticketPointEntry = new MyTicketPointEntry();
	/**
	 * Left null by default; getBadaCash hides that from callers.
	 */
	private MyTicketPointEntry badaCash;

	/**
	 * 이용권 타입
	 */
	private int ticketType = -1;

	/**
	 * 이용권 명칭
	 */
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String ticketName) {
		this.itemName = ticketName;
	}

	/**
	 * 이용권 만료 시간
	 */
	public long getTicketExpireDate() {
		return ticketExpireDate;
	}

	public void setTicketExpireDate(long ticketExpireDate) {
		this.ticketExpireDate = ticketExpireDate;
	}

	/**
	 * 이용권 시작 시간
	 */
	public long getTicketStartDate() {
		return ticketStartDate;
	}

	public void setTicketStartDate(long ticketStartDate) {
		this.ticketStartDate = ticketStartDate;
	}

	public int getTicketType() {
		return ticketType;
	}

	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}

	/**
	 * 사용여부: true-사용중, false-사용중 아님
	 */
	public boolean getUseState() {
		return useState;
	}

	public void setUseState(boolean useState) {
		this.useState = useState;
	}

	public boolean isAutoState() {
		return autoState;
	}

	public void setAutoState(boolean autoState) {
		this.autoState = autoState;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String ticketId) {
		this.itemId = ticketId;
	}

	public int getItemCode() {
		return itemCode;
	}

	public void setItemCode(int itemType) {
		this.itemCode = itemType;
	}

	/**
	 * The isStreaming and isDownload fields are exposed as isStreamingTicket and isDownloadTicket.
	 */
	public boolean isStreamingTicket() {
		return isStreaming;
	}

	public void setStreamingTicket(boolean isStreaming) {
		this.isStreaming = isStreaming;
	}

	public boolean isDownloadTicket() {
		return isDownload;
	}

	public void setDownloadTicket(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getTicketCode() {
		return ticketCode;
	}

	public void setTicketCode(int ticketCode) {
		this.ticketCode = ticketCode;
	}

	public int getStreamingCount() {
		return streamingCount;
	}

	public void setStreamingCount(int streamingCount) {
		this.streamingCount = streamingCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	/**
	 * 다음 결제 예정일
	 */
	public long getNextPayDate() {
		return nextPayDate;
	}

	/**
	 * 다음 결제 예정일 설정
	 * 
	 * @param nextPayDate
	 */
	public void setNextPayDate(long nextPayDate) {
		this.nextPayDate = nextPayDate;
	}

	/**
	 * 이용권 구매일 설정
	 * 
	 * @param createDate
	 */

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/**
	 * 이용권 구매일
	 */
	public long getCreateDate() {
		return createDate;
	}

	/**
	 * 이용권 상품 타입
	 */
	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	/**
	 * 이용권 상태
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public MyTicketPointEntry getTicketPointEntry() {
		return ticketPointEntry;
	}

	public void setTicketPointEntry(MyTicketPointEntry ticketPointEntry) {
		this.ticketPointEntry = ticketPointEntry;
	}

	public MyTicketPointEntry getBadaCash() {
		// When unset, returns a new empty MyTicketPointEntry on each call. Changes made to that
		// object are not kept, and the field stays null until setBadaCash is called.
		return badaCash == null ? new MyTicketPointEntry() : badaCash;
	}

	public void setBadaCash(MyTicketPointEntry badaCash) {
		this.badaCash = badaCash;
	}

	/**
	 * Builds a new object through the setters instead of super.clone, so
	 * CloneNotSupportedException is never thrown. Only ticketType, itemName, the expiry and start
	 * dates, useState, itemCode, downloadCount, productType and state are copied. Every other
	 * field in the copy keeps its initializer: ticketCode is -1, itemId is "", streamingCount is 0
	 * and ticketPointEntry is a new empty entry.
	 */
	@Override
	public TicketItemEntry clone() throws CloneNotSupportedException {
		TicketItemEntry ticketItemEntry = new TicketItemEntry();
		ticketItemEntry.setTicketType(ticketType);
		ticketItemEntry.setItemName(itemName);
		ticketItemEntry.setTicketExpireDate(ticketExpireDate);
		ticketItemEntry.setTicketStartDate(ticketStartDate);
		ticketItemEntry.setUseState(useState);
		ticketItemEntry.setItemCode(itemCode);
		ticketItemEntry.setDownloadCount(downloadCount);
		ticketItemEntry.setProductType(productType);
		ticketItemEntry.setState(state);
		return ticketItemEntry;
	}

}
