/*
 * Holds the fields of one payment as strings, including the amount, which is kept as text with no
 * parsing.
 */
package com.samsung.music.model.entry;

public class Payment {
	
	/**
	 * Every field starts as null, so each getter returns null until its matching setter runs.
	 */
	private String subTypeName;

	private String payTypeCode;

	private String useState;

	private String amount;

	private String typeCode;
	


	public String getSubTypeName() {
		return subTypeName;
	}

	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String getPayTypeCode() {
		return payTypeCode;
	}

	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}

	public String getUseState() {
		return useState;
	}

	public void setUseState(String useState) {
		this.useState = useState;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	
}
