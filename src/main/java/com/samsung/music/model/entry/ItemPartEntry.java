/*
 * Holds one part of an item: a current value, a type string, and a start date and an expiry date.
 * Each date is kept as a long and as a string, and the two are set separately.
 */
package com.samsung.music.model.entry;

public class ItemPartEntry {
	private int nowValue;
	private long statedDate;
	private long expiredDate;
	private String statedDateString;
	private String expiredDateString;
	private String itemPartType;
	public int getNowValue() {
		return nowValue;
	}
	public void setNowValue(int nowValue) {
		this.nowValue = nowValue;
	}
	public long getStatedDate() {
		return statedDate;
	}
	public void setStatedDate(long statedDate) {
		this.statedDate = statedDate;
	}
	public long getExpiredDate() {
		return expiredDate;
	}
	public void setExpiredDate(long expiredDate) {
		this.expiredDate = expiredDate;
	}
	public String getStatedDateString() {
		return statedDateString;
	}
	public void setStatedDateString(String statedDateString) {
		this.statedDateString = statedDateString;
	}
	public String getExpiredDateString() {
		return expiredDateString;
	}
	public void setExpiredDateString(String expiredDateString) {
		this.expiredDateString = expiredDateString;
	}
	public String getItemPartType() {
		return itemPartType;
	}
	public void setItemPartType(String itemPartType) {
		this.itemPartType = itemPartType;
	}
	/**
	 * Appends each field in declaration order after the ItemPartVO label. A fresh instance yields
	 * ItemPartVO [nowValue=0, statedDate=0, expiredDate=0, statedDateString=null,
	 * expiredDateString=null, itemPartType=null]. ItemEntry.toString shows each part through this
	 * method.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemPartVO [nowValue=");
		builder.append(nowValue);
		builder.append(", statedDate=");
		builder.append(statedDate);
		builder.append(", expiredDate=");
		builder.append(expiredDate);
		builder.append(", statedDateString=");
		builder.append(statedDateString);
		builder.append(", expiredDateString=");
		builder.append(expiredDateString);
		builder.append(", itemPartType=");
		builder.append(itemPartType);
		builder.append("]");
		return builder.toString();
	}
}
