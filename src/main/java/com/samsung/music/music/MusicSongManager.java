/*
 * Keeps the now-playing queue in memory twice: as a normal-order list and as a shuffled list. Both
 * are rebuilt from the now-playing database table each time that table changes. Additions go
 * through addSongList and makeIndexAndInsertList. Together they read the stored rows, apply the
 * duplicate, replace and 500-song limit preferences, pick an insertion index, write the whole list
 * back and reload it. After each rewrite the playing song is found again by KID or MP3ID, and its
 * number and index are pushed to the player service through ServiceUtil.sService, using the
 * shuffle position in SHUFFLE_NORMAL mode. One shared instance holds all of this state.
 */
package com.samsung.music.music;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.download.utils.HandleDownloadedMusic;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.vo.download.D_SongListDto;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;

public class MusicSongManager{
	public static final String SONG_COUNT_LIMIT_DIALOG = "com.samsung.music.songcountlimitdialog";
	private final String TAG = "MusicSongManager";
	private static MusicSongManager instance = null;
	/**
	 * Normal-order queue as last loaded from the database; each reload replaces the list reference
	 * rather than editing it.
	 */
	private ArrayList<SongEntry> mSongList;
	/**
	 * Holds the same entries as mSongList, with the playing song first and the rest in random
	 * order; makeShuffleList rebuilds it.
	 */
	private ArrayList<SongEntry> mShuffleList;
	private NowPlayingListDBManager mNowPlayingListDBManager;
	private IMusicPlayer musicPlayer;
	private Context mContext;
	/**
	 * Count of songs added recently; each addition either replaces it or adds to it, depending on
	 * the remove-previous preference.
	 */
	private int mAddSongListSize;
	private boolean mIsPadoListAdd;
	/**
	 * Indexes in the normal list where the latest batch landed, consecutive from the first new
	 * entry.
	 */
	private ArrayList<Integer> mLatelyAddPositionList;
	/**
	 * Song numbers of the latest batch, read from the reloaded list at the positions in
	 * mLatelyAddPositionList.
	 */
	private ArrayList<Integer> mLatelyAddNoList;
	/**
	 * Created in the constructor, so posted callbacks run on the thread that first called
	 * getInstance, which needs a Looper.
	 */
	private Handler mHandler;
	
	/**
	 * Maps a song number, as a string, to its position in mShuffleList; the playing song at
	 * position 0 is not entered.
	 */
	private HashMap<String, Integer> shuffleModeIndexer;
	/**
	 * Cap on the now-playing list length, used by the trimming path and by getAddSongListSize.
	 */
	private final int ADD_SONG_LIMIT_SIZE = 500;
	private MusicSongManager(Context context){
		mSongList = new ArrayList<SongEntry>();
		mShuffleList = new ArrayList<SongEntry>();
		mNowPlayingListDBManager = null;
		musicPlayer = null;
		mContext = null;
		mAddSongListSize = 0;
		mIsPadoListAdd = false;
		
		mLatelyAddPositionList = new ArrayList<Integer>();
		mLatelyAddNoList = new ArrayList<Integer>();
		mHandler = null;
		
		shuffleModeIndexer = new HashMap<String, Integer>();
		
		// The database manager and context must be set before initSongList, which reads the stored
		// rows and the last saved song.
		mNowPlayingListDBManager = new NowPlayingListDBManager(context);
		mContext = context;
		mHandler = new Handler();
		initSongList();
	}
	
	/**
	 * The first call creates the instance with its Context; later calls return that instance and
	 * ignore the Context they pass.
	 */
	public static synchronized MusicSongManager getInstance(Context context) {
		if (instance == null) {
			instance = new MusicSongManager(context);
		}
		return instance;
	}
	
	/**
	 * Linear search of the shuffle list by song number; returns -1 on a miss or an empty list, so
	 * a miss differs from position 0.
	 */
	public int getShufflerIndexer(int ppid){
		if(mShuffleList == null || mShuffleList.isEmpty()){
			return -1;
		}
		for(int i=0;i<mShuffleList.size();i++){
			if(mShuffleList.get(i).getNo() == ppid){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Same number search over the normal list.
	 */
	public int getNormalConvertIndexer(int ppid){
		if(mSongList == null || mSongList.isEmpty()){
			return -1;
		}
		for(int i=0;i<mSongList.size();i++){
			if(mSongList.get(i).getNo() == ppid){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * These overloads search a list the caller gives, such as the stored rows before they become
	 * mSongList.
	 */
	public int getShufflerIndexer(ArrayList<SongEntry> songList, int ppid){
		if(songList == null || songList.isEmpty()){
			return -1;
		}
		for(int i=0;i<songList.size();i++){
			if(songList.get(i).getNo() == ppid){
				return i;
			}
		}
		return -1;
	}
	
	public int getNormalConvertIndexer(ArrayList<SongEntry> songList, int ppid){
		if(songList == null || songList.isEmpty()){
			return -1;
		}
		for(int i=0;i<songList.size();i++){
			if(songList.get(i).getNo() == ppid){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Unlike the number lookups, the KID and MP3ID lookups return 0 on a miss or an empty list,
	 * which looks the same as a match on the first song.
	 */
	public int getPlaylistIndexerKID(String kid){
		if(mSongList == null || mSongList.isEmpty()){
			return 0;
		}
		for(int i=0;i<mSongList.size();i++){
			if(TextUtils.equals(mSongList.get(i).getKid(),kid)){
				return i;
			}	
		}
		return 0;
	}
	
public int getPlaylistIndexerMP3ID(String mp3id){
		
		if(mSongList == null || mSongList.isEmpty()){
			return 0;
		}
		for(int i=0;i<mSongList.size();i++){
			if(TextUtils.equals(mSongList.get(i).getMP3ID(), mp3id)){
				return i;
			}	
		}
		return 0;
	}
	
	/**
	 * Shuffle-list counterpart of getPlaylistIndexerKID, with the same 0-on-miss rule.
	 */
	public int getShufflerIndexerKID(String kid){
		if(mShuffleList == null || mShuffleList.isEmpty()){
			return 0;
		}
		for(int i=0;i<mShuffleList.size();i++){
			if(TextUtils.equals(mShuffleList.get(i).getKid(), kid)){
				return i;
			}	
		}
		return 0;
	}
	
	public int getShufflerIndexerMP3ID(String mp3id){
		
		if(mShuffleList == null || mShuffleList.isEmpty()){
			return 0;
		}
		for(int i=0;i<mShuffleList.size();i++){
			if(TextUtils.equals(mShuffleList.get(i).getMP3ID(), mp3id)){
				return i;
			}	
		}
		return 0;
	}
	
	public void setMusicPlayer(IMusicPlayer musicPlayer){
		this.musicPlayer = musicPlayer;
	}
	public IMusicPlayer getMusicPlayer(){
		return this.musicPlayer;
	}
	
	/**
	 * Shuffle mode SHUFFLE_NORMAL returns the live shuffle list itself. Any other mode returns a
	 * new list over the same entry objects, so callers may reorder it without touching mSongList.
	 */
	public ArrayList<SongEntry> getSongList(int shuffleMode){
		if(shuffleMode == IMusicPlayerServiceCont.SHUFFLE_NORMAL){
			return mShuffleList;
		}
		else{
			return convertSongListForDownloadSong(mSongList);
		}
	}
	
	// Streaming entries that already exist as downloaded files are switched to the local MP3 (UHQ preferred)
	private ArrayList<SongEntry> convertSongListForDownloadSong(ArrayList<SongEntry> sourceSongList){
		ArrayList<SongEntry> resultSongList = new ArrayList<SongEntry>();
		// Downloaded songs are keyed by song name followed by album name, and each entry is looked
		// up with that same joined key.
		Hashtable<String, D_SongListDto> localList = HandleDownloadedMusic.getLocalSamsungMusicAll(mContext, 
				Enum_DownloadSongType.USER_PASS_MP3.getStatusCode());
		Hashtable<String, D_SongListDto> localUHQList = HandleDownloadedMusic.getLocalSamsungMusicAll(mContext, 
				Enum_DownloadSongType.UHQ.getStatusCode());
		for(SongEntry entry : sourceSongList){
			D_SongListDto songDto = null;
			D_SongListDto songUHQDto = null;
			if(localList != null){
				songDto = localList.get(entry.getName() + entry.getAlbumEntry().getName());
			}
			if(localUHQList != null){
				songUHQDto = localUHQList.get(entry.getName() + entry.getAlbumEntry().getName());
			}
			// Entries are changed in place, so the switch to MP3 also shows through mSongList and
			// any other list holding the same objects.
			if(entry.getType().equals("Streaming") && (songDto != null || songUHQDto != null)){
				entry.setType("MP3");
				entry.setMP3AlbumID(songUHQDto != null ? songUHQDto.getAlbumId() : songDto.getAlbumId());
				entry.setPath((songUHQDto != null ? songUHQDto.getData() : songDto.getData()));
				entry.setIsUHQ(songUHQDto != null);
			}
			resultSongList.add(entry);
		}
		return resultSongList;
	}
	
	/**
	 * Stores the reference as given; the shuffle list is not rebuilt here.
	 */
	public void setSongList(ArrayList<SongEntry> songList){
		mSongList = songList;
	}
	
	/**
	 * Non-empty input runs the insert and reports the resulting index through the handler, after
	 * this call returns. Empty or null input reports the service's current index at once, or 0
	 * when that service call fails.
	 */
	public synchronized void addSongList(ArrayList<SongEntry> songList, boolean isPadoListAdd,
			int addType, final IMusicMessageListener.AddSongListener listener){
		if(mSongList == null){
			mSongList = new ArrayList<SongEntry>();
		}
		
		ArrayList<SongEntry> addedSongList; 
		if(songList != null && songList.size() > 0){
			addedSongList = new ArrayList<SongEntry>();
			// Duplicates inside the batch are dropped first, keeping the first copy of each KID,
			// or of each MP3ID when the KID is empty.
			boolean removeDuplicatedPlaylist = new CommonPrefManager(mContext).loadRemoveDuplication();
			if(removeDuplicatedPlaylist){
				songList = removeDuplicatedSongEntry(songList);
			}
			final int addPosition = makeIndexAndInsertList(songList, addType, isPadoListAdd);
			// A negative position means the limit blocked the add, so the recent-add records and
			// the counts keep their old values.
			if(addPosition >= 0){
				mLatelyAddNoList = new ArrayList<Integer>();
				
				if(mSongList != null && mSongList.size() > 0){
					// The positions refer to the list reloaded by makeIndexAndInsertList, and they
					// are turned into song numbers taken from that list.
					for(int i : mLatelyAddPositionList){
						mLatelyAddNoList.add(mSongList.get(i).getNo());
					}
				}
				
				// The counted size is the batch after in-batch dedupe but before any limit
				// trimming, so it can exceed what was stored; getAddSongListSize caps the reading
				// at 500.
				boolean removePrevPlaylist = new CommonPrefManager(mContext).loadRemovePrevPlaylist();
				if(removePrevPlaylist){
					mAddSongListSize = songList.size();
				}else{
					mAddSongListSize += songList.size();
				}
				mIsPadoListAdd = isPadoListAdd;
			}
			mHandler.post(new Runnable() {
				public void run() {
					listener.onComplete(addPosition);
				}
			});
		}else{
			try {
				listener.onComplete(ServiceUtil.sService.getIndex());
			} catch (RemoteException e) {
				Logger.error(e);
				listener.onComplete(0);
			}
		}
	}
	
	public void initAddSongListSize(){
		mAddSongListSize = 0;
		mIsPadoListAdd = false;
	}
	
	public ArrayList<Integer> getLatelyAddNoList(){
		return mLatelyAddNoList;
	}
	
	public void setLatelyAddNoList(ArrayList<Integer> noList){
		mLatelyAddNoList = noList;
	}
	
	public int getAddSongListSize(){
		if(mAddSongListSize < ADD_SONG_LIMIT_SIZE){
			return mAddSongListSize;
		}else{
			return ADD_SONG_LIMIT_SIZE;
		}
	}
	
	/**
	 * Applies the same replace-or-accumulate rule as addSongList, reading the preference on each
	 * call.
	 */
	public void setAddSongListSize(int size){
		boolean removePrevPlaylist = new CommonPrefManager(mContext).loadRemovePrevPlaylist();
		if(removePrevPlaylist){
			mAddSongListSize = size;
		}else{
			mAddSongListSize += size;
		}
	}
	
	public void setPadoListAdd(boolean padoListAdd){
		mIsPadoListAdd = padoListAdd;
	}
	
	public boolean isPadoListAdd(){
		return mIsPadoListAdd;
	}
	
	/**
	 * Walks songListToAdd from the end so removals do not shift unvisited indexes. An entry is
	 * removed only when its KID matches a previous entry, its number is not setSongNo,
	 * isPadoSongAdd is true and it has a non-empty pado parent KID.
	 */
	private ArrayList<SongEntry> removeDuplicatedSongEntry(
			ArrayList<SongEntry> songListToAdd, ArrayList<SongEntry> prevSongList, 
			int setSongNo, boolean isPadoSongAdd){
		for(int i = 0; i < prevSongList.size(); i++){
			for(int j = songListToAdd.size()-1; j >= 0; j--){
				if(songListToAdd.get(j).getKid().equals(prevSongList.get(i).getKid())){
					if( songListToAdd.get(j).getNo() != setSongNo && isPadoSongAdd && 
							!TextUtils.isEmpty(songListToAdd.get(j).getPadoParentKID())){
						songListToAdd.remove(j);
					}
				}
			}
		}
		return songListToAdd;
	}
	
	/**
	 * Removes from prevSongList every entry whose id equals any id in songListToAdd, so the new
	 * copies replace the old ones. The id is the KID, or the MP3ID when the KID is empty. For prev
	 * A, B, C and an added B, the result is A, C.
	 */
	private ArrayList<SongEntry> removeDuplicatedSongEntry(
			ArrayList<SongEntry> songListToAdd, ArrayList<SongEntry> prevSongList, int setSongno){
		for(int i =  0; i < songListToAdd.size(); i++){
			SongEntry addSong = songListToAdd.get(i);
			String addSongID = null; 
			if(addSong.getKid() == null || TextUtils.isEmpty(addSong.getKid())){
				addSongID = addSong.getMP3ID();
			}else{
				addSongID = addSong.getKid();
			}
			String prevSongID = null;
			for(int j = 0; j < prevSongList.size(); j++){
				if(prevSongList.get(j).getKid() == null || 
						TextUtils.isEmpty(prevSongList.get(j).getKid())){
					prevSongID = prevSongList.get(j).getMP3ID();
				}else{
					prevSongID = prevSongList.get(j).getKid();
				}
				if(TextUtils.equals(prevSongID, addSongID)){
					prevSongList.remove(j);
					// Stepping back keeps the scan on the entry that slid into the removed slot.
					j--;
				}
			}
		}
		return prevSongList;
	}
	
	/**
	 * Keeps the first entry for each id in order of first appearance: ids A, B, A, C give the
	 * entries for A, B, C, with the first A. Each pass is a linear search, so cost grows with the
	 * square of the list size.
	 */
	private ArrayList<SongEntry> removeDuplicatedSongEntry(
			ArrayList<SongEntry> songListToAdd){
		ArrayList<SongEntry> removeDupList = new ArrayList<SongEntry>();
		ArrayList<String> strSongListToAdd = new ArrayList<String>();
		ArrayList<String> strRemoveDupList = new ArrayList<String>();
		
		for(SongEntry songEntry : songListToAdd){
			if(songEntry.getKid() == null || TextUtils.isEmpty(songEntry.getKid())){
				strSongListToAdd.add(songEntry.getMP3ID());
			}else{
				strSongListToAdd.add(songEntry.getKid());
			}
		}
		
		for(String id : strSongListToAdd){
			if(!strRemoveDupList.contains(id)){
				strRemoveDupList.add(id);
			}
		}
		
		for(String id : strRemoveDupList){
			for(SongEntry songEntry : songListToAdd){
				if(songEntry.getKid() == null || TextUtils.isEmpty(songEntry.getKid())){
					if(TextUtils.equals(id, songEntry.getMP3ID())){
						removeDupList.add(songEntry);
						break;
					}
				}else{
					if(TextUtils.equals(id, songEntry.getKid())){
						removeDupList.add(songEntry);
						break;
					}
				}
			}
		}
		return removeDupList;
	}
	
	/**
	 * Rewrites the stored list without repeats, reloads both lists and points the service back at
	 * the playing song.
	 */
	public void removeDuplicatedNowPlaylist(){
		ArrayList<SongEntry> prevSongList = mNowPlayingListDBManager.getNowPlayingList();
		int setSongIndex, setSongNo = 0;
		SongEntry setSongEntry = null;
		
		try {
			setSongNo = ServiceUtil.sService.getNo();
		} catch (RemoteException e) {
			Logger.error(e);
		}
		// A failed service call leaves the number at 0, and an unknown number falls back to the
		// first song.
		setSongIndex = getNormalConvertIndexer(setSongNo);
		if(setSongIndex < 0){
			setSongIndex = 0;
		}

		if(mSongList != null && mSongList.size() > 0){
			setSongEntry = mSongList.get(setSongIndex);
		}
		
		if(prevSongList != null && prevSongList.size() > 0){
			prevSongList = removeDuplicatedSongEntry(prevSongList);
		}
		
		// While a list is loaded, the stored rows are deleted and then reinserted, and the insert
		// is skipped if the delete fails. With nothing loaded, the rows are inserted directly.
		if(prevSongList != null && prevSongList.size() > 0){
			if(mSongList != null && mSongList.size() > 0){
				boolean deleteResult = mNowPlayingListDBManager.deleteNowPlayingList();
				if(deleteResult){
					mNowPlayingListDBManager.insertNowPlayingList(prevSongList);
				}
			}else{
				mNowPlayingListDBManager.insertNowPlayingList(prevSongList);
			}
			
			initSongList();
			
			// The reload replaces the list, so the playing song is found again by KID or MP3ID and
			// its number is read from the reloaded entry.
			if(setSongEntry != null){
				if(setSongEntry.getKid() == null || TextUtils.isEmpty(setSongEntry.getKid())){
					setSongIndex = getPlaylistIndexerMP3ID(setSongEntry.getMP3ID());
				}else{
					setSongIndex = getPlaylistIndexerKID(setSongEntry.getKid());
				}
			}
			setSongNo = mSongList.get(setSongIndex).getNo();
			new MusicPrefManager(mContext).saveLatelySong(setSongNo);
			try {
				ServiceUtil.sService.setNo(setSongNo);
			} catch (Exception e) {
				Logger.error(e);
			}
		
			try {
				// In SHUFFLE_NORMAL the service index is a shuffle-list position; otherwise it is
				// a normal-list position.
				if(ServiceUtil.sService.getShuffleMode() == IMusicPlayerServiceCont.SHUFFLE_NORMAL){
					ServiceUtil.sService.setIndex(getShufflerIndexer(setSongNo));
				}else{
					ServiceUtil.sService.setIndex(setSongIndex);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Drops the excess, stored plus new minus 500, from the stored list, so the total comes to
	 * 500. The playing song, matched by setSongNo, is kept even when it falls in the part being
	 * cut.
	 */
	private ArrayList<SongEntry> removeOverLimitSongEntry(
			ArrayList<SongEntry> prevSongList,
			ArrayList<SongEntry> songListToAdd, 
			int setSongNo){
		CommonPrefManager prefManager = new CommonPrefManager(mContext);
		int itemCountToRemove = prevSongList.size() + songListToAdd.size() - ADD_SONG_LIMIT_SIZE;
		ArrayList<SongEntry> returnSongList = new ArrayList<SongEntry>();
		int setSongIndex = 0;
		
		try {
			setSongIndex = getNormalConvertIndexer(prevSongList, setSongNo);
		}catch (Exception e) {
			Logger.error(e);
		}
		// With new songs on top, the tail is cut. For 480 stored and 40 added, the excess is 20
		// and the first 460 are kept; a playing song at 470 takes the place of the kept entry at
		// 459.
		if(prefManager.loadAddSongPosition().equals("POSITION_TOP")){
			for(int i = 0; i < prevSongList.size() - itemCountToRemove; i++){
				returnSongList.add(prevSongList.get(i));
			}
			if(setSongIndex >= 0){
				if(setSongIndex >= prevSongList.size() - itemCountToRemove){
					returnSongList.remove(prevSongList.size() - itemCountToRemove -1);
					returnSongList.add(prevSongList.get(setSongIndex));
				}
			}
		}else if(prefManager.loadAddSongPosition().equals("POSITION_BOTTOM") ||
				prefManager.loadAddSongPosition().equals("POSITION_NEXT")){
			// Otherwise the head is cut. A playing song among the first excess entries goes to the
			// front, and the loop ends one entry early to hold the count. With excess 20 and the
			// song at 5, that song plus entries 20 to 478 make 460.
			int maxLoopSize = prevSongList.size();
			if(setSongIndex >= 0){
				if(setSongIndex < itemCountToRemove){
					returnSongList.add(prevSongList.get(setSongIndex));
					maxLoopSize--;
				}
			}
			for(int i= itemCountToRemove; i < maxLoopSize; i++){
				returnSongList.add(prevSongList.get(i));
			}
		}
		// A position value matching none of the three branches returns an empty list.
		return returnSongList;
	}
	
	/**
	 * Trims the batch to its first 500 songs, or 499 when a list is already stored; adding 600
	 * songs to an empty list keeps the first 500.
	 */
	private ArrayList<SongEntry> getLimitAddSongList(
			ArrayList<SongEntry> prevSongList,
			ArrayList<SongEntry> addSongList){
		// keep one slot free for the currently playing song when a list already exists
		int roomForCurrentPlaySong = 0;
		if(prevSongList.size() > 0){
			roomForCurrentPlaySong = -1;
		}
		if(addSongList.size() > ADD_SONG_LIMIT_SIZE + roomForCurrentPlaySong){
			ArrayList<SongEntry> list = new ArrayList<SongEntry>();
			for(int i = 0; i < ADD_SONG_LIMIT_SIZE + roomForCurrentPlaySong; i++){
				list.add(addSongList.get(i));
			}
			return list;
		}
		return addSongList;
	}
	
	public int getSize(){
		return mSongList != null ? mSongList.size() : 0;
	}
	
	/**
	 * Returns where the new songs start: an index into mSongList, or into the shuffle list in
	 * shuffle mode SHUFFLE_NORMAL. Returns -1 when the limit was hit and trimming is off. addType
	 * ADD_PLAY may clear the old list, and addType ADD_FROM_PLAYER always inserts right after the
	 * current song without removing duplicates.
	 */
	public int makeIndexAndInsertList(ArrayList<SongEntry> songList, int addType, boolean isPadoListAdd){
		int firstIndexOfAddList = -1, shuffleMode = 0;
		int setSongNo, setSongIndex;
		SongEntry setSongEntry = null;
		boolean isRemovePrevPlaylist = false;
		boolean isPrevSongOverlap = false;
		
		CommonPrefManager prefManager= new CommonPrefManager(mContext);
		HubSharedPrefHelper hubPref = HubSharedPrefHelper.getInstance(mContext);
		// Works on the stored rows, not on mSongList; the in-memory lists are refreshed only by
		// initSongList after the rewrite.
		ArrayList<SongEntry> prevSongList = mNowPlayingListDBManager.getNowPlayingList();
		ArrayList<SongEntry> songListToAdd = songList;
		
		// Clearing also marks the add, so the count toast below is not shown on top of the removal
		// toast.
		if(hubPref.isRemovePrevPlaylist() && addType == MusicPlayManager.ADD_PLAY){
			prevSongList.clear();
			isRemovePrevPlaylist = true;
			Toast.makeText(mContext, mContext.getString(R.string.player_play_remove_now_playlist), Toast.LENGTH_SHORT).show();
		}
		
		setSongNo = 0;
		setSongIndex = 0;
		
		try {
			setSongNo = ServiceUtil.sService.getNo();
		} catch (RemoteException e) {
			Logger.error(e);
		}
		// The playing entry is captured before the rewrite so it can be found again afterwards.
		setSongIndex = getNormalConvertIndexer(setSongNo);
		if(setSongIndex < 0){
			setSongIndex = 0;
		}
		if(mSongList != null && mSongList.size() > 0){
			setSongEntry = mSongList.get(setSongIndex);
		}

		if(hubPref.isPlayerOverlapList()){
			if(addType != MusicPlayManager.ADD_FROM_PLAYER){
				if(songListToAdd != null && songListToAdd.size() > 0){
					songListToAdd = removeDuplicatedSongEntry(songListToAdd);
				}
				
				if(prevSongList != null && prevSongList.size() > 0){
					if(songListToAdd != null && songListToAdd.size() > 0){
						int beforePrevSongSize = prevSongList.size();
						prevSongList = removeDuplicatedSongEntry(songListToAdd, prevSongList,
								setSongNo);
						// A shrink of the stored list means some new songs replaced old copies,
						// which selects the duplicate message later.
						if(beforePrevSongSize != prevSongList.size()){
							isPrevSongOverlap = true;
						}else{
							isPrevSongOverlap = false;
						}
					}
				}
			}
		}
		// Both branches set the flag whenever the first-time preference is on, whatever the stored
		// size.
		boolean isShowSongLimitInfoToast = false;
		if(prevSongList.size() <= ADD_SONG_LIMIT_SIZE && prefManager.isFirstSongLimitInfoToastVisible()){
			isShowSongLimitInfoToast = true;
		}else{
			if(prefManager.isFirstSongLimitInfoToastVisible()){
				isShowSongLimitInfoToast = true;
			}
		}
		// Over the cap with trimming on, the batch is cut first and the stored list then makes
		// room for it. With trimming off, a warning broadcast goes out and -1 returns before
		// anything is written.
		if(prevSongList.size() + songListToAdd.size() > ADD_SONG_LIMIT_SIZE){
			if(hubPref.isRemoveOverLimit()){
				songListToAdd = getLimitAddSongList(prevSongList, songListToAdd);
				prevSongList = removeOverLimitSongEntry(prevSongList, songListToAdd, setSongNo);
				

				if(isShowSongLimitInfoToast){
					Toast.makeText(mContext, 
							String.format(mContext.getString(R.string.dialog_text_song_limit_info_allow), 
							0), Toast.LENGTH_LONG)
							.show();
					prefManager.setIsFirstSongLimitInfoToastVisible(false);
				}
				
			}else{
				mContext.sendBroadcast(
						new Intent("com.samsung.music.songcntlimit.warning"));
				return -1;
			}
		}else{
			isShowSongLimitInfoToast = false;
		}
		
		// If the position preference matches none of these values and addType is not
		// ADD_FROM_PLAYER, the index stays -1 and nothing is inserted.
		if(hubPref.isPlayerListLastAddNew().equals("POSITION_TOP")
				&& addType != MusicPlayManager.ADD_FROM_PLAYER){
			firstIndexOfAddList = 0;
		}else if(hubPref.isPlayerListLastAddNew().equals("POSITION_BOTTOM") 
				&& addType != MusicPlayManager.ADD_FROM_PLAYER){
			firstIndexOfAddList = prevSongList.size();
		}else if(hubPref.isPlayerListLastAddNew().equals("POSITION_NEXT") 
				|| addType == MusicPlayManager.ADD_FROM_PLAYER){
			// Next-position inserts go right after the playing song in the stored list. If that
			// song is absent, for example because a new copy replaced it, the search gives -1 and
			// the batch goes to index 0.
			if(prevSongList.size() == 0){
				firstIndexOfAddList = 0;
			}else{
				firstIndexOfAddList = getNormalConvertIndexer(prevSongList, setSongNo) + 1;
			}
		}
		try {
			shuffleMode = ServiceUtil.sService.getShuffleMode();
		} catch (RemoteException e) {
			Logger.error(e);
		}
		if(firstIndexOfAddList >= 0){
			prevSongList.addAll(firstIndexOfAddList, songListToAdd);
			
			if(!isRemovePrevPlaylist && !isShowSongLimitInfoToast){
				String msg;
				if(hubPref.isPlayerOverlapList() && addType != MusicPlayManager.ADD_FROM_PLAYER && isPrevSongOverlap){
					msg = String.format(
						mContext.getResources().getString(R.string.player_duplicated_song_not_add),
						songListToAdd.size());
				}else{
					msg = String.format(
						mContext.getResources().getString(R.string.add_to_playlist_complete_toast_message),
						songListToAdd.size());
				}
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			
			// Positions are counted upward from the index of the first new entry, since the batch
			// is inserted as one block.
			mLatelyAddPositionList = new ArrayList<Integer>();
			if(songListToAdd.size() > 0){
				int addPosition = prevSongList.indexOf(songListToAdd.get(0));
				for(SongEntry entry : songListToAdd){
					mLatelyAddPositionList.add(addPosition++);
				}
			}
			
			// Uses the same delete-then-insert rewrite as removeDuplicatedNowPlaylist.
			if(mSongList != null && mSongList.size() > 0){
				boolean deleteResult = mNowPlayingListDBManager.deleteNowPlayingList();
				if(deleteResult){
					mNowPlayingListDBManager.insertNowPlayingList(prevSongList);
				}
			}else{
				mNowPlayingListDBManager.insertNowPlayingList(prevSongList);
			}
			
			initSongList();
			
			if(setSongEntry != null){
				if(setSongEntry.getKid() == null || TextUtils.isEmpty(setSongEntry.getKid())){
					setSongIndex = getPlaylistIndexerMP3ID(setSongEntry.getMP3ID());
				}else{
					setSongIndex = getPlaylistIndexerKID(setSongEntry.getKid());
				}
			}else{
				// With no list loaded before, the number is searched in the merged list; a miss
				// falls back to index 0 below.
				setSongIndex = getNormalConvertIndexer(prevSongList, setSongNo);
			}
			if(setSongIndex < 0){
				setSongIndex = 0;
			}
			setSongNo = mSongList.get(setSongIndex).getNo();
			new MusicPrefManager(mContext).saveLatelySong(setSongNo);
			try {
				ServiceUtil.sService.setNo(setSongNo);
			} catch (Exception e) {
				Logger.error(e);
			}
		
			try {
				if(shuffleMode == IMusicPlayerServiceCont.SHUFFLE_NORMAL){
					ServiceUtil.sService.setIndex(getShufflerIndexer(setSongNo));
				}else{
					ServiceUtil.sService.setIndex(setSongIndex);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		
		// Converts the normal-list start to its shuffle position by song number, clamping an index
		// past the end to the last song first.
		if(shuffleMode == IMusicPlayerServiceCont.SHUFFLE_NORMAL && firstIndexOfAddList >= 0){
			if(mSongList.size() <= firstIndexOfAddList){
				firstIndexOfAddList = mSongList.size() - 1;
			}
			firstIndexOfAddList = getShufflerIndexer(mSongList.get(firstIndexOfAddList).getNo());			
		}
		return firstIndexOfAddList;
	}
	
	/**
	 * The in-memory lists are reloaded, and the shuffle rebuilt, only when the row delete
	 * succeeds.
	 */
	public void deleteSong(int no){
		boolean deleteResult = mNowPlayingListDBManager.deleteSong(no);
		if(deleteResult){
			initSongList();
		}
	}
	
	/**
	 * Reloads only mSongList, so mShuffleList keeps the entries it held before the update.
	 */
	public void updateSongEnabledState(int no, boolean isEnabled){
		boolean updateResult = mNowPlayingListDBManager.updateSongEnabledState(no, isEnabled);
		if(updateResult){
			
			ArrayList<SongEntry> prevSongList = mNowPlayingListDBManager.getNowPlayingList();
			setSongList(prevSongList);
		}
	}

	/**
	 * Reloads like initSongList, but without converting downloaded songs or rebuilding the shuffle
	 * list.
	 */
	public void initSongList_change(){
		ArrayList<SongEntry> prevSongList = mNowPlayingListDBManager.getNowPlayingList();
		setSongList(prevSongList);
	}
	
	public void initSongList(){
		ArrayList<SongEntry> prevSongList = mNowPlayingListDBManager.getNowPlayingList();
		setSongList(prevSongList);
		prevSongList = new ArrayList<SongEntry>();
		// This read switches the loaded streaming entries to local files. The shuffle then starts
		// from the last saved song, or from the first song when none matches.
		prevSongList = getSongList(IMusicPlayerServiceCont.SHUFFLE_NONE);
		if(prevSongList != null && prevSongList.size() > 0){
			int index = 0;
			for(SongEntry songEntry : prevSongList){
				if(songEntry.getNo() == new MusicPrefManager(mContext).loadLatelySong()){
					index = prevSongList.indexOf(songEntry);
					break;
				}
			}
			if(index >= prevSongList.size()){
				index = prevSongList.size() - 1;
			}
			makeShuffleList(prevSongList.get(index));
		}else{
			if(mShuffleList != null && mShuffleList !=new ArrayList<SongEntry>()){
				mShuffleList.clear();
				mShuffleList = null;
			}
			// An empty queue leaves an empty, non-null shuffle list.
			mShuffleList = new ArrayList<SongEntry>();
		}

	}
	
	/**
	 * The playing song is always first. Only its first KID match (MP3ID when the KID is empty) is
	 * left out of the shuffled rest, so other entries with the same id are still shuffled.
	 */
	public void makeShuffleList(SongEntry nowPlayingSong){
		if(mShuffleList != null && mShuffleList !=new ArrayList<SongEntry>()){
			mShuffleList.clear();
			mShuffleList = null;
		}
		mShuffleList = new ArrayList<SongEntry>();
		ArrayList<SongEntry> tempList = new ArrayList<SongEntry>();
		boolean firstMatch = false;
		String nowPlayingID = TextUtils.isEmpty(nowPlayingSong.getKid()) ? nowPlayingSong.getMP3ID() : nowPlayingSong.getKid();
		
		for(SongEntry songEntry : mSongList){
			String songID = TextUtils.isEmpty(songEntry.getKid()) ? songEntry.getMP3ID() : songEntry.getKid();
			if(TextUtils.equals(songID, nowPlayingID) && !firstMatch){
				firstMatch = true;
			}else{
				tempList.add(songEntry);
			}
		}
		
		// Seeded from the current thread's running time in milliseconds.
		Collections.shuffle(tempList, new Random(SystemClock.currentThreadTimeMillis()));
		shuffleModeIndexer = new HashMap<String, Integer>();
		
		mShuffleList.add(nowPlayingSong);
		for(SongEntry songEntry : tempList){
			mShuffleList.add(songEntry);
			// The stored position is the entry's index after it is added, so the first shuffled
			// song maps to 1.
			shuffleModeIndexer.put(String.valueOf(songEntry.getNo()), 
					(mShuffleList.size() > 0 ? mShuffleList.size()-1 : 0));
		}
	}
}
