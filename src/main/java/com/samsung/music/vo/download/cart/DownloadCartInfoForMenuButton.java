package com.samsung.music.vo.download.cart;

/**
 * What a cart or queue menu button shows: how many items it holds and the image of the first one
 * (null when empty).
 */
public class DownloadCartInfoForMenuButton {
	private int totalCount;
	private String imgUrl;

	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
