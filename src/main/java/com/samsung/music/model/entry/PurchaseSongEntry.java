package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One song of a purchase reply: kid, title, code, whether it is bought, and the reasonCode that
 * sorts it into PurchaseEntry's lists (owner limit, holdback, usage based, ticket needed).
 */
public class PurchaseSongEntry implements BaseMessage {
	private String kid = "";
	private String title = "";
	private int code = 0;
	private boolean purchase = false;
	private int reasonCode = 0;

	public void setKid(String kid) {
		this.kid = kid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPurchase(boolean purchase) {
		this.purchase = purchase;
	}

	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}
}
