/*
 * Checks request objects and fills in missing device and locale details from the running device.
 * The DeviceInfo check does not throw for blank fields: it replaces each null or blank value with
 * one taken from the build, the current locale, TelephonyManager or system properties, and leaves
 * set values alone. The UserInfo check throws on the first of userID, userEmail or accessToken
 * that is blank. The UnifiedPaymentData, CreditCardData and GiftCardData checks combine these, so
 * a request may already be changed when the call throws.
 */
package com.sec.android.app.billing.helper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class RequestParamValidator {

	private static final String TAG = "RequestParamValidator";

	/**
	 * DeviceInfo is completed first, so its defaults are already written into requestData even
	 * when the UserInfo check then throws.
	 */
	public static void check(UnifiedPaymentData requestData, Context context) throws Exception{
		// DeviceInfo
		check(requestData.deviceInfo, context);

		// UserInfo
		check(requestData.userInfo, context);
	}


	/**
	 * Validates DeviceInfo
	 *
	 * @param deviceInfo
	 * @param context
	 */
	public static void check(DeviceInfo deviceInfo, Context context) throws Exception {
		if (isNullOrEmpty(deviceInfo.deviceID)) {
			deviceInfo.deviceID = android.os.Build.MODEL;
			Log.v(TAG, "deviceID : " + android.os.Build.MODEL);
		}

		// Built from the configuration locale as language, underscore, country: "en" and "US" give
		// "en_US", and a locale with no country gives "en_".
		if (isNullOrEmpty(deviceInfo.language)) {
			String lang_code = context.getResources().getConfiguration().locale.getLanguage(); // ISO 639-1 Code
			String country_code = context.getResources().getConfiguration().locale.getCountry(); // ISO 3166-1 Code

			deviceInfo.language = lang_code +"_"+ country_code;
			Log.v(TAG, "language : " + deviceInfo.language);
		}

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		// Only SIM_STATE_ABSENT maps to "0"; every other SIM state maps to "1".
		if (isNullOrEmpty(deviceInfo.usimType)) {
			if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
				deviceInfo.usimType = "0";
			} else {
				deviceInfo.usimType = "1";
			}

			Log.v(TAG, "simState : " + tm.getSimState());
		}

		if (isNullOrEmpty(deviceInfo.msisdn)) {
			// getLine1Number can return null, in which case msisdn stays null.
			deviceInfo.msisdn = tm.getLine1Number();
		}

		if (isNullOrEmpty(deviceInfo.osVersion)) {
			deviceInfo.osVersion = android.os.Build.VERSION.RELEASE;
			Log.v(TAG, "osVersion : " + android.os.Build.VERSION.RELEASE);
		}

		String mcc = "";
		String mnc = "";

		// mcc and mnc start as empty strings and are split from the operator code only when a SIM
		// is present.
		if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
			String mccMnc = getSimOperator(context);

			Log.v(TAG, "getSimOperator() : "+mccMnc);

			if (mccMnc != null) {
				try {
					// Splits the operator code after three characters: "40420" gives mcc "404" and
					// mnc "20". getSimOperator returns "" when no operator is known, so
					// substring(0, 3) throws and the catch sets mcc to "" and mnc to null; a
					// two-character code such as "40" likewise gives mcc "40" and mnc null.
					mcc = mccMnc.substring(0, 3); //(Mobile Country Code) : first three digits(ex, 404)
					mnc = mccMnc.substring(3); //(Mobile Network Code) : (ex, 20)
				} catch (IndexOutOfBoundsException e) {
					mcc = mccMnc;
					mnc = null;
				}
			}
		}

		// These take the locally computed values only when blank, so a caller-supplied mcc or mnc
		// is kept even if it differs from the SIM.
		if (isNullOrEmpty(deviceInfo.mcc)) {
			deviceInfo.mcc = mcc;
			Log.v(TAG, "mcc : " + mcc);
		}

		if (isNullOrEmpty(deviceInfo.mnc)) {
			deviceInfo.mnc = mnc;
			Log.v(TAG, "mnc : " + mnc);
		}

		if (isNullOrEmpty(deviceInfo.csc)) {
			deviceInfo.csc = getCscFromBuildProp();
			Log.v(TAG, "csc : " + deviceInfo.csc);
		}

		// A blank carrierYN always becomes "Y", whatever the SIM state.
		if (isNullOrEmpty(deviceInfo.carrierYN)) {
			deviceInfo.carrierYN = "Y";
			Log.v(TAG, "carrierYN : Y");
		}
	}

	/**
	 * Reads the first property, falls back to the second when it is null or blank, and returns
	 * null if both are unset, which leaves csc null.
	 */
	private static String getCscFromBuildProp() {
		String csc = null;

		csc = System.getProperty("ro.csc.sales_code");

		if (isNullOrEmpty(csc)) {
			csc = System.getProperty("ril.sales_code");
		}

		return csc;
	}


	/**
	 * Validates UserInfo
	 *
	 * @param userInfo
	 * @param context
	 */
	public static void check(UserInfo userInfo, Context context) throws Exception {
		// Fields are checked in this order and the first blank one ends the check, so a request
		// missing both userID and accessToken reports only userID.
		if (isNullOrEmpty(userInfo.userID)) {
			Log.v(TAG, "The value of userID is null or empty.");
			throw new Exception("The value of userID is null or empty.");
		}

		if (isNullOrEmpty(userInfo.userEmail)) {
			Log.v(TAG, "The value of userEmail is null or empty.");
			throw new Exception("The value of userEmail is null or empty.");
		}

		if (isNullOrEmpty(userInfo.accessToken)) {
			Log.v(TAG, "The value of accessToken is null or empty.");
			throw new Exception("The value of accessToken is null or empty.");
		}
	}


	/**
	 * userInfo is checked before language is filled, so when the UserInfo check throws, language
	 * is left unchanged.
	 */
	public static void check(CreditCardData requestData, Context context) throws Exception {
		// UserInfo
		check(requestData.userInfo, context);

		if (isNullOrEmpty(requestData.language)) {
			String lang_code = context.getResources().getConfiguration().locale.getLanguage(); // ISO 639-1 Code
			String country_code = context.getResources().getConfiguration().locale.getCountry(); // ISO 3166-1 Code

			requestData.language = lang_code +"_"+ country_code;
			Log.v(TAG, "language : " + requestData.language);
		}
	}


	/**
	 * Follows the same steps as the CreditCardData overload: userInfo first, then a locale-built
	 * language such as "en_US" only when blank.
	 */
	public static void check(GiftCardData requestData, Context context) throws Exception {
		// UserInfo
		check(requestData.userInfo, context);

		if (isNullOrEmpty(requestData.language)) {
			String lang_code = context.getResources().getConfiguration().locale.getLanguage(); // ISO 639-1 Code
			String country_code = context.getResources().getConfiguration().locale.getCountry(); // ISO 3166-1 Code

			requestData.language = lang_code +"_"+ country_code;
			Log.v(TAG, "language : " + requestData.language);
		}
	}

	/**
	 * Whitespace-only strings count as empty, so "  " is replaced or rejected just like null.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().equals("");
	}

	/**
	 * Returns "" instead of null when the operator is null or empty, so callers always get a
	 * string; in check(DeviceInfo) that "" ends in the substring catch.
	 */
	public static String getSimOperator(Context context) {
		String simOperator = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm.getSimOperator() != null && !tm.getSimOperator().equals("")) {
			simOperator = tm.getSimOperator();
		}
		return simOperator;
	}

}
