/*
 * A BaseMessage carrying a ResultEntry and a cloud count kept as a String. Both start non-null,
 * with the count set to "0", so readers see defaults before any setter runs.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class CloudSimpleInfo implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();
	private String cloudCount = "0";

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public String getCloudCount() {
		return cloudCount;
	}

	public void setCloudCount(String cloudCount) {
		this.cloudCount = cloudCount;
	}
}
