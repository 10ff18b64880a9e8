package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One device registered for downloads ("deviceName" and "deviceId" of a deviceList element).
 */
public class DeviceInfoEntry implements BaseMessage {
	private String deviceName = "";
	private String deviceId = "";

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
