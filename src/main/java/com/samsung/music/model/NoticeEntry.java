package com.samsung.music.model;

/**
 * One notice of the notice list ("URI", "No", "Title", "Regdate", "Contents"). The notice screen
 * decodes title and contents and rewrites regdate into a display date in place.
 */
public class NoticeEntry {
	private String URI = "";
	private String no = "";
	private String title = "";
	private String regdate = "";
	private String contents = "";

	public void setURI(String URI) {
		this.URI = URI;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
