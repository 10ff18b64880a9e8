/*
 * Holds one ticket or point record: a ResultEntry, a sub-type name, a type code and an int amount.
 * Unlike the other entries here, it does not implement BaseMessage. The strings start empty, the
 * amount starts at 0, and the ResultEntry starts as a new instance.
 */
package com.samsung.music.model.entry;

public class MyTicketPointEntry {

	private ResultEntry resultEntry = new ResultEntry();
	private String subTypeName = "";
	private String typeCode = "";
	private int amount = 0;

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getSubTypeName() {
		return subTypeName;
	}

	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

}
