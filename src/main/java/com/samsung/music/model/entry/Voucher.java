/*
 * Holds one voucher's ten fields as plain strings, with no parsing, checking or defaults, so each
 * getter returns null until its setter runs. Unlike the entry classes beside it, it does not
 * implement BaseMessage.
 */
package com.samsung.music.model.entry;

public class Voucher {
	/**
	 * Stored as given; this class never compares or sorts anything by it.
	 */
	private String voucherSortCode;
	private String typeCode;
	private String subTypeName;
	private String voucherName;
	/**
	 * Kept as text like the other fields, so a caller doing arithmetic must parse it and handle
	 * null or non-numeric values itself.
	 */
	private String amountl;
	private String voucherGroupCode;
	private String voucherCode;
	/**
	 * Any string is accepted, null included; no set of allowed states is checked here.
	 */
	private String useState;
	private String voucherCategory;
	private String voucherMemo;

	
	public String getVoucherSortCode() {
		return voucherSortCode;
	}

	public void setVoucherSortCode(String voucherSortCode) {
		this.voucherSortCode = voucherSortCode;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getSubTypeName() {
		return subTypeName;
	}

	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}

	public String getAmountl() {
		return amountl;
	}

	public void setAmountl(String amountl) {
		this.amountl = amountl;
	}

	public String getVoucherGroupCode() {
		return voucherGroupCode;
	}

	public void setVoucherGroupCode(String voucherGroupCode) {
		this.voucherGroupCode = voucherGroupCode;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public String getUseState() {
		return useState;
	}

	public void setUseState(String useState) {
		this.useState = useState;
	}

	public String getVoucherCategory() {
		return voucherCategory;
	}

	public void setVoucherCategory(String voucherCategory) {
		this.voucherCategory = voucherCategory;
	}

	public String getVoucherMemo() {
		return voucherMemo;
	}

	public void setVoucherMemo(String voucherMemo) {
		this.voucherMemo = voucherMemo;
	}

}
