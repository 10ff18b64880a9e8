/*
 * Wraps android.util.Log behind the static switch willLogShow, which starts false, so every method
 * does nothing until that flag is set to true. The tag/message methods also drop null messages,
 * and the error overloads print stack traces instead of using Log.
 */
package com.samsung.music.utils;

import android.util.Log;

import com.facebook.android.FacebookError;

public class Logger {
	/**
	 * Dont forgot set false value this variable in release mode
	 */
	public static boolean willLogShow = false;

	/**
	 * Message is checked for null before it reaches Log.e; the d, v, w and i variants below follow
	 * the same pattern.
	 */
	public static void e(String tagClassNameInfo, String Message) {
		if (willLogShow) {
			if (Message != null) {
				Log.e(tagClassNameInfo, Message);
			}
		}
	}

	public static void d(String tagClassNameInfo, String Message) {
		if (willLogShow) {
			if (Message != null) {
				Log.d(tagClassNameInfo, Message);
			}
		}
	}

	public static void v(String tagClassNameInfo, String Message) {
		if (willLogShow) {
			if (Message != null) {
				Log.v(tagClassNameInfo, Message);
			}
		}
	}

	public static void w(String tagClassNameInfo, String Message) {
		if (willLogShow) {
			if (Message != null) {
				Log.w(tagClassNameInfo, Message);
			}
		}
	}

	public static void i(String tagClassNameInfo, String Message) {
		if (willLogShow) {
			if (Message != null) {
				Log.i(tagClassNameInfo, Message);
			}
		}
	}

	/**
	 * Separate overloads for Exception, Error and FacebookError; each prints the stack trace only
	 * while logging is on.
	 */
	public static void error(Exception e) {
		if (willLogShow) {
			e.printStackTrace();
		}
	}

	public static void error(Error e) {
		if (willLogShow) {
			e.printStackTrace();
		}
	}

	public static void error(FacebookError e) {
		if (willLogShow) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs at verbose level with the class name prefixed to the message, as "classname, msg".
	 */
	public static void setLog(String classname, String tag, String msg) {
		if (willLogShow) {
			if (msg != null) {
				Log.v(tag, classname + ", " + msg);
			}
		}
	}
}
