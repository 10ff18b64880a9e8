/*
 * Keeps a list of NotiEntry items that starts empty and can be replaced or appended to.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class NotisEntry implements BaseMessage{
	private ArrayList<NotiEntry> notiEntrys = new ArrayList<NotiEntry>();


	public ArrayList<NotiEntry> getNotiEntrys() {
		return notiEntrys;
	}

	public void setNotiEntrys(ArrayList<NotiEntry> notiEntrys) {
		this.notiEntrys = notiEntrys;
	}

	/**
	 * Has the same effect as setNotiEntrys: it replaces the list reference, so later addItem calls
	 * append to the caller's own list object.
	 */
	public void setItem(ArrayList<NotiEntry> item) {
		this.notiEntrys = item;
	}

	/**
	 * Appends to whichever list is currently held; if a setter was given null, this call throws.
	 */
	public void addItem(NotiEntry data) {
		this.notiEntrys.add(data);
	}


	@Override
	public String toString() {
		return "NotisEntry [notiEntrys=" + notiEntrys + "]";
	}
	
	
}
