/*
 * Holds one point record: an int amount, a category name, a code id and an int coin category.
 */
package com.samsung.music.model.entry;

public class PointEntry {
	/**
	 * The int fields start at 0 and the String fields at null until their setters run.
	 */
	private int amount;
	private String categoryName;
	private String codeId;
	private int coinCategory;


	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public int getCoinCategory() {
		return coinCategory;
	}

	public void setCoinCategory(int coinCategory) {
		this.coinCategory = coinCategory;
	}

	/**
	 * Labels its output "PointVO" rather than with this class's name, so the text begins with that
	 * prefix.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PointVO [amount=");
		builder.append(amount);
		builder.append(", categoryName=");
		builder.append(categoryName);
		builder.append(", codeId=");
		builder.append(codeId);
		builder.append(", coinCategory=");
		builder.append(coinCategory);
		builder.append("]");
		return builder.toString();
	}

}
