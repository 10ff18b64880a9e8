package com.samsung.music.common;

/**
 * Program-wide constants.
 */
public class SoriConstants {

	/**
	 * Purchase-check reason codes of songs that cannot be downloaded again: owner limit reached
	 * (two codes) and held back by the rights holder.
	 */
	public static final int[] DOWNLOADCART_APIRESPONSE_DO_NOT_REDOWNLOAD_VALUE = {
			ErrorCodeConstants.PURCHASE_REASONCODE_OWNERLIMIT, ErrorCodeConstants.PLAYER_REASONCODE_OWNER_LIMIT2,
			ErrorCodeConstants.PURCHASE_REASONCODE_HOLDBACK };
}
