/*
 * A BaseMessage holding a ResultEntry, a list of FavoriteEntry and a single FavoriteEntry, all
 * created at construction.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class FavoritesEntry implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();
	private ArrayList<FavoriteEntry> favoriteEntrys = new ArrayList<FavoriteEntry>();
	private FavoriteEntry favoriteEntry = new FavoriteEntry();

	public ArrayList<FavoriteEntry> getFavoriteEntrys() {
		return favoriteEntrys;
	}

	public void setFavoriteEntrys(ArrayList<FavoriteEntry> favoriteEntrys) {
		this.favoriteEntrys = favoriteEntrys;
	}

	public FavoriteEntry getFavoriteEntry() {
		return favoriteEntry;
	}

	/**
	 * Overloads setFavoriteEntrys. Passing one FavoriteEntry instead of a list selects this
	 * version, which sets the single favoriteEntry field and leaves the list untouched.
	 */
	public void setFavoriteEntrys(FavoriteEntry favoriteEntry) {
		this.favoriteEntry = favoriteEntry;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
}
