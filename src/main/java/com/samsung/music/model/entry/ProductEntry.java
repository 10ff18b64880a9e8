/*
 * Holds one billing product as nine text fields filled by setters; amount and tax stay strings, so
 * a caller needing numbers must parse them, and "" marks a value the reply lacked.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One product of the billing product list. Prices and tax are kept as the text of the reply.
 */
public class ProductEntry implements BaseMessage {
	/**
	 * Each setter stores the given reference as it is, so passing null replaces the "" default and
	 * a later getter returns null.
	 */
	private String productID = "";
	private String productName = "";
	private String amount = "";
	private String tax = "";
	private String taxIncluded = "";
	private String SBServiceID = "";
	private String itemCode = "";
	private String W_IMGURL = "";
	private String M_IMGURL = "";

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public void setTaxIncluded(String taxIncluded) {
		this.taxIncluded = taxIncluded;
	}

	public void setSBServiceID(String SBServiceID) {
		this.SBServiceID = SBServiceID;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	/**
	 * Only M_IMGURL has a getter; W_IMGURL, taxIncluded and SBServiceID can be set but not read
	 * through this class.
	 */
	public void setW_IMGURL(String W_IMGURL) {
		this.W_IMGURL = W_IMGURL;
	}

	public String getM_IMGURL() {
		return M_IMGURL;
	}

	public void setM_IMGURL(String M_IMGURL) {
		this.M_IMGURL = M_IMGURL;
	}
}
