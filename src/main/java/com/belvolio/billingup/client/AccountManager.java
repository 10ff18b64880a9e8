/*
 * Keeps a short-lived record that a user number and the device's signed-in account were confirmed,
 * and answers whether that record still holds. Two stores are used: SharedPreferences with
 * Blowfish-encrypted values for the two-argument methods, and a JSON file in the app's files
 * directory, with its time encrypted under appId, for the three-argument ones. A check first loads
 * the saved user and email into the shared fields, then compares them with the caller's values and
 * the age of the saved time. A match rewrites the time, so the 20-minute window restarts on each
 * successful check; setConfirmed writes a fresh record.
 */
package com.belvolio.billingup.client;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.belvolio.billingup.client.util.Blowfish;
import com.belvolio.billingup.client.util.MD5Encrypt;
import com.belvolio.billingup.client.util.UPLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AccountManager {
	/**
	 * Set only as a side effect of getSavedTime or getSavedTimeFromFile; they hold the last loaded
	 * record, decrypted from preferences or in MD5Encrypt form from the file.
	 */
	private String email;
	private String user;
	private Context context;
	private boolean isConfirmed;

	private final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static String filePath;
	private static AccountManager instance;
	
	//timeTables
	private static final long ACCOUNT_VERIFYING_TIME = 1200000;// 1000 * 60 * 20
	private static final String ACCOUNT_FILE_NAME = "0418hwir93.json";
	private static final String USERID_JSON_KEY = "aa1";
	private static final String EMAIL_JSON_KEY = "aa2";
	private static final String TIME_JSON_KEY = "aa3";
	
	
	private final static int REQUEST_ID_ACCOUNT_VERIFY = 100;  
	
	/**
	 * filePath is reset from the given context on every call, yet the instance keeps the context
	 * of the first call.
	 */
	public static AccountManager getInstance(Context context){ 
		filePath = context.getFilesDir().getPath();  
		if(instance == null){
			instance = new AccountManager(context);  
		}
		return instance;
	}
	 
	private AccountManager(Context context){
		this.context = context;
		this.isConfirmed = false;
	}
	
	/**
	 * 
	 * @param userNumber
	 * @return true if the saved confirmation matches and has not expired
	 */
	public boolean isConfirmed(String userNumber, String email) {
		// Must run before the comparison below: it loads this.user and this.email from
		// preferences, and returns 0 when no complete record exists.
		long timee = getSavedTime();
	    long now = System.currentTimeMillis();
	    // When no account of the sign-in type is present the check is skipped and false is
	    // returned.
	    String email2 = getAccountEmail();
	    boolean isConfirm = false;
	    if(timee > 0 && email2 != null){

	        // Example: a record saved at time T and checked at T+1,000,000 ms is under 1,200,000
	        // ms (20 minutes), so it passes and the saved time becomes now; checked at T+1,300,000
	        // it fails. email and userNumber must be non-null here because equals is called on
	        // them.
	        if(email.equals(this.email) && userNumber.equals(this.user) &&
	                (now - timee) < ACCOUNT_VERIFYING_TIME){
	            UPLog.v("equal email and userID emailId");
	            writeCurrentTime(userNumber);
	            isConfirm = true;
	        }else{
	        	UPLog.v("not equal email and userID emailId");
	            isConfirm = false;
	        }
	    }
		return isConfirm;
	}

	public boolean isConfirmed(String userNumber, String email, String appId) {
		long timee = getSavedTimeFromFile(appId);
	    long now = System.currentTimeMillis();
	    String email2 = getAccountEmail();
	    boolean isConfirm = false;
	    // The caller's values are put in MD5Encrypt form because the file stores them that way, so
	    // the comparison works on those forms.
	    String hashedUserNumber = MD5Encrypt.encrypt(userNumber);
	    String hashedEmail = MD5Encrypt.encrypt(email);
	    if(timee > 0 && email2 != null){

	        // Same 20-minute rule as the two-argument check, but the time comes from the JSON file
	        // and a pass rewrites the file.
	        if(hashedEmail.equals(this.email) && hashedUserNumber.equals(this.user) &&
	                (now - timee) < ACCOUNT_VERIFYING_TIME){
	            UPLog.v("equal email and userID emailId");
	            writeCurrentTimeToFile(userNumber, appId);
	            isConfirm = true;
	        }else{
	        	UPLog.v("not equal email and userID emailId");
	            isConfirm = false;
	        }
	    }
		return isConfirm;
	}
	

	/**
	 * Returns the saved time decrypted with appId, or 0 if the file is missing, unreadable or not
	 * valid JSON, if any of the three keys is absent, or if decryption yields null.
	 */
	public long getSavedTimeFromFile(String appId) {
		JSONParser parser=new JSONParser();
		String user;
		String email;
		String time;
		try{
			JSONObject obj = (JSONObject)parser.parse(new FileReader(new File(filePath, ACCOUNT_FILE_NAME)));
			user = (String)obj.get(USERID_JSON_KEY);
			email = (String)obj.get(EMAIL_JSON_KEY);
			time = (String)obj.get(TIME_JSON_KEY);
			UPLog.v("USER-ID : " + user);
			UPLog.v("E-MAIL-ID : " + email);
			UPLog.v("TIME : " + time);

		} catch(FileNotFoundException e){
			UPLog.e("");
			return 0;
		} catch (IOException e) {
			UPLog.e("");
			return 0;
		} catch (ParseException e) {
			UPLog.e("");
			return 0;
		}
		

		// The fields are updated only once all three values are present, so a partial file leaves
		// the earlier values in place.
		if(user==null ||  email== null || time == null) {
			return 0;
		}
		this.user = user;
		this.email = email;
		time = Blowfish.decrypt(time, appId);
		if(time==null) {
			return 0;
		}
		// Throws NumberFormatException if the decrypted text is not a decimal number.
		return Long.parseLong(time);
	}

	public void setConfirmed(String userNumber) {
		writeCurrentTime(userNumber);
	}
	
	public void setConfirmed(String userNumber, String appId) {
		writeCurrentTimeToFile(userNumber, appId);
	}
	
	/**
	 * All three preference values must be non-empty; otherwise 0 is returned and the fields are
	 * left as they were.
	 */
	private long getSavedTime() {
		SharedPreferences sharedPrefs = this.context.getSharedPreferences(
				"UPACCOUNT", Context.MODE_PRIVATE);
		
	    String saved_user = sharedPrefs.getString("USER-ID", "");
		String saved_email = sharedPrefs.getString("E-MAIL", "");
	    String saved_today = sharedPrefs.getString("TIME", "");

	    if(!"".equals(saved_email) && !"".equals(saved_user) && !"".equals(saved_today)) {
	    	saved_user = Blowfish.decrypt(saved_user);
	    	saved_email = Blowfish.decrypt(saved_email);
	    	saved_today = Blowfish.decrypt(saved_today);
	    	this.user = saved_user;
	    	this.email = saved_email;
	    	return Long.parseLong(saved_today);
	    }
	    return 0;
	}

	/**
	 * Saves the current account email, the user number and the current time, each
	 * Blowfish-encrypted without a key argument, the form getSavedTime decrypts; commit writes
	 * synchronously.
	 */
	private void writeCurrentTime(String userNumber) {
		SharedPreferences sharedPrefs = this.context.getSharedPreferences(
				"UPACCOUNT", Context.MODE_PRIVATE);

		String email = getAccountEmail();

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("E-MAIL", Blowfish.encrypt(email));
		editor.putString("USER-ID", Blowfish.encrypt(userNumber));
		editor.putString("TIME", Blowfish.encrypt(Long.toString(System.currentTimeMillis())));
		editor.commit();
	}
	
	/**
	 * Replaces the whole file with the MD5Encrypt forms of user number and account email plus the
	 * current time encrypted with appId, matching what getSavedTimeFromFile and the three-argument
	 * check expect. Write errors are printed and not passed to the caller.
	 */
	private void writeCurrentTimeToFile(String userNumber, String appId) {
		JSONObject obj = new JSONObject();
		String email = getAccountEmail();
		userNumber = MD5Encrypt.encrypt(userNumber);
		email = MD5Encrypt.encrypt(email);
		obj.put(USERID_JSON_KEY, userNumber);
		obj.put(EMAIL_JSON_KEY, email);
		obj.put(TIME_JSON_KEY, Blowfish.encrypt(Long.toString(System.currentTimeMillis()), appId));
		String jsonText = obj.toJSONString();
		Log.d("XXX", "MD5 jsonString : " + jsonText);
		FileWriter file = null;
		try {
			file = new FileWriter(new File(filePath, ACCOUNT_FILE_NAME));
			file.write(jsonText);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The writer is null only when opening the file failed; closing it flushes the text.
			if(file!=null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the name of the first account of the sign-in type, or null when there is none.
	 */
	public String getAccountEmail() {
		String email = null;

	    Account[] account = android.accounts.AccountManager.get(this.context)
	            .getAccountsByType("com.osp.app.signin");
	    if(account.length > 0) {
	        email = account[0].name;
	    }else {
	        email = null;
	    }
		return email;
	}

	/**
	 * True when at least one account of that type exists.
	 */
	public boolean isAccountSignedIn() {
	    Account[] account = android.accounts.AccountManager.get(this.context)
	            .getAccountsByType("com.osp.app.signin");
	    if(account.length > 0) {
	        return true;
	    }
		return false;
	}
}
