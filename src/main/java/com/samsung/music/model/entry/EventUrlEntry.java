/*
 * A BaseMessage holding a ResultEntry and two URL strings, one for an event link and one for a
 * Galaxy Zone link. All three start null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class EventUrlEntry implements BaseMessage {
	/**
	 * Starts null, so callers must check it before reading result fields.
	 */
	private ResultEntry resultEntry = null;
	private String eventLinkUrl;
	private String galaxyZoneLinkUrl;

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public String getEventLinkUrl() {
		return eventLinkUrl;
	}

	public void setEventLinkUrl(String eventLinkUrl) {
		this.eventLinkUrl = eventLinkUrl;
	}

	public String getGalaxyZoneLinkUrl() {
		return galaxyZoneLinkUrl;
	}

	public void setGalaxyZoneLinkUrl(String galaxyZoneLinkUrl) {
		this.galaxyZoneLinkUrl = galaxyZoneLinkUrl;
	}
}
