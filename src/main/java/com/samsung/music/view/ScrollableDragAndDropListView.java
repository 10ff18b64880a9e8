/*
 * Exposes ViewGroup's non-public onChildVisibilityChanged, so code outside this list can tell it
 * that a child's visibility changed. A static initializer looks the method up once by reflection,
 * choosing the three-argument or two-argument form from the AndroidEnvironment flags.
 * notifyChildVisibilityChanged then invokes whichever form was found. Failures in the lookup or in
 * the call are logged rather than thrown.
 */
package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanbedex.android.clientapi.util.AndroidEnvironment;

import java.lang.reflect.Method;

public class ScrollableDragAndDropListView extends ListView  {
	/**
	 * Stays null when neither flag is set or the lookup failed; notifyChildVisibilityChanged then
	 * only logs.
	 */
	private static Method childVisibilityMethod = null;
	private static final String TAG = "ScrollableDnDListView";
	
	public ScrollableDragAndDropListView(Context context) {
		super(context);
	}

	public ScrollableDragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableDragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    static {
		try {
			if (AndroidEnvironment.hasThreeArgChildVisibility){
				childVisibilityMethod = ViewGroup.class.getDeclaredMethod("onChildVisibilityChanged", new Class[] {View.class, Integer.TYPE, Integer.TYPE});
			}else if (AndroidEnvironment.hasTwoArgChildVisibility){
				childVisibilityMethod = ViewGroup.class.getDeclaredMethod("onChildVisibilityChanged", new Class[] {View.class, Integer.TYPE});
			}
		} catch (NoSuchMethodException e) {
			Log.e(TAG, e.getMessage(), e);
		}    	
    }
     
	 /** Notifies the visibility of child has changed
	 */
	public final void notifyChildVisibilityChanged (View child, int visibility) {
		if (childVisibilityMethod != null) {
			try {
				if (AndroidEnvironment.hasThreeArgChildVisibility){
					// The same visibility value is passed for both int parameters of the
					// three-argument form.
					childVisibilityMethod.invoke(this, child, visibility, visibility);
				}else if (AndroidEnvironment.hasTwoArgChildVisibility){
					childVisibilityMethod.invoke(this, child, visibility);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		} else {
			// A fresh Throwable is logged so the log shows the caller's stack even though nothing
			// was thrown.
			Log.e(TAG, "method not available", new Throwable().fillInStackTrace());
		}
	}	
	
}
