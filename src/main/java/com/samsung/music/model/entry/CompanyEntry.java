package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * A company (publisher or agency) of an album: "Name", and "CPID" where the reply gives it.
 */
public class CompanyEntry implements BaseMessage {
	private String name = "";
	private String cpid = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}
}
