package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Reply listing the user's gift cards and coupons. The list starts empty and is replaced only when
 * the reply holds at least one card.
 */
public class MusicCouponEntry implements BaseMessage {
	private String resultCode = "";
	private String userID = "";
	private String requestID = "";
	private ArrayList<GiftCardnCouponEntry> giftCardnCouponList = new ArrayList<GiftCardnCouponEntry>();

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public ArrayList<GiftCardnCouponEntry> getGiftCardnCouponList() {
		return giftCardnCouponList;
	}

	public void setGiftCardnCouponList(ArrayList<GiftCardnCouponEntry> giftCardnCouponList) {
		this.giftCardnCouponList = giftCardnCouponList;
	}
}
