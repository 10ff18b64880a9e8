/*
 * Decides how a music video is played. If a non-blank YouTube link is requested, it opens that
 * link directly, in the YouTube app when that app is installed and enabled, and sends a play log.
 * Otherwise it asks the service's musicvideo endpoint whether playback is allowed, and the
 * converter parses the reply. The reply leads to one of three outcomes: an error toast, a logged
 * play through the activity's log timer, or a preview launch of the video player activity. Both
 * play paths first show a mobile data dialog when mobile data use is off and Wi-Fi is not
 * connected, and that dialog's startPlayForDialog override then performs the play.
 */
package com.samsung.music.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.MusicVideoPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.common.ApiCalls;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.MuscicVideoCheckConverter;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.MobileDataDialog;
import com.samsung.music.model.entry.MusicVideoCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SendLogEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrl;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MusicVideoLogTimer;
import com.samsung.music.utils.NetworkStateManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MusicVideoManager {

	/**
	 * The dialog may be null; it is closed just before YouTube is launched, or as soon as the
	 * server reply arrives, whatever the reply holds.
	 */
	public static void callMusicVideoCheck(final Context context, boolean isYoutube, final String kId, final String mvKey, final String tId, final String mvUrl, final String youtubeUrl, final String songName, final String artistName, final String albumName, final SoriProgressDialog dialog){
		String server = SoriUtils.getServiceBaseUrl(context);
		final String url = new StringBuilder(String.valueOf(server)).append("/mas/musicvideo").toString();
		
		// A LinkedHashMap keeps insertion order, so the query lists vid, kid, device, deviceId,
		// mvKey and then authKey; kid and authKey are left out when empty.
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final String vid = new UserPrefManager(context).loadVid();
		params.put("vid", vid);
		if(!TextUtils.isEmpty(kId)){
			params.put("kid", kId);
		}
		params.put("device", "mobile");
		params.put("deviceId", "1");
		params.put("mvKey", mvKey);
		final String authKey = new UserPrefManager(context).loadAuthKey();
		if(!TextUtils.isEmpty(authKey)){
			params.put("authKey", authKey);
		}
		// isYoutube alone is not enough: a null or whitespace-only youtubeUrl falls through to the
		// server check.
		if(isYoutube && youtubeUrl != null &&  youtubeUrl.trim().length() > 0){
			PackageManager pm = context.getPackageManager(); 
	        ApplicationInfo ai = null;
	        boolean isInstalled;
	        try {
	        	// Reading the enabled flag means an installed but disabled app counts as not
	        	// installed, so the intent stays unbound and the system chooses a viewer for the
	        	// link.
	        	ai=pm.getApplicationInfo("com.google.android.youtube", 0);
	            isInstalled = ai.enabled;
	        } catch (PackageManager.NameNotFoundException e) {
	           isInstalled = false;
	        }
			final Uri uri = Uri.parse(youtubeUrl);
			final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			if(isInstalled){
				intent.setPackage("com.google.android.youtube");
				intent.putExtra("force_fullscreen", true);
			}
			if(dialog != null)
				dialog.closeDialog();
			context.startActivity(intent);
			
			//Send Log						
			SendLogEntry sendLogEntry = new SendLogEntry();
			sendLogEntry.setIsYoutube(true);
			sendLogEntry.setActionType("mvpay");
			sendLogEntry.setvId(vid);
			sendLogEntry.setkId(kId);
			sendLogEntry.setMvUrl(mvUrl);
			sendLogEntry.setMvKey(mvKey);
			sendLogEntry.setAuthKey(authKey);
			final ApiCalls apiCall = new ApiCalls(context);
			apiCall.sendLog(sendLogEntry);

		}else{			
			final String urlParams = url + "?" + StringUtils.changeChar(GenerateUrl.makeParams(params), "&", ""); 
			Logger.i("url", " callMusicVideoCheck url > :" + urlParams);
			
			RequestApiBO.requestApiCall(context, urlParams, false, new ConnectionListener.BaseMessageListener() {
				// checkEntry and timer are fields of the listener so that startPlayForDialog in
				// the dialog subclasses can still reach them when it runs later.
				private MusicVideoCheckEntry checkEntry;
				private MusicVideoLogTimer timer;
				@Override
				public void compleateConnection(BaseMessage baseMessage) {
					checkEntry =  (MusicVideoCheckEntry) baseMessage;
					if(dialog != null)
						dialog.closeDialog();
					// A null message is treated as a network failure.
					if (checkEntry == null) {
						Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					}else{
						ResultEntry rentry = checkEntry.getResultEntry();
						// System code 90103 gets its own duplicate-streaming toast; any other code
						// except 200 gets the generic network error.
						if (rentry.getSystemCode().equals("90103")) {
							Toast.makeText(context, R.string.player_duplication_streaming, Toast.LENGTH_SHORT).show();
						}else{
							if (!rentry.getSystemCode().equals("200")) {
								Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
							}else{
								HubSharedPrefHelper applicationPref =  HubSharedPrefHelper.getInstance(context); 
								NetworkStateManager nsm = new NetworkStateManager(context);								
								
								// The timed, logged play needs both a code of at least 20 and a
								// context that is a BaseActivity or MusicPlayerActivity; any other
								// context falls through to the preview launch even when the code
								// is high enough.
								if (checkEntry.getCode() >= 20 && context != null && (((context instanceof BaseActivity) || (context instanceof MusicPlayerActivity)))) {
									if( context instanceof BaseActivity){
										// A positive sTime is multiplied by 1000 before it reaches
										// the timer, so 30 becomes 30000; zero or a negative value
										// uses the timer's no-argument form.
										if (checkEntry.getsTime() > 0) {
											timer = ((BaseActivity)context).getMVLogTimer(checkEntry.getsTime()*1000);
										} else {
											timer = ((BaseActivity)context).getMVLogTimer();
										}
									} else {
										if (checkEntry.getsTime() > 0) {
											timer = ((MusicPlayerActivity)context).getMVLogTimer(checkEntry.getsTime()*1000);
										} else {
											timer = ((MusicPlayerActivity)context).getMVLogTimer();
										}
									}
									
									// Here the timer only starts from startPlayForDialog, so
									// nothing plays and nothing is logged until the dialog
									// triggers it.
									if(!applicationPref.isMobileDataUse() && !nsm.isWifiConnection()){
										MobileDataDialog mDlg = null;
										if (mDlg == null) {
											mDlg = new MobileDataDialog(context, new MusicPlayManager.OnAdultDialogClickListener() {
												@Override
												public void onAdultClick(CustomDialog dialog) {

												}
											}){
												public void startPlayForDialog(){
													timer.start(context, vid, kId, mvUrl, checkEntry.getSetlkey(), mvKey, authKey);
												}
											};
										}
										// Show only when not already showing, so repeated replies
										// do not stack dialogs.
										if (mDlg != null && !mDlg.isShowing()) {
											mDlg.show();
										}
									}else{
										timer.start(context, vid, kId, mvUrl, checkEntry.getSetlkey(), mvKey, authKey);
									}
								}else
								if(!applicationPref.isMobileDataUse() && !nsm.isWifiConnection()){									
									// This is the preview path with mobile data off and no Wi-Fi:
									// the player launch is deferred to the dialog's
									// startPlayForDialog.
									MobileDataDialog mDlg = null;
									if (mDlg == null) {
										mDlg = new MobileDataDialog(context, new MusicPlayManager.OnAdultDialogClickListener() {
											@Override
											public void onAdultClick(CustomDialog dialog) {

											}
										}){
											public void startPlayForDialog(){
												// The preview intent passes -1 for SETLKEY and STIME
												// and sets PREVIEW to true;
												// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already
												// running player activity in the task forward
												// instead of stacking another.
												final Intent intent = new Intent(context,MusicVideoPlayerActivity.class);
												intent.putExtra("KID",kId);
												intent.putExtra("TID",tId);
												intent.putExtra("MV_KEY",mvKey);
												intent.putExtra("URL", mvUrl);
												intent.putExtra("SETLKEY", -1);
												intent.putExtra("STIME", -1);
												intent.putExtra("SONG_NAME", songName);
												intent.putExtra("ARTIST_NAME", artistName);
												intent.putExtra("ALBUM_NAME", albumName);
												intent.putExtra("PREVIEW", true);
												intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												context.startActivity(intent);
											}
										};
									}
									if (mDlg != null && !mDlg.isShowing()) {
										mDlg.show();
									}
								}else{
									// This is the same preview intent as the deferred dialog
									// launch, started at once because no data confirmation is
									// needed.
									final Intent intent = new Intent(context,MusicVideoPlayerActivity.class);
									intent.putExtra("KID",kId);
									intent.putExtra("TID",tId);
									intent.putExtra("MV_KEY",mvKey);
									intent.putExtra("URL", mvUrl);
									intent.putExtra("SETLKEY", -1);
									intent.putExtra("STIME", -1);
									intent.putExtra("SONG_NAME", songName);
									intent.putExtra("ARTIST_NAME", artistName);
									intent.putExtra("ALBUM_NAME", albumName);
									intent.putExtra("PREVIEW", true);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									context.startActivity(intent);
								}								
							}	
						}						
					}
				}
			}, new MuscicVideoCheckConverter());	
		}		
	}
}
