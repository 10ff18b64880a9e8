/*
 * Turns incoming push broadcasts into a notification, a popup activity or a scheduled alarm.
 * onReceive reads the JSON in the "com.parse.Data" extra into the fields, drops adult-only pushes
 * for users not judged adult (isAdult with getCalendarFromString) and drops repeated nid values,
 * then packs the fields into a PushVO. Free-song and reserved pushes go to setAlarm to open an
 * activity at the parsed time. Other pushes pass the do-not-disturb check in isPush and then go to
 * sendNotification and/or sendPushPopup by type.
 */
package com.samsung.music.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.music.MainActivity;
import com.samsung.music.NotificationActivity;
import com.samsung.music.NotificationNoonActivity;
import com.samsung.music.R;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.utils.DateUtil;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.vo.parserpush.PushVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushReceiver extends BroadcastReceiver {
	public static final String ACTION_PARSE_PUSH_RECEIVER = "com.samsung.music.parsepush";
	public static final String ACTION_FREE_SONG_RECEIVER = "com.samsung.music.freeSong";

	/**
	 * All notifications use this one ID, so each new push notification replaces the one already
	 * shown.
	 */
	public static final int PUSH_NOTIFICATION_ID = 9878;

	/**
	 * mCtx			: ParsePushReceiver Context
	 * pref			: HubSharedPrefHelper
	 * commonPref	: CommonPrefManager
	 */
	private Context mCtx;
	/**
	 * Both preference helpers are set at the top of onReceive; isAdult and sendNotification read
	 * pref, so they need onReceive to have run first.
	 */
	private HubSharedPrefHelper pref;
	private CommonPrefManager commonPref;

	/**
	 * PUSH_ID			: Push ID
	 * PUSH_TITLE		: Push Title
	 * PUSH_CONTNT		: Push Content
	 * PUSH_IMAGE		: Push image URL
	 * PUSH_DEEPLINK	: Push Deeplink URL
	 * PUSH_TYPE		: Push Type
	 * PUSH_ADULT		: Is Push Adult
	 * PUSH_ALARM		: in case of reservation Push date string  ex ) 201407240936
	 * 					  if don't have reservation Push, alarm is ""
	 * PUSH_NID			: Push NID
	 * PUSH_TYPE_ALL	: All Notification
	 * PUSH_TYPE_NOTIFY	: Notification Only.
	 * PUSH_TYPE_POPUP	: Popup Only
	 */
	private final String PUSH_ID = "_id";
	private final String PUSH_TITLE = "_title";
	private final String PUSH_CONTNT = "content";
	private final String PUSH_IMAGE = "img";
	private final String PUSH_DEEPLINK = "link";
	private final String PUSH_TYPE = "type";
	private final String PUSH_ADULT = "adult";
	private final String PUSH_ALARM = "alarm";
	private final String PUSH_NID = "nid";
	/**
	 * Values of the "type" key; any other value takes the switch's default branch.
	 */
	private final int PUSH_TYPE_ALL = 101;
	private final int PUSH_TYPE_NOTIFY = 102;
	private final int PUSH_TYPE_POPUP = 103;

	/**
	 * Each field is set only when its key is present and not null in the JSON; otherwise it keeps
	 * its current value.
	 */
	private int mPushID;
	private int mPushType;
	private String mPushTitle;
	private String mPushContent;
	private String mPushImageUrl;
	private String mPushDeepLink;
	private String mPushAlarm;
	private String mPushNid;
	private boolean isPushAdult = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mCtx = context;
		pref = HubSharedPrefHelper.getInstance(context);
		commonPref = new CommonPrefManager(context);

		if(intent.getAction().equals(ACTION_PARSE_PUSH_RECEIVER) || intent.getAction().equals(ACTION_FREE_SONG_RECEIVER)){
		

			try {
				// A missing key or a value of the wrong type throws JSONException, which the catch
				// below turns into a silent return.
				JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
				if(!json.isNull(PUSH_ID)){
					mPushID = json.getInt(PUSH_ID);
				}

				if(!json.isNull(PUSH_TYPE)){
					mPushType = json.getInt(PUSH_TYPE);
				}

				if(!json.isNull(PUSH_TITLE)){
					mPushTitle = json.getString(PUSH_TITLE);
				}

				if(!json.isNull(PUSH_CONTNT)){
					mPushContent = json.getString(PUSH_CONTNT);
				}

				if(!json.isNull(PUSH_IMAGE)){
					mPushImageUrl = json.getString(PUSH_IMAGE);
				}

				if(!json.isNull(PUSH_DEEPLINK)){
					mPushDeepLink = json.getString(PUSH_DEEPLINK);
				}

				if(!json.isNull(PUSH_ADULT)){
					isPushAdult = json.getBoolean(PUSH_ADULT);
				}

				if(!json.isNull(PUSH_ALARM)){
					mPushAlarm = json.getString(PUSH_ALARM);
				}

				if(!json.isNull(PUSH_NID)){
					mPushNid = json.getString(PUSH_NID);
				}

				// Adult-only pushes are dropped before the nid is saved, so an nid seen by a
				// non-adult user is not recorded.
				if(isPushAdult && !isAdult()){
					return;
				}
				// The nid acts as a duplicate guard: the first arrival saves it and later arrivals
				// with the same nid are ignored; pushes without an nid are never filtered this
				// way.
				if(mPushNid!=null){
					if(commonPref.isSavedParsePushNid(mPushNid)){
						return;
					}else{
						commonPref.saveParsePushNid(mPushNid);
					}
				}
				PushVO data = new PushVO();
				data.setId(mPushID);
				data.setType(mPushType);
				data.setTitle(mPushTitle);
				data.setContent(mPushContent);
				data.setImage(mPushImageUrl);
				data.setDeepLink(mPushDeepLink);
				Date alarmCal;
				// Free-song pushes are never shown immediately; they only schedule the noon
				// activity, and only when the noon-push setting is on and the alarm string parses.
				if(intent.getAction().equals(ACTION_FREE_SONG_RECEIVER)){
					if(pref.isPushNoonState()){
						alarmCal = DateUtil.getDateFromString(mPushAlarm, "yyyyMMddHHmm");
						if(alarmCal != null){
							setAlarm(mCtx,data, alarmCal.getTime(),true);
						}
					}
				}else{
					
				    //예약 PUSH일때, mPushAlarm 시간에 알람을 설정하여 수신함.
					if (!TextUtils.isEmpty(mPushAlarm) && intent.getAction().equals(ACTION_PARSE_PUSH_RECEIVER)) {
						// Reserved pushes skip the do-not-disturb check here; only the general
						// push setting gates them.
						if(pref.isPushState()){
							alarmCal = DateUtil.getDateFromString(mPushAlarm, "yyyyMMddHHmm");
							if(alarmCal != null){
								setAlarm(mCtx,data, alarmCal.getTime(),false);
							}
						}

					} else {
						if(!isPush(pref)){
							return;
						}
						switch(mPushType) {
						case PUSH_TYPE_ALL:
							sendNotification(context, data);
							sendPushPopup(context, data);
							break;

						case PUSH_TYPE_POPUP:
							sendPushPopup(context, data);
							break;

						case PUSH_TYPE_NOTIFY:
							sendNotification(context, data);
							break;

						// Unknown types always notify and add the popup only when the popup
						// setting is on.
						default:
							sendNotification(context, data);
							if(pref.isPushPopup()){
								sendPushPopup(context, data);
							}
							break;
						}
					}
				}
			} catch (JSONException e) {
				return;
			}
		}
	}

	/**
	 * 방해 금지 모드에 따라 푸쉬 전송을 결정하는 메소드입니다.
	 * 
	 * @param pref HUB 환경설정 값들이 저장되어 있습니다.
	 * @return 푸쉬 전송 여부를 리턴합니다.
	 */
	private boolean isPush(HubSharedPrefHelper pref){
		boolean res = true;
		// With push turned off the result is false; with push on it is false only inside the
		// quiet-hours window.
		if(pref.isPushState()){
			if(pref.isPushEtiquette()){
				long startTime, endTime, nowTime;
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, pref.getPushEtiquetteStartHour());
				cal.set(Calendar.MINUTE, pref.getPushEtiquetteStartMinute());
				cal.set(Calendar.SECOND, 0);
				startTime = cal.getTimeInMillis();

				// Only the hours decide whether the window crosses midnight; equal hours with an
				// earlier end minute leave endTime before startTime, so nothing matches.
				if(pref.getPushEtiquetteStartHour() > pref.getPushEtiquetteEndHour())
					cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);

				cal.set(Calendar.HOUR_OF_DAY, pref.getPushEtiquetteEndHour());
				cal.set(Calendar.MINUTE, pref.getPushEtiquetteEndMinute());
				cal.set(Calendar.SECOND, 0);
				endTime = cal.getTimeInMillis();

				nowTime = System.currentTimeMillis();

				// Example with 22:00 to 07:00 at 02:00: startTime is today 22:00 and endTime
				// tomorrow 07:00; since now is before startTime both shift back a day to yesterday
				// 22:00 and today 07:00, which contain now, so the push is suppressed.
				if(pref.getPushEtiquetteStartHour() > pref.getPushEtiquetteEndHour() && nowTime < startTime){
					cal.add(Calendar.DATE, -1);
					endTime = cal.getTimeInMillis();
					cal.setTimeInMillis(startTime);
					cal.add(Calendar.DATE, -1);
					startTime = cal.getTimeInMillis();
				}

				if((startTime <= nowTime) && (nowTime < endTime)){
					res = false;
				}
			}
		}else{
			res = false;
		}
		return res;
	}

	/**
	 * 수신 받은 푸쉬를 풀업형태로 팝업합니다.
	 * 
	 * @param mContext	 ParsePushReceiver Main context
	 * @param mPoPupData PUSH DATA INFO
	 */
	private void sendPushPopup(Context mContext,PushVO mPoPupData) {
		Intent intent = new Intent(mContext, NotificationActivity.class);  
		intent.putExtra("INTENT_PUSH_DATA",mPoPupData);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		mContext.startActivity(intent);
	}

	/**
	 * 수신 받은 푸쉬를 노티바에 Notification합니다.
	 * 
	 * @param mContext ParsePushReceiver Main Context
	 * @param mPushNotiData PUSH DATA INFO
	 */
	private void sendNotification(Context mContext, PushVO mPushNotiData) {
		// A non-empty deep link opens through an ACTION_VIEW, BROWSABLE intent; otherwise the tap
		// opens MainActivity.
		Intent intent= new Intent();

		String mDeepLink = mPushNotiData.getDeepLink();

		if (mDeepLink != null && mDeepLink.length() > 0){
			intent.setData(Uri.parse(mDeepLink));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setAction(Intent.ACTION_VIEW);
		}else{
			intent.setClass(mContext, MainActivity.class);
		}
		NotificationManager notiMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification noti = new Notification(R.drawable.icon, mPushNotiData.getTitle(), System.currentTimeMillis());
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		// The silent setting removes sound and vibration but still posts the notification.
		if(!pref.isPushSilent()){
			noti.defaults |= Notification.DEFAULT_SOUND;
			noti.vibrate = new long[] { 100, 100, 100, 100, 100, 100 };
			noti.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per matching intent and
		// refreshes its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(mContext, mPushNotiData.getTitle(), mPushNotiData.getContent(), contentIntent);
		notiMgr.notify(PUSH_NOTIFICATION_ID, noti);
	}

	/**
	 * 환경설정의 유저의 생년월일 정보를 바탕으로 푸쉬수신여부를 체크하여 성인일 확률이 높다면 true를 낮으면 false를 반환합니다.
	 * 
	 * @return Boolean 형으로 리턴합니다.
	 */
	public boolean isAdult(){
		// A null birthday gives false.
		boolean isAdult = false;

		Calendar now = Calendar.getInstance();
		String mBirthday = pref.getUserBirthday();

		if(mBirthday != null){
			Calendar cal = getCalendarFromString(mBirthday,"yyyyMMdd");

			// Moves now back 19 years; a birthday on or before that moment counts as adult.
			now.set(Calendar.YEAR, now.get(Calendar.YEAR) - 19);

			if(cal.getTimeInMillis() <= now.getTimeInMillis()){
				isAdult = true;
			}
		}

		return isAdult;
	}
    /**
     * 유저의 생년월일 정보를 담고 있는 String 데이터를 Calendar 형으로 바꿉니다.
      *
     * @param calendarText String 형태의 문자열
     * @param strFormat String 형태의 문자열 포맷
     * @return Calendar 형으로 리턴합니다.
     */
	public Calendar getCalendarFromString(String calendarText, String strFormat) {
		// If parsing fails the calendar keeps the current time.
		final Calendar cal = Calendar.getInstance();
		final SimpleDateFormat format = new SimpleDateFormat(strFormat);
		try {
			final Date date = format.parse(calendarText);
			cal.setTime(date);
		} catch (final ParseException e) {
		}
		return cal;
	}

	/**
	 *  PUSH의 type이 예약일 경우, 시작하는 알람Alrm을 설정한다. 
	 * @param context ParsePushReceiver Main Context
	 * @param mData 스케쥴 정보를 담고 있다.
	 * @param second 스케쥴 알람 시간
	 * @param isFreeSong 무료곡 PUSH 여부
	 */
	private void setAlarm(Context context, PushVO mData, long second,boolean isFreeSong)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent;
		if(isFreeSong){
            intent = new Intent(context, NotificationNoonActivity.class);
            intent.putExtra("INTENT_PUSH_NOON_DATA",mData);  
		}else{
			intent = new Intent(context, NotificationActivity.class);
			intent.putExtra("INTENT_PUSH_DATA",mData); 
		}
		intent.putExtra("INTENT_PUSH_NOON_DATA",mData);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The current time cast to int serves as the request code, so each alarm gets its own
		// PendingIntent instead of replacing an earlier one.
		PendingIntent pIntent = PendingIntent.getActivity(mCtx, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC fires at the given wall-clock time in milliseconds.
		alarmManager.set(AlarmManager.RTC, second,pIntent);
	}


}
