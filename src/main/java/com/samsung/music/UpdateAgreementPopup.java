/*
 * Full-screen agreement popup with no action bar, bottom player or navigation. Tapping the
 * checkbox toggles the agreement button between enabled and dimmed. Pressing the enabled button
 * saves the show-update-popup flag as true and finishes with result 22000.
 */
package com.samsung.music;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.samsung.music.utils.HubSharedPrefHelper;

/**
 * 자동 업데이트 앱 이용 약관 Popup Activity
 */
public class UpdateAgreementPopup extends BaseActivity{
	ImageView	checkAgreement;
	Button		btnAgreement;
	/**
	 * Mirrors the checkbox and starts false, so the first tap enables the agreement button.
	 */
	boolean		isCheck = false;
	String		uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarEnable(false);
		setBottomPlayerEnable(false);
        setNavigationEnable(false);
		setContentView(R.layout.popup_update_agreement);
		
		checkAgreement = (ImageView)findViewById(R.id.check_agreemnet);
		btnAgreement = (Button)findViewById(R.id.btn_agreemnet);
		// 8 is View.GONE.
		setMiniPlayerLayoutVisibilty(8);
		
		checkAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCheck)
				{
					btnAgreement.setClickable(false);
                    btnAgreement.setEnabled(false);
                    // The 0x99 alpha dims the white label while the button is disabled.
                    btnAgreement.setTextColor(Color.parseColor("#99ffffff"));
					isCheck = false;
					checkAgreement.setBackgroundResource(R.drawable.event_popup_checkbox_off);
				}
				else
				{
					btnAgreement.setClickable(true);
					btnAgreement.setEnabled(true);
					btnAgreement.setTextColor(Color.parseColor("#ffffffff"));
					isCheck = true;
					checkAgreement.setBackgroundResource(R.drawable.event_popup_checkbox_on);
				}
			}
		});
		
		btnAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox state is checked again here, even though the button is disabled
				// while unchecked.
				if(isCheck)
				{
					HubSharedPrefHelper.getInstance(mActivity).setShowUpdatePopup(true);	
					setResult(22000);
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back calls appFinish, and the event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			appFinish();
		return super.onKeyUp(keyCode, event);
	}
	
	
}
