/*
 * Wraps one list of company entries behind a getter and setter; the setter keeps the caller's list
 * reference instead of copying it, so later changes to that list show through here.
 */
package com.samsung.music.vo.common.album;

import java.util.ArrayList;

public class PublisherArray {
	private ArrayList<CompanyVO> Company;

	public ArrayList<CompanyVO> getCompany() {
		return Company;
	}

	public void setCompany(ArrayList<CompanyVO> Company) {
		this.Company = Company;
	}

	@Override
	public String toString() {
		return "PublisherArray [CompanyVO=" + Company + "]";
	}
}
