/*
 * Plain holder for five text values of one item, used as the element type of the list in
 * ReceiveArrayListEntry. Every field starts as an empty string, so getters and toString return ""
 * rather than null until a setter runs.
 */
package com.samsung.music.deeplink.entry;

import com.samsung.music.connection.BaseMessage;

public class ReceiveListEntry  implements BaseMessage
{
	/**
	 * Setters accept null, which replaces the empty default.
	 */
	private String receiveVid           = "";
	private String receiveKid           = "";;
	private String receiveContentName   = "";;
	private String receiveItemId        = "";;
	private String receiveDnId          = "";;
	
	public String getReceiveVid() {
		return receiveVid;
	}
	public void setReceiveVid(String receiveVid) {
		this.receiveVid = receiveVid;
	}
	public String getReceiveKid() {
		return receiveKid;
	}
	public void setReceiveKid(String receiveKid) {
		this.receiveKid = receiveKid;
	}
	public String getReceiveContentName() {
		return receiveContentName;
	}
	public void setReceiveContentName(String receiveContentName) {
		this.receiveContentName = receiveContentName;
	}
	public String getReceiveItemId() {
		return receiveItemId;
	}
	public void setReceiveItemId(String receiveItemId) {
		this.receiveItemId = receiveItemId;
	}
	public String getReceiveDnId() {
		return receiveDnId;
	}
	public void setReceiveDnId(String receiveDnId) {
		this.receiveDnId = receiveDnId;
	}
	
	@Override
	public String toString() {
		return "ReceiveListEntry [receiveVid=" + receiveVid + ", receiveKid=" + receiveKid + ", receiveContentName=" + receiveContentName + ", receiveItemId=" + receiveItemId + ", receiveDnId=" + receiveDnId + "]";
	}
}
