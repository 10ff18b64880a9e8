package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import org.json.JSONObject;

/**
 * Date and time a chart was made, read from a chart's "From" object. The parts are kept as the
 * text the reply holds, with no padding.
 */
public class ChartDateEntry implements BaseMessage {
	private static final String YEAR = "Year";
	private static final String MONTH = "Month";
	private static final String DAY = "Day";
	private static final String HOUR = "Hour";
	private static final String MINUTE = "Minute";

	private String year = "";
	private String month = "";
	private String day = "";
	private String hour = "";
	private String minute = "";

	/**
	 * A missing key gives "". A null object leaves every part "".
	 */
	public ChartDateEntry(JSONObject jsonObject) {
		if (jsonObject != null) {
			year = jsonObject.optString(YEAR);
			month = jsonObject.optString(MONTH);
			day = jsonObject.optString(DAY);
			hour = jsonObject.optString(HOUR);
			minute = jsonObject.optString(MINUTE);
		}
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public String getDay() {
		return day;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}
}
