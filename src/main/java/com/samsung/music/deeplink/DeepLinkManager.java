/*
 * Turns a deep-link URI into an in-app action. DeepLinkListener matches the URI host against
 * HOST_TYPE and its type query parameter against ACTION_TYPE. It then passes both indices to
 * actionResult, or to actionEventResult when type only matches ACTION_ETC_TYPE. actionResult logs
 * a non-blank notification id, then switches on the action index to open a screen, start playback,
 * change a stored preference, or start a server request whose listener finishes the work later.
 * Song requests share KidForSongInfoListener, which plays the returned songs or adds them to the
 * download cart; album playback goes through makeAlbumInfoRequest and AlbumInfoMessageListener.
 * Most screen actions record their notification id in the static notificationIdStack, and every
 * method prefers the Activity argument, falling back to the Context when it is null.
 */
package com.samsung.music.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.samsung.music.ActivityByPass;
import com.samsung.music.AlbumDetailActivity;
import com.samsung.music.ArtistDetailActivity;
import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.MqsDownloadCartActivity;
import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.MyMusicActivity;
import com.samsung.music.MyTicketListActivity;
import com.samsung.music.PlaylistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.WebViewActivity;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener.BaseMessageListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.AlbumMainConverter;
import com.samsung.music.converter.ResultInfoConverter;
import com.samsung.music.converter.SearchMusicVideoForMVKeyConverter;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.drm.SendDrmSongPayCallListener;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.manager.MusicVideoManager;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.FollowEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.push.ParsePushManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.vo.mvsearch.MusicVideo;
import com.samsung.music.vo.mvsearch.MusicVideoSearchVO;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 딥링크 URI 의 type 파라미터에 따라 화면 이동, 재생 등 동작을 수행한다.
 */

public class DeepLinkManager {
	
	/**
	 * Shared static map from an activity class to the notification id of the deep link that last
	 * targeted it. Each put replaces the earlier value for that class, and the stored id may be
	 * null. Screen cases in actionResult write it even when isOnActivity is false and nothing is
	 * started.
	 */
	public final static HashMap<Class<?>, String>  notificationIdStack = new HashMap<Class<?>, String>();

	/**
	 *  친구 팔로우 화면 startActivityForResult 요청 코드
	 * 
	 * */
	public final static int FRIEND_FOLLOW_REQUEST_CODE = 17029;

	/**
	 * Positions of the parameter names in ACTION_EVENT_PARAMS: each constant is the index of its
	 * name, so PARAM__EVENT_TYPE_TID (3) selects "tid".
	 */
	public final static int PARAM__EVENT_TYPE_KID  = 0;
	public final static int PARAM__EVENT_TYPE_PID  = 1;
	public final static int PARAM__EVENT_TYPE_AID  = 2;
	public final static int PARAM__EVENT_TYPE_TID  = 3;
	public final static int PARAM__EVENT_TYPE_URL  = 4;
	public final static int PARAM__EVENT_TYPE_VID  = 5;
	public final static int PARAM__EVENT_TYPE_NAME  = 6;
	public final static int PARAM__EVENT_TYPE_EID  = 7;



	public final static String BUNDLE_PARAM_TYPE_PID  = "pid";
	public final static String BUNDLE_PARAM_TYPE_URL  = "url";
	public final static String BUNDLE_PARAM_TYPE_URI  = "uri";
	public final static String BUNDLE_PARAM_TYPE_EVENT_URL  = "event";

	/**
	 * host 부분에 쓰임
	 * 
	 * */
	public static final String HOST_KAKAO_PREFIX = "kakaolink";
	public static final String HOST_MOBILE_PREFIX= "mobilelink";
	public static final String HOST_SHARED_PREFIX= "sharelink";
	public static final String HOST_WEB_PREFIX   = "weblink";

	public static final String FINSISH_OF_PREFIX = "musichub://";
	public static final String KAKAO_PACKAGE_NAME = "com.kakao.talk";



	/**
	 * host 부분에 쓰임
	 * 
	 * */
	public final static int HOST_TYPE_MOBILE = 0;
	public final static int HOST_TYPE_KAKAO  = 1;
	public final static int HOST_TYPE_SHARED = 2;
	public final static int HOST_TYPE_PREFIX = 3;

	/**
	 * Array order defines the host type: DeepLinkListener returns the matching index, so
	 * "mobilelink" gives 0 (HOST_TYPE_MOBILE) and "weblink" gives 3 (HOST_TYPE_PREFIX). Reordering
	 * this array changes which host type every link resolves to.
	 */
	public final static String[] HOST_TYPE = {HOST_MOBILE_PREFIX,HOST_KAKAO_PREFIX,HOST_SHARED_PREFIX,HOST_WEB_PREFIX};

	/**
	 * Each ACTION_TYPE_* value is the position of its name in ACTION_TYPE, and actionResult
	 * switches on that position. The array holds 31 names, indices 0 to 30, in the same order as
	 * these constants from "play" up to "pado". Inserting a name shifts every later code.
	 */
	public final static int ACTION_TYPE_PLAY                = 0;
	public final static int ACTION_TYPE_DOWN                = 1;
	public final static int ACTION_TYPE_PLAYMV              = 2;
	public final static int ACTION_TYPE_ARTIST              = 3;
	public final static int ACTION_TYPE_ALBUM               = 4;
	public final static int ACTION_TYPE_MUSICCARDMAIN       = 5;
	public final static int ACTION_TYPE_MUSICCARD           = 6;
	public final static int ACTION_TYPE_PLAYLIST            = 7;
	public final static int ACTION_TYPE_MYMUSIC             = 8;
	public final static int ACTION_TYPE_CHART               = 9;
	public final static int ACTION_TYPE_PLAYCHART           = 10;
	public final static int ACTION_TYPE_PAYMENT             = 11;
	public final static int ACTION_TYPE_NOTICE              = 12;
	public final static int ACTION_TYPE_PURCHASEDMUSIC      = 13;
	public final static int ACTION_TYPE_SETTING             = 14;
	public final static int ACTION_TYPE_WEBVIEW             = 15;
	public final static int ACTION_TYPE_NEW_WEBVIEW         = 16;
	public final static int ACTION_TYPE_OUTLINK             = 17;
	public final static int ACTION_TYPE_FINISH              = 18;
	public final static int ACTION_TYPE_APP_FINISH          = 19;
	public final static int ACTION_TYPE_LOGIN               = 20;
	public final static int ACTION_TYPE_ADULT               = 21;
	public final static int ACTION_TYPE_FRIEND              = 22;
	public final static int ACTION_TYPE_TICKETLIST          = 23;
	public final static int ACTION_TYPE_FRIENDSHIP          = 24;
	public final static int ACTION_TYPE_USERDATA            = 25;
	public final static int ACTION_TYPE_ALBUMPLAY           = 26;
	public final static int ACTION_TYPE_MAKEKAKAOFRIEND     = 27;
	public final static int ACTION_TYPE_HOME                = 28;
	public final static int ACTION_TYPE_PLAYER              = 29;
	public final static int ACTION_TYPE_PADO              	= 30;
	public final static int ACTION_TYPE_SONG              	= 31;
	public final static int ACTION_TYPE_PLAYCHART_GO        = 32;
	public final static int ACTION_TYPE_MUSICVIDEO          = 33;
	public final static int ACTION_TYPE_GIFTCOUPON          = 34;
	public final static int ACTION_TYPE_SONG_CART           = 35;
	public final static int ACTION_TYPE_RECOMMEND           = 36;
	public final static int ACTION_TYPE_RADIO           	= 37;


	/**
	 * action에 쓰이는 변수
	 * */
	public final static String[] ACTION_TYPE = {"play","down","playmv","artist","album",
		"musiccardmain","musiccard","playlist","mymusic","chart","playchart",
		"payment","notice","purchasedmusic","setting","webview","newwebview",
		"outlink","finish","appfinish","login","adult","friend","ticketlist","makefriend","userdata","albumplay","makekakaofriend","home","player","pado"};

	/**
	 * action Event에 쓰이는 변수
	 * */
	public final static int ACTION_TYPE_ETC_EVENT_2014_05_01 = 0;
	/**
	 * Second lookup table, searched only when type matches no ACTION_TYPE name; index 0
	 * corresponds to ACTION_TYPE_ETC_EVENT_2014_05_01.
	 */
	public final static String[] ACTION_ETC_TYPE = {"event20140501"};

	/**
	 * param에 쓰이는 변수
	 * */
	public final static int PARAM_TYPE_KID         = 0;
	public final static int PARAM_TYPE_MVID        = 1;
	public final static int PARAM_TYPE_TID         = 2;
	public final static int PARAM_TYPE_AID         = 3;
	public final static int PARAM_TYPE_PID         = 4;
	public final static int PARAM_TYPE_URL         = 5;
	public final static int PARAM_TYPE_NAME		    = 6;
	public final static int PARAM_TYPE_SONGTYPE    = 7;
	public final static int PARAM_TYPE_MQS         = 8;
	public final static int PARAM_TYPE_LOGIN_AFTER = 9;
	public final static int PARAM_TYPE_LOGIN_CALLBACK = 10;
	public final static int PARAM_TYPE_ADULT_RESULT   = 11;
	public final static int PARAM_TYPE_VID            = 12;
	public final static int PARAM_TYPE_EID            = 13;
	public final static int PARAM_TYPE_ACTION         = 14;
	public final static int PARAM_TYPE_WEBVIEWTITLE   = 15;
	public final static int PARAM_TYPE_MESSAGE        = 16;

	/**
	 * Values of the "action" query parameter read by the finish action: 1 marks the popup notice
	 * as never shown again, 2 marks it with today's date, and any other number just closes the
	 * activity.
	 */
	public final static int DO_NOT_SHOW_ACTION = 1;
	public final static int DO_NOT_ON_DAY_SHOW_ACTION = 2;

	/**
	 * Query parameter names indexed by the PARAM_TYPE_* constants, 17 entries for indices 0 to 16.
	 * For example ACTION_PARAMS[PARAM_TYPE_EID] is "eventId" and
	 * ACTION_PARAMS[PARAM_TYPE_ADULT_RESULT] is "result". Keep the array and the constants in
	 * step.
	 */
	public final static String[] ACTION_PARAMS = {"kid","mvid","tid","aid","pid","url","name","songType","mqs","after","callback","result"
		,"vid","eventId","action","webviewtitle","msg"};

	/**
	 * Parameter names indexed by the PARAM__EVENT_TYPE_* constants, eight entries for indices 0 to
	 * 7.
	 */
	public final static String[] ACTION_EVENT_PARAMS = {"kid","pid","aid","tid","url","vid","name","eventid"};

	/**
	 * kid 로 조회한 곡 정보를 받아 재생하거나 다운로드 카트에 담는 리스너
	 * 
	 * */

	public static class KidForSongInfoListener implements BaseMessageListener {

		/**
		 * Starts as the list handed in by the caller; a successful response replaces this
		 * reference with the server's list, and the finally block works on whichever list is
		 * current.
		 */
		public   ArrayList<SongEntry> mSongList; 
		public   String mTitle;
		/**
		 * 0 means play the songs; any other value, including the default -1, sends them to the
		 * download cart.
		 */
		public   int PlaySong = -1;
		public   Context context; 
		/**
		 * isMQS and songType are passed unchanged to DownloadCartManager on the cart path.
		 */
		public   boolean isMQS = false;
		public   int songType = 1;
		/**
		 * Stamped on every returned song as its event id; null becomes "".
		 */
		public   String eventType = "";
		/**
		 * On the play path, true opens the player screen with its list shown, false opens the main
		 * screen; playback starts in both cases.
		 */
		public   boolean isOnActivity= true;
		/**
		 * Notification id attached to the started screen and recorded in notificationIdStack; it
		 * may be null.
		 */
		public   String nid = null;
		/**
		 * 
		 * @param mSongList 필수 
		 * 
		 * */
		public KidForSongInfoListener(Context context,ArrayList<SongEntry> mSongList) {
			this.mSongList = mSongList;
			this.context = context;
		}

		/**
		 * Constructor used by actionResult. The play action passes PlaySong 0 and the download
		 * action passes -1, together with the URL's event id and mqs flag.
		 */
		public KidForSongInfoListener(Context context,ArrayList<SongEntry> mSongList,int PlaySong,boolean isMQS,int songType,String eventType,boolean isOnActivity,String nid ) {
			this.mSongList = mSongList;
			this.mTitle    = mTitle;
			this.PlaySong  = PlaySong;
			this.context   = context;
			this.isMQS     = isMQS;
			this.songType  = songType;
			this.eventType = eventType;
			this.isOnActivity = isOnActivity;
			this.nid          = nid;
		}

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			// A failed cast or a missing result entry throws into the catch, so mSongList keeps
			// the list passed to the constructor and the finally block still runs.
			try {
				SongsEntry mSongEntry = (SongsEntry)aBaseMessage;

				if ( mSongEntry != null ) {
					ResultEntry resultEntry = mSongEntry.getResultEntry();
					// "-1" is the error code the result converter reports for a network failure;
					// any other code is handled as success.
					if ( resultEntry.getErrorCode().equals("-1") ) {
						Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					}
					//성공
					else {
						// The caller's list is emptied before the reference moves to the response
						// list, so a caller holding the original list sees it empty.
						mSongList.clear();
						this.mSongList = mSongEntry.getSongEntrys();
						
						for ( int i = 0; i < mSongList.size() ; i++ ) {
							// Each returned song gets the event id, so a later download or play
							// can report which event it came from.
							mSongList.get(i).setEventId(eventType == null ? "" : eventType);
						}
						
					}
				}


			} catch ( Exception e ) {
				Logger.error(e);
			} finally {

				// Runs after success, error or exception, so the user always gets either an action
				// or a toast.
				try {

					// An empty list, which is what remains after an error or exception when the
					// caller passed an empty list, ends in a network error toast.
					if ( mSongList.size() > 0 ) {

						if ( PlaySong == 0 ){
							// Playback is queued with ADD_PLAY before the screen starts, so the
							// screen opens with the new songs already in the queue.
							if ( isOnActivity ) {
								Intent intent = new Intent(context,MusicPlayerActivity.class);
								intent.putExtra("SHOW_LIST", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								intent.putExtra("nid", nid);
								// Keyed by the caller's class, not by the screen being opened,
								// unlike the screen cases in actionResult.
								notificationIdStack.put(context.getClass(), nid);
								MusicPlayManager.getInstance().startPlay(context,mSongList,MusicPlayManager.ADD_PLAY);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								intent.putExtra("nid", nid);
								notificationIdStack.put(context.getClass(), nid);
								MusicPlayManager.getInstance().startPlay(context,mSongList,MusicPlayManager.ADD_PLAY);
								context.startActivity(intent);
							}
						} else {
							// Download path: the cart manager checks the songs and reports back
							// through the listener below. The listener opens the cart screen, asks
							// for login, or shows a toast.
							new DownloadCartManager(context,this.isMQS,this.songType,mSongList,new DownloadCartManager.CartEventListener() {

								@Override
								public void onShowLoginPopup() {
								}

								// Assumes the context is a BaseActivity; any other context makes
								// the cast throw inside the cart manager's callback.
								@Override
								public void onNeedLogin() {
									((BaseActivity)context).requestAccessToken();
								}

								// REORDER_TO_FRONT brings an existing cart screen forward instead
								// of stacking a second one; nid is added only when present.
								@Override
								public void onDownloadStart() {
									Intent intent = new Intent(context,DownloadCartActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									if ( nid != null ) {
										intent.putExtra("nid", nid);
									}
									context.startActivity(intent);

								}

								@Override
								public void onDownloadFail() {
									Toast.makeText(context, context.getString(R.string.deep_link_download_cart_fail), Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onNetworkError() {
									Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();

								}

								// The message is always shown first; the flags then choose the
								// follow-up callback.
								@Override
								public void onShowAlertDialog(String msg,
										boolean isDownloadStart, boolean isAdult,
										DownloadCartManager.CartEventListener cartListener) {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									// Adult content always ends as a failure, whatever
									// isDownloadStart says; otherwise isDownloadStart chooses
									// between opening the cart and the failure toast.
									if ( isAdult ) {
										cartListener.onDownloadFail();	
									} else {
										if(!isDownloadStart){
											cartListener.onDownloadFail();									
										}else{
											cartListener.onDownloadStart();	
										}
									}

								}
							});
						}


					} else {
							// Reached when no song came back, for example an empty kid list, an
							// error result or a failed cast.
							Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					}

				} catch ( Exception innerE) {
					innerE.printStackTrace();
				} 
			}
		} //compleateConnection End

	}

	/**
	 * Shorthand for links that carry no notification id; nothing is logged and the recorded ids
	 * are null.
	 */
	public static Intent DeepLinkListener(Activity context,Context mCtx,String url,boolean isOnActivity ) {
		return   DeepLinkListener(context, mCtx, url, isOnActivity,null);
	}

	public static Intent DeepLinkListener(Activity context,Context mCtx,String url,boolean isOnActivity,String nid ) {
		Uri uri = Uri.parse(url);

		int PRE_FIX_HOST_TYPE = -1;
		int PRE_FIX_ACTION_TYPE = -1;
		int PRE_FIX_ACTION_ETC_TYPE = -1;

		// Host match ignores case; a missing or unknown host leaves the type at -1, which only
		// changes the labels returnReferreName builds.
		for ( int i = 0 ; i < HOST_TYPE.length ; i++ ) {
			String result  = uri.getHost();

			if (  result != null && result.equalsIgnoreCase(HOST_TYPE[i]) ) {
				PRE_FIX_HOST_TYPE = i;
				break;
			}
		}

		// Case-insensitive lookup of the type parameter; the first match wins. "type=PlayChart"
		// matches index 10, ACTION_TYPE_PLAYCHART.
		for ( int i = 0 ; i < ACTION_TYPE.length ; i++ ) {
			String result = uri.getQueryParameter("type");
			if  ( result != null ) {
				if ( result.equalsIgnoreCase(ACTION_TYPE[i]) ) {
					PRE_FIX_ACTION_TYPE = i;
					break;					
				}
			}
		}

		// The event table is searched only when no regular action name matched.
		if ( PRE_FIX_ACTION_TYPE == -1 ) {
			for ( int i = 0 ; i < ACTION_ETC_TYPE.length ; i++ ) {
				String result = uri.getQueryParameter("type");
				if  ( result != null ) {
					if ( result.equalsIgnoreCase(ACTION_ETC_TYPE[i]) ) {
						PRE_FIX_ACTION_ETC_TYPE = i;
						break;					
					}
				}
			}

			// With neither table matching, actionResult receives -1 and its default branch returns
			// -1, but a non-blank nid is still logged first.
			if ( PRE_FIX_ACTION_ETC_TYPE == -1 ) {
				actionResult( context, mCtx, PRE_FIX_HOST_TYPE, PRE_FIX_ACTION_TYPE, uri,isOnActivity,nid);
				return null;
			} else {
				return actionEventResult( context, mCtx, PRE_FIX_HOST_TYPE, PRE_FIX_ACTION_ETC_TYPE, uri,isOnActivity,nid); 
			}
		} else {
			actionResult( context, mCtx, PRE_FIX_HOST_TYPE, PRE_FIX_ACTION_TYPE, uri,isOnActivity,nid);
			return null;
		}

	}

	/**
	 * Logs the notification id and returns null; the switch on the event index performs no action
	 * for the only defined event.
	 */
	private  static  Intent actionEventResult(Activity context,Context mCtx,int hostType, int mActionType,Uri uri,boolean isOnActivity,String nid) {
		
		ParsePushManager manager = new ParsePushManager();
		if ( nid != null && !nid.trim().equals("") ) {
			manager.sendLog(context != null ? context : mCtx, nid);
		}
		
		switch(mActionType) {
		case DeepLinkManager.ACTION_TYPE_ETC_EVENT_2014_05_01 :
			break;
		}
		
		return null;
	}
	
	/**
	 * Maps a host type to a fixed label and appends margeString. Example: HOST_TYPE_PREFIX (3)
	 * with "_a" gives "WebViewLink_a". Any other value, such as -1, gives margeString alone.
	 */
	public static String returnReferreName(int hostType,String margeString) {
		String result = "";
		
		switch(hostType) {
			case HOST_TYPE_KAKAO :
				result = "카카오톡";
				break;
			case HOST_TYPE_MOBILE :
				result = "앱링크";
				break;
			case HOST_TYPE_PREFIX :
				result = "WebViewLink";
				break;
			case HOST_TYPE_SHARED :
				result = "ShortUrl";
				break;
		}
		
		return result + margeString;
	}
	
	/**
	 * Same label mapping without a suffix; an unknown host type gives "".
	 */
	public static String returnReferreName(int hostType) {
		String result = "";
		
		switch(hostType) {
			case HOST_TYPE_KAKAO :
				result = "카카오톡";
				break;
			case HOST_TYPE_MOBILE :
				result = "앱링크";
				break;
			case HOST_TYPE_PREFIX :
				result = "WebViewLink";
				break;
			case HOST_TYPE_SHARED :
				result = "ShortUrl";
				break;
		}
		
		return result;
	}
	

	/**
	 * Returns 0 when the action was started or queued and -1 on failure or for an unsupported
	 * action; the friend and adult cases return a parsed number instead. Network-based actions
	 * return before their response arrives.
	 */
	private  static  int actionResult(Activity context,Context mCtx,int hostType, int mActionType,Uri uri,boolean isOnActivity,String nid) {
		ConfigManager configManager = ConfigManager.getInstance();
		ParsePushManager manager = new ParsePushManager();
		
		// The notification id is logged before the action runs, so it is reported even when the
		// action later fails.
		if ( nid != null && !nid.trim().equals("") ) {
			manager.sendLog(context == null ? mCtx : context, nid);
		}

		switch ( mActionType ) {
		// Play action: fetches song info for the kid list and plays it through
		// KidForSongInfoListener with PlaySong 0.
		case DeepLinkManager.ACTION_TYPE_PLAY : {
			String[] kidValue = null;
			
			// kid 파라미터가 없으면 kidValue 는 null 로 남는다
			try {
				// A missing kid parameter makes split throw; the exception is swallowed and
				// kidValue stays null.
				kidValue = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_KID]).split(",");
			} catch ( Exception e ) {
				
			}
			
			String eventId = null;
			
			try {
				eventId = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_EID]);
			} catch (Exception e) {
				
			}
			
			try {
				String streamUrl = SoriUtils.getMusicBaseUrl(context == null ? mCtx : context) + "/music/songs/list/json/?";
				ArrayList<SongEntry> mSongList = new ArrayList<SongEntry>();
				List<NameValuePair> values = new ArrayList<NameValuePair>();

				// Turns "kid=11,22" into the form pairs kid[0]=11 and kid[1]=22. Without kids, the
				// request goes out with no pairs and ends in the empty-list toast.
				if ( kidValue != null && kidValue.length > 0 ) {
					String kid_ = "kid[%s]";

					for ( int i = 0; i < kidValue.length ; i++ ) {
						values.add(new BasicNameValuePair(String.format(kid_, i), kidValue[i]));		
					}
				}

				// Not MQS, song type 1, and the URL's eventId is passed on for stamping the songs.
				RequestApiBO.requestApiCall(context == null ? mCtx : context, streamUrl, new KidForSongInfoListener(context == null ? mCtx : context,mSongList,0,false,1,eventId,isOnActivity,nid),new SongResultConverter(),values);
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			// Reached only when building or queuing the request threw.
			return -1;
		// Download action: adds the kid songs to the download cart. An eventId first triggers a
		// free-song request, and the songs are fetched only after the server accepts it.
		case DeepLinkManager.ACTION_TYPE_DOWN : {
			String[] kidValue = null;
			int songType = 1;
			boolean isMQS = false;

			try {
				// parseBoolean returns false for a missing value and true only for "true" in any
				// case.
				isMQS = Boolean.parseBoolean(uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_MQS]));
			} catch ( Exception e ) {
				Logger.error(e);
			}

			String eventId = null;

			try {
				eventId = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_EID]);
			} catch (Exception e) {
				Logger.error(e);
			}
			
			try {
				kidValue = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_KID]).split(",");
			} catch ( Exception e ) {
				Logger.error(e);
			}
			
			// Final copies let the anonymous listener below read these values after this method
			// has returned.
			final boolean isMQSTemp  =   isMQS;
			final String pEventId    =   eventId;
			final int pSongType      =   songType;
			final String[] pKidValue =   kidValue;

			final ArrayList<SongEntry> mSongList = new ArrayList<SongEntry>();

			try {

				UserPrefManager user = new UserPrefManager(context == null ? mCtx : context);
				String myVid         = user.loadVid();
				String myAuthKey     = user.loadAuthKey();

				// A blank or whitespace-only eventId counts as no event and takes the plain cart
				// path.
				if ( eventId != null && !eventId.trim().equals("") ) {

					// Free-song request carrying the user's stored vid and auth key, the event id,
					// a fixed device string, the device model and the raw comma-separated kid
					// value ("" when absent).
					String url =  SoriUtils.getMusicBaseUrl(context == null ? mCtx : context) + String.format("/event/soribada/freeSong?vid=%s&eventId=%s&device=%s&model=%s&kid=%s&authkey=%s", myVid,
							(eventId == null ? "18" : eventId),"ssandroid",Build.MODEL,(uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_KID]) == null || uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_KID]).trim().equals("") ? "" : uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_KID])),myAuthKey);
					// Removes every space from the built URL, including any inside the model name
					// or parameter values.
					url = url.replace(" ", "");

					// Fallback context captured for the listener, used only when no Activity was
					// passed.
					final Context fContext = mCtx;

					//이벤트 인 경우 무료곡 요청 후 곡 정보를 조회한다
					RequestApiBO.requestApiCall(context == null ? mCtx : context, url, new SendDrmSongPayCallListener(context == null ? mCtx : context,null,-1) {

						@Override
						public void compleateConnection(BaseMessage aBaseMessage) {
							super.compleateConnection(aBaseMessage);
							if ( aBaseMessage != null ) {
								ResultEntry entry = (ResultEntry) aBaseMessage;

								// Only "200" counts as success; any other code is shown to the
								// user in the toast, and the songs are not fetched.
								if ( !entry.getErrorCode().equals("200") ) {
									Toast.makeText(context == null ? fContext : context, "error Code : "+entry.getErrorCode()+"로 실패 하였습니다. 문의 하기를 통해 해당 코드로 문의를 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
									
								} else {
									String streamUrl = SoriUtils.getMusicBaseUrl(context == null ? fContext : context) + "/music/songs/list/json/?";
									List<NameValuePair> values = new ArrayList<NameValuePair>();

									if ( pKidValue != null && pKidValue.length > 0 ) {
										String kid_ = "kid[%s]";

										for ( int i = 0; i < pKidValue.length ; i++ ) {
											values.add(new BasicNameValuePair(String.format(kid_, i), pKidValue[i]));		
										}
									}

									// Same song-info request as the non-event path, with PlaySong
									// -1 so the songs go to the download cart.
									RequestApiBO.requestApiCall(context == null ? fContext : context, streamUrl, new KidForSongInfoListener(context == null ? fContext : context,mSongList,-1,isMQSTemp,pSongType,pEventId,isOnActivity,nid),new SongResultConverter(),values);
									
								}
							}
						}

					}, new ResultInfoConverter());
				} else {
					// No event: fetch the songs and send them straight to the cart.
					String streamUrl = SoriUtils.getMusicBaseUrl(context == null ? mCtx : context) + "/music/songs/list/json/?";
					List<NameValuePair> values = new ArrayList<NameValuePair>();

					if ( kidValue != null && kidValue.length > 0 ) {
						String kid_ = "kid[%s]";

						for ( int i = 0; i < kidValue.length ; i++ ) {
							values.add(new BasicNameValuePair(String.format(kid_, i), kidValue[i]));		
						}
					}

					RequestApiBO.requestApiCall(context == null ? mCtx : context, streamUrl, new KidForSongInfoListener(context == null ? mCtx : context,mSongList,-1,isMQS,songType,eventId,isOnActivity,nid),new SongResultConverter(),values);

				}
				// Means the request was queued, not that the download succeeded.
				return 0;

			} catch (Exception e) {
				Logger.error(e);
				return -1;
			}
		}
		// Music video action: looks up the video by mvid and passes its details to
		// MusicVideoManager.
		case DeepLinkManager.ACTION_TYPE_PLAYMV :
			try {
				String javascriptMvUrl = SoriUtils.getMusicBaseUrl(context == null ? mCtx : context) + "/mvideo/mvkey/%s/json";
				// The mvid query value fills the path segment, e.g. mvid=77 gives
				// "/mvideo/mvkey/77/json".
				javascriptMvUrl = String.format(javascriptMvUrl, uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_MVID]));
				
				RequestApiBO.requestApiCall(context == null ? mCtx : context, javascriptMvUrl, false, 0, new BaseMessageListener() {

					@Override
					public void compleateConnection(BaseMessage aBaseMessage) {
						MusicVideoSearchVO musicVideoSearchVO = new MusicVideoSearchVO();

						if ( aBaseMessage != null ) {
							musicVideoSearchVO = (MusicVideoSearchVO) aBaseMessage;

							// A "-1" result is ignored without a message.
							if ( musicVideoSearchVO.getSoribadaApiResponse().getResult().getErrorCode().equals("-1") ) {
							
							} else {
								try {
									//데이터 가져오기 
									MusicVideo data = musicVideoSearchVO.getSoribadaApiResponse().getMusicVideos().getMusicVideo().get(0);
									
									// The check needs an Activity that is a BaseActivity; with
									// only a Context nothing happens.
									if ( context != null && context instanceof BaseActivity ) {
										// Uses the first video and its first artist; a missing
										// album or album TID becomes "". An empty list throws and
										// is logged.
										MusicVideoManager.callMusicVideoCheck(context,data.isYoutube(), data.getkId(), uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_MVID]),data.getAlbum() == null || data.getAlbum().getTID() == null ? "" : data.getAlbum().getTID(), data.getURL(), data.getYoutubeUrl(),
												data.getSong().getName(),data.getArtists().getArtist().get(0).getName(),data.getAlbum() == null ? "" : data.getAlbum().getName(),null);
									} 
									
								} catch ( Exception e ) {
									Logger.error(e);
								}
							}

						}

					}
				}, new SearchMusicVideoForMVKeyConverter(context != null ? context : mCtx));
				
				// Returned while the lookup is still in flight.
				return 0;
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
		// Artist screen for the aid parameter; UI_TYPE 6 is the value this screen is opened with
		// here.
		case DeepLinkManager.ACTION_TYPE_ARTIST :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,ArtistDetailActivity.class);
				intent.putExtra("UI_TYPE", 6);
				intent.putExtra("AID", uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_AID]));
				intent.putExtra("nid", nid);
				// Recorded before isOnActivity is checked, so the id is stored even when the
				// screen is not started.
				notificationIdStack.put(ArtistDetailActivity.class, nid);
				intent.putExtra("TITLE_NAME", (context == null ? mCtx : context).getString(R.string.artistinfo));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);

				}

			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Album screen for the tid parameter, opened with UI_TYPE 5.
		case DeepLinkManager.ACTION_TYPE_ALBUM  :
			try {
				Intent intent = new Intent();
				intent.setClass(context == null ? mCtx : context, AlbumDetailActivity.class);
				intent.putExtra("UI_TYPE", 5);
				intent.putExtra("TID", uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_TID]));
				notificationIdStack.put(AlbumDetailActivity.class, nid);
				intent.putExtra("nid", nid);

				intent.putExtra("TITLE_NAME", (context == null ? mCtx : context).getString(R.string.albuminfo));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);
				}

			} catch (Exception e)  {
				Logger.error(e);
				return -1;
			}
			break;
		// Opens the main screen at the music card tab via startIndex.
		case DeepLinkManager.ACTION_TYPE_MUSICCARDMAIN :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("startIndex", StoreFragment.INDEX_MAIN_MUSIC_CARD);
				notificationIdStack.put(MainActivity.class, nid);
				intent.putExtra("nid", nid);

				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}
			} catch (Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Music card links are not handled and report -1.
		case DeepLinkManager.ACTION_TYPE_MUSICCARD      :
			return -1;
		// Playlist screen built from the pid and name parameters.
		case DeepLinkManager.ACTION_TYPE_PLAYLIST       :
			try {
				MyCollectionListData entry = new MyCollectionListData();
				// A missing or non-numeric pid throws NumberFormatException, so no screen opens
				// and -1 is returned.
				entry.setPid(Integer.parseInt(uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_PID])));
				entry.setPlaylistName(uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_NAME]));

				Intent intent = new Intent(context == null ? mCtx : context,PlaylistDetailActivity.class);
				intent.putExtra("TYPE_PLAYLIST", entry);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIdStack.put(PlaylistDetailActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}
				
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;

		// My-music screen; CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops the
		// screens above it.
		case DeepLinkManager.ACTION_TYPE_MYMUSIC        :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,MyMusicActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIdStack.put(MyMusicActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);
				}
			} catch (Exception e) {
				Logger.error(e);
				return -1;
			}
			break;
		// Main screen opened at the chart tab.
		case DeepLinkManager.ACTION_TYPE_CHART         :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("startIndex", StoreFragment.INDEX_MAIN_CHART);
				notificationIdStack.put(MainActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
			
		// Main screen with the playChart extra set to the popular chart constant from
		// BasicFragment.
		case DeepLinkManager.ACTION_TYPE_PLAYCHART      :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("playChart",BasicFragment.PLAY_IN_SONG_POPULAR_CHART);
				notificationIdStack.put(MainActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Web view on the ticket purchase URL from ConfigManager, titled with the music pass
		// string.
		case DeepLinkManager.ACTION_TYPE_PAYMENT        :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("WEB_VIEW_TITLE", (context == null ? mCtx : context).getString(R.string.setting_txt_buy_music_pass));
				intent.putExtra("WEB_VIEW_URL", configManager.getTicketURL(context == null ? mCtx : context));
				notificationIdStack.put(WebViewActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Web view on the notice URL, with no title extra.
		case DeepLinkManager.ACTION_TYPE_NOTICE      :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("WEB_VIEW_URL", configManager.getNoticeURL(context == null ? mCtx : context));
				notificationIdStack.put(WebViewActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);
				}

			} catch ( Exception e ) {
				Logger.error(e);
			}
			return -1;
		// My-music screen with BOOLEAN_PURCHASE set, added through a Bundle.
		case DeepLinkManager.ACTION_TYPE_PURCHASEDMUSIC :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,MyMusicActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putBoolean("BOOLEAN_PURCHASE", true);
				intent.putExtras(bundle);
				notificationIdStack.put(MyMusicActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Settings screen.
		case DeepLinkManager.ACTION_TYPE_SETTING        :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,SettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIdStack.put(SettingActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// In-app web view for the url parameter; the screen starts only when url is present.
		case DeepLinkManager.ACTION_TYPE_WEBVIEW        :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,WebViewActivity.class);
				String value      = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_URL]);
				String webViewTitle = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_WEBVIEWTITLE]);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// getQueryParameter already decodes once, so URLDecoder decodes a second time and
				// also turns '+' into a space. A target URL needs its own escapes encoded twice in
				// the link. A null title is passed through as null.
				intent.putExtra("WEB_VIEW_URL",value == null ? value : URLDecoder.decode(value,"utf-8"));
				intent.putExtra("WEB_VIEW_TITLE",webViewTitle == null ? webViewTitle : URLDecoder.decode(webViewTitle,"utf-8"));
				notificationIdStack.put(WebViewActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( value != null && isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Like the webview action, but the page opens in a separate task.
		case DeepLinkManager.ACTION_TYPE_NEW_WEBVIEW         :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,WebViewActivity.class);
				// NEW_TASK with MULTIPLE_TASK starts a fresh task even if a web view task already
				// exists.
				intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				String value      = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_URL]);
				String webViewTitle = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_WEBVIEWTITLE]);
				
				// A missing url becomes "" in the extra, but the null check below still keeps the
				// screen from starting.
				intent.putExtra("WEB_VIEW_URL",value == null ? "":URLDecoder.decode(value,"utf-8"));
				intent.putExtra("WEB_VIEW_TITLE",webViewTitle == null ? webViewTitle : URLDecoder.decode(webViewTitle,"utf-8"));
				notificationIdStack.put(WebViewActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( value != null && isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}

			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Hands the url to whichever app handles ACTION_VIEW.
		case DeepLinkManager.ACTION_TYPE_OUTLINK    :
			try {
				String value = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_URL]);
				final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(value));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if ( value != null && isOnActivity ) {
					(context == null ? mCtx : context).startActivity(intent);
					// A web view that launched the external link is closed so it does not stay
					// behind it.
					if ( (context == null ? mCtx : context) instanceof WebViewActivity ) {
						((WebViewActivity)(context == null ? mCtx : context)).finish();
					}
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Closes the current screen, optionally recording a "do not show" choice for the popup
		// notice.
		case DeepLinkManager.ACTION_TYPE_FINISH         :
			try {
				// Download cart screens get a synthetic BACK key-up instead of finish, so their
				// own back handling runs.
				if ( context instanceof MqsDownloadCartActivity || context instanceof DownloadCartActivity) {
					context.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else {

					// The action parameter selects DO_NOT_SHOW_ACTION or
					// DO_NOT_ON_DAY_SHOW_ACTION; without it the screen just finishes.
					String value = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_ACTION]);

					if ( value != null ) {
						try {
							int actions = Integer.parseInt(value);
							CommonPrefManager pref = new CommonPrefManager(context);

							switch(actions) {
							case DO_NOT_SHOW_ACTION :
								// Rewrites every ",0" in the stored popup info to ",-1"; e.g.
								// "7,0" becomes "7,-1".
								pref.savePopupNoticeLatelyInfo(pref.loadPopupNoticeLatelyInfo().replace(",0", ",-1"));
								context.finish();
								break;
							case DO_NOT_ON_DAY_SHOW_ACTION :
								SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
								// Replaces ",0" with a comma and today's date as yyyyMMdd,
								// recording the day the notice was hidden.
								pref.savePopupNoticeLatelyInfo(pref.loadPopupNoticeLatelyInfo().replace(",0", ","+transFormat.format(new Date())));
								context.finish();
								break;

							// Any other number just finishes.
							default :
								context.finish();
								break;
							}
						} catch ( Exception e ) {
							Logger.error(e);
							context.finish();
						}
					} else {
						context.finish();	
					}

				}
			} catch ( Exception e ) {
				Logger.error(e);
			}
			break;
		// Ends the whole process through System.exit, not just this screen.
		case DeepLinkManager.ACTION_TYPE_APP_FINISH         :
			try {
				System.exit(0);
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Starts the login flow only when the caller is a BaseActivity; otherwise nothing happens.
		case DeepLinkManager.ACTION_TYPE_LOGIN              :
			try {
				if ( (context == null ? mCtx : context) instanceof BaseActivity ) {
					((BaseActivity)(context == null ? mCtx : context)).requestAccessToken();
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
		// Friend action: reads the friend's vid and name and returns the vid as a number; an empty
		// or missing vid returns -1.
		case DeepLinkManager.ACTION_TYPE_FRIEND : 
			try {
				String vid      = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_VID]);
				String NickName = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_NAME]);

				if ( vid != null && !vid.equals("") ) {
					boolean isLogin = false;
					// A permission value other than -1 means the user is logged in.
					if(Ticket.getInstance(context == null ? mCtx : context).loadUserPermission() != -1){
						isLogin = true;
					}

					if ( isLogin ) {
						UserPrefManager user = new UserPrefManager(context != null ? context : mCtx);
						user.loadVid();
						user.loadAuthKey();

					} else {
						// When logged out, the settings screen is opened for a result with the
						// friend's vid and name, under FRIEND_FOLLOW_REQUEST_CODE. The caller must
						// be a MainActivity; otherwise the cast throws and -1 is returned.
						Intent intent = new Intent(context == null ? mCtx : context,SettingActivity.class);
						intent.putExtra("friendVid",vid);
						intent.putExtra("friendName",NickName);
						intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						((MainActivity)(context == null ? mCtx : context)).startActivityForResult(intent, FRIEND_FOLLOW_REQUEST_CODE);
					}

					// Example: vid=1234 returns 1234. A non-numeric vid throws here, after any
					// settings screen has already been started, and returns -1.
					return Integer.parseInt(vid); 
				}

				return -1;

			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
		// Opens the ticket list screen.
		case DeepLinkManager.ACTION_TYPE_TICKETLIST :
			try {
				Intent intent = new Intent(context == null ? mCtx : context,MyTicketListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIdStack.put(MyTicketListActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}
			} catch (Exception e ) {
				Logger.error(e);
				return -1;
			}
			break;
			
		// Friend-request links are not handled and report -1.
		case DeepLinkManager.ACTION_TYPE_FRIENDSHIP : // 친구신청 
			return -1;
		case DeepLinkManager.ACTION_TYPE_USERDATA :	  // 나의 유저 정보 
		
			try {
				boolean isLogin = false;
				// Same login test as the friend action; logged-out users only get a toast.
				if(Ticket.getInstance(context == null ? mCtx : context).loadUserPermission() != -1){
					isLogin = true;
				}

				if ( isLogin ) {
					UserPrefManager user = new UserPrefManager(context == null ? mCtx : context);
					initStart(user.loadId(), context == null ? mCtx : context);

				} else {
					Toast.makeText(context == null ? mCtx : context,(context == null ? mCtx : context).getString(R.string.music_video_not_login_message), Toast.LENGTH_SHORT).show();
				}

			} catch ( Exception e ) {
				Logger.error(e);

			} finally {
				// The broadcast is sent on every path, logged in or not and even after an
				// exception, so listeners for this action refresh their user info.
				try {
					Intent intent = new Intent();
					intent.setAction("com.samsung.music.infoinvalidate");
					(context != null ? context : mCtx).sendBroadcast(intent);
				} catch ( Exception e ) {
					Logger.error(e);
					return -1;
				}
			}

			break;

		// Album play action: plays up to the first 30 tracks of the album given by tid without
		// opening a screen.
		case DeepLinkManager.ACTION_TYPE_ALBUMPLAY          : {
			String tid = null;

			try {
				tid = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_TID]);
			} catch ( Exception e ) {
				Logger.error(e);
			}

			try {
				if ( tid != null ) {
					// Prefers the Activity when one was passed; the request runs in the
					// background.
					makeAlbumInfoRequest(context != null ? context : mCtx, tid);
				} else {
					Toast.makeText(context != null ? context : mCtx, "앨범 정보가 존재 하지 않습니다!", Toast.LENGTH_SHORT).show();
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			}
		}
			break; 


		// Adult action: stores the verification result from the result parameter.
		case DeepLinkManager.ACTION_TYPE_ADULT             :  {
			String value = uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_ADULT_RESULT]);
			if ( value != null ) {

				UserPrefManager userPrefManager = new UserPrefManager(context != null ? context : mCtx);
				try {
					// 0 stores true and 1 stores false; any other integer stores nothing but is
					// still returned.
					switch ( Integer.parseInt(value) ) {
					case 0 :
						userPrefManager.saveAdultAuth(true);
						break;

					case 1 :
						userPrefManager.saveAdultAuth(false);
						break;
					}
					// Returns the parsed value, so a successful "0" returns 0 and "1" returns 1; a
					// non-numeric value returns -1.
					return Integer.parseInt(value); 
				} catch ( Exception e ) {
					Logger.error(e);
					return -1;
				}

			} 
		}
			return -1;

		// Reads the msg parameter and the user's nickname and vid; any exception here is logged.
		case DeepLinkManager.ACTION_TYPE_MAKEKAKAOFRIEND :  {
			try {
				UserPrefManager user  = new UserPrefManager(context != null ? context : mCtx);
				String UserNickName   = user.loadNickName();
				String msg            =  URLDecoder.decode(uri.getQueryParameter(ACTION_PARAMS[PARAM_TYPE_MESSAGE]),"utf-8");
				msg.replace("$$name$$", UserNickName);

				StringBuilder paramsValue = new StringBuilder();
				paramsValue.append("type=");
				paramsValue.append(ACTION_TYPE[ACTION_TYPE_FRIEND]);
				paramsValue.append("&");
				paramsValue.append("vid=");
				paramsValue.append(user.loadVid());
				paramsValue.append("&");
				paramsValue.append("name=");
				paramsValue.append(UserNickName);

			} catch ( Exception e ) {
				Logger.error(e);
			}
		}
		// Returns 0 whether or not the try block above completed.
		return 0;

		// Home action goes through ActivityByPass, while the id is recorded under MainActivity.
		case DeepLinkManager.ACTION_TYPE_HOME         : {
			try {
				Intent intent = new Intent(context == null ? mCtx : context, ActivityByPass.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Recorded before isOnActivity is checked, so the id is stored even when nothing
				// starts.
				notificationIdStack.put(MainActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			} 
		}
		return 0;
		// Opens the player screen without changing the queue.
		case DeepLinkManager.ACTION_TYPE_PLAYER         : {
			try {
				Intent intent = new Intent(context == null ? mCtx : context, MusicPlayerActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIdStack.put(MusicPlayerActivity.class, nid);
				intent.putExtra("nid", nid);
				if ( isOnActivity ) {
					(context != null ? context : mCtx).startActivity(intent);	
					// overridePendingTransition needs an Activity, so the slide-up animation
					// applies only when one was passed.
					if ( context != null ) {
						context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.disappear);
					}
				}
			} catch ( Exception e ) {
				Logger.error(e);
				return -1;
			} 
		}
		return 0;

		// Covers -1 (no type matched) and any index without a case, such as ACTION_TYPE_PADO.
		default :
			return -1;
		
		}//end switch


		// Reached by the cases that break out of the switch after starting their screen.
		return 0;
	}

	/**
	 * 앨범 정보를 요청하여 수록곡을 재생한다.
	 * */
	private static void makeAlbumInfoRequest(Context context, String TID) {
		// Requests page 1 with size 30. Example: TID "555" gives
		// "/album/main/555/json?page=1&size=30", so longer albums play only their first 30 tracks.
		String streamUrl = SoriUtils.getMusicBaseUrl(context) + "/album/main/%s/json?page=%s&size=%s";
		String requestUrl = String.format(streamUrl, TID,
				String.valueOf(1),
				String.valueOf(30));

		RequestApiBO.requestApiCall(context, requestUrl,new AlbumInfoMessageListener(context),new AlbumMainConverter());

	}; 

	/**
	 * Receives the album response from makeAlbumInfoRequest and queues the tracks for playback.
	 */
	private static class AlbumInfoMessageListener implements BaseMessageListener {
		private Context context;

		public AlbumInfoMessageListener(Context context) {
			this.context = context;
		}

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				AlbumsEntry albumsEntry = (AlbumsEntry) aBaseMessage;
				if (albumsEntry != null) {
					ResultEntry resultEntry = albumsEntry.getResultEntry();
					// "-1" marks a network failure and shows a toast; any other code is treated as
					// success.
					if (resultEntry.getErrorCode().equals("-1")) {
						Toast.makeText(context,
								R.string.error_network_error,
								Toast.LENGTH_SHORT).show();

					} else {
						// Uses the first album in the response; an empty list throws and is only
						// logged.
						AlbumEntry albumEntry = albumsEntry.getAlbumEntrys()
								.get(0);
						SongsEntry songsEntry = albumEntry.getSongsEntry();
						if (songsEntry != null) {
							// ADD_PLAY adds the tracks to the queue; no screen is opened, and a
							// null songs entry plays nothing.
							MusicPlayManager.getInstance().startPlay(
									context,
									songsEntry.getSongEntrys(),
									MusicPlayManager.ADD_PLAY);

						}

					}
				}

			} catch (Exception e) {
				Logger.error(e);
			}
		}

	};



	private static void initStart(final String mUserId,final Context mCtx) {

		if ( "".equals(mUserId) ) {
			if ( !TextUtils.isEmpty(new SharedPrefrenceManager(mCtx,"USER_INFO").loadStringPref("USER_ID")) ) {
				SharedPrefrenceManager pref = new SharedPrefrenceManager(mCtx, "USER_INFO");

			}
		}
	}

	
	/**
	 * Follows targetVid on behalf of vid with authKey through MyMusicManager. On success it shows
	 * a toast with mName and opens that user's page in MyMusicActivity.
	 */
	public static void KakaoFriendShipManager(Activity context,Context mCtx,String vid, String targetVid, String authKey, final String mName) {
		
		MyMusicManager.getInstants(context == null ? mCtx : context).followUser(vid, targetVid,authKey, new BaseMessageListener() {
			@Override
			public void compleateConnection(BaseMessage result) {
				if(result != null){
					FollowEntry entry = (FollowEntry) result;
					ResultEntry resultEntry = entry.getResultEntry();
					// An error code of "-1" shows the follow-failure toast.
					if(resultEntry.getErrorCode().equals("-1")){ //네트워크 에러 
						Toast.makeText(context == null ? mCtx : context, (context == null ? mCtx : context).getString(R.string.deep_link_freind_fllow_fail) , Toast.LENGTH_SHORT).show();
					} else {
						// A false result value with no error shows nothing and opens nothing.
						if(entry.isResultValue()) { 
							Toast.makeText(context == null ? mCtx : context, (context == null ? mCtx : context).getString(R.string.deep_link_freind_fllow_Success,mName) , Toast.LENGTH_SHORT).show();

							Bundle b = new Bundle();
							b.putString("VID", targetVid);
							b.putString("USER_NICKNAME", mName);
							// POSITION 1 is passed with the target vid and nickname to choose the
							// page MyMusicActivity opens on.
							b.putInt("POSITION", 1);
							Intent i = new Intent(context == null ? mCtx : context, MyMusicActivity.class);
							i.putExtras(b);
							(context == null ? mCtx : context).startActivity(i);
						}
					}

				}

			}
		});
	}

}
