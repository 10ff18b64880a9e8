/*
 * Pairs a ResultEntry with a list of NoticeEntry items held in the field named memberEntry; both
 * start as new instances. toString shows both through their own toString methods, so its output
 * expands every notice in the list.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.NoticeEntry;

import java.util.ArrayList;

public class NoticeInfoEntry implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();

	private ArrayList<NoticeEntry> memberEntry = new ArrayList<NoticeEntry>();
	
	

	public ResultEntry getResultEntry() {
		return resultEntry;
	}



	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	

	public ArrayList<NoticeEntry> getMemberEntry() {
		return memberEntry;
	}



	public void setMemberEntry(ArrayList<NoticeEntry> memberEntry) {
		this.memberEntry = memberEntry;
	}



	@Override
	public String toString() {
		return "NoticeInfoEntry [resultEntry=" + resultEntry
				+ ", memberEntry=" + memberEntry + "]";
	}

	
}
