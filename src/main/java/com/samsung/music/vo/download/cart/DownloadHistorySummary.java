/*
 * Models a download history summary: an int response time plus a nested response object that holds
 * an untyped result, a purchased-count wrapper and the last song's image URL.
 */
package com.samsung.music.vo.download.cart;

public class DownloadHistorySummary {
	private int responseTime;
	private SoribadaApiResponse SoribadaApiResponse;

	/**
	 * A non-static inner class, so a new instance needs an enclosing DownloadHistorySummary
	 * instance, as does PurchasedCnt.
	 */
	public class SoribadaApiResponse {
		private Object result;
		private PurchasedCnt purchasedCnt;
		private String lastSongImgUrl;

		public String getLastSongImgUrl() {
			return lastSongImgUrl;
		}

		public void setLastSongImgUrl(String lastSongImgUrl) {
			this.lastSongImgUrl = lastSongImgUrl;
		}

		public PurchasedCnt getPurchasedCnt() {
			return purchasedCnt;
		}

		public void setPurchasedCnt(PurchasedCnt purchasedCnt) {
			this.purchasedCnt = purchasedCnt;
		}

		public Object getResult() {
			return result;
		}

		public void setResult(Object result) {
			this.result = result;
		}

	}

	public class PurchasedCnt {
		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

	}

	public int getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(int responseTime) {
		this.responseTime = responseTime;
	}

	public SoribadaApiResponse getSoribadaApiResponse() {
		return SoribadaApiResponse;
	}

	public void setSoribadaApiResponse(SoribadaApiResponse soribadaApiResponse) {
		// No "this." is needed: the parameter starts lowercase, so it differs from the field that
		// shares the type's name.
		SoribadaApiResponse = soribadaApiResponse;
	}

}
