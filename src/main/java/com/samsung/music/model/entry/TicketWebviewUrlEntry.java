/*
 * Holds a link and a ResultEntry for one reply. Both start non-null, as an empty string and a new
 * ResultEntry, so reads made before any setter never return null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class TicketWebviewUrlEntry implements BaseMessage{
	private String linkUrl = "";
	private ResultEntry resultEntry = new ResultEntry();
	
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	
	
}
