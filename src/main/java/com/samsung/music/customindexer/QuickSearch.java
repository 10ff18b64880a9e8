/*
 * Holds one quick-search or history entry: its initial sound, its display statement, its date or
 * ranking text, an id string and a first-in-group flag, each read and written through a getter and
 * setter.
 */
package com.samsung.music.customindexer;

public class QuickSearch {
	private String initalSound;
	private String mQuickStatement;
	private String mDate;
	private String mAID;
	private boolean isFirst;

	/**
	 * mAID is not set here and stays null until setmAID is called; QuickSearchList treats a null
	 * mAID and an empty one alike.
	 */
	public QuickSearch(String initalSound, String mQuik, String mDate, boolean mFirst) {
		this.initalSound = initalSound;
		this.mQuickStatement = mQuik;
		this.setmDate(mDate);
		this.isFirst = mFirst;
	}

	public String getInitalSound() {
		return initalSound;
	}


	public void setInitalSound(String initalSound) {
		this.initalSound = initalSound;
	}

	public String getQuickStatement() {
		return mQuickStatement;
	}

	public void setQuickStatement(String quickStatement) {
		this.mQuickStatement = quickStatement;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String getmAID() {
		return mAID;
	}

	public void setmAID(String mAID) {
		this.mAID = mAID;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
