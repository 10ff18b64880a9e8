/*
 * Displays a push message as a popup activity built from a PushVO carried in the launch intent.
 * While the popup is open, a later broadcast on the action string can refresh it. onDisplay fills
 * in the title, message and optional image, or closes the popup when the data is incomplete. The
 * confirm button opens the deep link, or the main screen when there is no link, reports the link's
 * campaign parameters to analytics and closes; the close button and back key only close.
 */
package com.samsung.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.internal.ImageDownloader;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.parserpush.PushVO;

/**
 * 푸시 알람용 dialog
 *
 *
 */
public class NotificationActivity extends Activity implements View.OnClickListener {

	/**
	 * Broadcast action that the receiver below listens for while this popup exists.
	 */
	public static final String action = "com.samsung.music.NotificationActivity";

	private int mPushID;
	private String mTitle;
	private String mMessage;
	private String mAlertImgUrl;
	private PushVO mPushData;
	private NetworkImageView vContentImage;
	private TextView vContentTitle, vContentMessage;
	private ImageDownloader imageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_push_alert);

		// Registered here and unregistered in onDestroy, so refresh broadcasts are received only
		// during this activity's lifetime.
		registerReceiver(NotificationAlertReceiver, new IntentFilter(action));

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPushData = (PushVO) getIntent().getExtras().getParcelable("INTENT_PUSH_DATA");
		} else {
			// finish does not stop onCreate. The views are still bound, and onDisplay then
			// receives null data and finishes as well.
			onBackPressed();
		}

		vContentImage = (NetworkImageView) findViewById(R.id.image_area);
		vContentTitle = (TextView) findViewById(R.id.popup_title);
		vContentMessage = (TextView) findViewById(R.id.popup_message);

		ImageButton closeBtn = (ImageButton) findViewById(R.id.close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_confirm).setOnClickListener(this);

		onDisplay(mPushData);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent intent = new Intent();
			String mDeepLink = mPushData.getDeepLink();
			// A missing or empty link opens the main screen directly. Otherwise an implicit view
			// intent lets the system resolve the link's scheme.
			if (mDeepLink == null || mDeepLink.length() <= 0) {
				intent.setClass(this, MainActivity.class);
			} else {
				// Links with the short prefix are rewritten to the full-host form, keeping
				// everything after the prefix.
				if (mDeepLink.contains("musichub://m/")) {
					mDeepLink = mDeepLink.replace("musichub://m/", "musichub://musichub.soribada.com/");
				}
				intent.setData(Uri.parse(mDeepLink));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setAction(Intent.ACTION_VIEW);
			}
			
            /**
             * 푸시들어오면 유입경로 추적하도록 한다
             */
            try {
                // When there is no link, Uri.parse throws on null and the catch skips tracking, so
                // the navigation below still happens.
                Logger.e("push", "mDeepLink ==>> "+mDeepLink);
                Uri notiUri = Uri.parse(mDeepLink);
                String campaignSource = notiUri.getQueryParameter("utm_source");
                String campaignMedium = notiUri.getQueryParameter("utm_medium");

                Logger.e("", "campaignSource ==>> "+campaignSource);
                Logger.e("", "campaignMedium ==>> "+campaignMedium);
                
                GoogleAnalyticsManager manager = new GoogleAnalyticsManager(this);
                manager.sendCampaignData("\ud648", campaignSource, campaignMedium);

            } catch (Exception e) {
                e.printStackTrace();
            }
            
            startActivity(intent);
            finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
	    finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (NotificationAlertReceiver != null) {
			unregisterReceiver(NotificationAlertReceiver);
		}
	}

	BroadcastReceiver NotificationAlertReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				mPushData = (PushVO) bundle.getParcelable("INTENT_PUSH_DATA");

				// A broadcast without extras or without a PushVO leaves the current popup as it
				// is.
				if (mPushData != null) {
					onDisplay(mPushData);
				}
			}
		}
	};

	private void onDisplay(PushVO data) {

		if (data == null) {
			finish();
			return;
		}

		mPushID = data.getId();
		mTitle = data.getTitle();
		mMessage = data.getContent();
		mAlertImgUrl = data.getImage();

		// Content is shown only when the id is at least 0 and both title and message contain
		// non-blank text. For example, id 3 with a title of "  " closes the popup.
		if (mPushID > -1 && mTitle != null && mTitle.trim().length() > 0 && mMessage != null && mMessage.trim().length() > 0) {

			vContentTitle.setText(mTitle);
			vContentMessage.setText(mMessage);
			// A blank image URL hides the image area so that no empty space remains.
			if (mAlertImgUrl != null && mAlertImgUrl.trim().length() > 0) {

				vContentImage.setVisibility(View.VISIBLE);
				try {
	                vContentImage.setImageUrl(mAlertImgUrl, VolleyInstance.getImageLoader());
                } catch (Exception e) {
	                e.printStackTrace();
                }
			} else {
				vContentImage.setVisibility(View.GONE);
			}
		} else {
			finish();
		}
	}
}
