/*
 * Mutable bean holding a company identifier string and a name, each behind a plain getter and
 * setter.
 */
package com.samsung.music.vo.mvsearch;

public class Company {
	private String cPID;
	private String name;

	public String getCPID() {
		return cPID;
	}

	public void setCPID(String cPID) {
		this.cPID = cPID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
