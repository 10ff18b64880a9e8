/*
 * Runs on its worker thread when it receives the sync action. It copies the play list from an
 * on-device hub database file into the now playing list, and its search keywords into the search
 * history. The play list is handled in batches of 100: syncPlayListData sets the shared counters,
 * sendSongEntryMessage cuts the next batch with getSubList, and requestList fills that batch and
 * calls sendSongEntryMessage again, so the whole chain runs as nested synchronous calls. Items
 * with a 15-character kid are looked up on the server, and the others through the media store.
 * Outcomes are reported with a sync.done broadcast carrying IS_DONE.
 */
package com.samsung.music.syncdb;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.database.SearchHistoryDB;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.syncdb.HubDbAdapter.HistoryVO;
import com.samsung.music.syncdb.HubDbAdapter.PlayVO;
import com.samsung.music.utils.SoriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HubDBSyncData extends IntentService {
	/**
	 * sync checks that a file exists at this fixed path before it opens HubDbAdapter.
	 */
	private final String HUB_DB_FILE_PATH = "/data/data/com.samsung.music/databases/hub.mousic.db";

	private HubDbAdapter mDb;
	private NowPlayingListDBManager playingListDBManager;
	private final int MESSAGE_REQUEST_LIST = 1;
	private final int MESSAGE_REQUEST_DONE = 2;
	private final int MESSAGE_REQUEST_NONE = 3;
	private final int MESSAGE_REQUEST_ERROR = 4;
	/**
	 * Batch counters shared across the recursive chain: loopcnt is the number of full 100-item
	 * batches, itemcnt the size of the final partial batch, and loopIndex the batch being
	 * processed. For 250 items they start at 2, 50 and 0.
	 */
	int loopcnt = 0;
	int itemcnt = 0;
	int loopIndex = 0;
	/**
	 * Holds one SongEntry per processed play list item, in order, so result.size() is also the
	 * index of the next item to fill; it is compared with PlayVOList.size() to choose IS_DONE true
	 * or false.
	 */
	ArrayList<SongEntry> result = new ArrayList<SongEntry>();
	ArrayList<PlayVO> PlayVOList;
	/**
	 * Public Music directory with a trailing slash; FILE_ROOT below becomes the path prefix for
	 * the LIKE match in isDownload_MP3.
	 */
	private final String SDCARD_ROOT = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";
	private final String FILE_ROOT = SDCARD_ROOT + "Samsungmusic/";
	SongConvertListener songConvertListener;

    public HubDBSyncData() {
        super(HubDBSyncData.class.getSimpleName());

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only the sync action starts work; any other intent, or a null action, is ignored
            // without a broadcast.
            if(action != null) {
                if (action.equals("com.samsung.music.syncdb.action.sync")) {
					sync();
                }
            }

        }
	}

	public void sync() {
		if (isDbFile()) {
			boolean isNone = false;
			mDb = new HubDbAdapter(this);
			mDb.open();

			// syncPlayListData runs every batch, network requests included, before it returns, so
			// the play list's own done broadcast goes out before the history is synced and the
			// database is closed.
			if (!mDb.isEntryPlayListData()) { // 곡목록 씽크
				ArrayList<PlayVO> mPlayData = mDb.getCurPlayList();
				syncPlayListData(this, mPlayData);
			} else {
				// No batch chain runs here, so sync must send the done broadcast itself below.
				isNone = true;
			}

			if (!mDb.isEntryHistoryListData()) {// 검색 히스토리 씽크
				ArrayList<HistoryVO> mHistoryData = mDb.getHistoryListData();
				boolean isSuccess = syncHistoryListData(this, mHistoryData);
				// History rows are removed only after at least one keyword was written; a null or
				// empty list leaves them in place.
				if (isSuccess) {
					mDb.removeHistoryList();
				}
			}

            if( mDb != null ) mDb.close();

			if (isNone) {
				final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
				intent.putExtra("IS_DONE", true);
				sendBroadcast(intent);
			}

		} else {
			// With no hub database file there is nothing to copy, and this still counts as a
			// finished sync.
			final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
			intent.putExtra("IS_DONE", true);
			sendBroadcast(intent);
		}
	}

	// hub DB 파일 체크
	private boolean isDbFile() {
		File file = new File(HUB_DB_FILE_PATH);
		return file.exists();
	}

	// hub DB 파일 삭제.
	private boolean removeDbFile() {
		boolean res = false;

		File file = new File(HUB_DB_FILE_PATH);

		if (file.exists()) {
			res = file.delete();
		}
		return res;
	}

	private boolean syncPlayListData(Context context, ArrayList<PlayVO> data) {
		boolean res = false;

		result.clear();
		loopIndex = 0;
		PlayVOList = data;
		// Example: 250 items give loopcnt 2 and itemcnt 50; 200 items give 2 and 0; 50 items give
		// 0 and 50.
		loopcnt = (PlayVOList == null && PlayVOList.size() < 1) ? -1 : PlayVOList.size() / 100;
		itemcnt = (PlayVOList == null && PlayVOList.size() < 1) ? -1 : PlayVOList.size() % 100;

		// With fewer than 100 items the single batch is the remainder; otherwise the first full
		// batch of 100 is requested.
		if (loopcnt == 0) {
			sendSongEntryMessage(0, itemcnt);
		} else {
			sendSongEntryMessage(loopIndex, 0);
		}
		return res;
	}

	private void sendSongEntryMessage(final int loopCnt, final int itemCnt) {
		ArrayList<String> kids = new ArrayList<String>();

		List<PlayVO> playVOList = getSubList(loopCnt, itemCnt);
		if (playVOList != null) {
			for (PlayVO item : playVOList) {
				kids.add(item.getKid());
			}
			requestList(kids);
		} else {
			// getSubList returns null once no items remain, as with an empty list or the last
			// batch of an exact multiple of 100 (200 items: batch 2 spans 200 to 200). The chain
			// ends here and stores the list only if every item produced an entry.
			if (result.size() == PlayVOList.size()) {
				new NowPlayingListDBManager(this).insertNowPlayingList(result);

				final Intent intent2 = new Intent("com.samsung.music.syncdb.action.sync.done");
				intent2.putExtra("IS_DONE", true);
				sendBroadcast(intent2);
			} else {
				final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
				intent.putExtra("IS_DONE", false);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns items from loopCnt*100 up to (loopCnt+1)*100 for a full batch, or up to loopCnt*100
	 * plus itemCount once loopIndex has reached loopcnt. With 250 items the third call,
	 * getSubList(2, 50), gives 200 to 250. It returns null for an empty or out-of-range span.
	 */
	private List<PlayVO> getSubList(final int loopCnt, final int itemCount) {
		List<PlayVO> subdata = null;

		int startI = loopCnt * 100;
		int per_cnt = (loopCnt + 1) * 100;

		if (loopcnt == loopIndex) {
			per_cnt -= 100;
		}

		int endI = per_cnt + itemCount;

		if (PlayVOList.size() >= startI && PlayVOList.size() >= endI && startI != endI) {
			subdata = PlayVOList.subList(startI, endI);
		}

		return subdata;

	}

	public void setSongConvertListener(SongConvertListener listener) {
		songConvertListener = listener;
	}

	// --------------------------------------------------
	// 서버 영역 / request
	// --------------------------------------------------
	private void requestList(ArrayList<String> kids) {
		// isAllNoKids stays true unless some kid in the batch is exactly 15 characters long; only
		// then is the server asked.
		boolean isAllNoKids = true;
		if (kids != null) {
			for (String kid : kids) {
				if (kid != null) {
					if (kid.length() == 15)
						isAllNoKids = false;
				}
			}
			// 노킷만 있으면 플레이 리스트의 정보로 곡 정보를 만든 후 추가함.
			if (isAllNoKids) {
				// The whole play list is converted for each batch, and entries are taken by
				// absolute index from result.size(), which keeps batch items aligned with their
				// PlayVO rows.
				ArrayList<SongEntry> songEntries = convPlayListData(PlayVOList);
				int startIdx = result.size();
				int endIdx = startIdx + kids.size();
				Cursor cursor = null;
				for(int idx = startIdx; idx < endIdx; idx++) {
					SongEntry tempSong = songEntries.get(idx);
					String path = "", mp3AlbumId = "", mp3Id = "";
					try {
						// Each item's url is queried as a content URI; if it yields no row or the
						// query throws, path and ids stay empty strings and the entry is still
						// added.
						cursor = getContentResolver().query(
								Uri.parse(PlayVOList.get(idx).url), null,
								null, null, null);

						if (cursor != null && cursor.moveToFirst()) {
							path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
							mp3AlbumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
							mp3Id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
							cursor = null;
						}
					}

					tempSong.setUrl(path);
					tempSong.setPath(path);
					tempSong.setMP3AlbumID(mp3AlbumId);
					tempSong.setMP3ID(mp3Id);
					tempSong.setType("MP3");
					result.add(tempSong);
				}

				// Requests a full batch while more remain, the remainder batch when loopIndex
				// reaches loopcnt, and otherwise finishes. loopcnt becomes -1 only after the
				// nested call returns, so inside that call getSubList still sees the last-batch
				// condition.
				loopIndex++;
				if (loopcnt > loopIndex && loopcnt != -1) {
					sendSongEntryMessage(loopIndex, 0);
				} else if (loopcnt == loopIndex && loopcnt != -1) {
					sendSongEntryMessage(loopIndex, itemcnt);
					loopcnt = -1;

				} else {
					if (result.size() == PlayVOList.size()) {
						new NowPlayingListDBManager(this).insertNowPlayingList(result);

						final Intent intent2 = new Intent("com.samsung.music.syncdb.action.sync.done");
						intent2.putExtra("IS_DONE", true);
						sendBroadcast(intent2);
					} else {
						final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
						intent.putExtra("IS_DONE", false);
						sendBroadcast(intent);
					}
				}

				return;
			}
		} else {
            // A null kid list is treated as nothing to sync and reported as success.
            final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
            intent.putExtra("IS_DONE", true);
            sendBroadcast(intent);
            return;
        }

		String url = SoriUtils.getMusicBaseUrl(this) + "/music/songs/list/json/?";

		ArrayList<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
		String kidParamFormat = "kid[%s]";
		// Parameters are named kid[i] by position in the batch, so positions whose trimmed kid is
		// not 15 characters are left out and the indices can skip.
		for (int i = 0; i < kids.size(); i++) { // 영역에 맞는 값 추출.
			String kid = kids.get(i);
			if (kid != null && kid.trim().length() == 15) {
				paramsPairs.add(new BasicNameValuePair(String.format(kidParamFormat, i), kid));
			}
		}

		// Blocking POST on the worker thread; a null result ends the whole chain with IS_DONE
		// false.
		String results = RequestApiBO.getResultFromPostUrl(url, 0, paramsPairs);
		if (results != null) {
			try {
				SongResultConverter converter = new SongResultConverter();

				SongsEntry entry = (SongsEntry) converter.converter(results);
				ArrayList<SongEntry> entries = entry.getSongEntrys();
				ArrayList<SongEntry> songEntries = convPlayListData(PlayVOList);
				// If the response has no song list, this batch adds nothing, so result ends
				// shorter than PlayVOList and the final check reports IS_DONE false.
				if (entries != null && kids != null) {
					int startIdx = result.size();
					int endIdx = startIdx + kids.size();
					Cursor cursor = null;
					for(int idx = startIdx; idx < endIdx; idx++) {
						SongEntry tempSong = songEntries.get(idx);
						// A playlist item with a 15-character kid takes the server's entry. One the
						// server left out keeps its play list data, so result stays one entry per
						// item and later batches keep their offset.
						if (tempSong.getKid() != null && tempSong.getKid().trim().length() == 15 ) {
							int found = result.size();
							for (int ll = 0; ll < entries.size(); ll++) {
								SongEntry tempEntry = entries.get(ll);
								if (tempSong.getKid().equals(tempEntry.getKid())) {
									result.add(tempEntry);
									// Setting ll to MAX_VALUE - 1 ends the search after the first
									// match, because the next increment reaches MAX_VALUE and
									// fails the loop test.
									ll = Integer.MAX_VALUE - 1;
								}
							}
							if (result.size() == found) {
								result.add(tempSong);
							}
						} else {
                            String path = "", mp3AlbumId = "", mp3Id = "";
                            try {
                                cursor = getContentResolver().query(
                                        Uri.parse(PlayVOList.get(idx).url), null,
                                        null, null, null);

                                if (cursor != null && cursor.moveToFirst()) {
                                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                    mp3AlbumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                                    mp3Id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                    cursor = null;
                                }
                            }

                            tempSong.setUrl(path);
                            tempSong.setPath(path);
                            tempSong.setMP3AlbumID(mp3AlbumId);
                            tempSong.setMP3ID(mp3Id);
                            tempSong.setType("MP3");
                            result.add(tempSong);
						}
					}
				}

				loopIndex++;
				if (loopcnt > loopIndex && loopcnt != -1) {
					sendSongEntryMessage(loopIndex, 0);
				} else if (loopcnt == loopIndex && loopcnt != -1) {
					sendSongEntryMessage(loopIndex, itemcnt);
					loopcnt = -1;

				} else {
					if (result.size() == PlayVOList.size()) {
						new NowPlayingListDBManager(this).insertNowPlayingList(result);

						final Intent intent2 = new Intent("com.samsung.music.syncdb.action.sync.done");
						intent2.putExtra("IS_DONE", true);
						sendBroadcast(intent2);
					} else { // error
						final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
						intent.putExtra("IS_DONE", false);
						sendBroadcast(intent);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
				intent.putExtra("IS_DONE", false);
				sendBroadcast(intent);
			}
		} else { // error
			final Intent intent = new Intent("com.samsung.music.syncdb.action.sync.done");
			intent.putExtra("IS_DONE", false);
			sendBroadcast(intent);
		}
	}

	/**
	 * Builds one SongEntry per PlayVO, in the same order, from the play list's own fields: one
	 * artist, the album, and a music video that is never marked adult.
	 */
	private ArrayList<SongEntry> convPlayListData(ArrayList<PlayVO> data) {
		ArrayList<SongEntry> res = new ArrayList<SongEntry>();

		for (PlayVO item : data) {
			SongEntry songItem = new SongEntry();

			ArtistEntry mArtistEntry = new ArtistEntry();
			mArtistEntry.setaId(item.getAid());
			mArtistEntry.setName(item.getSinger());
			ArrayList<ArtistEntry> mArtistEntryList = new ArrayList<ArtistEntry>();
			mArtistEntryList.add(mArtistEntry);

			AlbumEntry mAlbumEntry = new AlbumEntry();
			mAlbumEntry.settId(item.getTid());
			mAlbumEntry.setName(item.getAlbumTitle());

			MusicVideoEntry mMusicVideoEntry = new MusicVideoEntry();
			mMusicVideoEntry.setAdult(false);
			mMusicVideoEntry.setMvkey(getMusicVideoKey(item.getMvUrl()));
			mMusicVideoEntry.setUrl(item.getMvUrl());

			songItem.setKid(item.getKid());
			songItem.setArtistEntrys(mArtistEntryList);
			songItem.setAlbumEntry(mAlbumEntry);
			songItem.setMusicVideoEntry(mMusicVideoEntry);

			songItem.setName(item.getSongTitle());
			// isDownload_MP3 returns true when no matching file is found, so the type is Streaming
			// when there is no local copy and MP3 when one exists.
			songItem.setType(isDownload_MP3(this, item.getSongTitle(), item.getSinger()) ? "Streaming" : "MP3");
			songItem.setEventId(item.getEventId());

			res.add(songItem);
		}

		return res;
	}

	/**
	 * Returns the text after mvKey= when it occurs exactly once with something after it: a url
	 * ending in mvKey=123 gives 123, while one ending in mvKey= gives null because split drops the
	 * trailing empty string.
	 */
	private String getMusicVideoKey(String url) {
		String res = null;

		if (!TextUtils.isEmpty(url) && url.contains("mvKey=")) {
			String[] mMvKey = url.split("mvKey=");

			if (mMvKey.length == 2) {
				res = mMvKey[1];
			}
		}

		return res;
	}

	/**
	 * Counts media store rows under FILE_ROOT whose path contains mp3, that are flagged as music,
	 * and whose title and artist match exactly, then returns true when the count is zero. A failed
	 * query also leaves the count at zero and returns true.
	 */
	public boolean isDownload_MP3(Context context, String songTitle, String songArtist) {
		String[] mCursorColumns = new String[] {
			"COUNT(*) cnt"
		};

		String folder = FILE_ROOT;
		folder += "%";

		String where =
			"_id IN (SELECT _id FROM audio WHERE _data LIKE ? AND _data like ? AND is_music != 0 AND title = ? AND artist = ?)";

		String[] whereArgs = new String[] {
			folder, "%mp3%", songTitle, songArtist
		};
		String orderStr = MediaStore.Audio.Media.DATE_ADDED + " DESC";

		int rowCnt = 0;
		Cursor mCursor = null;
		try {
			mCursor =
				getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorColumns, where,
					whereArgs, orderStr);

			if (mCursor != null && mCursor.getCount() > 0 && mCursor.moveToFirst()) {
				rowCnt = mCursor.getInt(mCursor.getColumnIndexOrThrow("cnt"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		return rowCnt == 0;
	}

	/**
	 * Writes each keyword with its registration date, and returns true only when the list had at
	 * least one item, which is what lets sync clear the history table.
	 */
	private boolean syncHistoryListData(Context context, ArrayList<HistoryVO> data) {
		boolean res = false;

		if (data != null && data.size() > 0) {
			SearchHistoryDB mSearchHistoryDB = new SearchHistoryDB(context);
			for (HistoryVO item : data) {
				mSearchHistoryDB.updateHistory(item.getKeyword(), item.getRegDate());

			}

			res = true;
		}

		return res;
	}

	public interface SongConvertListener {
		public void onSongConvertResult(boolean isDone);
	}

}
