package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One playlist of the device's media store: id, name, file path and the added/modified dates as
 * the raw strings of the cursor.
 */
public class LocalPlayListEntry implements BaseMessage {
	private long id = -1;
	private String name = "";
	private String data = "";
	private String dataAdded = "";
	private String dataModified = "";

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDataAdded(String dataAdded) {
		this.dataAdded = dataAdded;
	}

	public void setDataModified(String dataModified) {
		this.dataModified = dataModified;
	}
}
