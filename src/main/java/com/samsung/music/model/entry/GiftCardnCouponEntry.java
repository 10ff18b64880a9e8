/*
 * Mutable holder of fifteen string fields describing one card or coupon, filled by setters as a
 * reply is parsed. Each starts as "", so a getter returns null only after a setter was given null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One gift card or coupon of the user's list. Every value, amounts and dates included, is kept as
 * the text of the reply.
 */
public class GiftCardnCouponEntry implements BaseMessage {
	private String code = "";
	private String type = "";
	/**
	 * Balance is unparsed text; a caller that compares or sums it must parse it and treat "" as
	 * absent.
	 */
	private String balance = "";
	private String expiryDate = "";
	/**
	 * Dates, like registeredDate here and expiryDate, stay in the reply's own text format; nothing
	 * here parses them.
	 */
	private String registeredDate = "";
	private String name = "";
	private String description = "";
	/**
	 * usingAmount is text too; "" means the reply gave none, as no other default is set.
	 */
	private String usingAmount = "";
	/**
	 * Rate and available count are also text, so "" and "0" are distinct values.
	 */
	private String usingAmountRate = "";
	private String usingAvailableCount = "";
	/**
	 * Currency is stored apart from balance and amounts, which carry no unit of their own.
	 */
	private String currency = "";
	private String effectiveDate = "";
	private String applicability = "";
	private String usingType = "";
	/**
	 * The flag is kept as text, not a boolean; its values are whatever the reply sends.
	 */
	private String creditCardRegisterFlag = "";

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setRegisteredDate(String registeredDate) {
		this.registeredDate = registeredDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUsingAmount(String usingAmount) {
		this.usingAmount = usingAmount;
	}

	public String getUsingAmountRate() {
		return usingAmountRate;
	}

	public void setUsingAmountRate(String usingAmountRate) {
		this.usingAmountRate = usingAmountRate;
	}

	public String getUsingAvailableCount() {
		return usingAvailableCount;
	}

	public void setUsingAvailableCount(String usingAvailableCount) {
		this.usingAvailableCount = usingAvailableCount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setApplicability(String applicability) {
		this.applicability = applicability;
	}

	public void setUsingType(String usingType) {
		this.usingType = usingType;
	}

	public void setCreditCardRegisterFlag(String creditCardRegisterFlag) {
		this.creditCardRegisterFlag = creditCardRegisterFlag;
	}
}
