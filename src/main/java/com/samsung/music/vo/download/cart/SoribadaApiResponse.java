/*
 * Holds a response's untyped result and a list of string values; both stay null until set, and the
 * getters return the held references, not copies.
 */
package com.samsung.music.vo.download.cart;

import java.util.ArrayList;

public class SoribadaApiResponse {

	private Object result;

	private ArrayList<String> resultValue;

	public ArrayList<String> getResultValue() {
		return resultValue;
	}

	public void setResultValue(ArrayList<String> resultValue) {
		this.resultValue = resultValue;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

}
