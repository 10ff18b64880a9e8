/*
 * Shows a notice about adult content with a confirm button and a second button that is hidden when
 * the dialog is built. Confirming hands the dialog to the listener given to the constructor and
 * then dismisses it. If the second button is shown, its handler opens a web page for adult
 * verification when the user is logged in. Otherwise it asks the hosting activity for an access
 * token. Both paths end in dismiss.
 */
package com.samsung.music.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.WebViewActivity;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.SoriUtils;

public class AdultDialog extends CustomDialog {
	
	public final static String ADULT_MUSIC_VIDEO = "ADULT_MUSIC_VIDEO";
	public final static String ADULT_NONE = "ADULT_NONE";
	private int adultCount = 0;
	private int totalCount = 0;
	
	private String adultType=ADULT_NONE;
	
	private MusicPlayManager.OnAdultDialogClickListener onAdultDialogClickListener = null; 
	
	public AdultDialog(Context context,  int adultCount, int totalCount, String type, MusicPlayManager.OnAdultDialogClickListener listener) {
		super(context, R.layout.dialog_title, false);
		
		this.adultCount = adultCount;
		// stores the number of non-adult items
		this.totalCount = totalCount - adultCount;
		adultType = type;
		this.onAdultDialogClickListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView contentView = (TextView) getIsInnerView().findViewById(R.id.tv_dialog_content);
		TextView sub_contentView = (TextView) getIsInnerView().findViewById(R.id.tv_dialog_sub_content);
		
		// The string resource is parsed as HTML, so markup in it styles the text instead of
		// showing up as tags.
		String str = getContext().getString(R.string.adult_text_0004);
		contentView.setText(Html.fromHtml(str));
		
		Button btn_cancel = (Button) getIsInnerView().findViewById(R.id.btn_dialog_cancel);
		Button btn_ok = (Button) getIsInnerView().findViewById(R.id.btn_dialog_ok);
	
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setText(R.string.adult_text_0003);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(SoriUtils.isLogin(getContext())) {
					// logged in: open the adult verification page
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					String title = getContext().getString(R.string.popup_text_0004);
					intent.putExtra("WEB_VIEW_TITLE", title);
					
					ConfigManager configManager = ConfigManager.getInstance();
					intent.putExtra("WEB_VIEW_URL", configManager.getAdultAuthURL(getContext()));			
					getContext().startActivity(intent);
					dismiss();
					// Returning here keeps the token request below from running for a logged-in
					// user.
					return;
				}
				
				// Only the first matching activity type is asked for a token; if the context is
				// neither, the dialog just closes.
				if (getContext() instanceof BaseActivity) {
					BaseActivity mActivity = (BaseActivity) getContext();
					mActivity.requestAccessToken();
				}
				else if (getContext() instanceof MusicPlayerActivity) {
					MusicPlayerActivity mMusicPlayerActivity = (MusicPlayerActivity) getContext();
					mMusicPlayerActivity.requestAccessToken();
				} 		
									
				dismiss();
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener is called without a null check, so callers must pass one; it runs
				// before dismiss, so the dialog is still open when it is called.
				onAdultDialogClickListener.onAdultClick(AdultDialog.this);
				dismiss();
			}
		});

	}
	

}
