package com.samsung.music.vo.suggestion;

import java.util.ArrayList;

/**
 * The search-suggestion part of a reply: the query as typed, its converted form and the
 * suggested words in server order.
 */
public class SoribadaESResponse {
	private String query;
	private String converted;
	private ArrayList<String> suggestionList;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setConverted(String converted) {
		this.converted = converted;
	}

	/**
	 * Returns the held list itself, not a copy; null until set.
	 */
	public ArrayList<String> getSuggestionList() {
		return suggestionList;
	}

	public void setSuggestionList(ArrayList<String> suggestionList) {
		this.suggestionList = suggestionList;
	}

}
