/*
 * A guide dialog with a checkbox image whose selected state is stored in a preference file and
 * under a key, both named by UHQ_GUIDE_POPUP_SHOW. onCreate restores the stored state, and each
 * tap flips the state and saves it at once. The OK button only dismisses the dialog.
 */
package com.samsung.music.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.samsung.music.R;
import com.samsung.music.common.pref.SharedPrefrenceManager;

public class UhqGuideDialog extends CustomDialog {
	public static final String UHQ_GUIDE_POPUP_SHOW="uhq_guide_popup_show";	
	public UhqGuideDialog(Context context) {
		super(context, R.layout.uhq_guide_dialog, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		final SharedPrefrenceManager spm=new SharedPrefrenceManager(getContext(), UHQ_GUIDE_POPUP_SHOW);		
		final ImageView checkImg=(ImageView) getIsInnerView().findViewById(R.id.uhq_guide_dialog_check_img);
		checkImg.setSelected(spm.loadBoolPref(UHQ_GUIDE_POPUP_SHOW));
		checkImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saved on every toggle rather than on OK, so closing the dialog some other way
				// still keeps the choice.
				checkImg.setSelected(!checkImg.isSelected());
				spm.savePref(UHQ_GUIDE_POPUP_SHOW, checkImg.isSelected());
			}
		});
		
		Button okBtn=(Button) getIsInnerView().findViewById(R.id.uhq_guide_dialog_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
