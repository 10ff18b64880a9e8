package com.samsung.music.vo.quicksearch;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Unlike the mvsearch wrapper, this one also carries initalSound and totalCount beside the
 * response.
 */
public class QuickSearchVO implements BaseMessage {
	private SoribadaApiResponse soribadaApiResponse;
	private ArrayList<String> initalSound;
	/**
	 * Holds 0 until setTotalCount runs; nothing here ties it to the size of any list.
	 */
	private int totalCount;

	/**
	 * @return the soribadaApiResponse
	 */
	public SoribadaApiResponse getSoribadaApiResponse() {
		return soribadaApiResponse;
	}

	/**
	 * @param soribadaApiResponse
	 *            the soribadaApiResponse to set
	 */
	public void setSoribadaApiResponse(SoribadaApiResponse soribadaApiResponse) {
		this.soribadaApiResponse = soribadaApiResponse;
	}

	/**
	 * @return the initalSound
	 */
	public ArrayList<String> getInitalSound() {
		// Returns the stored list, not a copy.
		return initalSound;
	}

	/**
	 * @param initalSound
	 *            the initalSound to set
	 */
	public void setInitalSound(ArrayList<String> initalSound) {
		this.initalSound = initalSound;
	}

	/**
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount
	 *            the totalCount to set
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
