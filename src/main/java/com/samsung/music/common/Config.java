/*
 * Holds the isBeta build flag and three numeric tuning values; only isBeta is final.
 */
package com.samsung.music.common;

public class Config {
	
	public static final boolean isBeta = false;
	
	public static int LIST_ANIMATION_DURATION = 300;

	public static int MAX_EDITTEXT_BYTES = 100; 
	
	public static int LIST_PRE_LOADING_ITEM_COUNT = 20;
}
