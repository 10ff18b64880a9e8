/*
 * Wraps android.util.Log with a global on/off switch, a shared app tag and a caller-location
 * header. Each level has short forms that create an Exception and pass it to the matching *t form.
 * That form returns 0 when logging is off and otherwise hands off to println, which splits the
 * message into numbered chunks. printAppInfo reads the switch from shared preferences on its first
 * call, then fixes the tag prefix and logs package and version details. Calls made before that use
 * the field defaults, so nothing is logged unless enabled is set directly.
 */
package com.sec.msc.android.common.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SLog {

	/**
	 * Longest piece of a message written per Log.println call; println splits longer messages.
	 */
	static final int			BUF_MAXLENGTH	= 128;
    /**
     * Prefix of every location header and of every app-info line.
     */
    static final String			BUF_HEADER		= "[MSC]>>> ";
    static final boolean		FORCE_TAG		= true;
    /**
     * Preferences file and boolean key read once by printAppInfo; the stored value becomes
     * enabled.
     */
    public static final String 	PREFS_SLOG		= "prefs_slog";
    public static final String 	SLOG_ON 		= "slog_on";
	
	/**
	 * Master switch checked by every logging method; false until printAppInfo reads it from
	 * preferences or a caller sets it directly.
	 */
	public static boolean		enabled			= false;
	/**
	 * Set only during the first printAppInfo call, and only if that call passes a non-empty tag;
	 * it then beats the package-derived app tag.
	 */
	static String				TAG				= null;
	/**
	 * Set by the first printAppInfo call so preferences are read only once.
	 */
	static boolean				mInitialized	= false;
	/**
	 * Prefix of every tag built in println; printAppInfo replaces it once package info is found.
	 */
	static String				mAppTag			= "com.samsung.app";
    /**
     * Filled from PackageInfo; while it is still empty, each printAppInfo call looks the package
     * up again.
     */
    static String				mPkgName		= "";
	static String				mVerName		= "";
	static String				mVerCode		= "";
	
	// //////////////////////////////////////////////////////////////////////////////
	// Log.v() : Verbose messages; lowest priority
	public static int v(String msg) {
		// The Exception is built only to capture a stack trace; println takes the header's file
		// and line from it.
		return vt(null, msg, new Exception());
	}
	
    public static int v(String tag, String msg) {
        return vt(tag, msg, new Exception());
    }

	public static int vt(String msg, Throwable tr) {
		return vt(null, msg, tr);
	}

	/**
	 * The *t forms let a caller supply the Throwable whose stack trace names the header location;
	 * its own message and trace are not logged.
	 */
	public static int vt(String tag, String msg, Throwable tr) {
		if (enabled) {
			return SLog.println(Log.VERBOSE, tag, msg, tr);
		}
		return 0;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Log.d() : Debugging messages
	public static int d(String msg) {
		return dt(null, msg, new Exception());
	}
	
	public static int d(String tag, String msg) {
        return dt(tag, msg, new Exception());
	}

	public static int dt(String msg, Throwable tr) {
		return dt(null, msg, tr);
	}

	public static int dt(String tag, String msg, Throwable tr) {
		if (enabled) {
			return SLog.println(Log.DEBUG, tag, msg, tr);
		}
		return 0;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Log.i() : Informational messages
	public static int i(String msg) {
		return it(null, msg, new Exception());
	}

	public static int i(String tag, String msg) {
		return it(tag, msg, new Exception());
	}
	
	public static int it(String msg, Throwable tr) {
		return it(null, msg, tr);
	}

	public static int it(String tag, String msg, Throwable tr) {
		if (enabled) {
			return SLog.println(Log.INFO, tag, msg, tr);
		}
		return 0;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Log.w() : Warning messages
	public static int w(String msg) {
		return wt(null, msg, new Exception());
	}

	public static int w(String tag, String msg) {
		return wt(tag, msg, new Exception());
	}

	public static int wt(String msg, Throwable tr) {
		return wt(null, msg, tr);
	}

	public static int wt(String tag, String msg, Throwable tr) {
		if (enabled) {
			return SLog.println(Log.WARN, tag, msg, tr);
		}
		return 0;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Log.e() : Error messages; highest priority.
	public static int e(String msg) {
		return et(null, msg, new Exception());
	}

	public static int e(String tag, String msg) {
		return et(tag, msg, new Exception());
	}

	public static int et(String msg, Throwable tr) {
		return et(null, msg, tr);
	}

	public static int et(String tag, String msg, Throwable tr) {
		if (enabled) {
			return SLog.println(Log.ERROR, tag, msg, tr);
		}
		return 0;
	}

	
	/**
	 * Calls through only before initialization or while logging is on, so once preferences have
	 * turned logging off, later calls do nothing.
	 */
	public static void printAppInfo(Context context){
	    if(enabled || !mInitialized){
	        printAppInfo(context, null);
        }
	}
	
	public static void printAppInfo(Context context, String tag){
	    if (context == null) {
	        return;
	    }

	    // Last segment of the context's class name, e.g. com.example.MainActivity gives
	    // MainActivity.
	    String [] tmp = context.getClass().getName().split("[.]");
	    String className = tmp[tmp.length-1];
	    
	    // SharedPreferences
	    if(!mInitialized){
	        SharedPreferences settings = context.getSharedPreferences(PREFS_SLOG, Context.MODE_PRIVATE);
	        // The stored value wins; if the key is missing, the current value of enabled is kept.
	        enabled = settings.getBoolean(SLOG_ON, enabled);
	        mInitialized = true;
	        
	        // A tag is only taken on this first call; tags passed later are ignored.
	        if(tag != null && !"".equals(tag)){
	            TAG = tag;
	        }
	    }
	    
	    if (!enabled) {
	        return;
	    }
	    
	    // On NameNotFoundException mPkgName stays empty, so the next call retries the lookup.
	    if("".equals(mPkgName)){
	        PackageManager manager = context.getPackageManager();
	        PackageInfo info;
	        try{
	            info = manager.getPackageInfo(context.getPackageName(), 0);
	            mPkgName    = info.packageName;
	            mVerName    = info.versionName;
	            mVerCode    = Integer.toString(info.versionCode);
	            
	            // An explicit tag wins; otherwise the last package segment is used, e.g.
	            // com.example.demo gives demo.
	            if(TAG != null && !"".equals(TAG)){
	                mAppTag = TAG;
	            }else {
	                String [] str = info.packageName.split("[.]");
	                mAppTag = str[str.length-1];
	            }
	            
	        }catch (PackageManager.NameNotFoundException e){
	            e.printStackTrace();
	        }
	    }
        // These lines use TAG rather than mAppTag as their tag and always log at debug priority.
        Log.d(TAG, BUF_HEADER+"====================================================================================================================");
        Log.d(TAG, BUF_HEADER+"PackageName : " + mPkgName + "." + className + " [Version : " + mVerName + " ] [ " + mVerCode+ " ] ");
        Log.d(TAG, BUF_HEADER+"Header set to : ===> \"" + mAppTag + "\" <===");
        Log.d(TAG, BUF_HEADER+"====================================================================================================================");
    }

	public static int println(int priority, String msg, Exception e) {
		return println(priority, null, msg, e);
	}
	
	/**
	 * Returns the message length, or 0 when logging is off or msg is null.
	 */
	public static int println(int priority, String tag, String msg, Throwable tr) {
		int length = 0;
		
		if (enabled && (msg != null)) {
		    
		    length = msg.length();
		
		    // The tag is mAppTag, or mAppTag:tag when tag is non-empty, e.g. app and Net give
		    // app:Net.
		    String tag_app = mAppTag;
		    
		    if (tag != null && !"".equals(tag)) {
		        tag_app = mAppTag + ":" + tag;
		    }
		    
			// With no Throwable, one is created here, so the header is read from println's own
			// call stack.
			if (tr == null) {
				tr = new Exception();
			}
			
			StackTraceElement[] elements = tr.getStackTrace();
			
			String header_temp = "";
			
			// The header names the file and line of the frame at index 2; with fewer than three
			// frames it stays empty and only the chunk label precedes the text.
			if ((elements != null) && (elements.length >= 3)) {
				header_temp = BUF_HEADER + elements[2].getFileName() + ":" + elements[2].getLineNumber();
			}
			
			// Split long messages into chunks of BUF_MAXLENGTH characters
			for (int offset = 0, linenum = 0; length > offset; offset += BUF_MAXLENGTH, linenum++) {
				// Each chunk is labelled [line:offset]; a 300-character message gives [0:0],
				// [1:128] and [2:256], the last holding 44 characters. An empty message logs
				// nothing.
				Log.println(priority, tag_app, header_temp + " [" + linenum + ":" + offset + "] " + msg.substring(offset, offset + Math.min((length - offset), BUF_MAXLENGTH)));
			}
		}
		
		return length;
	}
}
