/*
 * Holds a collection's list count, its created and edited date strings, and an optional
 * ResultEntry; the count starts at -1, the dates empty, and the ResultEntry null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class MyCollectionInfoEntry implements BaseMessage {
	private int nListCount = -1;
	private String strCreatedDate = "";
	private String strEditedDate = "";
	private ResultEntry resultEntry = null;
	
	/**
	 * Despite the Str in their names, these accessors read and write the int field nListCount, not
	 * a string.
	 */
	public int getStrListCount() {
		return nListCount;
	}
	public void setStrListCount(int nListCount) {
		this.nListCount = nListCount;
	}
	public String getStrCreatedDate() {
		return strCreatedDate;
	}
	public void setStrCreatedDate(String strCreatedDate) {
		this.strCreatedDate = strCreatedDate;
	}
	
	public String getStrEditedDate() {
		return strEditedDate;
	}
	public void setStrEditedDate(String strEditedDate) {
		this.strEditedDate = strEditedDate;
	}
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	
	
}
