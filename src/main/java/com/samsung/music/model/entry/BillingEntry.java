/*
 * Holds one ProductInfoListEntry behind a getter and setter; toString embeds that entry's own
 * text, or null when unset.
 */
package com.samsung.music.model.entry;

public class BillingEntry{
	
	ProductInfoListEntry ProductInfoList;

	public ProductInfoListEntry getProductInfoList() {
		return ProductInfoList;
	}

	public void setProductInfoList(ProductInfoListEntry ProductInfoList) {
		this.ProductInfoList = ProductInfoList;
	}

	@Override
	public String toString() {
		return "ProductInfoListVO [ProductInfoList=" + ProductInfoList + "]";
	}

}
