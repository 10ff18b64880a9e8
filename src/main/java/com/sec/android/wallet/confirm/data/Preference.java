/*
 * Persists the wallet check's request parameters and last result as string entries in the private
 * shared preferences file named by SWALLET_LIB_PREFERENCE. Each setter opens the file through the
 * Context passed in, writes one key and commits synchronously, returning whether the write reached
 * storage. Each getter returns the stored string, or an empty string when the key was never
 * written. The singleton from getInst holds no data of its own, so every read goes to shared
 * preferences and values outlive the process.
 */
package com.sec.android.wallet.confirm.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
	/**
	 * File name shared by all accessors. Mode 0 is MODE_PRIVATE, so only this app's user ID can
	 * read the file.
	 */
	private static final String SWALLET_LIB_PREFERENCE = "swallet_lib";
	
	/**
	 * Preference keys, one per stored value. Changing a key string orphans any value already saved
	 * under the old one.
	 */
	private static final String mnc = "mnc";
	private static final String moduleId = "moduleId";
	private static final String mcc = "mcc";
	private static final String csc = "csc";
	private static final String deviceId = "deviceId";
	private static final String openApi = "openApi";
	
	/**
	 * Keys for the cache bookkeeping that WalletStateCache reads back: the save time, the target
	 * environment and the last wallet state.
	 */
	private static final String cachedTime = "cachedTime";
	private static final String targetUrl = "targetUrl";
	private static final String useWalletState = "useWalletState";
	
	/**
	 * Created lazily on the first getInst call and then reused. The field is public, so assigning
	 * it replaces the shared instance.
	 */
	public static Preference mPreference = null;
	public static Preference getInst(){
		if(mPreference == null)
		{
			mPreference = new Preference();
		}
		return mPreference;
	}
	
	//SharedPreferences
	public boolean setMnc(Context context, final String value) {
		 boolean result = false;
		 // Every accessor reopens the same file by name, and within a process Android returns the
		 // same cached SharedPreferences object for a given name.
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString( mnc, value );
		 // commit writes to disk before returning and yields false if the write failed. Callers in
		 // WalletStateCache ignore this result.
		 result = editor.commit();
		 return result;
	}
	
	public String getMnc(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		// Returns an empty string, never null, when the key is missing, so callers can call equals
		// on the result directly.
		String resultValue = pref.getString(mnc, "");
		
		return resultValue;
	}
	public boolean setModuleId(Context context, final String value) {
		boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString(moduleId, value);
		 result = editor.commit();
		 return result;
	}
	
	public String getModuleId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(moduleId, "");
		return resultValue;
	}
	public boolean setMcc(Context context, final String value) {
		 boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString( mcc, value );
		 result = editor.commit();
		 return result;
	}
	
	public String getMcc(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(mcc, "");
		
		return resultValue;
	}
	
	public boolean setCsc(Context context, final String value) {
		 boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString( csc, value );
		 result = editor.commit();
		 return result;
	}
	
	public String getCsc(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(csc, "");
		
		return resultValue;
	}
	public boolean setDeviceId(Context context, final String value) {
		boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString(deviceId, value);
		 result = editor.commit();
		 return result;
	}
	
	public String getDeviceId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(deviceId, "");
		return resultValue;
	}
	public boolean setOpenApi(Context context, final String value) {
		 boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString( openApi, value );
		 result = editor.commit();
		 return result;
	}
	
	public String getOpenApi(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(openApi, "");
		
		return resultValue;
	}
	/**
	 * Expects the save time as decimal epoch milliseconds, which WalletStateCache parses with
	 * Long.parseLong.
	 */
	public boolean setCachedTime(Context context, final String value) {
		boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString(cachedTime, value);
		 result = editor.commit();
		 return result;
	}
	
	/**
	 * Empty until the first save, which WalletStateCache treats as having no cached result.
	 */
	public String getCachedTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(cachedTime, "");
		return resultValue;
	}
	/**
	 * Holds the environment label, "PRD" or "STG" as set by CheckWalletAvaliable, so a result from
	 * one environment is not reused for the other.
	 */
	public boolean setTargetUrl(Context context, final String value) {
		 boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString( targetUrl, value );
		 result = editor.commit();
		 return result;
	}
	
	public String getTargetUrl(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(targetUrl, "");
		
		return resultValue;
	}
	
	/**
	 * Stores the wallet state integer as a decimal string, e.g. "1" or "-3". Any non-numeric value
	 * makes Integer.parseInt in WalletStateCache throw.
	 */
	public boolean setUseWalletState(Context context, final String value) {
		boolean result = false;
		 SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		 SharedPreferences.Editor editor = pref.edit();
		 editor.putString(useWalletState, value);
		 result = editor.commit();
		 return result;
	}
	
	public String getUseWalletState(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SWALLET_LIB_PREFERENCE, 0);
		String resultValue = pref.getString(useWalletState, "");
		return resultValue;
	}
}
