/*
 * Keeps the music player's queue as a process-wide singleton and drives a bound remote player
 * service. Two static lists share the queue: mTracks holds tracks in list order, and
 * mTracksByPlayingOrder holds the same tracks in playback order, either a copy of mTracks or a
 * shuffle of it. mTracksCursor indexes the playing-order list, and mPlayingTrack caches the last
 * track read at the cursor so the cursor can be found again by audioId after a rebuild. Playlist
 * type and id, repeat mode and shuffle mode are persisted in SharedPreferences and reloaded when
 * the instance is built. Playback starts ServicePlayer with a TrackParcel extra or calls the
 * remote interface, and player state is read from ServicePlayer's static field.
 */
package com.samsung.music.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.music.CommonStructure;
import com.samsung.music.common.utils.CacheImage;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.MyDeviceMusic;
import com.samsung.music.contentProvider.TrackParcel;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;
import java.util.Random;

public class MusicPlayHelper implements ServiceConnection {
	
	/**
	 * Repeat modes. Any value above REPEAT_NONE makes hasNextPlayingTrack and hasPrevPlayingTrack
	 * always true. REPEAT_NONE_IN_LAST_ADDED stops next-navigation at mTracksBoundary instead of
	 * at the end of the playing order.
	 */
	public static final int REPEAT_NONE = 0;
	public static final int REPEAT_ONE = 1;
	public static final int REPEAT_ALL = 2;
	public static final int REPEAT_NONE_IN_LAST_ADDED = -1;
	
	public static final int PLAYER_STOP = 0;
	public static final int PLAYER_PLAY = 1;
	public static final int PLAYER_RESTART = 2;
	public static final int PLAYER_PAUSE = 3;
	public static final int PLAYER_BUFFERING = 4;
	public static final int PLAYER_FORCE_STOP = 5;
	
	/**
	 * Playlist types select the track source in updateList. PLAYLIST_RECENTLY, and any type not
	 * listed, loads playlist 1 in descending play_order.
	 */
	public static final int PLAYLIST_MY_ALBUM = 1;
	public static final int PLAYLIST_MY_GALAXY_MUSIC = 2;
	public static final int PLAYLIST_DOWN_LOADED = 3;
	public static final int PLAYLIST_SEARCH_TRACK_LOCAL = 4;
	public static final int PLAYLIST_RECENTLY = -1;
	
	/**
	 * Negative ids that isLocalPlaylistId treats as local, device-side lists rather than stored
	 * playlists.
	 */
	public static final long PLAYLIST_DOWN_LOADED_ID = -2;
	public static final long PLAYLIST_MY_GALAXY_MUSIC_ID = -3;
	public static final long PLAYLIST_SEARCH_TRACK_LOCAL_ID = -4;
	
	public static final int INVALID_CURSOR = -1;
	public static final int INVALID_ID = -1;
	
	public static final int NOW_PLAYING_LIST_VOLUME = 999;	
	
	public static final String TAG_PLAYLIST_TYPE = "playlist_type";
	public static final String TAG_PLAYLIST_ID = "playlist_id";
	public static final String TAG_REPEAT_MODE = "repeat_mode";
	public static final String TAG_SHUFFLE_MODE = "shuffle_mode";
	
	public static final String TAG_PLAYLIST_INDEX = "playlist_index";
	
	public static final int FIRST_TRACK_INDEX = 0;
	/**
	 * mContext is the context passed on the first getInstance call; contexts passed later are
	 * ignored until release clears it.
	 */
	private static MusicPlayHelper mInstance = null;
	private static Context mContext = null;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	private static DBController mDBController = null;
	private static MyDeviceMusic mMyDeviceMusicController = null;
	private static IRemoteInterface mServicePlayerInterface = null;
	private static boolean bIsBondService = false;
	/**
	 * mTracks is the list order and mTracksByPlayingOrder the playback order. Methods that change
	 * either list lock on mTracksByPlayingOrder.
	 */
	private static ArrayList<DBController.MyPlaylistTrack> mTracks = new ArrayList<DBController.MyPlaylistTrack>();
	private static ArrayList<DBController.MyPlaylistTrack> mTracksByPlayingOrder = new ArrayList<DBController.MyPlaylistTrack>();
	private static int mPlaylistType = -1;
	private static long mPlaylistId = -1;
	/**
	 * Last track read at the cursor, kept so updateList, the shuffles and the add and remove
	 * methods can find the cursor again by audioId once the lists are rebuilt.
	 */
	private static DBController.MyPlaylistTrack mPlayingTrack;
	
	private static DBController.MyPlaylistTrack mSearchLocalTrack;
	
	/**
	 * mTracksCursor is an index into mTracksByPlayingOrder, or INVALID_CURSOR when nothing is
	 * selected. mTracksBoundary is the last mTracks index that counts for
	 * REPEAT_NONE_IN_LAST_ADDED.
	 */
	private static int mTracksCursor = -1;
	private static int mTracksBoundary = -1;
	private static boolean mIsShuffle;
	private static int mRepeatMode;
	/**
	 * Starts as true, so getProgress, getDuration and getProgressLoading return 0 until a caller
	 * sets it to false.
	 */
	private static boolean bIsDuringChangeMediaPlayer = true;
	private static boolean bIsDuringSeekMediaPlayer = false;
	private static int mProgress = 0;
	private static int mProgressLoading = 0;
	/**
	 * Passed to the MyDeviceMusic queries when updateList loads device or downloaded tracks.
	 */
	private static int mListByIndex = 0;

	private static boolean bIsClearedPlayingTrack = false;
	
	private AudioManager mAudioManager;
	
	private MusicPlayHelper(Context context) {
		// Preferences must be opened before the load calls below, and the playlist type must be
		// loaded before updateList picks a source. Because mPlayingTrack starts as null, the
		// cursor is INVALID_CURSOR after the first load.
		mSharedPreferences = context.getSharedPreferences("MusicHub", Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
        mDBController = DBController.getInstance(context);
        mMyDeviceMusicController = new MyDeviceMusic(context);
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mPlaylistType = loadPlaylistType();
		mPlaylistId = loadPlaylistId();
		mPlayingTrack = null;
        mRepeatMode = loadRepeatMode();
        mIsShuffle = loadShuffleMode();
		mTracksCursor = INVALID_CURSOR;
		mListByIndex = 0;
		updateList();
	}
	
	/**
	 * Builds the instance only once, but binds again whenever no binding is recorded, so a
	 * getInstance call after close reconnects the service. The intent uses the interface class
	 * name as its action and is limited to this app's package.
	 */
	public static MusicPlayHelper getInstance(Context context) {
		if (mInstance == null) {
			mContext = context;
			mInstance = new MusicPlayHelper(context);
		}
		if (bIsBondService == false) {
			mContext.bindService(new Intent(IRemoteInterface.class.getName()).setPackage(mContext.getPackageName()), mInstance, Context.BIND_AUTO_CREATE);
			bIsBondService = true;
		}
		return mInstance;
	}
	
	/**
	 * Until this callback runs, mServicePlayerInterface is null. checkRemoteInterface reports
	 * whether it has arrived. stop and playMusic tolerate a null interface, but the other remote
	 * calls expect it to be set.
	 */
	public void onServiceConnected(ComponentName className, IBinder service) {
		mServicePlayerInterface = IRemoteInterface.Stub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName className) {
		mServicePlayerInterface = null;
	}

	/* AudioManager */
	public void setStreamMute(boolean on) {
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, on);
	}
	
	public boolean getStreamMute() {
		return mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Flags 0 change the music volume without showing any system UI.
	 */
	public void setStreamVolume(int nVolume) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, 0);
	}
	
	public int getStreamMaxVolume() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int getStreamVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int getLastStreamVolume() {
		return mAudioManager.getLastAudibleStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public boolean isBluetoothA2dpOn() {
		return mAudioManager.isBluetoothA2dpOn();
	}

	public void setBluetoothA2dpOn(boolean on) {
		mAudioManager.setBluetoothA2dpOn(on);
	}
	
	public boolean isSpeakerphoneOn() {
		return mAudioManager.isSpeakerphoneOn();
	}
	
	public int getRingerMode() {
		return mAudioManager.getRingerMode();
	}
	
	public void setRingerMode(int ringerMode) {
		mAudioManager.setRingerMode(ringerMode);
	}
	
	public boolean isMediaSilentMode() {
		// The device's silent mode (ringer silent) also silences media.
		return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	/**
	 * Passing false always selects RINGER_MODE_NORMAL, so a vibrate mode that was set before is
	 * not restored.
	 */
	public void setMediaSilentMode(boolean mode) {
		mAudioManager.setRingerMode(mode ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
	}

	public boolean getWiredHeadsetOn() {
		return mAudioManager.isWiredHeadsetOn();
	}

	
	
	/**
	 * Replaces the stored rows of the current playlist with the in-memory mTracks order. The
	 * first-playlist flag is true only for id 1, the playlist that updateList reads for the
	 * recently-played type.
	 */
	public void updatePrevPlayList() {
        long playlistId = getPlaylistId();
        if (playlistId != INVALID_ID) {
        	mDBController.removeAllMyPlaylist(playlistId);
            boolean isFirstPlaylist = playlistId == 1 ? true : false;
            mDBController.insertMyPlaylist(playlistId, mTracks, isFirstPlaylist);
        }
	}
	
	/**
	 * Resets the cursor first so that, in shuffle mode, setPlayingOrderByShuffle reads the cached
	 * mPlayingTrack instead of a slot of the stale order. The cursor is then found again by
	 * audioId and is INVALID_CURSOR if the playing track is not in the new list.
	 */
	public void updateList() {
		
		mTracksCursor = INVALID_CURSOR;
		mTracks.clear();
		switch(mPlaylistType){
		case PLAYLIST_MY_ALBUM:
			mTracks.addAll(mDBController.queryMyPlaylist(mPlaylistId, "play_order"));
			break;
		case PLAYLIST_MY_GALAXY_MUSIC:
			loadMyDeviceMusic(null);
			break;
		case PLAYLIST_DOWN_LOADED:
			loadDownloaded(null);
			break;
		case PLAYLIST_SEARCH_TRACK_LOCAL:
			// The search type plays at most one track, the one stored by setSearchLocalTrack; if
			// none is stored the list stays empty.
			if(mSearchLocalTrack != null)
				mTracks.add(mSearchLocalTrack);
			break;
		case PLAYLIST_RECENTLY:
		default:
			mTracks.addAll(mDBController.queryMyPlaylist(1L, "play_order DESC"));
			break;
		}
		updatePlayingOrder();
		// After a full reload the boundary covers the whole list.
		mTracksBoundary = mTracks.size() - 1;
		mTracksCursor = findIndexOnPlayingOrder(mPlayingTrack);
	}
	
	/**
	 * Existing copies of the appended tracks are removed first, so each audioId appears once.
	 * isAdded puts them at the front of mTracks, but in the playing order they always go at the
	 * end. Example: mTracks [A,B,C] unshuffled, append [B,D] with isAdded false; B is removed,
	 * giving [A,C], then mTracks becomes [A,C,B,D] and the playing order [A,C,B,D].
	 */
	public void appendList(ArrayList<DBController.MyPlaylistTrack> appendTracks, boolean isAdded) {

		removeDuplicateTracks(appendTracks);
		mTracksCursor = INVALID_CURSOR;
		if (isAdded == true)
			mTracks.addAll(FIRST_TRACK_INDEX, appendTracks);
		else
			mTracks.addAll(appendTracks);
		mTracksBoundary = mTracks.size() - 1;
		mTracksByPlayingOrder.addAll(appendTracks);
		mTracksCursor = findIndexOnPlayingOrder(mPlayingTrack);
	}
	
	/**
	 * Wraps each device track as a MyPlaylistTrack with host type 1 and caches its album art if it
	 * is not cached yet. It indexes mTracks with the child index, so it expects mTracks to be
	 * empty on entry, as updateList ensures.
	 */
	private void loadMyDeviceMusic(String parent) {
		CacheImage cacheImage = CacheImage.getInstance();
		ArrayList<CommonStructure.TrackInfo> childList = MyDeviceMusic.responseMyDevieceTracks(parent, mListByIndex);
		for (int idx=0; idx < childList.size(); idx++) {
			mTracks.add(new DBController.MyPlaylistTrack(childList.get(idx), 1));
			if (cacheImage.getImage(mTracks.get(idx).albumArt) == null)
				cacheImage.putImageLocal(mTracks.get(idx).albumArt);
		}
	}
	
	private void loadDownloaded(String parent) {
		CacheImage cacheImage = CacheImage.getInstance();
		ArrayList<CommonStructure.TrackInfo> childList = MyDeviceMusic.responseMyDevieceDownloadTracks(parent, mListByIndex);
		
		for (int idx=0; idx < childList.size(); idx++) {
			mTracks.add(new DBController.MyPlaylistTrack(childList.get(idx), 1));
			if (cacheImage.getImage(mTracks.get(idx).albumArt) == null)
				cacheImage.putImageLocal(mTracks.get(idx).albumArt);
		}
	}
	
	/**
	 * Maps a playing-order slot to its mTracks position by audioId, taking the first match.
	 * Returns -1 for an out-of-range slot or an audioId that is not found.
	 */
	private int findIndexOnTrackList(int indexOnPlaying) {
		synchronized (mTracksByPlayingOrder) {
			if(indexOnPlaying > -1 && indexOnPlaying < mTracksByPlayingOrder.size()) {
				long frameIdTarget = mTracksByPlayingOrder.get(indexOnPlaying).audioId;
				if (mTracks.size() > 0) {
					for (int i=0; i<mTracks.size(); i++) {
						if (frameIdTarget == mTracks.get(i).audioId)
							return i;
					}
				}
			}
			return -1;
		}
	}
	
	/**
	 * Inverse of findIndexOnTrackList: takes an mTracks position and returns the first
	 * playing-order slot with the same audioId, or -1.
	 */
	private int findIndexOnPlayingOrder(int indexOnTrack) {
		synchronized (mTracksByPlayingOrder) {
			if(indexOnTrack > -1 && indexOnTrack < mTracks.size()) {
				long frameIdPlaying = mTracks.get(indexOnTrack).audioId;
				if (mTracksByPlayingOrder.size() > 0) {
					for (int i=0; i<mTracksByPlayingOrder.size(); i++) {
						if (frameIdPlaying == mTracksByPlayingOrder.get(i).audioId)
							return i;
					}
				}
			}
			return -1;
		}
	}
	
	/**
	 * Returns the first playing-order slot whose audioId matches the given track, or -1 for null
	 * or no match.
	 */
	private int findIndexOnPlayingOrder(DBController.MyPlaylistTrack PlayingTrack) {
		int nRet = -1;
		
		if(PlayingTrack != null) {
			synchronized (mTracksByPlayingOrder) {
				long frameIdPlaying = PlayingTrack.audioId;
				if (mTracksByPlayingOrder.size() > 0) {
					for (int i=0; i<mTracksByPlayingOrder.size(); i++) {
						if (frameIdPlaying == mTracksByPlayingOrder.get(i).audioId) {
							nRet = i;
							break;
						}
					}
				}
			}
		}
		return nRet;
	}
	
	/**
	 * With shuffle on and a track given, the track is appended to the end of the playback order so
	 * the current shuffle is kept. A null track reshuffles everything. An empty mTracks clears the
	 * order but leaves the cursor as it is.
	 */
	public void resetPlayingOrder(DBController.MyPlaylistTrack addedTrack) {
		
		if (mTracks.size() < 1) {
			mTracksByPlayingOrder.clear();
		} else {
			if(mIsShuffle == true) {
				if(addedTrack != null) {
					mTracksByPlayingOrder.add(addedTrack);
				} else {
					setPlayingOrderByShuffle();
				}
			} else {
				mTracksByPlayingOrder.clear();
				mTracksByPlayingOrder.addAll(mTracks);
			}
			mTracksCursor = findIndexOnPlayingOrder(mPlayingTrack);
		}
	}
	
	/**
	 * In the shuffle branch the cursor is set inside setPlayingOrderByShuffle, and only when the
	 * playing track is found; callers that need the cursor cleared otherwise reset it first, as
	 * updateList does.
	 */
	private void updatePlayingOrder() {
		if(mTracks.size() < 1) {
			mTracksByPlayingOrder.clear();
		} else {
			if(mIsShuffle == true) {
				setPlayingOrderByShuffle();
			} else {
				mTracksByPlayingOrder.clear();
				mTracksByPlayingOrder.addAll(mTracks);
				mTracksCursor = findIndexOnPlayingOrder(mPlayingTrack);
			}
		}
	}
	
	/**
	 * Builds a random permutation by redrawing each index until it differs from all earlier ones.
	 * The cursor is then set to the slot whose audioId equals the playing track's audioId. If two
	 * tracks share an audioId, the later slot wins. If nothing is playing, the cursor is left
	 * unchanged.
	 */
	public void setPlayingOrderByShuffle() {
		boolean samePlaying;
		int random[] = new int[mTracks.size()];
		Random rand = new Random();
		
		// Read before the clear below, because getPlayingTrack looks up the slot at the cursor in
		// the list that is about to be emptied.
		DBController.MyPlaylistTrack playing = getPlayingTrack();
		
		mTracksByPlayingOrder.clear();
		for (int i=0; i<random.length; i++) {
			// Rejection sampling: keeps drawing until the index is unused. For 3 tracks, the third
			// slot accepts only one of 3 values, so about 3 draws are needed on average.
			do {
				samePlaying = false;
				random[i] = rand.nextInt(random.length);
				for(int j=0; j < i; j++) {
					if(random[i] == random[j]) {
						samePlaying = true;
					}
				}
			} while(samePlaying == true);
			mTracksByPlayingOrder.add(mTracks.get(random[i]));
			if(playing != null) {
				if (playing.audioId == mTracks.get(random[i]).audioId) {
					mTracksCursor = i;
				}
			}
		}
	}
	
	/**
	 * Has a side effect: an invalid cursor is first set to 0, so "next" from no selection yields
	 * slot 1. Example: 3 slots, cursor -1 gives cursor 0 and returns 1. Wrapping past the end
	 * returns 0, and in shuffle mode also reshuffles, which can move the cursor.
	 */
	private int getNextIndex() {
		int nNext = -1;
		int cntTrack = mTracksByPlayingOrder.size();
		if(cntTrack != 0){
			if (mTracksCursor == INVALID_CURSOR) {
				mTracksCursor = FIRST_TRACK_INDEX;
			}
			
			nNext = mTracksCursor + 1;
			if(nNext >= mTracksByPlayingOrder.size()) {
				nNext = FIRST_TRACK_INDEX;
				if(mIsShuffle == true) {
					setPlayingOrderByShuffle();
				}
			}
		}
		return nNext;
	}
	
	/**
	 * Steps back one slot and wraps to the last slot when it goes below 0. Example: 4 slots,
	 * cursor 0 returns 3, and so does an invalid cursor of -1 (-2 wraps). Returns -1 for an empty
	 * order.
	 */
	private int getPrevIndex() {
		int nPrev;
		if(mTracksByPlayingOrder.size() == 0) {
			nPrev = -1;
		} else {
			nPrev = mTracksCursor - 1;
			if(nPrev < 0) {
				nPrev = mTracksByPlayingOrder.size() - 1;
				if(mIsShuffle == true) {
					setPlayingOrderByShuffle();
				}
			}
		}
		return nPrev;
	}
	
	/**
	 * Looks two slots ahead without moving the cursor. Example: 4 slots, cursor 2 gives 4 == size,
	 * so it returns 0; cursor 3 gives 5 > size, so it returns 1. Wrapping reshuffles in shuffle
	 * mode even though this is only a peek.
	 */
	private int getNextNextIndex() {
		int nNextNext;
		if(mTracksByPlayingOrder.size() == 1) {
			nNextNext = -1;
		} else {
			nNextNext = mTracksCursor + 2;
			if(nNextNext == mTracksByPlayingOrder.size()) {
				nNextNext = 0;
				if(mIsShuffle == true) {
					setPlayingOrderByShuffle();
				}
			} else if(nNextNext > mTracksByPlayingOrder.size()) {
				nNextNext = 1;
				if(mIsShuffle == true) {
					setPlayingOrderByShuffle();
				}
			}
		}
		return nNextNext;
	}
	
	/**
	 * Looks two slots back. Example: 4 slots, cursor 1 gives -1, so it returns 3; cursor 0 gives
	 * -2, so it returns 2. Like the other peeks, wrapping reshuffles in shuffle mode.
	 */
	private int getPrevPrevIndex() {
		int nPrevPrev;
		if(mTracksByPlayingOrder.size() == 1) {
			nPrevPrev = -1;
		} else {
			nPrevPrev = mTracksCursor - 2;
			if(nPrevPrev == -1) {
				nPrevPrev = mTracksByPlayingOrder.size() - 1;
				if(mIsShuffle == true) {
					setPlayingOrderByShuffle();
				}
			} else if(nPrevPrev < -1) {
				nPrevPrev = mTracksByPlayingOrder.size() - 2;
				if(mIsShuffle == true) {
					setPlayingOrderByShuffle();
				}
			}
		}
		return nPrevPrev;
	}
	
	/**
	 * playMusic sets this to true before starting a track; setting it back to false is left to the
	 * caller once the new player is ready.
	 */
	public void setMediaPlayerDuringChange(boolean b) {
		bIsDuringChangeMediaPlayer = b;
	}
	
	public void setMediaPlayerDuringSeek(boolean b) {
		bIsDuringSeekMediaPlayer = b;
	}
	
	/**
	 * During a seek the cached mProgress is returned, which setSeekTo has already set to the
	 * target, instead of asking the service. A RemoteException keeps the previous value.
	 */
	public int getProgress() {
		if(bIsDuringChangeMediaPlayer == false) {
			if(bIsDuringSeekMediaPlayer == false) {
				try {
					mProgress = mServicePlayerInterface.getCurrentPosition();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return mProgress;
		} else {
			return 0;
		}
	}
	
	public void setProgressLoading(int nPosition) {
		mProgressLoading = nPosition;
	}
	
	public int getProgressLoading() {
		if(bIsDuringChangeMediaPlayer == false) {
			return mProgressLoading;
		} else {
			return 0;
		}
	}
	
	/**
	 * Saves the mode, then, unless shuffle is on, rebuilds the playing order from mTracks in list
	 * order.
	 */
	public void setRepeatMode(int nRepeatMode) {
		mRepeatMode = nRepeatMode;
		mEditor.putInt(TAG_REPEAT_MODE, mRepeatMode);
		// commit writes the preference synchronously before the order is rebuilt.
		mEditor.commit();
		if(mIsShuffle == false) {
			mTracksByPlayingOrder.clear();
			mTracksByPlayingOrder.addAll(mTracks);
			mTracksCursor = findIndexOnPlayingOrder(mPlayingTrack);
		}
	}
	
	public int getRepeatMode() {
		return mRepeatMode;
	}
	
	/**
	 * Turning shuffle on reshuffles the whole list each time it is called. Turning it off restores
	 * list order and finds the playing track's slot again.
	 */
	public void setShuffle(boolean bShuffle) {
		mIsShuffle = bShuffle;
		mEditor.putBoolean(TAG_SHUFFLE_MODE, mIsShuffle);
		mEditor.commit();
		if(mIsShuffle == true) {
			setPlayingOrderByShuffle();
		} else {
			mTracksByPlayingOrder.clear();
			mTracksByPlayingOrder.addAll(mTracks);
			mTracksCursor = findIndexOnPlayingOrder(mPlayingTrack);
		}
	}
	
	public boolean getShuffleMode() {
		return mIsShuffle;
	}
	
	public int getPlaylistType() {
		return mPlaylistType;
	}
	
	/**
	 * Only persists the type; the list is not reloaded until updateList is called.
	 */
	public void setPlaylistType(int type) {
		mPlaylistType = type;
		mEditor.putInt(TAG_PLAYLIST_TYPE, mPlaylistType);
		mEditor.commit();
	}
	
	public boolean isLocalPlaylistId(){
		long id = getPlaylistId();
		if(id == PLAYLIST_DOWN_LOADED_ID ||
		   id == PLAYLIST_MY_GALAXY_MUSIC_ID ||
		   id == PLAYLIST_SEARCH_TRACK_LOCAL_ID)
			return true;
		return false;
	}
	
	public long getPlaylistId() {
		return mPlaylistId;
	}
	
	/**
	 * A null or non-numeric id is ignored and the stored id stays unchanged.
	 */
	public void setPlaylistId(String id) {
		if (id != null) {
			try {
				setPlaylistId(Long.parseLong(id));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setPlaylistId(long id) {
		mPlaylistId = id;
		mEditor.putLong(TAG_PLAYLIST_ID, mPlaylistId);
		mEditor.commit();
	}
	
	private int loadRepeatMode() {
		return mSharedPreferences.getInt(TAG_REPEAT_MODE, REPEAT_NONE);
	}

	private boolean loadShuffleMode() {
		return mSharedPreferences.getBoolean(TAG_SHUFFLE_MODE, false);
	}
	
	private int loadPlaylistType() {
		// The default INVALID_CURSOR is -1, the same value as PLAYLIST_RECENTLY, so with no saved
		// type updateList loads the recently-played list.
		return mSharedPreferences.getInt(TAG_PLAYLIST_TYPE, INVALID_CURSOR);
	}
	
	private long loadPlaylistId() {
		return mSharedPreferences.getLong(TAG_PLAYLIST_ID, INVALID_ID);
	}
	
	/**
	 * Only sets a flag; the lists and cursor are untouched. While the flag is set, isPlayingTrack
	 * and isShowPlayingBar return false, and play clears it again.
	 */
	public void clearCurrentTrack() {
		bIsClearedPlayingTrack = true;
	}
	
	public boolean isClearedCurrentTrack() {
		return bIsClearedPlayingTrack;
	}
	
	public void setCurrentTrackWithLastTrack() {
		 // On an empty order this gives -1, the same as INVALID_CURSOR.
		 mTracksCursor = mTracksByPlayingOrder.size()-1;
	}
	
	public void setSearchLocalTrack(DBController.MyPlaylistTrack track) {
		mSearchLocalTrack = track;
	}
	public DBController.MyPlaylistTrack getCurrentTrack() {
		return getPlayingTrack();
	}
	
	/**
	 * Returns the slot at a valid cursor and caches it in mPlayingTrack. With an invalid or
	 * out-of-range cursor it returns the cached track, which may no longer be in either list.
	 */
	private DBController.MyPlaylistTrack getPlayingTrack() {
		synchronized (mTracksByPlayingOrder) {
			DBController.MyPlaylistTrack track = mPlayingTrack;
			if (mTracksByPlayingOrder.size() > 0 && mTracksCursor != INVALID_CURSOR && mTracksCursor < mTracksByPlayingOrder.size()) {
				track = mTracksByPlayingOrder.get(mTracksCursor);
				mPlayingTrack = track;
			}
			return track;
		}
	}
	
	public long getPlayingAudioId() {
		// Returns -1 when no track is available; startMusic relies on that to do nothing.
		long id = INVALID_CURSOR;
		DBController.MyPlaylistTrack track = getPlayingTrack();
		if (track != null)
			id = track.audioId;
		return id;
	}
	
	public DBController.MyPlaylistTrack getPlayTrack() {
		return getPlayingTrack();
	}
	
	public void resetPlayTrack() {
		mPlayingTrack = null;
	}
	
	/**
	 * Device tracks are matched with host type 1, the type the device loaders assign.
	 */
	public boolean isPlayingTrack(CommonStructure.TrackInfo trackInfo) {
		if(trackInfo == null) {
			return false;
		}
		return isPlayingTrack(trackInfo.m_TrackID, 1);		
	}
	
	public boolean isPlayingTrack(DBController.MyPlaylistTrack track) {
		if(track == null) {
			return false;
		}
		return isPlayingTrack(track.audioId, track.hostType);
	}
	
	/**
	 * Compares audioId only and ignores the cleared flag and the player state. A non-numeric id
	 * makes Long.parseLong throw NumberFormatException, which is not caught here, unlike the
	 * two-argument overload.
	 */
	public boolean isPlayingTrack(String trackId) {
		boolean bRet = false;
		if(trackId != null) {
			long trackIdLong = Long.parseLong(trackId);
			DBController.MyPlaylistTrack playingTrack = getPlayingTrack();
			if (playingTrack != null && trackIdLong == playingTrack.audioId) {
				bRet = true;
				
			}
		}
		return bRet;
	}
	
	public boolean isPlayingTrack(String audioId, int sourceType) {
		boolean bRet = false;
		if(audioId != null) {
			try {
				bRet = isPlayingTrack(Long.parseLong(audioId), sourceType);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	/**
	 * PLAYER_STOP is the only state that fails the check; PAUSE, BUFFERING and FORCE_STOP still
	 * count as playing this track if the audioId and host type match.
	 */
	public boolean isPlayingTrack(long audioId, int sourceType) {
		boolean bRet = false;
		if (false == isClearedCurrentTrack()) {
			if (getPlayerState() != PLAYER_STOP) {
				DBController.MyPlaylistTrack playingTrack = getPlayingTrack();
				if (playingTrack != null && audioId == playingTrack.audioId && sourceType == playingTrack.hostType) {
					bRet = true;
				}
			}
			
		}
		return bRet;
	}
	/**
	 * A peek that can still change state: getNextIndex sets an invalid cursor to 0 and may
	 * reshuffle when it wraps.
	 */
	public DBController.MyPlaylistTrack getNextTrack() {
		DBController.MyPlaylistTrack track = null;
		if (mTracksByPlayingOrder.size() > 0) {
			track = mTracksByPlayingOrder.get(getNextIndex());
		}
		return track;
	}
	
	public DBController.MyPlaylistTrack getPrevTrack() {
		DBController.MyPlaylistTrack track = null;
		if (mTracksByPlayingOrder.size() > 0) {
			track = mTracksByPlayingOrder.get(getPrevIndex());
		}
		return track;
	}
	
	public DBController.MyPlaylistTrack getNextNextTrack() {
		DBController.MyPlaylistTrack track = null;
		int size = mTracksByPlayingOrder.size();
		if (size > 1) {
			track = mTracksByPlayingOrder.get(getNextNextIndex());
		}
		return track;
	}
	
	public DBController.MyPlaylistTrack getPrevPrevTrack() {
		DBController.MyPlaylistTrack track = null;
		if (mTracksByPlayingOrder.size() > 1) {
			track = mTracksByPlayingOrder.get(getPrevPrevIndex());
		}
		return track;
	}
	
	/**
	 * Moves the cursor without starting playback; play must be called for the service to change
	 * track.
	 */
	public void moveNextTrack() {
		mTracksCursor = getNextIndex();
	}
	
	public void movePrevTrack() {
		mTracksCursor = getPrevIndex();
	}
	
	/**
	 * Example for REPEAT_NONE_IN_LAST_ADDED: 5 slots, boundary 2, cursor 2 gives false even though
	 * slots 3 and 4 exist. In REPEAT_NONE the same cursor gives true, because 2 < 4.
	 */
	public boolean hasNextPlayingTrack() {
		boolean bRet = false;
		if (mTracksByPlayingOrder.size() >= 1) {
			if (getRepeatMode() > MusicPlayHelper.REPEAT_NONE) {
				bRet = true;
			} else if (getRepeatMode() == MusicPlayHelper.REPEAT_NONE_IN_LAST_ADDED) {
				if (mTracksCursor < mTracksBoundary)
					bRet = true;
			} else {
				if (mTracksCursor < mTracksByPlayingOrder.size() - 1) {
					bRet = true;
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Checks mTracks size rather than the playing order. In both no-repeat modes a previous track
	 * exists only when the cursor is above slot 0.
	 */
	public boolean hasPrevPlayingTrack() {
		boolean bRet = false;
		if (mTracks.size() >= 1) {
			if (getRepeatMode() > MusicPlayHelper.REPEAT_NONE) {
				bRet = true;
			} else {
				if (mTracksCursor > 0) {
					bRet = true;
				}
			}
		}
		return bRet;
	}
	
	@Deprecated
	public boolean checkAddedTracks(ArrayList<DBController.MyPlaylistTrack> addedList) {
		synchronized (mTracksByPlayingOrder) {
			if (addedList.size() <= mTracks.size()) {
				for (int idx=0; idx<addedList.size(); idx++) {
					if (addedList.get(idx).audioId != mTracks.get(idx).audioId)
						return false;
				}
				return true;
			}
		}
		return false;
	}
	
	public boolean checkCurrentPlayList(int listType, String listId) {
		boolean bRet = false;
		if (listId != null) {
			try {
				bRet = checkCurrentPlayList(listType, Long.parseLong(listId));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	/**
	 * Both the type and the id must match the current playlist.
	 */
	public boolean checkCurrentPlayList(int listType, long listId) {
		if (mPlaylistType == listType && mPlaylistId == listId) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the live list. Changes made through it do not update the playing order, boundary or
	 * cursor.
	 */
	public ArrayList<DBController.MyPlaylistTrack> getTrackList() {
		return mTracks;
	}
	
	public void addTrack(DBController.MyPlaylistTrack track) {
		ArrayList<DBController.MyPlaylistTrack> addTrack = new ArrayList<DBController.MyPlaylistTrack>();
		addTrack.add(track);
		addTracks(addTrack);
	}
	
	public void addTracksWithMyDeviceMusicTrack(ArrayList<CommonStructure.TrackInfo> trackInfo) {
		ArrayList<DBController.MyPlaylistTrack> addTracks = new ArrayList<DBController.MyPlaylistTrack>();
		
		for(int i=0; i < trackInfo.size(); i++) {
			addTracks.add(new DBController.MyPlaylistTrack(trackInfo.get(i), 1));
		}
		
		addTracks(addTracks);
	}
	
	/**
	 * Replaces the whole queue, sets the boundary to the new last index, and rebuilds the order;
	 * in shuffle mode that means a fresh shuffle. The cursor follows the playing track if it is
	 * still present.
	 */
	public void addTracks(ArrayList<DBController.MyPlaylistTrack> tracks) {
		synchronized (mTracksByPlayingOrder) {
			mTracks.clear();
			mTracks.addAll(FIRST_TRACK_INDEX, tracks);
			mTracksBoundary = tracks.size() - 1;
			resetPlayingOrder(null);
		}
	}
	
	/**
	 * An existing copy is removed, then the track is put at the front of mTracks. In shuffle mode
	 * it is appended to the end of the playback order; otherwise the order is rebuilt from
	 * mTracks.
	 */
	public void addTrackAtFirstIndex(DBController.MyPlaylistTrack track) {
		synchronized (mTracksByPlayingOrder) {
			ArrayList<DBController.MyPlaylistTrack> addTracks = new ArrayList<DBController.MyPlaylistTrack>();
			addTracks.add(track);
			removeDuplicateTracks(addTracks);
			mTracks.add(FIRST_TRACK_INDEX, track);
			mTracksBoundary = mTracks.size() - 1;
			resetPlayingOrder(track);
		}
	}
	
	/**
	 * Same result as appendList with isAdded false, but done under the list lock.
	 */
	public void appendTracks(ArrayList<DBController.MyPlaylistTrack> tracks) {
		synchronized (mTracksByPlayingOrder) {
			removeDuplicateTracks(tracks);
			mTracks.addAll(tracks);
			mTracksByPlayingOrder.addAll(tracks);
			mTracksBoundary = mTracks.size() - 1;
			mTracksCursor = findIndexOnPlayingOrder(mPlayingTrack);
		}
	}
	
	/**
	 * For each incoming track, removes the first existing entry with the same audioId from both
	 * lists; later duplicates already in mTracks are left. Callers run this before they insert, so
	 * the new copies are not matched.
	 */
	private void removeDuplicateTracks(ArrayList<DBController.MyPlaylistTrack> tracks) {
		for (int i=0; i < tracks.size(); i++) {
			DBController.MyPlaylistTrack track = tracks.get(i);
			for (int j=0; j < mTracks.size(); j++) {
				if (track.audioId == mTracks.get(j).audioId) {
					mTracks.remove(j);
					mTracksByPlayingOrder.remove(findIndexOnPlayingOrder(track));
					break;
				}
			}
		}
	}

	/**
	 * arrayIndex is an mTracks position. If it holds the current slot while the player is active,
	 * the cursor is cleared; when the player is stopped the cursor stays and so points at the
	 * track that shifts into that slot. A cursor above the removed slot is decremented so it keeps
	 * the same track.
	 */
	public boolean removeTrack(int arrayIndex) {
		synchronized (mTracksByPlayingOrder) {
			
			int indexOnTrack = arrayIndex;
			int playingIndex = findIndexOnPlayingOrder(indexOnTrack);
			if(mTracksCursor == playingIndex) {
				int stateCurrPlayer = getPlayerState();
				if ((stateCurrPlayer != MusicPlayHelper.PLAYER_STOP)&&(stateCurrPlayer != MusicPlayHelper.PLAYER_FORCE_STOP)) {
					mTracksCursor = INVALID_CURSOR;
				}
			} else if(mTracksCursor > playingIndex) {
				mTracksCursor--;
			}
			mTracksByPlayingOrder.remove(playingIndex);
			mTracks.remove(indexOnTrack);
			// The boundary shrinks only when the removed track lay inside it.
			if (mTracksBoundary >= indexOnTrack) {
				mTracksBoundary--;
			}
			return true;
		}
	}
	
	/**
	 * Indices are mTracks positions in the list as it was before the call, in ascending order;
	 * subtracting the count already removed converts them. Example: [1,3] removes position 1, then
	 * position 2, which held the original position 3.
	 */
	public void removeTracks(ArrayList<Integer> removeIndex) {
		synchronized (mTracksByPlayingOrder) {
			int i;
			int cntRemovedTrack = 0;
			
			for(i=0; i<removeIndex.size(); i++) {
				int indexOnTrack = removeIndex.get(i) - cntRemovedTrack;
				int playingIndex = findIndexOnPlayingOrder(indexOnTrack);
				if(mTracksCursor == playingIndex) {
					int stateCurrPlayer = getPlayerState();
					if ((stateCurrPlayer != MusicPlayHelper.PLAYER_STOP)&&(stateCurrPlayer != MusicPlayHelper.PLAYER_FORCE_STOP)) {
						mTracksCursor = INVALID_CURSOR;
					}
				} else if(mTracksCursor > playingIndex) {
					mTracksCursor--;
				}
				mTracksByPlayingOrder.remove(playingIndex);
				mTracks.remove(indexOnTrack);
				cntRemovedTrack++;
				if (mTracksBoundary >= indexOnTrack) {
					mTracksBoundary--;
				}
			}
		}
	}
	
	/**
	 * Converts an mTracks index to its playing-order slot. An out-of-range index sets the cursor
	 * to -1, yet the method still returns true.
	 */
	public boolean setIndex (int trackIndex) {
		boolean bRet = true;
		mTracksCursor = findIndexOnPlayingOrder(trackIndex);
		return bRet;
	}
	
	/**
	 * With bForceStart false, startMusic toggles by player state instead of restarting the track.
	 */
	public boolean play(boolean bForceStart) {
		boolean bRet;
		
		bIsClearedPlayingTrack = false;
		startMusic(bForceStart);
		
		bRet = true;
		
		return bRet;
	}
	
	/**
	 * A null interface, before the service connects, is caught here as well as a RemoteException.
	 */
	public boolean stop() {
		boolean bRet = true;
		
		try {
			mServicePlayerInterface.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * getNextIndex returns -1 only for an empty order, which is the one case that reports false.
	 */
	public boolean playNext() {
		boolean bRet = true;
		
		mTracksCursor = getNextIndex();
		if(mTracksCursor > - 1){
			startMusic(true);
		} else {
			bRet = false;
		}

		return bRet;
	}
	
	public boolean playPrev() {
		boolean bRet = true;
		
		mTracksCursor = getPrevIndex();
		if(mTracksCursor > - 1){
			startMusic(true);
		} else {
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Does nothing when no track is available. Without force it acts on the current state: stop
	 * starts the track, play or restart pauses, pause resumes, buffering stops; FORCE_STOP matches
	 * no case and does nothing.
	 */
	private void startMusic(boolean bForceStart) {
		long id = getPlayingAudioId();
		if (id > -1) {
			if (bForceStart) {
				playMusic(MusicPlayHelper.PLAYER_PLAY);
			} else {
				switch (getPlayerState()) {
				case PLAYER_STOP:
					playMusic(MusicPlayHelper.PLAYER_PLAY);
					break;
				case PLAYER_PLAY:
				case PLAYER_RESTART:
					try {
						mServicePlayerInterface.pause();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				case PLAYER_PAUSE:
					try {
						mServicePlayerInterface.start();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				case PLAYER_BUFFERING:
					try {
						mServicePlayerInterface.stop();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * PLAYER_PLAY is the only status that starts ServicePlayer with a new track; the others act on
	 * the running player through the remote interface. Any Throwable, including a null interface,
	 * is caught and printed.
	 */
	private void playMusic(int nStatus) {
		try {
			switch (nStatus) {
			case PLAYER_STOP:
				mServicePlayerInterface.stop();
				break;
			case PLAYER_PLAY:
				DBController.MyPlaylistTrack playTrack = getPlayingTrack();
				Intent playIntent = new Intent(mContext, ServicePlayer.class);
			
				if (playTrack != null) {
					setMediaPlayerDuringChange(true);
					setProgressLoading(0);
			
					TrackParcel track = new TrackParcel(playTrack);
			
					// For host type 1, a downloaded file at the derived folder and name takes over
					// as the playback path when it exists; otherwise the parcel keeps its own
					// data.
					if(playTrack.hostType == 1) {
						String downloadFolderPath;
						String downloadFileName;
						downloadFolderPath = Utils.getDownloadFolderPath(playTrack);
						downloadFileName = Utils.getDownloadFileName(playTrack);
			
						if(Utils.isExistFile(downloadFolderPath, downloadFileName) == true) {
							track.hostType = 1;
							track.data = downloadFolderPath + downloadFileName;
						}
					}
					playIntent.putExtra("track", track);
					mContext.startService(playIntent);
				}
				break;
			case PLAYER_RESTART:
				mServicePlayerInterface.start();
				break;
			case PLAYER_PAUSE:
				mServicePlayerInterface.pause();
				break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns 0 while a track change is in progress, so callers do not read the previous track's
	 * length.
	 */
	public int getDuration () {
		int nDuration = 0;
		
		if(bIsDuringChangeMediaPlayer == false) {
			try {
				nDuration = mServicePlayerInterface.getDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return nDuration;
	}
	
	public void setLooping(boolean looping) {
        try {
			mServicePlayerInterface.setLooping(looping);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * mProgress is updated only if the remote seek call returns without an exception.
	 */
	public void setSeekTo(int msec) {
		try {
			mServicePlayerInterface.setSeekTo(msec);
			mProgress = msec;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public int getTrackPlayingHostType() {
		int nReturn = -1;
		try {
			nReturn= mServicePlayerInterface.getTrackPlayingHostType();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return nReturn;
	}
	
	public void setR2VSMode() {
		try {
			mServicePlayerInterface.setR2VSMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * State is kept in ServicePlayer's static field, so both this helper and the service read and
	 * write the same value.
	 */
	public int getPlayerState (){
		return ServicePlayer.sPlayerSvcState;
	}
	
	public void setPlayerState(int state) {
		ServicePlayer.sPlayerSvcState = state;
	}
	
	/**
	 * Any state value not listed, falls to the default and counts as playing.
	 */
	public boolean isPlaying() {
        boolean isPlaying;
        switch (getPlayerState()) {
        case MusicPlayHelper.PLAYER_PAUSE:
        case MusicPlayHelper.PLAYER_STOP:
        case MusicPlayHelper.PLAYER_FORCE_STOP:
            isPlaying = false;
            break;
        case MusicPlayHelper.PLAYER_PLAY:
        case MusicPlayHelper.PLAYER_RESTART:
        case MusicPlayHelper.PLAYER_BUFFERING:
        default:
            isPlaying = true;
            break;
        }
        return isPlaying;
    }
	
	public boolean isShowPlayingBar() {
		if(getCurrentTrack() != null) {
			if(isClearedCurrentTrack() == false) {
				switch (getPlayerState()) {
				case MusicPlayHelper.PLAYER_PLAY:
				case MusicPlayHelper.PLAYER_RESTART:
				case MusicPlayHelper.PLAYER_BUFFERING:
		            return true;
		        case MusicPlayHelper.PLAYER_PAUSE:
		        case MusicPlayHelper.PLAYER_STOP:
		        case MusicPlayHelper.PLAYER_FORCE_STOP:
		        default:
		            return false;
		        }
			} else {
				return false;	
			}
		} else {
			return false;	
		}
	}

	/**
	 * Saves the queue back to storage only when the current playlist is id 1.
	 */
	public void lastUpdate () {
		if (getPlaylistId() == 1) {
			updatePrevPlayList();
		}
	}
	
	/**
	 * The state is set to PLAYER_STOP before unbinding. Unbind errors are caught, and the flag is
	 * reset so the next getInstance binds again.
	 */
	public void close() {
		if (bIsBondService) {
			setPlayerState(MusicPlayHelper.PLAYER_STOP);
			try {
				mContext.unbindService(mInstance);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			bIsBondService = false;
		}
	}

	/**
	 * Call close first: bIsBondService is static and survives this, so a later getInstance would
	 * build a new instance without binding it. The new instance reloads its settings from
	 * preferences.
	 */
	public void release() {
		mContext = null;
		mInstance = null;
	}
    
    public boolean checkRemoteInterface() {
        boolean isCreated = false;
        if (mServicePlayerInterface != null)
            isCreated = true;
        return isCreated;
    }
    
    
    /**
     * Takes effect on the next updateList for the device and downloaded list types.
     */
    public void setListByIndex(int nIndex) {
    	mListByIndex = nIndex;
		if (SLog.enabled) SLog.d("setListByIndex = "+mListByIndex);
	}

	public int getListByIndex() {
		return mListByIndex;
	}
}
