package com.samsung.music.model;

/**
 * One item of the left drawer menu: the string resource that names it (also used to tell items
 * apart), its title and the activity it opens. extraKey/extraValue, when both are set, go into the
 * activity's intent.
 */
public class LeftMenuModel {
	private int stringRes = 0;
	private String title = "";
	private Class<?> cls = null;
	private String extraKey = null;
	private String extraValue = null;

	public int getStringRes() {
		return stringRes;
	}

	public void setStringRes(int stringRes) {
		this.stringRes = stringRes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Class<?> getCls() {
		return cls;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public String getExtraKey() {
		return extraKey;
	}

	public String getExtraValue() {
		return extraValue;
	}
}
