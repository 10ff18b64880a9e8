package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Search suggestions for a typed query: the query, its converted form and the suggested words.
 * resultEntry carries the reply's status ("-1" when there was no reply).
 */
public class Suggestions implements BaseMessage {
	private ResultEntry resultEntry = null;
	private String query = "";
	private String converted = "";
	private ArrayList<String> suggestions = new ArrayList<String>();

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setConverted(String converted) {
		this.converted = converted;
	}

	public ArrayList<String> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(ArrayList<String> suggestions) {
		this.suggestions = suggestions;
	}
}
