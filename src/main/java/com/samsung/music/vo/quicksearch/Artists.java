package com.samsung.music.vo.quicksearch;

import com.samsung.music.customindexer.QuickSearch;

import java.util.ArrayList;

public class Artists {
	private ArrayList<QuickSearch> item;

	/**
	 * @return the item
	 */
	public ArrayList<QuickSearch> getItem() {
		// Hands back the stored list itself, so changes made by callers change this object too.
		return item;
	}

	/**
	 * @param item
	 *            the item to set
	 */
	public void setItem(ArrayList<QuickSearch> item) {
		this.item = item;
	}
}
