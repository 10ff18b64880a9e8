package com.samsung.music.vo.common.service_setting;

/**
 * How long a downloaded MP3 may be fetched again: data counts of unit, both kept as text.
 */
public class Mp3DownPeriodVO {
	private String data;
	private String unit;

	public void setData(String data) {
		this.data = data;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	@Override
	public String toString() {
		return "Mp3DownPeriodVO [data=" + data + ", unit=" + unit + "]";
	}
}
