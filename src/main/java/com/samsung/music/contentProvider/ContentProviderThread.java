/*
 * Runs one queued request on its own thread. run() switches on the request's message ID and calls
 * the matching static fetch or database helper. It stores any result in ContentRepository under
 * the request ID and fills a reply Bundle with response_msg, error_code and request-specific keys.
 * Every reply carries the original RequestMessage under req_message and is posted to the finish
 * Handler with what set to SUCCESS or CANCELED. cancel() sets a volatile flag that is checked
 * before the switch and inside the longer loops, which then post early. Purchase-download requests
 * end in startDownloadService, which either queues a track on ServiceDownload's static lists or
 * starts that service.
 */
package com.samsung.music.contentProvider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.CommonStructure.BasketListInfo;
import com.samsung.music.CommonStructure.PurchaseListInfo;
import com.samsung.music.CommonStructure.PurchaseTrackInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.common.utils.CacheImage;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mypage.MyPage;
import com.samsung.music.sp.AlbumDetailInfo;
import com.samsung.music.sp.AlbumTracksInfo;
import com.samsung.music.sp.ArtistAlbumInfo;
import com.samsung.music.sp.ArtistDetailInfo;
import com.samsung.music.sp.ArtistTopTracksInfo;
import com.samsung.music.sp.BasketInfo;
import com.samsung.music.sp.CommonInfo;
import com.samsung.music.sp.FeaturesAlbumInfo;
import com.samsung.music.sp.GenreAlbumsInfo;
import com.samsung.music.sp.NewReleaseAlbumsInfo;
import com.samsung.music.sp.PaymentInfo;
import com.samsung.music.sp.PaymentInfo.CardInfo;
import com.samsung.music.sp.PaymentInfo.PaymentCardApi;
import com.samsung.music.sp.PurchaseInfo;
import com.samsung.music.sp.SearchInfo;
import com.samsung.music.sp.SignInUpInfo;
import com.samsung.music.sp.TopAlbumsInfo;
import com.samsung.music.sp.TopTracksInfo;
import com.samsung.music.sp.UpdateCheckInfo;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Built with one RequestMessage and one Handler; getRequestId exposes the ID that keys both the
 * ContentRepository entry and the reply this thread produces.
 */
class ContentProviderThread extends Thread
{
	/**
	 * Request being served; its reqId keys the ContentRepository entry, and the whole object is
	 * echoed back under req_message.
	 */
	private RequestMessage mMessage;
	/**
	 * Receives one Message per normal run, sent either at the end of run() or from an early
	 * cancellation exit inside a loop.
	 */
	private Handler mFinishHandler;
	/**
	 * Volatile so that a cancel() call from another thread is seen by the checks in run() without
	 * locking.
	 */
	private volatile boolean mCanceled;
	/**
	 * Sizes that the MH_REQ_IMAGE_SIZE case snaps a requested pixel size down to, listed from
	 * largest to smallest.
	 */
	private class cover_art_size{
		private static final int size_800 = 800;
		private static final int size_500 = 500;
		private static final int size_350 = 350;
		private static final int size_200 = 200;
		private static final int size_182 = 182;
		private static final int size_180 = 180;
		private static final int size_175 = 175;
		private static final int size_100 = 100;
		private static final int size_75 = 75;
		private static final int size_52 = 52;
		private static final int size_50 = 50;
		private static final int size_33 = 33;
	}
	
	/**
	 * Values placed in Message.what. SUCCESS only says the run was not cancelled; the reply may
	 * still report an error through response_msg and error_code.
	 */
	public static final int SUCCESS=0;
	public static final int CANCELED=-1;
	
	/**
	 * The flag starts false. cancel() may be called any time after construction, even before the
	 * thread starts, and then run() skips all work.
	 */
	public ContentProviderThread(RequestMessage msg, Handler finishHandler)
	{
		mMessage = msg;
		mFinishHandler = finishHandler;
		mCanceled = false;
	}
	public RequestMessage getRequestMessage(){
		return mMessage;
	}
	/**
	 * Reads reqId from the held message; the same value keys the ContentRepository entry written
	 * in run().
	 */
	public long getRequestId(){
		return mMessage.reqId;
	}
	
	/**
	 * req_msg holds the caller's arguments and data is the reply. Each case either stores a result
	 * with ContentRepository.putData and sets response_msg true, or sets response_msg false with
	 * an error_code. When req_msg is null, most cases add nothing, so the reply then lacks
	 * response_msg entirely.
	 */
	public void run()
	{
		Message msg;
		Bundle data=new Bundle();
		Bundle req_msg = mMessage.data;
		
		// Put in first so that every reply, including cancelled and failed ones, names the request
		// it answers.
		data.putParcelable("req_message", mMessage);
		
		
		
		// If cancel came before this point, all work is skipped; the reply then holds only
		// req_message and is sent with what = CANCELED.
		if(!mCanceled) {
			try {
				// Shared by the three search cases to hold the keyword they read.
				String searchTokW;

				switch (mMessage.messageId) {
				// The four chart-style requests take no arguments and report success whenever the
				// fetch returns without throwing.
				case RequestMessage.MH_REQ_TOP_TRACKS:
					ContentRepository.putData(mMessage.reqId, TopTracksInfo.responseTopTracks());
					data.putBoolean("response_msg", true);
					break;
				case RequestMessage.MH_REQ_TOP_ALBUM:
					ContentRepository.putData(mMessage.reqId, TopAlbumsInfo.responseTopAlbum());
					data.putBoolean("response_msg", true);
					break;
				case RequestMessage.MH_REQ_NEW_RELEASE:
					ContentRepository.putData(mMessage.reqId, NewReleaseAlbumsInfo.responseNewReleases());
					data.putBoolean("response_msg", true);
					break;
				case RequestMessage.MH_REQ_FEATURED_ALBUM:
					ContentRepository.putData(mMessage.reqId, FeaturesAlbumInfo.responseFeaturedAlbums());
					data.putBoolean("response_msg", true);
					break;
				case RequestMessage.MH_REQ_ALBUM_DETAIL:
				{
					// With a null argument bundle nothing is put into data, so the reply has no
					// response_msg. A missing album_id instead gives an explicit
					// ERROR_INVALID_REQUEST. The same pattern repeats in the ID-based cases below.
					if(req_msg!=null) {
						String albumId = req_msg.getString("album_id");
						if(albumId!=null) {
							ContentRepository.putData(mMessage.reqId,
									AlbumDetailInfo.responseAlbumDetail(albumId));
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ALBUM_TRACK:
				{
					if(req_msg!=null) {
						String albumId = req_msg.getString("album_id");
						if(albumId!=null) {
							ContentRepository.putData(mMessage.reqId,
									AlbumTracksInfo.responseAlbumTracks(albumId));
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				// Concatenates the tracks of every listed album into one list, skipping null IDs.
				// An empty result, for example all IDs null or albums with no tracks, is reported
				// as ERROR_INVALID_REQUEST rather than as an empty success.
				case RequestMessage.MH_REQ_ALBUM_TRACK_LIST:
					if(req_msg!=null) {
						ArrayList<String> albumIdList;
						// A missing album_list_ids key yields null here, so the size() call below
						// throws and the outer catch reports ERROR_UNKNOWN.
						albumIdList = req_msg.getStringArrayList("album_list_ids");
						ArrayList<TrackInfo> trackList = new ArrayList<TrackInfo>();
						for(int i=0;i<albumIdList.size();i++){
							String albumId=albumIdList.get(i);
							if(albumId!=null){
								trackList.addAll(AlbumTracksInfo.responseAlbumTracks(albumId));
							}
						}
						if(trackList.size()>0){
							ContentRepository.putData(mMessage.reqId, trackList);
							data.putBoolean("response_msg", true);
						}else{
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				case RequestMessage.MH_REQ_ALBUM_RECOMMEND:
				{
					if(req_msg!=null) {
						String albumId = req_msg.getString("album_id");
						if(albumId!=null){
							ContentRepository.putData(mMessage.reqId,
									CommonInfo.responseLikeThis(albumId));
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ARTIST_DETAIL:
				{
					if(req_msg!=null) {
						String artistId = req_msg.getString("artist_id");
						if(artistId!=null) {
							ContentRepository.putData(mMessage.reqId,
									ArtistDetailInfo.responseArtistDetail(artistId));
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ARTIST_ALBUMS:
				{
					if(req_msg!=null) {
						String artistId = req_msg.getString("artist_id");
						if(artistId!=null) {
							ContentRepository.putData(mMessage.reqId,
									ArtistAlbumInfo.responseArtistAlbums(artistId));
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ARTIST_TOP_TRACK:
				{
					if(req_msg!=null) {
						String artistId = req_msg.getString("artist_id");
						if(artistId!=null) {
							// The page argument is fixed at 1, so only that page of the artist's
							// top tracks is fetched.
							ContentRepository.putData(mMessage.reqId,
									ArtistTopTracksInfo.responseArtistTopTrack(artistId, 1));
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ALBUM_GENRE_TOP:
				{
					if(req_msg!=null) {
						String gern = req_msg.getString("genre");
						// getInt returns 0 when page is absent, so a request without it asks for
						// page 0.
						int page = req_msg.getInt("page");
						if(gern!=null) {
							ArrayList<AlbumInfo> genBestList = new ArrayList <AlbumInfo>();
							// The helper fills genBestList in place and returns a total count,
							// which is passed back under req_totalcount next to the stored list.
							int totalCount = GenreAlbumsInfo.responseGenreBestAlbum(gern, page, genBestList);
							ContentRepository.putData(mMessage.reqId, genBestList);
							data.putBoolean("response_msg", true);
							data.putInt("req_totalcount", totalCount);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ALBUM_GENRE_NEW:
				{
					if(req_msg!=null) {
						String genre = req_msg.getString("genre");
						int page = req_msg.getInt("page");
						if(genre!=null) {
							ArrayList<AlbumInfo> genreList = new ArrayList <AlbumInfo>();
							// Same fill-in-place contract as the genre best case above, but using
							// the genre album helper.
							int totalCount = GenreAlbumsInfo.responseGenreAlbum(genre, page, genreList);
							ContentRepository.putData(mMessage.reqId, genreList);
							data.putBoolean("response_msg", true);
							data.putInt("req_totalcount", totalCount);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_TRACK_SEARCH:
				{
					if(req_msg!=null){
						searchTokW = req_msg.getString("search_keyword");
						int search_page = req_msg.getInt("page");
						if(searchTokW!=null) {
							// search_type 1 selects the server search. Any other value, including
							// a missing key that getInt reads as 0, searches tracks on the device
							// instead.
							if(req_msg.getInt("search_type")==1) {
								ContentRepository.putData(mMessage.reqId,
										SearchInfo.responseSearchTracks(searchTokW, search_page));
							} else{
								ContentRepository.putData(mMessage.reqId,
										MyDeviceMusic.responseSearchMyDevieceTracks(searchTokW, search_page));
							}
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ALBUM_SEARCH:
				{
					if(req_msg!=null){
						searchTokW = req_msg.getString("search_keyword");
						int search_page = req_msg.getInt("page");
						if(searchTokW!=null) {
							// Same split as the track search: 1 goes to the server and anything
							// else goes to the device album search.
							if(req_msg.getInt("search_type")==1) {
								ContentRepository.putData(mMessage.reqId,
										SearchInfo.responseSearchAlbums(searchTokW, search_page));
							} else{
								ContentRepository.putData(mMessage.reqId,
										MyDeviceMusic.responseSearchMyDevieceAlbums(searchTokW, search_page));
							}
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_ARTIST_SEARCH:
				{
					if(req_msg!=null){
						searchTokW = req_msg.getString("search_keyword");
						int search_page = req_msg.getInt("page");
						if(searchTokW!=null) {
							// Same split again, for artists.
							if(req_msg.getInt("search_type")==1) {
								ContentRepository.putData(mMessage.reqId,
										SearchInfo.responseSearchArtists(searchTokW, search_page));
							} else{
								ContentRepository.putData(mMessage.reqId,
										MyDeviceMusic.responseSearchMyDevieceArtists(searchTokW, search_page));
							}
							data.putBoolean("response_msg", true);
						} else {
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				case RequestMessage.MH_REQ_MY_GALAXY_MUSIC:
				{
					if(req_msg!=null) {
						// order_by and select_id go straight to the device query; getString gives
						// null when select_id is absent.
						int order_by = req_msg.getInt("order_by");
						String select_id = req_msg.getString("select_id");

						CacheImage iCache = CacheImage.getInstance();
						ArrayList<TrackInfo> Tracks = MyDeviceMusic.responseMyDevieceTracks(select_id, order_by);

						// Loads album art for every track whose art key is not in the image cache
						// yet. This work happens on this thread, before the list is published.
						for(int i=0;i<Tracks.size();i++) {
							if(iCache.getImage(Tracks.get(i).m_AlbumArtUrl) == null)
								iCache.putImageLocal(Tracks.get(i).m_AlbumArtUrl);
						}

						ContentRepository.putData(mMessage.reqId, Tracks);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_MY_DOWNLOAD_MUSIC:
				{
					if(req_msg!=null) {
						int order_by = req_msg.getInt("order_by");
						CacheImage iCache = CacheImage.getInstance();
						// Passes null as the selection, unlike the case above, and loads the cache
						// the same way.
						ArrayList<TrackInfo> mytrackList = MyDeviceMusic.responseMyDevieceDownloadTracks(null, order_by);

						for(int i=0;i<mytrackList.size();i++) {
							if(iCache.getImage(mytrackList.get(i).m_AlbumArtUrl) == null)
								iCache.putImageLocal(mytrackList.get(i).m_AlbumArtUrl);
						}

						ContentRepository.putData(mMessage.reqId, mytrackList);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_MY_ALBUM_GET_PLAYLIST:
				{
					if(req_msg!=null) {
						// getLong gives 0 if playlist_id is missing. The query receives the
						// play_order string as its ordering argument.
						long playlistID =req_msg.getLong("playlist_id");

						ContentRepository.putData(mMessage.reqId, DBController.getInstance(MyMusic.mMyMusicContext).queryMyPlaylist(playlistID, "play_order"));
						data.putBoolean("response_msg", true);
					}
					break;
				}
				// Adds whole albums to a playlist. It fetches every listed album's tracks, keeps
				// the entries already in the playlist whose albumTrackType is 0, and appends the
				// new tracks. It then fills any missing release date and price and writes the
				// combined list with insertMyPlaylist.
				case RequestMessage.MH_REQ_MY_ALBUM_TRACKS_INSERT_PLAYLIST:
				{
					if(req_msg!=null) {
						long playlistID = req_msg.getLong("playlist_id");
						long error_code = 0;

						String playlistName = req_msg.getString("playlist_name");
						ArrayList<MyPlaylistTrack> currenttrackList = req_msg.getParcelableArrayList("playlist");
						ArrayList<String> albumIdList = req_msg.getStringArrayList("album_list_ids");
						ArrayList<TrackInfo> trackList = new ArrayList<TrackInfo>();

						// The static MyMusic.bIsAddTracks flag is set here. It is checked again
						// after the album tracks are fetched, and the insert block runs only while
						// it is still true.
						MyMusic.bIsAddTracks = true;

						for(int i =0; i<albumIdList.size(); i++) {
							String albumId=albumIdList.get(i);
							if(albumId!=null){
								trackList.addAll(AlbumTracksInfo.responseAlbumTracks(albumId));
							}
						}
						if(trackList.size()>0){
							if(MyMusic.bIsAddTracks){
								ArrayList<MyPlaylistTrack> addtrackList = new ArrayList<MyPlaylistTrack>();
								// Only current entries with albumTrackType 0 are carried over;
								// entries of any other type are not passed to insertMyPlaylist.
								for(int i =0; i<currenttrackList.size(); i++) {
									MyPlaylistTrack addtrack = currenttrackList.get(i);
									if(addtrack.albumTrackType==0)
										addtrackList.add(addtrack);
								}

								// Wraps each fetched TrackInfo in a new MyPlaylistTrack and places
								// it after the carried-over entries.
								for(int i=0;i<trackList.size();i++) {
									MyPlaylistTrack addtrack = new MyPlaylistTrack(trackList.get(i));
									addtrackList.add(addtrack);
								}

								// The check uses the count already stored, before this batch is
								// added. When that count is not below MAX_PLAYLIST_NUM, nothing is
								// written and ERROR_INVALID_REQUEST is returned.
								if(DBController.getInstance(MyMusic.mMyMusicContext).getMyPlaylistTrackCount(playlistID)<DBController.MAX_PLAYLIST_NUM){
									for(int i=0; i<addtrackList.size(); i++) {

										// Stop early if the request was cancelled
										if(mCanceled) {
											// Cancelled mid-loop: the partly enriched list is
											// discarded and nothing is written. The reply goes out
											// now with what = CANCELED and skips the send at the
											// end of run().
											msg = new Message();
											msg.what = (mCanceled) ? CANCELED : SUCCESS;
											msg.setData(data);
											mFinishHandler.sendMessage(msg);
											return;
										}

										// Consecutive tracks of the same album reuse the previous
										// release date instead of fetching album detail again. For
										// example, three tracks of album A followed by one of
										// album B cost two detail requests, not four. Tracks of
										// one album that are not adjacent still fetch separately.
										if(i>0  && addtrackList.get(i-1).albumId==addtrackList.get(i).albumId)
											addtrackList.get(i).releaseDate= addtrackList.get(i-1).releaseDate;
										else {
											AlbumInfo albumInfo = AlbumDetailInfo.responseAlbumDetail(Long.toString(addtrackList.get(i).albumId));
											addtrackList.get(i).releaseDate = albumInfo.m_ReleaseDate;
										}

										// A track with no price takes price, priceRrp and currency
										// from the matching entry of its album's track list. The
										// match compares m_TrackID with audioId written as a
										// decimal string; if no entry matches, price stays null.
										if(addtrackList.get(i).price==null){
											ArrayList<TrackInfo> alistList = AlbumTracksInfo.responseAlbumTracks(Long.toString(addtrackList.get(i).albumId));
											int alistSize = alistList.size();

											for(int j=0; j<alistSize; j++) {
												if(alistList.get(j).m_TrackID.equals(Long.toString(addtrackList.get(i).audioId))) {
													addtrackList.get(i).price = alistList.get(j).m_Price;
													addtrackList.get(i).priceRrp = alistList.get(j).m_PriceRrp;
													addtrackList.get(i).currency = alistList.get(j).m_Currency;

													break;
												}
											}
										}
									}

									// error_code is stored as a long in this case, whereas most
									// cases use putInt, so a reader has to use getLong for it
									// here. req_playlist_size counts the carried-over entries as
									// well as the new ones.
									error_code = DBController.getInstance(MyMusic.mMyMusicContext).insertMyPlaylist(playlistID, addtrackList);
									data.putString("req_playlist_name", playlistName);
									data.putInt("req_playlist_size", addtrackList.size());
									data.putLong("error_code", error_code);
									data.putBoolean("response_msg", true);
								}else {
									data.putBoolean("response_msg", false);
									data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
								}

								MyMusic.bIsAddTracks = false;
							}
						} else{
							data.putBoolean("response_msg", false);
							data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						}
					}
					break;
				}
				// Writes a caller-supplied playlist. Each entry lacking a release date or price is
				// filled from album detail and album track requests. The list is then inserted as
				// is, or, when playlist_reorder is true, written after every existing entry is
				// removed.
				case RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST:
				{
					if(req_msg!=null) {
						long playlistID = req_msg.getLong("playlist_id");
						long error_code = 0;

						String playlistName = req_msg.getString("playlist_name");
						ArrayList<MyPlaylistTrack> currenttrackList = req_msg.getParcelableArrayList("playlist");

						for(int i=0; i<currenttrackList.size(); i++) {

							// Stop early if the request was cancelled
							if(mCanceled) {
								msg = new Message();
								msg.what = (mCanceled) ? CANCELED : SUCCESS;
								msg.setData(data);
								mFinishHandler.sendMessage(msg);
								return;
							}

							// Only entries with a null or empty releaseDate are fetched. When the
							// previous entry comes from the same album, its date is reused;
							// entries are filled in order, so that date is already set by then.
							if(currenttrackList.get(i).releaseDate==null || currenttrackList.get(i).releaseDate.length()==0){
								if(i>0  && currenttrackList.get(i-1).albumId==currenttrackList.get(i).albumId)
									currenttrackList.get(i).releaseDate= currenttrackList.get(i-1).releaseDate;
								else {
									AlbumInfo albumInfo = AlbumDetailInfo.responseAlbumDetail(Long.toString(currenttrackList.get(i).albumId));
									currenttrackList.get(i).releaseDate = albumInfo.m_ReleaseDate;
								}
							}

							// Same price lookup as in the album insert case; a missing match
							// leaves price null.
							if(currenttrackList.get(i).price==null){
								ArrayList<TrackInfo> alistList = AlbumTracksInfo.responseAlbumTracks(Long.toString(currenttrackList.get(i).albumId));
								int alistSize = alistList.size();

								for(int j=0; j<alistSize; j++) {
									if(alistList.get(j).m_TrackID.equals(Long.toString(currenttrackList.get(i).audioId))) {
										currenttrackList.get(i).price = alistList.get(j).m_Price;
										currenttrackList.get(i).priceRrp = alistList.get(j).m_PriceRrp;
										currenttrackList.get(i).currency = alistList.get(j).m_Currency;

										break;
									}
								}
							}
						}

						// Reorder replaces the whole playlist: all rows are removed first, then
						// the list is inserted in its new order. The extra flag passed to
						// insertMyPlaylist is true only for playlist ID 1.
						if(req_msg.getBoolean("playlist_reorder", false)) {
							DBController.getInstance(MyMusic.mMyMusicContext).removeAllMyPlaylist(playlistID);
							error_code = DBController.getInstance(MyMusic.mMyMusicContext).insertMyPlaylist(playlistID, currenttrackList, ((playlistID==1L) ? true : false));
						} else {
							error_code = DBController.getInstance(MyMusic.mMyMusicContext).insertMyPlaylist(playlistID, currenttrackList);
						}

						data.putString("req_playlist_name", playlistName);
						data.putInt("req_playlist_size", currenttrackList.size());
						data.putLong("error_code", error_code);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_MY_ALBUM_REMOVE_TRACKS:
				{
					if(req_msg!=null) {
						// The playlist ID is held in a variable named tablename and passed as the
						// first argument of removeMyPlaylist.
						long tablename = req_msg.getLong("playlist_id");

						// Both lists carry IDs as decimal strings. A non-numeric entry makes
						// parseLong throw, and a missing list makes size() throw; either is
						// reported as ERROR_UNKNOWN.
						ArrayList<String> coverArtUrlList_local = req_msg.getStringArrayList("track_local");
						ArrayList<String> coverArtUrlList_remote = req_msg.getStringArrayList("track_remote");

						ArrayList<Long> remove_Track_Local =new ArrayList<Long>();
						ArrayList<Long> remove_Track_remote =new ArrayList<Long>();

						for(int i=0; i<coverArtUrlList_local.size(); i++) {
							remove_Track_Local.add(Long.parseLong(coverArtUrlList_local.get(i)));
						}
						for(int i=0; i<coverArtUrlList_remote.size(); i++) {
							remove_Track_remote.add(Long.parseLong(coverArtUrlList_remote.get(i)));
						}
						// Local IDs are removed with type 1 and remote ones with type 0. Each call
						// is skipped when its list is empty.
						if(coverArtUrlList_local.size() > 0){
							DBController.getInstance(MyMusic.mMyMusicContext).removeMyPlaylist(tablename, remove_Track_Local, 1);
						}
						if(coverArtUrlList_remote.size() > 0){
							DBController.getInstance(MyMusic.mMyMusicContext).removeMyPlaylist(tablename, remove_Track_remote, 0);
						}

						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_BASKET_CREATE:
				{
					// Takes no arguments; success is reported whenever the create call returns
					// without throwing.
					ContentRepository.putData(mMessage.reqId, BasketInfo.responseCreateBasket());
					data.putBoolean("response_msg", true);
					break;
				}
				case RequestMessage.MH_REQ_BASKET_ADD_ITEM:
				{
					if(req_msg!=null) {
						int i;
						Bundle errData = new Bundle();
						String basket_id = req_msg.getString("basket_id");
						String album_id = req_msg.getString("album_id");
						String track_id = req_msg.getString("track_id");

						// errData is an out-parameter into which the helper may write errorCode
						// and errorMessage. These are copied to the reply while response_msg is
						// still true, so the receiver has to check them separately.
						BasketListInfo basketListInfo = BasketInfo.responseAddBasketItem(basket_id, album_id, track_id, errData);

						// Enriches each of the first m_BasketCount entries with a release date
						// from album detail, the full track list from album tracks, and album art
						// taken from the first track. An album whose track list is empty throws at
						// get(0), and the request ends as ERROR_UNKNOWN. This costs two requests
						// per entry: five basket albums mean ten extra calls.
						for(i=0; i<basketListInfo.m_BasketCount; i++) {
							AlbumInfo albumInfo = AlbumDetailInfo.responseAlbumDetail(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_ReleaseDate = albumInfo.m_ReleaseDate;
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo = AlbumTracksInfo.responseAlbumTracks(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_AlbumArtUrl = basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo.get(0).m_AlbumArtUrl;
						}

						ContentRepository.putData(mMessage.reqId, basketListInfo);
						data.putBoolean("response_msg", true);
						data.putString("errorCode", errData.getString("errorCode"));
						data.putString("errorMessage", errData.getString("errorMessage"));
					}
					break;
				}
				// Both add-all and add-select use this code. The album_id and track_id lists are
				// paired by index, so entry i of each forms one add call, and track_id needs at
				// least as many entries as album_id.
				case RequestMessage.MH_REQ_BASKET_ADD_ALL:
				case RequestMessage.MH_REQ_BASKET_ADD_SELECT:
				{
					if(req_msg!=null) {
						int i;
						Bundle errData = new Bundle();
						BasketListInfo basketListInfo = null;

						String basket_id = req_msg.getString("basket_id");
						ArrayList<String> album_id_list = req_msg.getStringArrayList("album_id");
						ArrayList<String> track_id_list = req_msg.getStringArrayList("track_id");

						// Each add returns the basket as it stands after that add, so only the
						// last result is kept. With an empty album_id list, basketListInfo stays
						// null and the enrichment below throws, reported as ERROR_UNKNOWN. The
						// same errData bundle is passed to every call.
						for(i=0; i<album_id_list.size(); i++) {
							// Stop early if the request was cancelled
							if(mCanceled) {
								msg = new Message();
								msg.what = (mCanceled) ? CANCELED : SUCCESS;
								msg.setData(data);
								mFinishHandler.sendMessage(msg);
								return;
							}
							basketListInfo = BasketInfo.responseAddBasketItem(basket_id, album_id_list.get(i), track_id_list.get(i), errData);
						}

						// Enrichment runs once, on the final basket, not after each add.
						for(i=0; i<basketListInfo.m_BasketCount; i++) {
							AlbumInfo albumInfo = AlbumDetailInfo.responseAlbumDetail(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_ReleaseDate = albumInfo.m_ReleaseDate;
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo = AlbumTracksInfo.responseAlbumTracks(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_AlbumArtUrl = basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo.get(0).m_AlbumArtUrl;
						}

						ContentRepository.putData(mMessage.reqId, basketListInfo);
						data.putBoolean("response_msg", true);
						data.putString("errorCode", errData.getString("errorCode"));
						data.putString("errorMessage", errData.getString("errorMessage"));
					}
					break;
				}
				case RequestMessage.MH_REQ_BASKET_REMOVE_ITEM:
				{
					if(req_msg!=null) {
						String Basket_Id = req_msg.getString("basket_id");
						String Basket_ItemId = req_msg.getString("basket_item_id");

						// Single removal; the returned basket is enriched the same way as in the
						// add case.
						BasketListInfo basketListInfo =	BasketInfo.responseRemoveBasketItem(Basket_Id, Basket_ItemId);

						for(int i=0; i<basketListInfo.m_BasketCount; i++) {
							AlbumInfo albumInfo = AlbumDetailInfo.responseAlbumDetail(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_ReleaseDate = albumInfo.m_ReleaseDate;
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo = AlbumTracksInfo.responseAlbumTracks(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_AlbumArtUrl = basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo.get(0).m_AlbumArtUrl;
						}

						ContentRepository.putData(mMessage.reqId, basketListInfo);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				// Removes each listed item in turn and keeps only the basket returned by the last
				// removal. Entries here get their track list and art but no release date, and this
				// enrichment repeats after every removal for every album still in the basket. With
				// an empty basket_item_id list, null is stored and success is still reported.
				case RequestMessage.MH_REQ_BASKET_REMOVE_ALL:
				case RequestMessage.MH_REQ_BASKET_REMOVE_SELECT:
				{
					if(req_msg!=null) {
						String Basket_Id = req_msg.getString("basket_id");
						ArrayList<String> Basket_ItemId = req_msg.getStringArrayList("basket_item_id");

						BasketListInfo basketListInfo = null;
						for(int i=0; i<Basket_ItemId.size(); i++) {
							basketListInfo =	BasketInfo.responseRemoveBasketItem(Basket_Id, Basket_ItemId.get(i));

							for(int j=0; j<basketListInfo.m_BasketCount; j++) {
								basketListInfo.mBasketAlbumTracks.get(j).mAlbumDetail.m_TrackInfo = AlbumTracksInfo.responseAlbumTracks(basketListInfo.mBasketAlbumTracks.get(j).getAlbumId());
								basketListInfo.mBasketAlbumTracks.get(j).mAlbumDetail.m_AlbumArtUrl = basketListInfo.mBasketAlbumTracks.get(j).mAlbumDetail.m_TrackInfo.get(0).m_AlbumArtUrl;
							}
						}

						ContentRepository.putData(mMessage.reqId, basketListInfo);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_BASKET_GET_ITEM:
				{
					if(req_msg!=null) {
						String Basket_Id = req_msg.getString("basket_id");
						// Fetches the current basket and enriches it the same way as the add
						// cases.
						BasketListInfo basketListInfo = BasketInfo.responseGetBasketItem(Basket_Id);

						for(int i=0; i<basketListInfo.m_BasketCount; i++) {
							AlbumInfo albumInfo = AlbumDetailInfo.responseAlbumDetail(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_ReleaseDate = albumInfo.m_ReleaseDate;
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo = AlbumTracksInfo.responseAlbumTracks(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
							basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_AlbumArtUrl = basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo.get(0).m_AlbumArtUrl;
						}

						ContentRepository.putData(mMessage.reqId, basketListInfo);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				// The ID and password go straight to the sign-in helper, and its result is stored
				// as is. response_msg is true whenever no exception is thrown, so any failure
				// details live in that stored result.
				case RequestMessage.MH_REQ_SIGN_IN:
				{
					if(req_msg!=null) {
						String signin_id = req_msg.getString("signin_id");
						String signin_pw = req_msg.getString("signin_pw");

						ContentRepository.putData(mMessage.reqId, SignInUpInfo.responseSignIn(signin_id, signin_pw));
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_SIGN_OUT:
				{
					if(req_msg!=null) {
						String signup_id = req_msg.getString("signin_id");
						String signup_pw = req_msg.getString("signin_pw");

						ContentRepository.putData(mMessage.reqId, SignInUpInfo.responseSignUp(signup_id, signup_pw));
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_SIGN_UP:
				{
					// Reads the same signin_id and signin_pw keys as sign-in.
					if(req_msg!=null) {
						String signup_id = req_msg.getString("signin_id");
						String signup_pw = req_msg.getString("signin_pw");

						ContentRepository.putData(mMessage.reqId, SignInUpInfo.responseSignUp(signup_id, signup_pw));
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_PAYMENT_GET_CARD:
				{
					// Fetches the card list with no card action. The helper fills sPaymentCardInfo
					// in place and returns a Bundle whose response value is copied to error_code,
					// so response_msg true only means no exception occurred.
					ArrayList<CardInfo> sPaymentCardInfo = new ArrayList <CardInfo>();
					Bundle req_data = PaymentInfo.responseCardInfo(null, null, sPaymentCardInfo);
					ContentRepository.putData(mMessage.reqId, sPaymentCardInfo);
					int response = req_data.getInt("response");
					data.putBoolean("response_msg", true);
					data.putInt("error_code", response);
					break;
				}
				case RequestMessage.MH_REQ_PAYMENT_ADD_CARD:
				{
					if(req_msg!=null) {
						// The action to perform arrives as a parcelled PaymentCardApi, along with
						// an optional default card.
						PaymentCardApi mPaymentInfo = (PaymentCardApi)req_msg.getParcelable("payment_info");
						String mDefaultCard = req_msg.getString("default_card");

						ArrayList<CardInfo> sPaymentCardInfo = new ArrayList <CardInfo>();
						Bundle req_data = PaymentInfo.responseCardInfo(mPaymentInfo, mDefaultCard, sPaymentCardInfo);
						// When the action's response equals 28672, the list it returned is dropped
						// and the full card list is fetched again with no action. The reply then
						// carries that second call's response and error message.
						if(req_data.getInt("response")==28672) {
							sPaymentCardInfo.clear();
							req_data = PaymentInfo.responseCardInfo(null, null, sPaymentCardInfo);
						}

						ContentRepository.putData(mMessage.reqId, sPaymentCardInfo);
						int response = req_data.getInt("response");
						data.putBoolean("response_msg", true);
						data.putInt("error_code", response);
						data.putString("error_msg", req_data.getString("errorMessage"));
					}
					break;
				}
				case RequestMessage.MH_REQ_PAYMENT_DEL_CARD:
				{
					if(req_msg!=null) {
						// Builds the action object here instead of taking it from the request:
						// apis is set to 28931 and cardId to the single ID from payment_info.
						PaymentCardApi mPaymentInfo = new PaymentCardApi();
						String req_nbr = req_msg.getString("payment_info");

						mPaymentInfo.apis = 28931;
						mPaymentInfo.cardId = req_nbr;

						ArrayList<CardInfo> m_PaymentCardList = new ArrayList <CardInfo>();
						Bundle req_data = PaymentInfo.responseCardInfo(mPaymentInfo, null, m_PaymentCardList);
						if(req_data.getInt("response")==28672) {
							m_PaymentCardList.clear();
							req_data = PaymentInfo.responseCardInfo(null, null, m_PaymentCardList);
						}

						ContentRepository.putData(mMessage.reqId, m_PaymentCardList);
						int response = req_data.getInt("response");
						String responseMsg = req_data.getString("errorMessage");
						data.putBoolean("response_msg", true);
						data.putInt("error_code", response);
						data.putString("error_msg", responseMsg);
					}
					break;
				}
				case RequestMessage.MH_REQ_PAYMENT_REMOVE_CARD:
				{
					if(req_msg!=null) {
						PaymentCardApi mPaymentInfo = new PaymentCardApi();
						ArrayList<String> req_nbr = req_msg.getStringArrayList("payment_info");

						// One PaymentCardApi object is reused for every ID, and each per-card list
						// and response is discarded. Only the final list fetch decides the stored
						// list and error_code.
						for(int i =0; i<req_nbr.size(); i++) {
							mPaymentInfo.apis = 28931;
							mPaymentInfo.cardId = req_nbr.get(i);

							ArrayList<CardInfo> m_PaymentCardList = new ArrayList <CardInfo>();
							PaymentInfo.responseCardInfo(mPaymentInfo, null, m_PaymentCardList);
						}
						ArrayList<CardInfo> sPaymentCardInfo = new ArrayList <CardInfo>();
						Bundle req_data = PaymentInfo.responseCardInfo(null, null, sPaymentCardInfo);

						ContentRepository.putData(mMessage.reqId, sPaymentCardInfo);
						int response = req_data.getInt("response");
						data.putBoolean("response_msg", true);
						data.putInt("error_code", response);
					}
					break;
				}
				case RequestMessage.MH_REQ_PAYMENT_SELECT_CARD:
				{
					if(req_msg!=null) {
						// Same pattern as a single delete, but apis is set to 28930 and the card
						// is taken from default_card.
						PaymentCardApi mPaymentInfo = new PaymentCardApi();
						String req_default_nbr = req_msg.getString("default_card");
						mPaymentInfo.apis = 28930;
						mPaymentInfo.cardId = req_default_nbr;
						ArrayList<CardInfo> m_PaymentCardList = new ArrayList <CardInfo>();
						Bundle req_data = PaymentInfo.responseCardInfo(mPaymentInfo, null, m_PaymentCardList);
						if(req_data.getInt("response")==28672) {
							m_PaymentCardList.clear();
							req_data = PaymentInfo.responseCardInfo(null, null, m_PaymentCardList);
						}
						ContentRepository.putData(mMessage.reqId, m_PaymentCardList);
						int response = req_data.getInt("response");
						data.putBoolean("response_msg", true);
						data.putInt("error_code", response);
					}
					break;
				}
				case RequestMessage.MH_REQ_PAYMENT_GET_CARD_TYPE:
				{
					// Takes no arguments; the card-type result is stored as returned.
					ContentRepository.putData(mMessage.reqId, PaymentInfo.responseCardTypeInfo());
					data.putBoolean("response_msg", true);
					break;
				}
				case RequestMessage.MH_REQ_PURCHASE_GET_LIST:
				{
					// This case reads req_msg without a null check, so a null bundle throws and is
					// reported as ERROR_UNKNOWN. A missing page reads as 0.
					int page = req_msg.getInt("page");

					if(SLog.enabled)
						SLog.i("[Music Hub] " + "RequestMessage.MH_REQ_PURCHASE_GET_LIST");

					// The key is spelled furchase_sort and has to match the sender's key exactly;
					// getBoolean gives false when it is absent.
					boolean bSortByDate = req_msg.getBoolean("furchase_sort");

					ArrayList<PurchaseListInfo> purchaseList = PurchaseInfo.responseGetLocker(page, bSortByDate);
					ContentRepository.putData(mMessage.reqId, purchaseList);
					data.putBoolean("response_msg", true);
					break;
				}
				case RequestMessage.MH_REQ_PURCHASE_BASKET_BUY:
				{
					if(req_msg!=null) {
						// A null argument bundle is answered explicitly with ERROR_INVALID_REQUEST
						// here, unlike most cases.
						String basket_id = req_msg.getString("basket_id");

						ContentRepository.putData(mMessage.reqId, PurchaseInfo.responsePurchaseBasket(basket_id));
						data.putBoolean("response_msg", true);
					} else {
						data.putBoolean("response_msg", false);
						data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
					}

					break;
				}
				case RequestMessage.MH_REQ_PURCHASE_BASKET_DOWNLOAD:
				{
					if(req_msg!=null){
						boolean bIsbyDate = req_msg.getBoolean("furchase_sort");
						ArrayList<String> download_list  = req_msg.getStringArrayList("basket_purchase_dw");

						if(SLog.enabled)
							SLog.i("[Music Hub] " + "RequestMessage.MH_REQ_PURCHASE_BASKET_DOWNLOAD");

						// The first argument to responseGetLocker is the number of albums held in
						// the static mTempBasketListInfo, so that basket has to be set before this
						// request runs. The returned locker is then scanned for tracks whose IDs
						// are in download_list.
						ArrayList<PurchaseListInfo> purchaseList = PurchaseInfo.responseGetLocker(MusicHub.mTempBasketListInfo.mBasketAlbumTracks.size(),bIsbyDate);
						startPurchaseCompleteDownloadService(purchaseList, download_list );

						ContentRepository.putData(mMessage.reqId, purchaseList);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_BUY_NOW:
					// Declared here because this case has no block of its own, which places them
					// in the scope of the whole switch.
					String Album_id, Track_id, price_rrp, mBasketTrackCurrency;
					if(req_msg!=null) {
						String Album_Id = req_msg.getString("album_id");
						String Track_Id = req_msg.getString("track_id");
						// Scans the album's tracks for track_id. If none matches, the loop ends on
						// the last track and that track's details are returned instead. An empty
						// album leaves the track null, so the field reads below throw, reported as
						// ERROR_UNKNOWN.
						ArrayList <TrackInfo> sPopupTrackInfo = AlbumTracksInfo.responseAlbumTracks(Album_Id);
						TrackInfo m_RepresentativeTrack = null;
						for(TrackInfo c:sPopupTrackInfo) {
							m_RepresentativeTrack = c;
							if(m_RepresentativeTrack.m_TrackID.equals(Track_Id)) {
								break;
							}
						}
						Album_id = m_RepresentativeTrack.m_AlbumID;
						Track_id = m_RepresentativeTrack.m_TrackID;
						price_rrp = m_RepresentativeTrack.m_PriceRrp;
						mBasketTrackCurrency = m_RepresentativeTrack.m_Currency;

						// Results go back only in the reply bundle; nothing is stored in
						// ContentRepository for this request.
						data.putString("album_id", Album_id);
						data.putString("track_id", Track_id);
						data.putString("price_rrp", price_rrp);
						data.putString("req_track_currency", mBasketTrackCurrency);
						data.putBoolean("response_msg", true);
					}
					break;
				case RequestMessage.MH_REQ_BUY_NOW_LIST:
				{
					if(req_msg!=null){
						ArrayList<String> album_id_list = req_msg.getStringArrayList("album_id");
						ArrayList<String> track_id_list = req_msg.getStringArrayList("track_id");
						ArrayList<String> price_rrp_list = req_msg.getStringArrayList("price_rrp");

						// The basket ID is read from the static mBasketListInfo, not from the
						// request; if that basket is null, this read throws.
						String mBasketId = MusicHub.mBasketListInfo.mBasketID;
						// The helper's result Bundle is stored whole in ContentRepository.
						Bundle resData = PurchaseInfo.responseBuyNow(mBasketId, album_id_list, track_id_list, price_rrp_list);

						if(SLog.enabled)
							SLog.i("[Music Hub] " +"RequestMessage.MH_REQ_BUY_NOW_LIST");

						ContentRepository.putData(mMessage.reqId, resData);
						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_BUY_NOW_DOWNLOAD:
				{
					if(req_msg!=null){
						ArrayList<PurchaseListInfo> purchaseList;
						ArrayList<String> download_list  = req_msg.getStringArrayList("basket_purchase_dw");
						// Reads the locker with arguments 1 and true, then starts downloads for
						// every locker track whose ID is listed. Nothing is stored in
						// ContentRepository for this request.
						purchaseList = PurchaseInfo.responseGetLocker(1,true);
						startPurchaseCompleteDownloadService(purchaseList, download_list );

						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_BUY_NOW_DOWNLOAD_ALBUM:
				{
					if(req_msg!=null){
						ArrayList<PurchaseListInfo> purchaseList;
						ArrayList<String> download_list  = req_msg.getStringArrayList("basket_purchase_dw");

						// Same locker read, but download_list holds album IDs, so every locker
						// track of each listed album is started.
						purchaseList = PurchaseInfo.responseGetLocker(1,true);
						startPurchaseCompleteDownloadServiceAlbum(purchaseList, download_list );

						data.putBoolean("response_msg", true);
					}
					break;
				}
				case RequestMessage.MH_REQ_IMAGE_SIZE:
					if (req_msg != null) {
						int cover_Type = req_msg.getInt("image_size");
						String imageUri = req_msg.getString("image_url");
						String m_ReqAlbumId = req_msg.getString("album_id");

						// Snaps the requested size down through the cover_art_size ladder. For
						// example, 1000 becomes 800, 640 becomes 500, 190 becomes 182 and 90
						// becomes 75, while anything below 33 is left unchanged.
						if(cover_Type>= cover_art_size.size_800) {
							cover_Type =cover_art_size.size_800;
						} else if(cover_Type>cover_art_size.size_500){
							cover_Type =cover_art_size.size_500;
						} else if(cover_Type>=cover_art_size.size_350){
							cover_Type =cover_art_size.size_350;
						} else if(cover_Type>= cover_art_size.size_200) {
							cover_Type =cover_art_size.size_200;
						} else if(cover_Type>=cover_art_size.size_182){
							cover_Type =cover_art_size.size_182;
						} else if(cover_Type>= cover_art_size.size_180) {
							cover_Type =cover_art_size.size_180;
						} else if(cover_Type>= cover_art_size.size_175){
							cover_Type =cover_art_size.size_175;
						} else if(cover_Type>= cover_art_size.size_100){
							cover_Type =cover_art_size.size_100;
						} else if(cover_Type>= cover_art_size.size_75){
							cover_Type =cover_art_size.size_75;
						} else if(cover_Type>= cover_art_size.size_52){
							cover_Type =cover_art_size.size_52;
						} else if(cover_Type>= cover_art_size.size_50){
							cover_Type =cover_art_size.size_50;
						} else if(cover_Type>= cover_art_size.size_33){
							cover_Type =cover_art_size.size_33;
						}
						// The chosen size becomes the new file suffix: 350 gives 350.jpg.
						String imageSize = Integer.toString(cover_Type) + ".jpg";
						String region;

						// Replace the size suffix after the last '_' with the chosen size
						try {
							// Takes the text after the last underscore as the suffix to swap; a
							// URL ending in cover_200.jpg has suffix 200.jpg and becomes
							// cover_350.jpg. String.replace swaps every occurrence of that text. A
							// URL with no underscore is its own suffix, so the whole URL is
							// replaced. A null image_url throws here and is rethrown as
							// IOException, so it is reported as ERROR_NETWORK.
							String[] system_info=imageUri.split("_");
							int list_get = system_info.length - 1;
							region = system_info[list_get];
							imageUri = imageUri.replace(region,imageSize);
						} catch(Exception e)
						{
							e.printStackTrace();
							throw new IOException();
						}

						// The save call has to report success, or the request fails as
						// ERROR_NETWORK through the IOException below.
						WebImage.getInstance().getDrawableWebImage(imageUri);
						if (!WebImage.getInstance().getAndSaveWebImage(imageUri, 46L, null)) {
							throw new IOException();
						}
						// The rewritten URL and the requested album_id are echoed back with the
						// reply.
						data.putString("req_image_uri", imageUri);
						data.putString("req_album_id", m_ReqAlbumId);
						data.putBoolean("response_msg", true);
					}
					break;
					case RequestMessage.MH_REQ_MUSIC_PREVIEW:
					{
						if(req_msg!=null) {
							int errCnt = 0;
							String trackId = req_msg.getString("track_id");
							// Tries the preview lookup up to five times and stops at the first
							// non-null result. If all five return null, no response_msg is set,
							// and the reply still goes out with what = SUCCESS.
							for(errCnt=0;errCnt<5;errCnt++) {
								String previewTrackInfo = CommonInfo.responseTrackPreview(trackId);
								if(previewTrackInfo!=null) {
									ContentRepository.putData(mMessage.reqId,
											previewTrackInfo);
									data.putBoolean("response_msg", true);
									break;
								}
							}
						}
						break;
					}
					case RequestMessage.MH_REQ_MUSICHUB_VERSION_CHECK:
					{
						String UpVersion = UpdateCheckInfo.responseUpdateCheckVersion();
						// Only an exact "2" from the update check sets req_version_check true;
						// null or any other string gives false, and response_msg is true either
						// way.
						if(UpVersion!=null && UpVersion.equals("2"))
							data.putBoolean("req_version_check", true);
						else
							data.putBoolean("req_version_check", false);
						data.putBoolean("response_msg", true);
						break;
					}
					// Unknown message IDs are rejected with ERROR_INVALID_REQUEST.
					default:
						data.putBoolean("response_msg", false);
						data.putInt("error_code", ErrorCode.ERROR_INVALID_REQUEST);
						break;
				}
			} catch(IOException e) {
				e.printStackTrace();
				data.putBoolean("response_msg", false);
				data.putInt("error_code", ErrorCode.ERROR_NETWORK);
			} catch(Exception e){
				e.printStackTrace();
				data.putBoolean("response_msg", false);
				data.putInt("error_code", ErrorCode.ERROR_UNKNOWN);
			}
		}
		// Normal exit: what reflects the flag at this moment. A cancel that arrives after the work
		// finished still marks the completed reply as CANCELED, while its data and any repository
		// entry remain.
		msg = new Message();
		msg.what = (mCanceled) ? CANCELED : SUCCESS;
		msg.setData(data);
		mFinishHandler.sendMessage(msg);
	}
	
	/**
	 * Only sets the flag. Running network or database calls are not interrupted, and the flag
	 * takes effect at the next check in run().
	 */
	public void cancel()
	{
		mCanceled = true;
	}

	/**
	 * Starts a download for each locker track whose track ID appears in download_list. The list is
	 * scanned once per track, so an ID listed twice starts or queues that track twice. Listed IDs
	 * with no locker track are ignored.
	 */
	private void startPurchaseCompleteDownloadService(ArrayList<PurchaseListInfo> purchaseBasketItem, ArrayList<String> download_list) {
		for(PurchaseListInfo listItem : purchaseBasketItem) {
			for(PurchaseTrackInfo trackItem : listItem.mPurchaseTracks) {
				for(int i=0;i<download_list.size();i++) {
					if(download_list.get(i).equals(trackItem.m_TrackID)) {
						startDownloadService(trackItem);
					}
				}
			}
		}
	}

	/**
	 * Same scan, but it matches on the track's album ID, so every locker track of a listed album
	 * is started.
	 */
	private void startPurchaseCompleteDownloadServiceAlbum(ArrayList<PurchaseListInfo> purchaseBasketItem, ArrayList<String> download_list) {
		for(PurchaseListInfo listItem : purchaseBasketItem) {
			for(PurchaseTrackInfo trackItem : listItem.mPurchaseTracks) {
				for(int i=0;i<download_list.size();i++) {
					if(download_list.get(i).equals(trackItem.m_AlbumID)) {
						startDownloadService(trackItem);
					}
				}
			}
		}
	}
	/**
	 * While a download is running, the track is queued on ServiceDownload's static waiting lists.
	 * Otherwise ServiceDownload is started directly, with the track's details as intent extras.
	 */
	private void startDownloadService(PurchaseTrackInfo lockerTrack) {
		if(ServiceDownload.isDownloading()) {
			ServiceDownload.WaitingDownloadTrack waitingDownloadTrack = new ServiceDownload.WaitingDownloadTrack();
			waitingDownloadTrack.mFormatId = lockerTrack.m_FormatID;
			waitingDownloadTrack.mReleaseId = lockerTrack.m_AlbumID;
			waitingDownloadTrack.mTrackId = lockerTrack.m_TrackID;
			waitingDownloadTrack.mTrackTitle = lockerTrack.m_TrackTitle;
			waitingDownloadTrack.mReleaseTitle = lockerTrack.m_AlbumTitle;
			waitingDownloadTrack.mArtist = lockerTrack.m_Artist;
			waitingDownloadTrack.mAlbumArt = lockerTrack.m_AlbumArtUrl;

			ServiceDownload.mWaitingDownloadTrack.add(waitingDownloadTrack);
			// The album ID is also recorded on a separate release list next to the track entry.
			ServiceDownload.mWaitingDownloadRelease.add(lockerTrack.m_AlbumID);
		} else {
			// The intent is built with the static MyPage.mMyPageContext; if that context is null,
			// the startService call below throws.
			Intent i = new Intent(MyPage.mMyPageContext, ServiceDownload.class);

			// A track found in the failed-download map is removed from it, and its intent gets an
			// extra start entry; other tracks are started without that extra.
			String getFailedID = ServiceDownload.mTrackIdFailedDownload.get(lockerTrack.m_TrackID);
			if(getFailedID!=null){
				ServiceDownload.mTrackIdFailedDownload.remove(lockerTrack.m_TrackID);
				i.putExtra("start", "start");
			}

			i.putExtra("formatId", lockerTrack.m_FormatID);
			i.putExtra("releaseId", lockerTrack.m_AlbumID);
			i.putExtra("trackId", lockerTrack.m_TrackID);
			i.putExtra("trackTitle", lockerTrack.m_TrackTitle);
			i.putExtra("releaseTitle", lockerTrack.m_AlbumTitle);
			i.putExtra("artist", lockerTrack.m_Artist);
			i.putExtra("albumArtUri", lockerTrack.m_AlbumArtUrl);
			MyPage.mMyPageContext.startService(i);

			// The progress text is reset to 0 MB after the service is started.
			ServiceDownload.setmBytesDownloaded("0 MB");
			ServiceDownload.setmBytesTotal("0 MB");
		}
	}
}
