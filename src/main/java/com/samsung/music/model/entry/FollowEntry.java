/*
 * A BaseMessage holding a boolean result, false by default, and a protected ResultEntry that
 * starts null, so subclasses and same-package classes can read it directly.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class FollowEntry implements BaseMessage {
	private boolean resultValue = false;
	protected ResultEntry resultEntry = null;

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public boolean isResultValue() {
		return resultValue;
	}

	public void setResultValue(boolean resultValue) {
		this.resultValue = resultValue;
	}
}
