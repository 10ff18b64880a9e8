/*
 * Full-screen overlay that takes its background resource id from the coach_bg_res_id extra and
 * closes when its close button is tapped.
 */
package com.samsung.music;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class CoachMarkActivity  extends FragmentActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coachmark_activity);
		
		// getInt returns 0 when the key is absent, and a resource id of 0 removes the background.
		int mCoachBgResId = getIntent().getExtras().getInt("coach_bg_res_id");
		findViewById(R.id.layout_coachmark).setBackgroundResource(mCoachBgResId);
		
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
