/*
 * Holds lyric text, a RegisterBy object and a second string, textViewInContent, as independent
 * mutable fields. Nothing keeps content and textViewInContent in step, so setting one leaves the
 * other unchanged.
 */
package com.samsung.music.vo.searchlyric;

public class Lyrics {
	private String content;
	private RegisterBy registerBy;
	private String textViewInContent;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public RegisterBy getRegisterBy() {
		return registerBy;
	}

	public void setRegisterBy(RegisterBy registerBy) {
		this.registerBy = registerBy;
	}

	public String getTextViewInContent() {
		return textViewInContent;
	}

	public void setTextViewInContent(String textViewInContent) {
		this.textViewInContent = textViewInContent;
	}

}
