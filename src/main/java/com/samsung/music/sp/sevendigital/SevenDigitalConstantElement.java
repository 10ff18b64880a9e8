/*
 * Holds the store client's shared settings as static fields: a consumer key built from the device
 * model, the selected country and its shop id, API base URLs read from system properties, and page
 * and list sizes. setAccessCountry keeps COUNTRY and SHOP_ID matched, while setCountry changes
 * only COUNTRY. The mutable fields are plain statics, so every later reader in the process sees a
 * change.
 */
package com.samsung.music.sp.sevendigital;

import android.os.Build;

public class SevenDigitalConstantElement
{
	/**
	 * Built once at class load by appending Build.MODEL, so the key differs by device model and
	 * getConsumerKey returns this same string on every call.
	 */
	private static final String CONSUMER_KEY = "CONSUMER_KEY_PREFIX_" + Build.MODEL;

	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	
	private static final String CONSUMER_TEST_KEY = "YOUR_CONSUMER_TEST_KEY";
	
	/**
	 * The defaults "GB" and "34" are the same pair that setAccessCountry("GB") produces.
	 */
	public static String COUNTRY = "GB";
	
	public static String SHOP_ID = "34";
	
	/**
	 * Store API base URLs (ending in '/'): the settings "musichub.http_domain" and
	 * "musichub.https_domain" (system properties), else this machine. UMSController may replace
	 * HTTP_DOMAIN with the country's store (STORE_DOMAIN too). The editorial feed and the track
	 * download have hosts of their own: "musichub.feed_domain" and "musichub.media_domain", else
	 * the store's.
	 */
	public static String STORE_DOMAIN = System.getProperty("musichub.http_domain", "http://localhost:8080/");
	/**
	 * Static fields are set in the order written, so STORE_DOMAIN must stay above this line.
	 * HTTP_DOMAIN and HTTPS_DOMAIN copy its value once, and later reassigning HTTP_DOMAIN does not
	 * change HTTPS_DOMAIN.
	 */
	public static String HTTP_DOMAIN = STORE_DOMAIN;
	
	public static String HTTPS_DOMAIN = System.getProperty("musichub.https_domain", HTTP_DOMAIN);

	public static String FEED_DOMAIN = System.getProperty("musichub.feed_domain", STORE_DOMAIN);

	public static String MEDIA_DOMAIN = System.getProperty("musichub.media_domain", STORE_DOMAIN);
	
	public static final String API_VERSION = "1.2";
	
	public static final String HTTP_GET_METHOD = "GET";
	
	public static final int DEFAULT_LIST_ITEM_LIMIT = 200;	
	
	public static final int RECOMMEND_LIST_ITEM_LIMIT = 200;
	
	public static final int ARTIST_ALBUM_PAGE_SIZE = 200;
	
	public static final int RELEASE_TRACK_PAGE_SIZE = 100;
	
	public static final int DEFAULT_MORE_PAGE_SIZE = 10;
	
	/**
	 * When a top-tracks response has no totalItems, the parser returns page times this plus one;
	 * for example, page 3 gives 61.
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	public static String getConsumerKey()
	{
		return CONSUMER_KEY;
	}
	
	// Selects the store shop id for the given country code; unknown countries fall back to "481".
	public static void setAccessCountry(String country)
	{
		// COUNTRY is assigned before any check, so a null country is stored and then throws
		// NullPointerException at the first equals, leaving SHOP_ID unchanged.
		SevenDigitalConstantElement.COUNTRY = country;
		
		// Matching is exact and case-sensitive: "gb" is not equal to "GB", so it gets the fallback
		// shop id.
		if (SevenDigitalConstantElement.COUNTRY.equals("AT"))
		{
			SevenDigitalConstantElement.SHOP_ID = "268";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("BE"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1104";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("CA"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1069";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("CH"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1105";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("DE"))
		{
			SevenDigitalConstantElement.SHOP_ID = "265";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("ES"))
		{
			SevenDigitalConstantElement.SHOP_ID = "827";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("FI"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1151";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("FR"))
		{
			SevenDigitalConstantElement.SHOP_ID = "826";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("GB"))
		{
			SevenDigitalConstantElement.SHOP_ID = "34";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("IE"))
		{
			SevenDigitalConstantElement.SHOP_ID = "656";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("IT"))
		{
			SevenDigitalConstantElement.SHOP_ID = "820";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("NL"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1102";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("NO"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1152";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("PT"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1018";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("SE"))
		{
			SevenDigitalConstantElement.SHOP_ID = "1153";
		}
		else if (SevenDigitalConstantElement.COUNTRY.equals("US"))
		{
			SevenDigitalConstantElement.SHOP_ID = "480";
		}	
		else
		{
			SevenDigitalConstantElement.SHOP_ID = "481";
		}	
	}
	
	public static String getCountry()
	{
		return SevenDigitalConstantElement.COUNTRY;
	}
	
	public static void setCountry( String country)
	{
		// Changes COUNTRY alone, so SHOP_ID keeps the value for the previous country; call
		// setAccessCountry when both must match.
		SevenDigitalConstantElement.COUNTRY = country;
	}
}
