/*
 * Takes a list of songs, or a song list fetched from the server by one of the title-request
 * methods, and hands it to the playback service either to play it or to add it to the now-playing
 * list. A call to startPlay sends a push statistic, drops songs that cannot be served and asks
 * about adult songs through onCheckAdult. After that, runStartPlay adds the songs through
 * MusicSongManager and tells the service to start playback or to reinitialise its list. When the
 * first song is a streaming song, a background lookup first reads a system code from the streaming
 * API, and code 90101 shows a confirmation dialog before anything is added. A single instance
 * holds one shared progress dialog, the last system code and a duplicate-streaming flag, so every
 * call affects the same dialog and code.
 */
package com.samsung.music.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.converter.StreamingUrlConverter;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.AdultDialog;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.model.entry.PadoInfoEntry;
import com.samsung.music.model.entry.PadoSongsEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.model.entry.StreamingEntry;
import com.samsung.music.push.ParsePushManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.PasswordToMD5;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.widget.HomeBaseAppWidget;

import java.util.ArrayList;

/**
 * <pre>
 * 파일명 : MusicPlayManager.java
 * 설 명 : 서버로부터 재생 리스트를 받아 재생시켜 주는 
 * </pre>
 */
public class MusicPlayManager {
	protected static final String TAG = "MusicPlayManager";
	/**
	 * Created lazily by getInstance, so every caller shares the fields below.
	 */
	private static MusicPlayManager musicPlayManager = null;
	/**
	 * One progress dialog is reused by all requests, and each entry point closes it before showing
	 * it again.
	 */
	private SoriProgressDialog mDialog = null;
	
	public static final int ADD_LIST = 1;
	/* 재생목록 추가두 후 모두 해체 상태가 되었을 때 클로즈 처리때문에 경우의 수를 나눠 놓음*/
	public static final int ADD_PLAY = 2;
	public static final int ADD_FROM_PLAYER = 3;
	private BasicTextTwoButtonDialog customdialog;
	/**
	 * Result code from the last streaming lookup. It is reset to 0 before each lookup and read by
	 * the five-argument runStartPlay to decide whether to show the confirmation dialog.
	 */
	private int systemCode;
	/**
	 * Copy of the service flag taken in runStartPlay before the lookup, sent as the ststart
	 * parameter of the streaming URL.
	 */
	private boolean mStreamingStartFlagForDuplicateAccess;
	public static final String VIEW_UPDATE = "com.samsung.music.viewupdate";
	
	public interface OnAdultDialogClickListener 
	{
		public void onAdultClick(CustomDialog dialog);
	}
	
	private MusicPlayManager()
	{
		
	}
	
	/**
	 * synchronized so that two threads calling at once cannot create two instances with separate
	 * dialogs and codes.
	 */
	public static synchronized MusicPlayManager getInstance()
	{
		if(musicPlayManager == null)
			musicPlayManager = new MusicPlayManager();
		return musicPlayManager;
	}
	
	public void startPlay(final Context context, final ArrayList<SongEntry> songList, final int type)
	{
		startPlay(context, songList, type , false , mIMusicPlayerCompleteListener);
	}
	
	public void startPlay(final Context context, final ArrayList<SongEntry> songList, final int type, boolean isPado)
	{
		startPlay(context, songList, type, isPado , mIMusicPlayerCompleteListener);
	}
	
	public void startPlay(final Context context, final ArrayList<SongEntry> songList, final int type, final IMusicPlayerCompleteListener musicPlayerCompleteListener)
	{
		startPlay(context, songList, type, false, musicPlayerCompleteListener);
	}
	
	/**
	 * The other three overloads end here, with isPado false and the no-op
	 * mIMusicPlayerCompleteListener when none is given. The passed list is changed in place: hold
	 * songs are removed from it, and so are adult songs if the user chooses that.
	 */
	public void startPlay(final Context context, final ArrayList<SongEntry> songList, final int type, boolean isPado, final IMusicPlayerCompleteListener iMusicPlayerCompleteListener)
	{
		
		/*push  stats log*/
					ParsePushManager parsePushManager = new ParsePushManager();
					// The statistic is best effort; any failure is printed and play continues.
					try{
					if(!DeepLinkManager.notificationIdStack.isEmpty()){
						/*notification check  data send*/
						String pushMsgID = DeepLinkManager.notificationIdStack.get(context.getClass());
						if(pushMsgID!=null&&!pushMsgID.trim().equals("")){
						  parsePushManager.sendStreamingLog(context,pushMsgID);
						 }
					      }
					}catch (Exception e) {
						e.printStackTrace();
					}
		/*push  stats log*/
		if (!SoriUtils.isNetworkUseable(context)
				&& songList.size() > 0
				&& songList.get(0).getType().equals("Streaming"))
			Toast.makeText(context, R.string.error_network_error,
					Toast.LENGTH_SHORT).show();
		else {
		// Reached when a connection exists or the first song is not of type Streaming; an empty
		// list also lands here and gets the no-selection toast below.
		try
		{
			if (mDialog != null) {
				mDialog.closeDialog();
			}
			if (mDialog == null) {
				mDialog = new SoriProgressDialog(context);
			}
			mDialog.viewDialog();
			
			// Walks backward so that removing an entry does not shift the entries still to be
			// checked; removing index 4 of 6 leaves indices 0 to 3 in place.
			for (int i = songList.size() - 1; i >= 0; i--)
			{
				if (isHoldSong(songList.get(i)))
				{
					songList.remove(i);
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		// Reduces to a non-null, non-empty list, so a list emptied by the hold filter shows the
		// no-selection toast instead.
		if ((songList != null) && ((songList == null) || (songList.size() != 0)))
		{
			String strPlayName = "";
			// The label passed to the adult dialog depends on the type; any other type, such as
			// ADD_FROM_PLAYER, leaves it empty.
			if (type == ADD_LIST)
			{
				strPlayName = context.getString(R.string.play);
			}
			else if (type == ADD_PLAY)
			{
				strPlayName = context.getString(R.string.add);
			}
			if (!isPado)
			{
				closeDialog();
				// True means a dialog is showing and play waits for the click listener below;
				// false means no confirmation is needed and play starts at once.
				if (!onCheckAdult(context, songList, strPlayName, new OnAdultDialogClickListener()
				{
					public void onAdultClick(CustomDialog dialog)
					{
						
						// Removes the adult songs backward. If every song was adult, nothing is
						// left and the caller's listener is told play is complete, with its
						// exceptions swallowed.
						for (int i = songList.size() - 1; i >= 0; i--)
						{
							if (songList.get(i).isAdult())
								songList.remove(i);
						}
						
						if ((songList != null) && (songList.size() > 0))
							runStartPlay(context, songList, type, iMusicPlayerCompleteListener);
						else {
							try {
								iMusicPlayerCompleteListener.onPlayComplete();
							} catch (Exception e) {
								
							}
						}
					}
				}))
				{
					runStartPlay(context, songList, type, iMusicPlayerCompleteListener);
				}
			}
		}
		else
		{
			Toast.makeText(context, R.string.play_list_no_select, Toast.LENGTH_SHORT).show();
			if (mDialog != null)
			{
				mDialog.closeDialog();
			}
		}
		}
	}
	
	/**
	 * Returns true only when the user has no stored adult authentication and at least one song is
	 * adult. In that case it shows the AdultDialog with the adult count and the total (3 of 10,
	 * for example), closes the progress dialog and leaves the choice to the listener. It does not
	 * change the list itself.
	 */
	public boolean onCheckAdult(final Context context,final ArrayList<SongEntry> songList, String strPlayName, OnAdultDialogClickListener listener)
	{
		
		UserPrefManager userPrefManager = new UserPrefManager(context);
		if (!userPrefManager.loadAdultAuth())
		{
			AdultDialog adultDialog = null;
			boolean bAdult = false;
			int nAdultCount = 0;
			for (int i = 0; i < songList.size(); i++)
			{
				if (songList.get(i).isAdult())
				{
					bAdult = true;
					nAdultCount++;
				}
			}
			if (bAdult)
			{
				adultDialog = new AdultDialog(context, nAdultCount, songList.size(), strPlayName, listener);
				adultDialog.show();
				if (mDialog != null)
				{
					mDialog.closeDialog();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows the progress dialog, then fixes the system code before the add step. Only the first
	 * song's type is checked. For Streaming, the API is called off the UI thread only to read the
	 * code, and the add step runs in onPostExecute on the UI thread; otherwise the add step runs
	 * at once with the code at 0.
	 */
	private void runStartPlay(final Context context, final ArrayList<SongEntry> songList, final int type, final IMusicPlayerCompleteListener iMusicPlayerCompleteListener)
	{
		if (mDialog != null)
			mDialog.closeDialog();
		if (mDialog == null)
		{
			mDialog = new SoriProgressDialog(context);
		}
		mDialog.viewDialog();
		
		// The flag is copied before the background task, so getStreamingEntry builds its URL with
		// the value as it was when play was requested.
		mStreamingStartFlagForDuplicateAccess = MusicPlayerService.mStreamingStartFlagForDuplicateAccess;
		systemCode = 0;
		if (songList.get(0).getType().equals("Streaming"))
		{
			AsyncTask<Void, Void, Void> mAsyncTask = new AsyncTask<Void, Void, Void>()
			{
				protected void onPreExecute()
				{
					super.onPreExecute();
				}
				
				protected Void doInBackground(Void... params)
				{
					StreamingEntry streamingEntry = getStreamingEntry(context, songList.get(0));
					if (streamingEntry != null) {
						// A failed lookup returns null and leaves systemCode at 0, so play goes on
						// without the confirmation dialog.
						systemCode = streamingEntry.getSystemCode();
					}
					return null;
				}
				
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					// Always passes isPado false; the Pado path calls the five-argument method
					// directly.
					runStartPlay(context, songList, type, false, iMusicPlayerCompleteListener);
					closeDialog();
				}
			};
			mAsyncTask.execute(new Void[0]);
		}
		else
		{
			runStartPlay(context, songList, type, false, iMusicPlayerCompleteListener);
			closeDialog();
		}
	}
	/**
	 * Either shows the confirmation dialog for code 90101 or adds the songs. A new dialog is built
	 * only when none exists, so a second request made while one is showing is dropped.
	 */
	private void runStartPlay(final Context context, final ArrayList<SongEntry> songList, final int type, final boolean isPado, final IMusicPlayerCompleteListener iMusicPlayerCompleteListener)
	{
		
		if (systemCode == 90101) {
			if (customdialog == null) {
				customdialog = new BasicTextTwoButtonDialog(context);
				customdialog.setTitle(context.getResources().getString(R.string.dialog_text_notify));
				customdialog.setMessage(context.getResources().getString(R.string.player_duplicate_streaming_alert));
				customdialog.setOkButtonText(R.string.play);
				customdialog.setTitle(null);
				customdialog.setCancelButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						customdialog.dismiss();
						customdialog = null;
					}
				});
				customdialog.setConfirmButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both service flags are set before the call below, so the next streaming
						// request carries the flag. systemCode is cleared first so that the
						// recursive call takes the add branch instead of showing this dialog
						// again.
						MusicPlayerService.mStreamingStartFlagForDuplicateAccess = true;
						MusicPlayerService.musicplaymanager_mStreamingStartFlagForDuplicateAccess = true;
						systemCode = 0;
						runStartPlay(context, songList, type, isPado, iMusicPlayerCompleteListener);
						customdialog.dismiss();
						customdialog = null;
					}
				});
				customdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						customdialog.dismiss();
						customdialog = null;
					}
				});
				customdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						// Every way the dialog closes runs this, closing both this class's
						// progress dialog and the player screen's static one.
						customdialog = null;
						
						if (mDialog != null) {
							mDialog.closeDialog();
						}
						if (MusicPlayerActivity.mDialog != null) {
							MusicPlayerActivity.mDialog.closeDialog();
						}
					}
				});
				customdialog.show();
			}
		} else {
		
		try
		{
			if (mDialog != null)
				mDialog.closeDialog();
			// An empty list reports completion right away. An exception thrown by the listener is
			// caught below and logged.
			if(songList.size() == 0){
				iMusicPlayerCompleteListener.onPlayComplete();
				return;
			}
			if (mDialog == null)
				mDialog = new SoriProgressDialog(context);
			mDialog.viewDialog();
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		
		
		NowPlayingListDBManager nowPlayingListDBManager = new NowPlayingListDBManager(context);
		// The now-playing list is read only to count it against the 500-song limit.
		ArrayList<SongEntry> tmpList = nowPlayingListDBManager.getNowPlayingList();
		CommonPrefManager commonPrefManager = new CommonPrefManager(context);
		// Taken when the combined size passes 500, the remove-overflow preference is on and the
		// remove-previous-list preference is off; 480 queued songs plus 30 new ones make 510. Both
		// branches add through MusicSongManager, but they differ in when the progress dialog
		// closes.
		if ((tmpList.size() + songList.size() > 500) && (commonPrefManager.loadRemoveOverLimit()) && !commonPrefManager.loadRemovePrevPlaylist())
		{
			MusicSongManager.getInstance(context).addSongList(songList, isPado, type, new IMusicMessageListener.AddSongListener()
			{
				public void onComplete(int idx)
				{
					
					// A negative index means the add failed and the dialog is closed at once;
					// otherwise idx is where playback starts.
					if (idx >= 0) {
						
						
						try
						{
							// ADD_PLAY hands the start index and the caller's listener to the
							// service. ADD_LIST only reinitialises the service's list and calls
							// the listener here. With no bound service nothing is played, and for
							// ADD_PLAY the listener is not called.
							if (type == ADD_PLAY)
							{
								if(ServiceUtil.sService != null){
									ServiceUtil.sService.startListPlay(idx, iMusicPlayerCompleteListener);
									context.sendBroadcast(new Intent("com.samsung.music.songcntlabelshow"));
								}
							}
							else if ((type == ADD_LIST) && (ServiceUtil.sService != null))
							{
									ServiceUtil.sService.initListItem();
									ServiceUtil.sService.initList();
									context.sendBroadcast(new Intent("com.samsung.music.songcntlabelshow"));
									try {
										iMusicPlayerCompleteListener.onPlayComplete();
									} catch (RemoteException e) {
										Logger.error(e);
									}
							
							}
							
						}
						catch (Exception e)
						{
							Logger.error(e);
						} finally {
							// The dialog closes one second later on every successful add, even if
							// a service call threw. A Handler built without a Looper binds to the
							// current thread's looper, so onComplete must run on a looper thread.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
									closeDialog();
								}
							}, 1000L);
						}
					}else{
						closeDialog();
					}
					
					// Widgets are refreshed after every add, whether it succeeded or failed.
					updateWidget(context);	
				}
			});
		}
		else
		{
			MusicSongManager.getInstance(context).addSongList(songList, isPado, type, new IMusicMessageListener.AddSongListener()
			{
				public void onComplete(int idx)
				{
					if (idx >= 0) {
						
						try
						{
							if (type == ADD_PLAY)
							{
								if(ServiceUtil.sService != null) {

									context.sendBroadcast(new Intent("com.samsung.music.songcntlabelshow"));
									ServiceUtil.sService.startListPlay(idx, iMusicPlayerCompleteListener);
								}
							}
							else if (type == ADD_LIST) {
								if (ServiceUtil.sService != null) {

										ServiceUtil.sService.initListItem();
										ServiceUtil.sService.initList();
									context.sendBroadcast(new Intent("com.samsung.music.songcntlabelshow"));
										try {
											iMusicPlayerCompleteListener.onPlayComplete();
										} catch (RemoteException e) {
											Logger.error(e);
										}
								}
							}
							
						}
						catch (Exception e)
						{
							Logger.error(e);
						} finally {
							Handler handler = new Handler();
							// In this branch the delayed close happens for ADD_LIST, and for
							// ADD_PLAY only when there is no network. For ADD_PLAY with a network,
							// this method leaves the dialog open.
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
									if (type == ADD_LIST) {
										closeDialog();
									} else if (type == ADD_PLAY) {
										if (!SoriUtils.isNetworkUseable(context)) {
											closeDialog();
										}
									}
								}
							}, 1000L);
						}
					}else{
						// The same rule applies on failure: ADD_LIST closes at once, and ADD_PLAY
						// closes only when offline.
						if (type == ADD_LIST) {
							closeDialog();
						} else if (type == ADD_PLAY) {
							if (!SoriUtils.isNetworkUseable(context)) {
								closeDialog();
							}
						}

					}
					
					updateWidget(context);	
				}
			});
		}
		}
	}
	
	private void updateWidget(Context context) {
		
		HomeBaseAppWidget.updateWidgets(context);
	}

	/**
	 * Does nothing before the first dialog has been created.
	 */
	public void closeDialog() {
		if(mDialog != null){
			mDialog.closeDialog();
		}
	}
	
	/**
	 * Each of the four title requests shows the progress dialog, fills a query URL and lets
	 * SongMessageListener play the returned songs as ADD_PLAY. A count of 50 and country US give
	 * "/recommend/title/list/json?size=50&country=US". The true flag with CACHE_TIME_MINUTE lets
	 * RequestApiBO cache the reply.
	 */
	public void makeAlbumTitlePlayRequest(Context context, int count, String country) {
		if (mDialog != null)
			mDialog.closeDialog();
		if (mDialog == null) 
		{
			mDialog = new SoriProgressDialog(context);
		}
		
		// An error while showing the dialog is ignored, so the request is still sent.
		try {
			mDialog.viewDialog();
		} catch (Exception e) {
		}
		
		String strUrl =  SoriUtils.getMusicBaseUrl(context) +
		"/recommend/title/list/json?size=%s" +
		"&country=%s";
		strUrl = String.format(strUrl, String.valueOf(count), country);

		SongMessageListener messageListener = new SongMessageListener(context);
		RequestApiBO.requestApiCall(context, strUrl , true, RequestApiBO.CACHE_TIME_MINUTE, messageListener, new SongResultConverter());
		
	} 

	public void makeGenreAlbumTitlePlayRequest(Context context, int count, String genreCode) {
		if (mDialog != null)
			mDialog.closeDialog();
		if (mDialog == null) 
		{
			mDialog = new SoriProgressDialog(context);
		}
		
		try {
			mDialog.viewDialog();
		} catch (Exception e) {
		}
		
		String strUrl =  SoriUtils.getMusicBaseUrl(context) +
		"/genre/title/%s/json?size=%s" +
		"&ordertype=listener";
		// genreCode fills the path and count fills the size; code G1 with 30 gives
		// "/genre/title/G1/json?size=30&ordertype=listener".
		strUrl = String.format(strUrl, genreCode, String.valueOf(count));

		SongMessageListener messageListener = new SongMessageListener(context);
		RequestApiBO.requestApiCall(context, strUrl , true, RequestApiBO.CACHE_TIME_MINUTE, messageListener, new SongResultConverter());
		
	} 
	
	public void makeGenerationAlbumTitlePlayRequest(Context context, int count, String code, String country) {
		if (mDialog != null)
			mDialog.closeDialog();
		if (mDialog == null) 
		{
			mDialog = new SoriProgressDialog(context);
		}
		
		try {
			mDialog.viewDialog();
		} catch (Exception e) {
		}
		
		String strUrl =  SoriUtils.getMusicBaseUrl(context) +
		"/period/title/list/json?period=%s" +
		"&size=%s" +
		"&country=%s";
		// Filled in order: period code, size, then country.
		strUrl = String.format(strUrl, code, String.valueOf(count), country);

		SongMessageListener messageListener = new SongMessageListener(context);
		RequestApiBO.requestApiCall(context, strUrl , true, RequestApiBO.CACHE_TIME_MINUTE, messageListener, new SongResultConverter());
		
	} 
	
	public void makeCompanyAlbumTitlePlayRequest(Context context, int count, String code) {
		if (mDialog != null)
			mDialog.closeDialog();
		if (mDialog == null) 
		{
			mDialog = new SoriProgressDialog(context);
		}
		
		try {
			mDialog.viewDialog();
		} catch (Exception e) {
		}
		
		String strUrl =  SoriUtils.getMusicBaseUrl(context) +
		"/company/title/json?companyId=%s" +
		"&size=%s";
		// Filled in order: companyId, then size.
		strUrl = String.format(strUrl, code, String.valueOf(count));

		SongMessageListener messageListener = new SongMessageListener(context);
		RequestApiBO.requestApiCall(context, strUrl , true, RequestApiBO.CACHE_TIME_MINUTE, messageListener, new SongResultConverter());
		
	} 
	
	/**
	 * A song is kept only when isService is true and its filter is exactly PAID or FREE; a null
	 * entry also counts as not held. Everything else, a null filter for example, is held, and the
	 * callers drop it.
	 */
	public boolean isHoldSong(SongEntry entry)
	{
		
		if ((entry == null) || ((entry.isService()) && ((entry.getFilter() != null) && ((entry.getFilter().equals("PAID")) || (entry.getFilter().equals("FREE")))))) {
			return false;
		}
		return true;
	}
	
	public final String AMPERSAND = "&";
	public final String KID = "kid=";
	public final String DEVICE = "device=android";
	public final String SHOW_PARENT = "showParent=true";
	
	/**
	 * Builds the streaming API URL for one song and converts the reply into a StreamingEntry; any
	 * exception, including one while building the URL, yields null. The ten placeholders are
	 * filled in order: vid, kid, mid, device id, device name, drm fixed to false, auth key,
	 * country code, bit rate, and the duplicate flag as ststart.
	 */
	private StreamingEntry  getStreamingEntry(Context mContext, SongEntry mSongEntry)
	{
		StreamingEntry resultEntry = null;
		try{
		String strStreamingUrl = SoriUtils.getServiceBaseUrl(mContext)
		+"/mas/streaming"
		+ "?vid=%s"
		+ AMPERSAND + "kid=%s"
		+ AMPERSAND + "mid=%s"
		+ AMPERSAND + "serviceId=223"
		+ AMPERSAND + "deviceId=%s"
		+ AMPERSAND + "deviceName=%s"
		+ AMPERSAND + "drm=%s"
		+ AMPERSAND + "authKey=%s"
		+ AMPERSAND + "countryCode=%s"
		+ AMPERSAND + "bitRate=%s"
		+ AMPERSAND + "ststart=%s"
		+ AMPERSAND + "device=ssandroid";
		String samsungversion = AMPERSAND + "samsungVer=3.0";
		// With no network, getNetWorkForMusicQuality returns null, getStreamQuality then returns
		// null too, and String.format writes the text null for bitRate.
		String songQuality = getNetWorkForMusicQuality(mContext);
		String bitRate = getStreamQuality(mContext, songQuality);
		String duplicationStreamingAllowFlag = String.valueOf(mStreamingStartFlagForDuplicateAccess);
		strStreamingUrl = String.format(strStreamingUrl, 
		getVid(mContext),             // ?vid=
		getKid(mSongEntry), 			     // kid=kid
		mSongEntry.getMid(),               // mid=%s 
		new UserPrefManager(mContext).loadUniqueDeviceID(),  // deviceid=%s
		Utils.getDeviceName(mContext), // devicename
		"false",                       // drm
		new UserPrefManager(mContext).loadAuthKey(), // authkey
		ConfigManager.getInstance().getNationCode(mContext),     // contrycode=%s 
						bitRate,
		duplicationStreamingAllowFlag	); 
		
		strStreamingUrl = strStreamingUrl + samsungversion;
		// -------------------------------------------------------------------------------------------------------------
				if(!TextUtils.isEmpty(getEventId(mSongEntry))){  //무료곡 판단시 free infor reqkey eid 추가
					 
					// Runs only for songs with an event id. A numeric id such as 123 keeps the
					// streaming URL and appends reqKey (an MD5 of fixed text around device id,
					// event id, kid and time), reqTime and eventId. A non-numeric id makes
					// parseLong throw, and the URL is replaced by a free-song event request signed
					// over kid and time.
					String PW =""; 
			       // The time is in seconds, and the same value goes into both the hash and
			       // reqTime.
			       long currentTimeMillis = System.currentTimeMillis()/1000;
					Logger.d(TAG, "currentTime = "+currentTimeMillis);
					try {
						// a numeric event id is sent along with the streaming request
						Long.parseLong(getEventId(mSongEntry));
						try {
							// If hashing fails, PW stays empty and the request is sent with an
							// empty reqKey.
							PW = new PasswordToMD5().md5String("REQ_KEY_PREFIX"+new UserPrefManager(mContext).loadUniqueDeviceID()+getEventId(mSongEntry)+ getKid(mSongEntry)+currentTimeMillis+"REQ_KEY_SUFFIX");
						} catch (Exception e) {
							Logger.error(e);
						}
						strStreamingUrl = strStreamingUrl + "&reqKey="+PW+"&reqTime="+currentTimeMillis + "&eventId=" + getEventId(mSongEntry);
					} catch (Exception e) {
						Logger.error(e);
						// a non-numeric event id goes to the free song event api instead
						strStreamingUrl = "http://extapi.example/event/get/freesong/json?eventid=%s&serviceType=st&kid=%s&skey=%s&reqTime=%s";
						try {
							PW = new PasswordToMD5().md5String("SKEY_PREFIX"+ getKid(mSongEntry)+currentTimeMillis+"SKEY_SUFFIX");
						} catch (Exception e1) {
							Logger.error(e1);
						} 
						strStreamingUrl = String.format(strStreamingUrl, getEventId(mSongEntry), getKid(mSongEntry), PW, currentTimeMillis);
					}
						
				}
			// -------------------------------------------------------------------------------------------------------------
		
		
					if(!TextUtils.isEmpty(strStreamingUrl))
					{
			// The values of authKey, reqKey and skey are masked before logging, so authKey=abc is
			// logged as authKey=***.
			Logger.i("url", "Streaming api url :  " + strStreamingUrl.replaceAll("(authKey|reqKey|skey)=[^&]*", "$1=***"));
				 resultEntry = (StreamingEntry) new StreamingUrlConverter().converter( RequestApiBO.getResultFromUrlForStreamingRequest(strStreamingUrl, 1));
			}
		}catch (Exception e) {
			Logger.error(e);
		}
		return resultEntry;
	}

	/**
	 * Returns wifi whenever Wi-Fi is available, even when mobile is too, and mobile only when
	 * mobile alone is available. It returns null when there is no network or when neither check
	 * passes.
	 */
	private String getNetWorkForMusicQuality(Context mContext) {
		final String WIFI = "wifi";
		final String MOBILE = "mobile";
		
		String networkType = null;
		boolean bWifi = NetworkUtils.isNetworkAvailableOnlyWifi(mContext);
		boolean bMobile = NetworkUtils.isNetworkAvailableOnlyMobile(mContext);
		
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			return networkType;
		}
		
		if ((bWifi && bMobile) || bWifi) {
			networkType = WIFI;
		} else if (!bWifi && bMobile) {
			networkType = MOBILE;
		}
		
		return networkType;
	}
	
	/**
	 * Reads the stored quality for the given network and maps AAC, MP3_192 and MP3_320 to aac,
	 * 192k and 320k. Any other stored value passes through unchanged, and a null or unknown
	 * network gives null.
	 */
	private String getStreamQuality(Context con,String NetWorkPreference) 
	{
		final String WIFI = "wifi";
		final String MOBILE = "mobile";
		final String TAG_AAC = "AAC";
		final String TAG_MP3192 = "MP3_192";
		final String TAG_MP3320 = "MP3_320";
		HubSharedPrefHelper hubPref = HubSharedPrefHelper.getInstance(con);
		String quality = null;
		if(WIFI.equals(NetWorkPreference))
		{
		quality = hubPref.getSongQualityWifi();
		}
		else if(MOBILE.equals(NetWorkPreference))
		{
		quality = hubPref.getSongQualityMobile();
		}
		if(quality!=null)
		{
		if(quality.equals(TAG_AAC))
		{
		quality = "aac";
		}
		else if(quality.equals(TAG_MP3192))
		{
		quality = "192k";
		}
		else if(quality.equals(TAG_MP3320))
		{
		quality = "320k";
		}
		}
		return quality;
		
	}
	
	/**
	 * A null or empty stored vid is sent as 0.
	 */
	private String getVid(Context mContext) throws Exception {
		String resultVid = new UserPrefManager(mContext).loadVid();
		if(TextUtils.isEmpty(resultVid)){
			resultVid = "0";
		}
		return resultVid;
	}
	
	/**
	 * Returns an empty kid when the song has a mid and the song's own kid otherwise, so the URL
	 * carries either the mid or the kid. It also sets MusicStreaming.isFreeSong: true when a mid
	 * or an event id is present, false otherwise. getStreamingEntry calls it several times, and
	 * each call recomputes the same flag.
	 */
	private String getKid(SongEntry mSongEntry) {
		String resultKid = "";
		 boolean isFreeContent = false;
		if(mSongEntry != null){
			if(mSongEntry.getKid() != null){
				resultKid = mSongEntry.getKid();
			}
		}
		MusicStreaming.isFreeSong   = false;
		if(!TextUtils.isEmpty(mSongEntry.getMid())){
		resultKid ="";
		MusicStreaming.isFreeSong   = true;
		}else{
			resultKid =  mSongEntry.getKid();
		}
		
		if(!TextUtils.isEmpty(mSongEntry.getEventId())){
		 isFreeContent = true;
		 MusicStreaming.isFreeSong   = isFreeContent;
		}
		return resultKid;
	}
	
	/**
	 * A null entry or null event id gives an empty string, which the caller treats as no event.
	 */
	private String getEventId(SongEntry mSongEntry) {
		String resultEventId = "";

		if(mSongEntry != null){
			if(mSongEntry.getEventId() != null){
				resultEventId = mSongEntry.getEventId();
			}
		}

		return resultEventId;
	}
	/**
	 * Handles the title-request replies: it drops hold songs and passes the rest to startPlay as
	 * ADD_PLAY.
	 */
	class SongMessageListener implements ConnectionListener.BaseMessageListener
	{
		private Context context = null;
		
		public SongMessageListener(Context context)
		{
			this.context = context;
		}
		
    	@Override
    	public void compleateConnection(BaseMessage message)
    	{
    		try
        	{
        		SongsEntry songsEntry = (SongsEntry)message;
        		if(songsEntry != null)
        		{
        			ResultEntry resultEntry = songsEntry.getResultEntry();
        			if( resultEntry != null ){
        				// Error code -1 stops with a network toast, and the finally block still
        				// closes the dialog; a null error code throws and is logged.
        				if( resultEntry.getErrorCode().equals("-1"))
        				{
        					Toast.makeText(this.context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
        					return;
        				}
        			}
        			
        			ArrayList<SongEntry> songList = new ArrayList<SongEntry>(); 
        			
        			for(int i = 0; i < songsEntry.getSongEntrys().size(); i++)
        			{
        				SongEntry strSong = songsEntry.getSongEntrys().get(i);
        				 if (!isHoldSong(strSong))
        				{
        					songList.add(strSong);
        				}
        			}
        			
        			// Uses the overload with the no-op listener; if the list is empty here,
        			// startPlay shows the no-selection toast.
        			startPlay(this.context, songList, MusicPlayManager.ADD_PLAY);
        			
        		}else
        		{
        			Toast.makeText(this.context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
        		}
        		
        	}
        	catch (Exception e) {
        		Logger.error(e);
			} finally {
				// Runs on every path, including the early return and a failed cast.
				if (mDialog != null) {
					mDialog.closeDialog();
				}
			}
    	}
	}
	
	/**
	 * Default listener for the overloads that take none: onPlayComplete does nothing and asBinder
	 * returns null.
	 */
	IMusicPlayerCompleteListener mIMusicPlayerCompleteListener= new IMusicPlayerCompleteListener() {
		
		@Override
		public void onPlayComplete() throws RemoteException {
			
		}
		
		@Override
		public IBinder asBinder() {
			return null;
		}
	};
	
	
	/**
	 * Handles the Pado song-list reply for a given type and listener. A null entry, a non-zero
	 * error code or an empty song list ends with a toast and closes the dialog, while an exception
	 * ends with a toast only. Valid songs go through the adult check and then straight to the
	 * five-argument runStartPlay with isPado true, skipping the hold filter and the streaming
	 * lookup.
	 */
	class PadoMessageListener implements ConnectionListener.BaseMessageListener
	{
		 Context context = null;
		 SongEntry songEntry = new SongEntry();
		int type = -1;
		IMusicPlayerCompleteListener iMusicPlayerCompleteListener = null;
		public PadoMessageListener(Context context, SongEntry songEntry, int type, IMusicPlayerCompleteListener iMusicPlayerCompleteListener)
		{
			this.context = context;
			this.songEntry = songEntry;
			this.type = type;
			this.iMusicPlayerCompleteListener = iMusicPlayerCompleteListener;
		}
		
		public void compleateConnection(BaseMessage aBaseMessage)
		{
			String strPlayName = "";
			final ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
			try
			{
				final PadoInfoEntry padoInfoEntry = (PadoInfoEntry)aBaseMessage;
				
				if (padoInfoEntry == null)
				{
					Toast.makeText(this.context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.closeDialog();
					}
					return;
				}
				// Only "0" counts as success here, whereas SongMessageListener stops only on "-1".
				if (!padoInfoEntry.getResultEntry().getErrorCode().equals("0"))
				{
					Toast.makeText(this.context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.closeDialog();
					}
					return;
				}
				PadoSongsEntry psEntry = padoInfoEntry.getPadoSongsEntry();
				ArrayList<SongEntry> songEntrys = psEntry.getSongEntrys();
				if (songEntrys.size() == 0)
				{
					Toast.makeText(this.context, R.string.error_pado_fail_to_add, Toast.LENGTH_SHORT).show();
					if (mDialog != null) {
						mDialog.closeDialog();
					}
					return;
				}
				songList.addAll(songEntrys);
			}
			catch (Exception e)
			{
				Logger.error(e);
				Toast.makeText(this.context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			if (this.type == ADD_LIST) {
				strPlayName = this.context.getString(R.string.play);
			} else if (this.type == ADD_PLAY) {
				strPlayName = this.context.getString(R.string.add);
			}
			if (!MusicPlayManager.this.onCheckAdult(this.context, songList, strPlayName, new MusicPlayManager.OnAdultDialogClickListener()
			{
				public void onAdultClick(CustomDialog dialog)
				{
					for (int i = songList.size() - 1; i >= 0; i--)
					{
						if (songList.get(i).isAdult()) {
							songList.remove(i);
						}
					}
					// systemCode is cleared so that a code left by an earlier streaming lookup
					// cannot show the confirmation dialog for this list.
					MusicPlayManager.this.systemCode = 0;
					MusicPlayManager.this.runStartPlay(MusicPlayManager.PadoMessageListener.this.context, songList, MusicPlayManager.PadoMessageListener.this.type, true, MusicPlayManager.PadoMessageListener.this.iMusicPlayerCompleteListener);
				}
			})) {
				MusicPlayManager.this.systemCode = 0;
				MusicPlayManager.this.runStartPlay(this.context, songList, this.type, true, iMusicPlayerCompleteListener);
			}
		}
	}
	
}
