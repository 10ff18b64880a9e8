package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * A genre or music category: its code and display text ("Code" and "Text" of a Genre element).
 * category and regDate describe the recently released category the category screen keeps; regDate
 * is epoch milliseconds and -1 means none.
 */
public class GenreEntry implements BaseMessage {
	private String code = "";
	private String text = "";
	private String category = "";
	private long regDate = -1;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getRegDate() {
		return regDate;
	}

	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}
}
