/*
 * Holds one music video entry as an MVKEY, a URL string and an Adult flag, through plain
 * accessors.
 */
package com.samsung.music.vo.common;

public class MusicVideoVO {
	private String MVKEY;
	private String URL;
	/**
	 * A primitive boolean, so it reads false until setAdult is called.
	 */
	private boolean Adult;

	public String getMVKEY() {
		return MVKEY;
	}

	public void setMVKEY(String mVKEY) {
		MVKEY = mVKEY;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public boolean isAdult() {
		return Adult;
	}

	public void setAdult(boolean adult) {
		Adult = adult;
	}
	
	@Override
	public String toString() {
		return "MusicVideoVO [MVKEY=" + MVKEY + ", URL=" + URL + ", Adult="
				+ Adult + "]";
	}
}
