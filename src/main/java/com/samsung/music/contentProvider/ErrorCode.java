/*
 * Numeric error codes carried in result Bundles, with a lookup of short English text.
 */
package com.samsung.music.contentProvider;

public class ErrorCode {
	public static final int ERROR_UNKNOWN=0x0;
	public static final int ERROR_NETWORK=0x1;
	public static final int ERROR_INVALID_REQUEST=0x2;
	public static final int ERROR_WIFI=0x3;
	public static final int ERROR_NOT_SUPPORTED_COUNTRY=0x4;
	public static final int ERROR_SIGNAL_TO_BUSY=0x5;
	public static final int ERROR_LOCATION__NOT_SUPPORTED=0x6;
	public static final int ERROR_LOCATION__FIND_FAIL=0x7;
	
	
	public static String getErrorMessage(int errorCode){
		String errorMessage="";
		// Only ERROR_NETWORK and ERROR_INVALID_REQUEST have their own text. ERROR_UNKNOWN, codes 3
		// to 7 and any other value give Unknown ERROR.
		switch(errorCode){
		case ERROR_NETWORK:
			errorMessage="Network ERROR";
			break;
		case ERROR_INVALID_REQUEST:
			errorMessage="Invalid request ERROR";
			break;
		case ERROR_UNKNOWN:
		default:
			errorMessage="Unknown ERROR";
		}
		return errorMessage;
	}
}
