/*
 * Holds what one tab entry is built from: a string tag, a Class, an optional argument Bundle and
 * an optional Handler. Each constructor fills these in that order, as far as it takes arguments.
 * The no-argument one leaves all four null, and only the tag and Handler have setters.
 */
package com.samsung.music.tab;

import android.os.Bundle;
import android.os.Handler;

public class FragmentTabInfo {

	private String tag;
	private Class<?> cls;
	private Bundle args;
	private Handler mHandler;

	public FragmentTabInfo() {
	}

	public FragmentTabInfo(String tag, Class<?> cls) {
		this.tag = tag;
		this.cls = cls;
	}

	public FragmentTabInfo(String tag, Class<?> cls, Bundle args) {
		this.tag = tag;
		this.cls = cls;
		this.args = args;
	}

	public FragmentTabInfo(String tag, Class<?> cls, Bundle args, Handler ahandler) {
		this.tag = tag;
		this.cls = cls;
		this.args = args;
		setmHandler(ahandler);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Class<?> getClss() {
		return cls;
	}

	public Bundle getArgs() {
		return args;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
