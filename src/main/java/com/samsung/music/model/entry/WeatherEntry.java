package com.samsung.music.model.entry;

/**
 * Weather a music card was chosen for: the weather code ("Code", 0 when absent) and its name.
 */
public class WeatherEntry {
	private int code = 0;
	private String name = "";

	public void setCode(int code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}
}
