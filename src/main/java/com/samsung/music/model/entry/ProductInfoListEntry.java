/*
 * Carries a system code and message, a list of ProductEntry items and a base_string as a
 * BaseMessage.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class ProductInfoListEntry implements BaseMessage {

	/**
	 * The fields have package-private access and start as null; Product has no default list, so
	 * getProduct returns null until setProduct is called.
	 */
	String systemCode;
	String systemMsg;
	ArrayList<ProductEntry> Product;
	String base_string;

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getSystemMsg() {
		return systemMsg;
	}

	public void setSystemMsg(String systemMsg) {
		this.systemMsg = systemMsg;
	}

	public ArrayList<ProductEntry> getProduct() {
		return Product;
	}

	public void setProduct(ArrayList<ProductEntry> product) {
		Product = product;
	}

	public String getBase_string() {
		return base_string;
	}

	public void setBase_string(String base_string) {
		this.base_string = base_string;
	}

	/**
	 * Prints Product through the list's own toString, which joins the toString of each
	 * ProductEntry.
	 */
	@Override
	public String toString() {
		return "ProductInfoListEntry [systemCode=" + systemCode + ", systemMsg=" + systemMsg + ", Product=" + Product + ", base_string=" + base_string
				+ "]";
	}

}
