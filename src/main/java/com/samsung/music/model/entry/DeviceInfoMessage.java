/*
 * A BaseMessage holding a reset count, a ResultEntry and a list of DeviceInfoEntry. Unlike several
 * sibling messages, the ResultEntry and the list start null until they are set.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class DeviceInfoMessage implements BaseMessage {

	private int resetCount;
	private ResultEntry resultEntry;
	private ArrayList<DeviceInfoEntry> deviceInfoEntries;

	public int getResetCount() {
		return resetCount;
	}

	public void setResetCount(int resetCount) {
		this.resetCount = resetCount;
	}

	/**
	 * Reads through to the ResultEntry and returns null while no result has been set, instead of
	 * throwing. getSystemMsg below uses the same guard.
	 */
	public String getSystemCode() {
		String systemCode = null;
		if (resultEntry != null) {
			systemCode = resultEntry.getSystemCode();
		}
		return systemCode;
	}

	public String getSystemMsg() {
		String systemMsg = null;
		if (resultEntry != null) {
			systemMsg = resultEntry.getSystemMsg();
		}
		return systemMsg;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public ArrayList<DeviceInfoEntry> getDeviceInfoEnties() {
		return deviceInfoEntries;
	}

	public void setDeviceInfoEntries(
			ArrayList<DeviceInfoEntry> deviceInfoEntries) {
		this.deviceInfoEntries = deviceInfoEntries;
	}

}
