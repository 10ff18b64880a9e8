/*
 * Prepares a song for streaming by asking the music service for a playable URL on a background
 * thread and turning the answer into a limit code. prepareMusic builds the request through
 * getStreamingEntry and classifies the response with checkValid. On success it copies the response
 * details into fields, then posts the MusicStreamInfo to the listener through a Handler. Each
 * outcome except a closed free-song event ends in one listener call; that case clears the event id
 * and runs prepareMusic again. Fields written on the worker thread are read later through the
 * public getters.
 */
package com.samsung.music.music;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.music.bo.ConfigManager;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.StreamingUrlConverter;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.StreamingEntry;
import com.samsung.music.music.assist.MusicStreamInfo;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.PasswordToMD5;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;

public class MusicStreaming extends Music {

	private final String TAG = "MusicStreaming";
	private String mMusicUrl = "";
	private String mBitRate = "";
	private String mMD5 = "";
	private String mFileSize = "";
	private int mCode = -1;
	private int mNowValue = 0;
	private boolean mIsConcurrency = false;
	private String mConcurrencyMsg = "";
	private boolean mIsStopPlay = false;
	private Handler mHandler = null;
	private Context mContext = null;
	/**
	 * Kept so the code-8 retry and the ststart request parameter reuse the flag given to
	 * prepareMusic.
	 */
	private boolean mStreamingStartFlagForDuplicateAccess = false;
	private HubSharedPrefHelper hubPref;
	/**
	 * Static, so it is shared by all instances; getKid and checkValid overwrite it on each
	 * request.
	 */
	public static boolean isFreeSong = false;
	
	public MusicStreaming(SongEntry songEntry,Context context) {
		super(songEntry,context);
		mContext = context;
		// The no-argument Handler binds to the constructing thread's Looper, so listener callbacks
		// run on that thread.
		mHandler = new Handler();
		hubPref = HubSharedPrefHelper.getInstance(context);
	}
	
	public boolean getIsConcurrency() {
		return mIsConcurrency;
	}
	
	public String getConcurrencyMsg() {
		return mConcurrencyMsg;
	}
	
	@Override
	public String getDataSource() {
		return getMusicUrl();
	}
	
	@Override
	public void prepareMusic(boolean isSreamingStartFlag, final IMusicMessageListener.ManagerPrepareListener managerPreparateListener) {
		
		mStreamingStartFlagForDuplicateAccess = isSreamingStartFlag;
		// Cleared on each attempt; only checkValid's 90103 branch sets it again.
		if (mIsStopPlay) {
			mIsStopPlay = false;
		}
		
		final MusicStreamInfo result = new MusicStreamInfo();
		// With no network the listener is called synchronously with 9 and no request is made.
		if (!SoriUtils.isNetworkUseable(mContext)) {
			result.setLimitCode(9);
			managerPreparateListener.onPrepareComplete(result);
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StreamingEntry streamingEntry = getStreamingEntry();
				if (streamingEntry == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							result.setLimitCode(9);
							managerPreparateListener.onPrepareComplete(result);
						}
					});
				} else {
					// checkValid yields -1, 0, 2, 3, 4, 5, 8 or 23; -1 is reported as 9 below.
					result.setLimitCode(checkValid(streamingEntry));
					
					if (result.getLimitCode() < 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								result.setLimitCode(9);
								managerPreparateListener.onPrepareComplete(result);
							}
						});
						return;
						
					} else if (result.getLimitCode() == 0 || result.getLimitCode() == 3) {
						try {
							// The server duration is multiplied by 1000, so 215 becomes 215000. If
							// any getter throws, the remaining fields keep their old values and
							// the result is still posted.
							result.setLogtime(streamingEntry.getStime());
							result.setSeltKey(streamingEntry.getSetlkey());
							result.setDuration(streamingEntry.getDuration()*1000);
							
							Logger.d(TAG, "streamingEntry.getSystemCode() = " + streamingEntry.getSystemCode());
							
							mBitRate = streamingEntry.getBitRate();
							mMD5 = streamingEntry.getMd5();
							mFileSize = streamingEntry.getSize();
							mCode = streamingEntry.getCode();
							mNowValue = streamingEntry.getNowValue();
							// Only the exact string true sets the flag; a null value throws and is
							// caught below.
							mIsConcurrency = streamingEntry.getIsConcurrency().equals("true") ? true : false;
							mConcurrencyMsg = streamingEntry.getConcurrencyMsg();
							setMusicUrl(streamingEntry.getUrl());
							Logger.i(TAG, "streaming url A : " + streamingEntry.getUrl());
							
						} catch (Exception e) {
							Logger.error(e);
						}
						
					} else if (result.getLimitCode() == 8) {
						// drop the closed event and request the song again without it
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Runs on the handler thread. It removes the event id from the
								// now-playing database, blanks it on the entry and repeats the
								// request. With the event id empty, checkValid cannot return 8, so
								// this retry happens at most once per call.
								NowPlayingListDBManager dbm = new NowPlayingListDBManager(mContext);
								dbm.removeEventId(mSongEntry);
								mSongEntry.setEventId("");
								prepareMusic(mStreamingStartFlagForDuplicateAccess, managerPreparateListener);
							}
						});
						return;
					}
					
					// Reached by 0 and 3 after the fields are filled, and by 2, 4, 5 and 23 with
					// the fields left unchanged.
					mHandler.post(new Runnable() {
						@Override
						public void run() {							
							managerPreparateListener.onPrepareComplete(result);
						}
					});
				}
			}
		}).start();
	}
	
	private StreamingEntry getStreamingEntry() {
		StreamingEntry result = null;
		try {
			// The ten placeholders are filled in order by String.format below. drm is always
			// false, and the version parameter is appended afterwards.
			String url = new StringBuilder(String.valueOf(SoriUtils.getServiceBaseUrl(mContext)))
			.append("/mas/streaming?vid=%s&kid=%s&mid=%s&serviceId=223&deviceId=%s&deviceName=%s&drm=%s&authKey=%s&countryCode=%s" +
					"&bitRate=%s&ststart=%s&device=ssandroid").toString();
			
			String samsungversion = "&samsungVer=3.0";
			
			String bitRate = getStreamQuality(getNetWorkForMusicQuality());
			
			String duplicationStreamingAllowFlag = String.valueOf(mStreamingStartFlagForDuplicateAccess);
			
			url = String.format(
					url, 
					getVid(), 
					getKid(),
					mSongEntry.getMid(),
					new UserPrefManager(mContext).loadUniqueDeviceID(),
					Utils.getDeviceName(mContext),
					"false",
					new UserPrefManager(mContext).loadAuthKey(),
					ConfigManager.getInstance().getNationCode(mContext),
					bitRate,
					duplicationStreamingAllowFlag);
			
			url = new StringBuilder(String.valueOf(url)).append(samsungversion).toString();
			
			if (!TextUtils.isEmpty(getEventId())) {
				String md5 = "";
				// Seconds since the epoch; the same value goes into the hash input and the reqTime
				// parameter.
				long currentTime = System.currentTimeMillis()/1000;
				
				Logger.d(TAG, "currentTime = " + currentTime);
				
				try {
					// The parse only tests the event id. A numeric id such as 1024 keeps the
					// streaming URL and adds reqKey, reqTime and eventId. A non-numeric id throws,
					// and the catch below replaces the whole URL.
					Long.parseLong(getEventId());
					//eventId(freesong)
					try {
						String PW = "<REQKEY_SALT_PREFIX>" + new UserPrefManager(mContext).loadUniqueDeviceID() + getEventId() + getKid() + currentTime + "<REQKEY_SALT_SUFFIX>";
						// If hashing fails, md5 stays empty and reqKey is sent with no value.
						md5 = new PasswordToMD5().md5String(PW);
						Logger.d(TAG, "new PasswordToMD5().md5String(PW) = " + md5);
					} catch (Exception e1) {
						Logger.error(e1);
					}
					
					url = new StringBuilder(String.valueOf(url))
					.append("&reqKey=")
					.append(md5)
					.append("&reqTime=")
					.append(currentTime)
					.append("&eventId=")
					.append(getEventId())
					.toString();
					
				} catch (Exception e) {
					Logger.error(e);
					// non-numeric event id: use the external freesong api
					url = "http://extapi.musicservice.example/event/get/freesong/json?eventid=%s&serviceType=st&kid=%s&skey=%s&reqTime=%s";
					try {
						String PW = "<FREESONG_SALT_PREFIX>" + getKid() + currentTime + "<FREESONG_SALT_SUFFIX>";
						md5 = new PasswordToMD5().md5String(PW);
						Logger.d(TAG, "new PasswordToMD5().md5String(PW) = " + md5);
					} catch (Exception e1) {
						Logger.error(e1);
					}
					
					// The free-song request carries only the event id, kid, hash and time, with
					// none of the streaming parameters built above.
					url = String.format(url, getEventId(), getKid(), md5, currentTime);
				}
			}

			if (!TextUtils.isEmpty(url)) {
				Logger.i("url", "Streaming api url requested");
				// Any exception while building, fetching or converting is logged and null is
				// returned, which prepareMusic reports as 9.
				String xml = RequestApiBO.getResultFromUrlForStreamingRequest(url, 1);
				StreamingUrlConverter musicThumbConverter = new StreamingUrlConverter();
				result = (StreamingEntry)(musicThumbConverter.converter(xml));
			}
			
		} catch(Exception e){
			Logger.error(e);
		}
		return result;
	}
	
	private String getNetWorkForMusicQuality() {
		String result = null;
		
		boolean isWifi = NetworkUtils.isNetworkAvailableOnlyWifi(mContext);
		boolean isMobile = NetworkUtils.isNetworkAvailableOnlyMobile(mContext);
		
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// Wi-Fi wins whenever it is available; with no network the result is null.
			if ((isWifi && isMobile) || isWifi) {
				result = "wifi";
			} else if (!isWifi && isMobile) {
				result = "mobile";
			}
		}				
		return result;
	}
	
	private String getStreamQuality(String netWork) {
		String result = null;
		
		// Stored preference names map to request values: AAC to aac, MP3_192 to 192k and MP3_320
		// to 320k. Any other value passes through unchanged, and a null network gives null.
		if ("wifi".equals(netWork)) {
			result = hubPref.getSongQualityWifi();
		} else if ("mobile".equals(netWork)) {
			result = hubPref.getSongQualityMobile();
		}
		
		if (result != null) {
			if (result.equals("AAC")) {
				result = "aac";
			} else if (result.equals("MP3_192")) {
				result = "192k";
			} else if (result.equals("MP3_320")) {
				result = "320k";
			} 
		}
		
		return result;
	}
	
	private String getVid() throws Exception {
		String result = new UserPrefManager(mContext).loadVid();
		// An empty or missing vid is sent as 0.
		if(TextUtils.isEmpty(result)) {
			result = "0";
		}
		
		return result;
	}
	
	private String getKid() {
		String result = "";
		
		if (mSongEntry != null) {
			result = mSongEntry.getKid();
		}
		isFreeSong = false;
		// A non-empty mid sends an empty kid. Either a mid or an event id marks the song as free.
		if(!TextUtils.isEmpty(mSongEntry.getMid())) {
			result = "";
			isFreeSong = true;
		} else {
			result = mSongEntry.getKid();
		}
		
		if (!TextUtils.isEmpty(mSongEntry.getEventId())) {
			isFreeSong = true;
		}

		return result;
	}
	
	private String getEventId() {
		String result = "";
		
		if (mSongEntry != null) {
			result = mSongEntry.getEventId();
		}
		
		return result;
	}
	
	/**
	 * Checks run in a fixed order, so earlier ones win: an adult song without adult auth returns 5
	 * even when the code is 90204. With system code 200, reason 90207 gives 3, a zero code gives
	 * 3, a non-empty URL otherwise gives 0, and an empty URL falls through to -1.
	 */
	private int checkValid(StreamingEntry streamingEntry) {
		
		if (streamingEntry == null) return -1;
		
		UserPrefManager userPrefMgr = new UserPrefManager(mContext);
		
		int systemCode = streamingEntry.getSystemCode();
		Logger.i(TAG, "systemCode : " + systemCode);
		
		if(systemCode == 90103) {
			// The only place the stop flag is set; prepareMusic clears it at the start of the next
			// attempt.
			mIsStopPlay = true;
			return 2;
		}
		
		if (systemCode == 90101) {
			return 23;
		}
		
		if ((systemCode == 90205) || (systemCode == 90206)) {
			return 5;
		}
		
		if (mSongEntry.isAdult() && !userPrefMgr.loadAdultAuth()) {
			return 5; // music is adult(Because not authed, can't play this song)
		}
		
		if ((systemCode == 90204) || (systemCode == 90203)) {
			return 4;
		}
		
		if (!TextUtils.isEmpty(getEventId())) {
			if ((systemCode == 90202)) {
				return 8; // event(freesong) is closed
			}
		}
		if (systemCode == 200) {
			int reasonCode = streamingEntry.getReasonCode();
			Logger.i(TAG, "reasonCode : " + reasonCode);
			
			if ((reasonCode == 90304) || (reasonCode == 90207) || (reasonCode == 90204)) {
				return 3;
			}
			
			if (streamingEntry.getCode() == 0) {
				return 3;
			}
			
			if (!TextUtils.isEmpty(getEventId())) {
				if((reasonCode == 6001) || (reasonCode == 6001)) {
					return 8; // event(freesong) is closed
				}
			}
			
			if (!TextUtils.isEmpty(streamingEntry.getUrl())) {
				// A successful response marks the song free when its state is FREE or an event id
				// is present.
				if ("FREE".equals(streamingEntry.getState()) || !TextUtils.isEmpty(getEventId())) {
					isFreeSong = true;
				} else {
					isFreeSong = false;
				}
				
				return 0; // OK
			}
		}
				
		return -1; // Unknow error
	}

	private String getMusicUrl() {
		return mMusicUrl;
	}

	private void setMusicUrl(String musicUrl) {
		mMusicUrl = musicUrl;
	}
	
	public String getBitRate() {
		return mBitRate;
	}
	
	public String getMD5() {
		return mMD5;
	}
	
	public String getFileSize() {
		return mFileSize;
	}
	
	public int getCode() {
		return mCode;
	}
	
	public int getNowValue() {
		return mNowValue;
	}
	
	public boolean isStopPlay() {
		return mIsStopPlay;
	}
}
