/*
 * Trampoline activity that forwards any launch data URI to MainActivity, reusing an existing
 * instance at the top of the task, and then closes itself with no transition animation.
 */
package com.samsung.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.music.application.SoriApplication;

public class ActivityByPass extends Activity{
	private Intent intent;
	
	/**
	 * Every launch from here turns off the transition and finishes this activity, so it does not
	 * stay on the back stack.
	 */
	@Override
	public void startActivity(Intent intent) {
		overridePendingTransition(0, 0);
		super.startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(!SoriApplication.classTask.isEmpty()){
			
		}
		super.onCreate(savedInstanceState);
		intent = new Intent();
		
		if(getIntent().getData() != null)
			intent.setData(getIntent().getData());
		
		boolean isOnActivity = true;
		if (isOnActivity) {
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(intent);
	}	
}
