/*
 * Bundles a result status, a list of ticket items and a user permission level into one message
 * object. The list and the result start non-null, and the permission starts at -1 until set.
 */
package com.samsung.music.user.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;

import java.util.ArrayList;

/**
 * 이용권 기본 Entity
 * 
 */
public class TicketInfoEntry implements BaseMessage {

	private ResultEntry resultEntry = new ResultEntry();
	/**
	 * The getter returns this same list, so a caller adding to it changes this entry.
	 */
	private ArrayList<TicketItemEntry> ticketItemEntrys = new ArrayList<TicketItemEntry>();
	/**
	 * 사용자 등급
	 */
	private int userPermission = -1;

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public ArrayList<TicketItemEntry> getTicketItemEntrys() {
		return ticketItemEntrys;
	}

	/**
	 * Replaces the list reference; passing null makes getTicketItemEntrys return null.
	 */
	public void setTicketItemEntrys(ArrayList<TicketItemEntry> ticketItemEntrys) {
		this.ticketItemEntrys = ticketItemEntrys;
	}

	public int getUserPermission() {
		return userPermission;
	}

	public void setUserPermission(int userPermission) {
		this.userPermission = userPermission;
	}

}
