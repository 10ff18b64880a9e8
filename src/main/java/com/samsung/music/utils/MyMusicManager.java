/*
 * Builds and sends the app's music-account requests (playlists, favourites, follows, listening
 * history, purchases, cloud lists, profile image upload) and holds helpers for broadcasts and
 * on-device album art. Each public method creates a short-lived inner task, calls one builder that
 * stores an operation code plus the URL, POST pairs and listener in fields of the outer manager,
 * then calls onRequest. onRequest picks a converter for that code and hands everything to
 * RequestApiBO as a GET or POST. Because the builders and onRequest share the outer fields, a
 * builder and its onRequest must run back to back on the same manager. A small expiry-time store
 * in shared preferences decides whether playlist detail GETs may use the cache.
 */
package com.samsung.music.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.ConnectionListener.BaseMessageListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.AlbumInfoConverter;
import com.samsung.music.converter.AlbumListConverter;
import com.samsung.music.converter.ArtistListConverter;
import com.samsung.music.converter.CloudSongInfoConverter;
import com.samsung.music.converter.FavoriteMusicConverter;
import com.samsung.music.converter.FavoriteResultMessageConverter;
import com.samsung.music.converter.FollowerFriendsConverter;
import com.samsung.music.converter.FollowingFriendsConverter;
import com.samsung.music.converter.MusicFriendFollowConverter;
import com.samsung.music.converter.MusicFriendFollowCountConverter;
import com.samsung.music.converter.MyCollectionCreateConverter;
import com.samsung.music.converter.MyCollectionListConverter;
import com.samsung.music.converter.MyCollectionSongListConverter;
import com.samsung.music.converter.MyMusicConverter;
import com.samsung.music.converter.PurchasedSongResultConverter;
import com.samsung.music.converter.ResultMessageConverter;
import com.samsung.music.converter.SongAddResultConverter;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.converter.UploadProfileImageConverter;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.FriendEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Facade over all account-related endpoints; every instance reads its base URL and preference
 * store at construction, and the task classes below mutate its request fields in place.
 */
public class MyMusicManager {

	// 캐시 유지 시간 (분 단위)
	private final int A_MIN = 1; // 분
	/**
	 * 60 minutes; the cache lengths below are expressed as multiples of these two units, so A_HOUR
	 * * 6 is 360.
	 */
	private final int A_HOUR = A_MIN * 60; // 시간
	
  	/**
  	 * 360 minutes, the cache length used for another user's data and for catalog lookups (album,
  	 * music card, kid list), and the value setApiCache(true) stores.
  	 */
  	private final int OTHER_MYMUSIC_CACHE_TIME		= A_HOUR * 6;

	/**
	 * 10 minutes, used by the cloud lists when the viewer owns the data.
	 */
	private final int MYMUSIC_CACHE_TIME			= A_MIN * 10;

	private final int MYMUSIC_PROFILE_CACHE_TIME	= A_MIN * 1;
	
	private final int PURCHASE_MUSIC_CACHE_TIME		= A_MIN * 5;
	
	private final int RECENTLY_MYMUSIC_CACHE_TIME	= A_MIN * 60;

	private final String API_MGATE 	= "http://mgate.example";
	private final String API_DEV 	= "http://dev2api.example";
	private final String API_SYNC 	= "http://sync2api.example";
	private final String API_KJH 	= "http://dev2.example/devuser/api";
	
	/**
	 * Prefix for every request URL except the profile image upload; filled once in the constructor
	 * and never changed afterwards.
	 */
	private String API_SERVER = null;

	public static final String PLAYLIST_IS_FULL = "60003";

	private Context mContext;
	private BaseConverter mBaseConverter;
	/**
	 * Last URL built by any task on this manager; onRequest sends it, and setApiCache reads it
	 * afterwards, so it always refers to the most recently built request.
	 */
	private String requestURL = null;
	/**
	 * Listener the next onRequest passes to RequestApiBO; overwritten by each builder.
	 */
	private BaseMessageListener mMessageListener;
	/**
	 * Body pairs for POST requests; only POST builders replace it, so after a GET builder it still
	 * holds the previous POST's pairs, which GET dispatch ignores.
	 */
	private List<NameValuePair> paramsPairs;
	/**
	 * Stores per-URL expiry timestamps for the playlist detail cache under the "MAIN_CACHE_KEY"
	 * preference file.
	 */
	private SharedPrefrenceManager mPref = null;

	/**
	 * Private so instances come only from getInstants; the base URL is resolved from the context
	 * once here and then used by every builder.
	 */
	private MyMusicManager(Context context) {
		mContext = context;
		API_SERVER = SoriUtils.getMusicBaseUrl(mContext);
		mPref = new SharedPrefrenceManager(mContext, "MAIN_CACHE_KEY");
	}
	
	/**
	 * Returns a fresh manager on each call rather than a shared one, so separate callers never see
	 * each other's requestURL or listener.
	 */
	public static MyMusicManager getInstants(Context context) {
		return new MyMusicManager(context);
	}
	
	/**
	 * Masks the authKey query value before logging, e.g. "...&authKey=abc123&page=1" is logged as
	 * "...&authKey=*&page=1"; the real URL is passed on unchanged.
	 */
	private void requestGetAPI(String url, boolean isCache, int cacheTime, BaseMessageListener messageListener, BaseConverter converter) {
		// authKey는 로그에 남기지 않음
		log("url = " + url.replaceAll("authKey=[^&]*", "authKey=*"));
		// isCache and cacheTime go straight through to RequestApiBO; the callers below choose them
		// per endpoint and ownership.
		RequestApiBO.requestApiCall(mContext, url, isCache, cacheTime, messageListener, converter);
	}
	
	/**
	 * POST counterpart of requestGetAPI; the URL is logged as is because POST builders keep
	 * credentials in the body, not the query.
	 */
	private void requestPostAPI(String url, List<NameValuePair> params, BaseMessageListener messageListener, BaseConverter converter) {
		log("url = " + url);
		// Logs each body pair by name, replacing only the value of a pair named exactly "authKey".
		for (NameValuePair pair : params) {
			// authKey는 로그에 남기지 않음
			String value = "authKey".equals(pair.getName()) ? "*" : pair.getValue();
			log(pair.getName() + " = " + value);
		}
		// The overload with a params list is the POST form of RequestApiBO.requestApiCall.
		RequestApiBO.requestApiCall(mContext, url, messageListener, converter, params);
	}
	
	/**
	 * Two-step task for the profile image: uploadProfileImage validates and prepares the body,
	 * onRequest posts it.
	 */
	class MyProfileImageNetworkTask {

		/**
		 * 128 + 16 = 144; only its identity in the switch matters, and it must stay a compile-time
		 * constant to be a case label.
		 */
		private final int METHOD_UPLOAD_PROFILE_IMAGE 	= (1 << 7) + (1 << 4);
		
		/**
		 * Operation selected by the last builder call; it starts at 0, which matches no case here,
		 * so onRequest before a builder sends nothing.
		 */
		@SuppressWarnings("unused")
		private int METHOD;
		
 		MyProfileImageNetworkTask() {
		}
		
 		/**
 		 * Returns null instead of this when the compressed image is out of range, which is why the
 		 * public wrapper null-checks before calling onRequest.
 		 */
 		public MyProfileImageNetworkTask uploadProfileImage(String vid, String authKey, Bitmap bitmapImage, BaseMessageListener messageListener) {
			METHOD = METHOD_UPLOAD_PROFILE_IMAGE;

			// Byte count of one mebibyte, 1,048,576; kept as long so the 2 MiB comparison is done
			// in long arithmetic.
			final long aMega = 1024 * 1024;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 90 into memory; the size checked below is the compressed size, not
			// the bitmap's pixel size.
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			long imageSize = baos.size();
			
			// Accepts only 1 byte up to 2 MiB minus one byte; e.g. 2,097,152 bytes or an empty
			// output is rejected.
			if (imageSize >= (aMega * 2) || 0 >= imageSize) {
				if (mContext != null) {
					// The size shown in the toast is whole mebibytes by integer division, e.g.
					// 3,500,000 bytes shows as 3.
					String msg = String.format(mContext.getString(R.string.mymuisc_error_oversize_image), (imageSize / aMega));
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
				
				// The toast is only shown when a context exists; the null return happens either
				// way.
				return null;
			}
					
			byte[] imageData = baos.toByteArray();
			// The upload goes to a fixed image host rather than API_SERVER.
			requestURL = "http://cimage.example/cimage/upload_user_profile_base64.php";
			
			// The JPEG bytes travel as text in the imgData form field, so the body is roughly a
			// third larger than the image.
			String img = Base64.encode(imageData);
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("vid", vid));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));
			paramsPairs.add(new BasicNameValuePair("imgData", img));
			paramsPairs.add(new BasicNameValuePair("uploadType", "direct"));
			
			// vid, authKey, imgData and uploadType=direct are now in paramsPairs, ready for
			// onRequest.
			mMessageListener = messageListener;
			return this;
		}
		
 		/**
 		 * Posts with UploadProfileImageConverter; any other METHOD value sends nothing.
 		 */
 		protected void onRequest() {
			switch (METHOD) {
			case METHOD_UPLOAD_PROFILE_IMAGE:
				mBaseConverter = new UploadProfileImageConverter();
	 			requestPostAPI(requestURL, paramsPairs, mMessageListener, mBaseConverter);
				break;
			}
		}
	}
	
	/**
	 * Chains builder and dispatch; the null check skips the network call when the image was
	 * rejected.
	 */
	public void uploadProfileImage(String vid, String authKey, Bitmap bitmapImage, BaseMessageListener messageListener) {
		MyProfileImageNetworkTask task = new MyProfileImageNetworkTask()
			.uploadProfileImage(vid, authKey, bitmapImage, messageListener);
		// 이미지 크기가 맞지 않으면 요청하지 않음
		if (task != null) {
			task.onRequest();
		}
	}
	
	/**
	 * Catalog call that happens to live in the friend task; it fetches an artist's songs ordered
	 * by listener count.
	 */
	public void getArtistTitleSongs(String aid, int page, int size, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getArtistTitleSongs(aid, page, size, messageListener)
			.onRequest();
	}
	
	/**
	 * Builds and dispatches social requests: follow lists, follow and unfollow, follow counts and
	 * the user lists behind favourite items.
	 */
	class MusicFriendNetworkTask {
		
		/**
		 * Codes 64 to 70 as noted; each must stay distinct within this class and remain a
		 * compile-time constant so it can label a case.
		 */
		private final int METHOD_GET_FOLLOWING					= (1 << 6);		// 64
		private final int METHOD_GET_FOLLOWER					= (1 << 6) + 1;	// 65
		private final int METHOD_FOLLOW							= (1 << 6) + 2; // 66
		private final int METHOD_UNFOLLOW						= (1 << 6) + 3; // 67
		private final int METHOD_GET_ARTIST_TITLE_SONGS			= (1 << 6) + 4; // 68
		private final int METHOD_GET_FOLLOW_COUNT				= (1 << 6) + 5; // 69
		private final int METHOD_GET_ARTIST_FOLLOWER			= (1 << 6) + 6; // 70
		
		/**
		 * Starts at 0, which is not one of this class's codes, so the switch ignores a task with
		 * no builder call.
		 */
		@SuppressWarnings("unused")
		private int METHOD;

 		MusicFriendNetworkTask() {
		}
		
		/**
		 * Page and size are formatted as decimal strings, e.g. page 2, size 30 gives
		 * "page=2&size=30".
		 */
		public MusicFriendNetworkTask getArtistTitleSongs(String aid, int page, int size, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_ARTIST_TITLE_SONGS;
			requestURL = API_SERVER + String.format("/artist/songs/%s/json/?page=%s&size=%s&ordertype=listener", aid, String.valueOf(page), String.valueOf(size));					
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Accounts the target user follows; myVid identifies the viewer so the server can relate
		 * the results to them.
		 */
		public MusicFriendNetworkTask getFollowing(String vid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_FOLLOWING;
			requestURL = API_SERVER + String.format("/sns/follow/list?myVid=%s&targetVid=%s&page=%s&count=%s&authKey=%s", vid, targetVid, String.valueOf(page), String.valueOf(count), authKey);					
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Same query shape as getFollowing on the follower endpoint.
		 */
		public MusicFriendNetworkTask getFollower(String vid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_FOLLOWER;
			requestURL = API_SERVER + String.format("/sns/follower/list?myVid=%s&targetVid=%s&page=%s&count=%s&authKey=%s", vid, targetVid, String.valueOf(page), String.valueOf(count), authKey);					
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Users who favourited an artist; ktype=AID tells the shared favorite/userlist endpoint
		 * what kind of id value holds.
		 */
		public MusicFriendNetworkTask getArtistFollower(String vid, String aid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_ARTIST_FOLLOWER;
			requestURL = API_SERVER + String.format("/favorite/userlist?myVid=%s&value=%s&ktype=%s&page=%s&count=%s&authKey=%s", vid, aid, "AID", String.valueOf(page), String.valueOf(count), authKey);					
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Shares METHOD_GET_ARTIST_FOLLOWER with the other favourite user lists, so all of them
		 * parse with FollowerFriendsConverter; only ktype=PID differs.
		 */
		public MusicFriendNetworkTask getPlaylistFollower(String vid, String pid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_ARTIST_FOLLOWER;
			requestURL = API_SERVER + String.format("/favorite/userlist?myVid=%s&value=%s&ktype=%s&page=%s&count=%s&authKey=%s", vid, pid, "PID", String.valueOf(page), String.valueOf(count), authKey);					
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * The second id goes out as an album id with ktype=TID; the public getAlbumFollower passes
		 * its tid into this slot.
		 */
		public MusicFriendNetworkTask getAlbumFollower(String vid, String pid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_ARTIST_FOLLOWER;
			requestURL = API_SERVER + String.format("/favorite/userlist?myVid=%s&value=%s&ktype=%s&page=%s&count=%s&authKey=%s", vid, pid, "TID", String.valueOf(page), String.valueOf(count), authKey);					
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Music-card variant with ktype=CID; otherwise identical to the playlist form.
		 */
		public MusicFriendNetworkTask getMusicCardFollower(String vid, String pid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_ARTIST_FOLLOWER;
			requestURL = API_SERVER + String.format("/favorite/userlist?myVid=%s&value=%s&ktype=%s&page=%s&count=%s&authKey=%s", vid, pid, "CID", String.valueOf(page), String.valueOf(count), authKey);					
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Follow and unfollow are plain GETs with all arguments in the query, including authKey.
		 */
		public MusicFriendNetworkTask followUser(String vid, String targetVid, String authKey, BaseMessageListener messageListener) {
			METHOD = METHOD_FOLLOW;
  			requestURL = API_SERVER + String.format("/sns/follow?myVid=%s&targetVid=%s&authKey=%s", vid, targetVid, authKey);	
			mMessageListener = messageListener;
			return this;			
		}
		
		/**
		 * Mirror of followUser on the unfollow path; both share one converter in onRequest.
		 */
		public MusicFriendNetworkTask unFollowUser(String vid, String targetVid, String authKey, BaseMessageListener messageListener) {
			METHOD = METHOD_UNFOLLOW;
  			requestURL = API_SERVER + String.format("/sns/unfollow?myVid=%s&targetVid=%s&authKey=%s", vid, targetVid, authKey);	
			mMessageListener = messageListener;
			return this;			
		}
		
		/**
		 * Count request needs no viewer id, only the target and the auth key.
		 */
		public MusicFriendNetworkTask getFollowCount(String targetVid, String authKey, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_FOLLOW_COUNT;
  			requestURL = API_SERVER + String.format("/sns/friend/count?targetVid=%s&authKey=%s", targetVid, authKey);	
			mMessageListener = messageListener;
			return this;			
		}
		
		/**
		 * Every branch here is an uncached GET (isCache false, time 0), so friend data is always
		 * fetched fresh.
		 */
		public void onRequest() {
			
			switch (METHOD) {
			case METHOD_GET_FOLLOWING:
				mBaseConverter = new FollowingFriendsConverter();
 	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_FOLLOWER:
				mBaseConverter = new FollowerFriendsConverter();
 	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;	
			case METHOD_FOLLOW:
			case METHOD_UNFOLLOW:
				// Follow and unfollow return the same response shape, so they share
				// MusicFriendFollowConverter.
				mBaseConverter = new MusicFriendFollowConverter();
 	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_ARTIST_TITLE_SONGS:
				mBaseConverter = new SongResultConverter();
 	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_FOLLOW_COUNT:
				mBaseConverter = new MusicFriendFollowCountConverter();
 	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_ARTIST_FOLLOWER:
				// Artist, playlist, album and card follower lists all reuse the follower
				// converter, so favorite/userlist must answer in the follower list format.
				mBaseConverter = new FollowerFriendsConverter();
 	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			}
			
			
		}		
	}

	/**
	 * Public entry points from here on follow one pattern: new task, one builder call, then
	 * onRequest, all in a single expression so no other request can overwrite the shared fields in
	 * between.
	 */
	public void followUser(String vid, String targetVid, String authKey, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.followUser(vid, targetVid, authKey, messageListener)
			.onRequest();
	}

	public void unFollowUser(String vid, String targetVid, String authKey, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.unFollowUser(vid, targetVid, authKey, messageListener)
			.onRequest();
	}
	
	public void getFollowing(String vid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getFollowing(vid, targetVid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	public void getFollower(String vid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getFollower(vid, targetVid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	public void getFollowCount(String targetVid, String authKey, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getFollowCount(targetVid, authKey, messageListener)
			.onRequest();
	}
	
	public void getArtistFollower(String vid, String aid, String authKey, int page, int count, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getArtistFollower(vid, aid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	public void getPlaylistFollower(String vid, String pid, String authKey, int page, int count, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getPlaylistFollower(vid, pid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	/**
	 * tid is passed in the position the task names pid; the request labels it with ktype=TID.
	 */
	public void getAlbumFollower(String vid, String tid, String authKey, int page, int count, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getAlbumFollower(vid, tid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	public void getMusicCardFollower(String vid, String cid, String authKey, int page, int count, BaseMessageListener messageListener) {
		new MusicFriendNetworkTask()
			.getMusicCardFollower(vid, cid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	/* MyMusicListNetworkTask */
	class MyMusicListNetworkTask {

		/**
		 * Playlist and song-list task; codes 0 to 9 cover playlists, songs in playlists and the
		 * profile, while the shifted values 16, 32, 48 and 49 cover catalog lookups.
		 */
		private final int METHOD_GET_PLAYLIST					= 0;
		private final int METHOD_GET_ADD_PLAYLIST				= 1;
		private final int METHOD_DELETE_PLAYLIST				= 2;
		private final int METHOD_REORDER_PLAYLIST				= 3;
		private final int METHOD_CHANGE_PLAYLIST_NAME			= 4;
		
		private final int METHOD_GET_PLAY_SONGLIST				= 5;
		private final int METHOD_DELETE_PLAY_SONGLIST			= 6;
		private final int METHOD_REORDER_PLAY_SONGLIST			= 7;
		private final int METHOD_ADD_PLAY_SONGLIST				= 8;
		
		private final int METHOD_GET_MUSIC_PROFILE				= 9;
		
		private final int METHOD_GET_SONGS_IN_ALBUM				= (1 << 4);
		private final int METHOD_GET_SONGS_IN_CARD 				= (1 << 5);
		private final int METHOD_GET_SONGS_BY_KID_POST			= (1 << 5) + (1 << 4);
		private final int METHOD_GET_SONGS_BY_KID_GET			= (1 << 5) + (1 << 4) + 1;

		private boolean mOwner = false;
		
		/**
		 * Starts at 0, which equals METHOD_GET_PLAYLIST, so calling onRequest without a builder
		 * would send a GET with whatever requestURL last held.
		 */
		@SuppressWarnings("unused")
		private int METHOD;
		
 		public MyMusicListNetworkTask(boolean isMyMusic) {
			mOwner = isMyMusic;
		}

 		/**
 		 * POST form: each id becomes a kid[index] pair, and the URL keeps a trailing "?" with no
 		 * query.
 		 */
 		public MyMusicListNetworkTask getSongsByKids(ArrayList<String> kids, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_SONGS_BY_KID_POST;
			requestURL = API_SERVER + "/music/songs/list/json/?";
			
			paramsPairs = new ArrayList<NameValuePair>();
			String _key = "kid[%s]";
			for (int i = 0 ; i < kids.size() ; i++) {
				String kid = kids.get(i);
				// Skips null ids and ids whose trimmed length is not 15; the untrimmed id is what
				// gets sent.
				if (null == kid || 15 != kid.trim().length()) {
					continue;
				}
				// The index is the position in the input list, so filtered entries leave gaps,
				// e.g. ["A", 15-char id, 15-char id] yields kid[1] and kid[2].
				paramsPairs.add(new BasicNameValuePair(String.format(_key, i), kid));
			}
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * GET form: kids is appended raw after "&kid=" with no encoding, so it must already be
		 * URL-ready; the result is cached for 360 minutes.
		 */
		public MyMusicListNetworkTask getSongsByKids(String kids, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_SONGS_BY_KID_GET;
			
			requestURL = API_SERVER + "/music/songs/list/json/?";
			requestURL += "&kid=" + kids;
			mMessageListener = messageListener;
			return this;
		}
 		/**
 		 * The pattern is concatenated before formatting, so String.format also processes the base
 		 * URL text along with the pid placeholder.
 		 */
 		public MyMusicListNetworkTask getMusicCardInfo(String pid, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_SONGS_IN_CARD;

			String URL = API_SERVER + "/theme/recommend/song/json?pid=%s";
			requestURL = String.format(URL, pid);	
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Album detail by tid; onRequest caches it for 360 minutes since album data does not
		 * depend on the viewer.
		 */
		public MyMusicListNetworkTask getAlbumInfo(String tid, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_SONGS_IN_ALBUM;

			requestURL = API_SERVER + String.format("/music/album/%s/json?", tid);	
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Builds the same URL as the four-argument overload below; page and count do not appear in
		 * it.
		 */
		@Deprecated
		public MyMusicListNetworkTask getMusicProfile(String vid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_MUSIC_PROFILE;

			requestURL = API_SERVER + String.format("/mymusic/profile?myVid=%s&targetVid=%s&authKey=%s&unique=true", vid, targetVid, authKey, page, count);	
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * unique=true is always sent; the response parses with MyMusicConverter and is never
		 * cached.
		 */
		public MyMusicListNetworkTask getMusicProfile(String vid, String targetVid, String authKey, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_MUSIC_PROFILE;

			requestURL = API_SERVER + String.format("/mymusic/profile?myVid=%s&targetVid=%s&authKey=%s&unique=true", vid, targetVid, authKey);	
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * A 0 page or 0 count falls back to page 1, count 200, e.g. (2, 0) becomes
		 * page=1&count=200; search is always empty.
		 */
		public MyMusicListNetworkTask getPlayList(String vid, String authKey, int page, int count, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_PLAYLIST;
			
			if (0 != page && 0 != count) {
				requestURL = API_SERVER + String.format("/playlist/list?targetVid=%s&authKey=%s&page=%s&count=%s&search=", vid, authKey, page, count);							
			} else {
				requestURL = API_SERVER + String.format("/playlist/list?targetVid=%s&authKey=%s&page=%s&count=%s&search=", vid, authKey, 1, 200);							
			}
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Creates a playlist by GET; the title is URL-encoded so spaces and non-ASCII survive,
		 * e.g. "My List" becomes "My+List".
		 */
		public MyMusicListNetworkTask addPlayList(String vid, String authKey, String title, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_ADD_PLAYLIST;
		
			String encoderTitle = null;
			try {
				// Every Java platform must support UTF-8, so the catch is not expected to run; if
				// it did, encoderTitle would stay null and "null" would be sent.
				encoderTitle = URLEncoder.encode(title, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			requestURL = API_SERVER + String.format("/playlist/create?myVid=%s&playlistName=%s&authKey=%s", vid, encoderTitle, authKey);
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Deletes several playlists in one POST; the ids are joined into one comma list under the
		 * single "pid" field.
		 */
		public MyMusicListNetworkTask deletePlayList(String vid, String authKey, ArrayList<Integer> arr, BaseMessageListener messageListener) {
			METHOD = METHOD_DELETE_PLAYLIST;
			
			String params = "";
			// Comma is added before every id except the first, e.g. [3, 7, 9] becomes "3,7,9"; an
			// empty list sends "".
			for (int no : arr) {
				if (params.length() > 0) {
					params += ",";
				}
				
				params += no;
			}
			
			requestURL = API_SERVER + "/playlist/delete";
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("myVid", vid));
			paramsPairs.add(new BasicNameValuePair("pid", params));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));

			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * The list order is the new order; the joined ids go out as "pids".
		 */
		public MyMusicListNetworkTask reorderPlayList(String vid, String authKey, ArrayList<Integer> arr, BaseMessageListener messageListener) {
			METHOD = METHOD_REORDER_PLAYLIST;
			
			String params = "";
			for (int no : arr) {
				if (params.length() > 0) {
					params += ",";
				}
				
				params += no;
			}
			
			requestURL = API_SERVER + "/playlist/reorder";
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("myVid", vid));
			paramsPairs.add(new BasicNameValuePair("pids", params));
			// standardPid is always "0" here, so the whole list is sent as the full new order.
			paramsPairs.add(new BasicNameValuePair("standardPid", "0"));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));

			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Rename by GET with an encoded name; onRequest parses the reply with the playlist-list
		 * converter, the same as getPlayList.
		 */
		public MyMusicListNetworkTask changePlayListName(String vid, String authKey, int pid, String name, BaseMessageListener messageListener) {
			METHOD = METHOD_CHANGE_PLAYLIST_NAME;
			
			String encoderTitle = null;
			try {
				encoderTitle = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			  requestURL = API_SERVER + String.format("/playlist/update?myVid=%s&pid=%s&playlistName=%s&authKey=%s", vid, pid, encoderTitle, authKey);
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Without a vid the request carries only pid, and no myVid or authKey.
		 */
		public MyMusicListNetworkTask getSongsInPlayList(String vid, String authKey, int listNo, BaseMessageListener messageListener) {
			METHOD = METHOD_GET_PLAY_SONGLIST;
			
			requestURL = API_SERVER + String.format("/playlist/detail?pid=%s", listNo);
			// vid and authKey are added together, so a null authKey with a non-null vid is sent as
			// the text "null".
			if (null != vid) {
				requestURL += String.format("&myVid=%s&authKey=%s", vid, authKey);
			}
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * kids is the comma list prepared by the outer addSongsInPlayList; mids is always sent
		 * empty.
		 */
		public MyMusicListNetworkTask addSongsInPlayList(String vid, String authKey, String pid, String kids, BaseMessageListener messageListener) {
			METHOD = METHOD_ADD_PLAY_SONGLIST;
			
			requestURL = API_SERVER + "/playlist/song/addsong";
			
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("myVid", vid));
			paramsPairs.add(new BasicNameValuePair("pid", pid));
			paramsPairs.add(new BasicNameValuePair("kids", kids));
			paramsPairs.add(new BasicNameValuePair("mids", ""));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));

			mMessageListener = messageListener;
			return this;
		}
				
		/**
		 * Removal is by playlist entry id (ppid), not song id, so the same song added twice can be
		 * removed one entry at a time.
		 */
		public MyMusicListNetworkTask deleteSongsInPlayList(String vid, String authKey, String parameter, BaseMessageListener messageListener) {
			METHOD = METHOD_DELETE_PLAY_SONGLIST;
			
			requestURL = API_SERVER + "/playlist/song/removesong";
			
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("myVid", vid));
			paramsPairs.add(new BasicNameValuePair("ppid", parameter));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));

			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Like playlist reorder: the ppid order is the new order, with standardPpid fixed at "0".
		 */
		public MyMusicListNetworkTask reorderSongsInPlayList(String vid, String authKey, String pid, String parameter, BaseMessageListener messageListener) {
			METHOD = METHOD_REORDER_PLAY_SONGLIST;
			
			requestURL = API_SERVER + "/playlist/song/reorder";
			
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("myVid", vid));
			paramsPairs.add(new BasicNameValuePair("pid", pid));
			paramsPairs.add(new BasicNameValuePair("ppids", parameter));
			paramsPairs.add(new BasicNameValuePair("standardPpid", "0"));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));

			mMessageListener = messageListener;
			return this;
		}
		

 		/**
 		 * Maps each code to a converter and transport: playlist edits that carry lists use POST,
 		 * the rest GET; only catalog lookups and playlist detail may use the cache.
 		 */
 		protected void onRequest() {
			
			switch (METHOD) {
			case METHOD_GET_PLAYLIST:
			// A rename is answered with the playlist list, so it shares the list converter with
			// METHOD_GET_PLAYLIST.
			case METHOD_CHANGE_PLAYLIST_NAME:
				mBaseConverter = new MyCollectionListConverter();
	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_ADD_PLAYLIST:
				mBaseConverter = new MyCollectionCreateConverter();
	 			requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_PLAY_SONGLIST:
	 			mBaseConverter = new MyCollectionSongListConverter();
	 			// Caching is on only while an expiry stored for this URL is in the future; no
	 			// stored time (0) or a past time turns it off, e.g. after setApiCache(true) the
	 			// next 360 minutes may use a 60-minute cache.
	 			boolean isCacheable = isExpiredCache(requestURL) ? false : true;
	 			requestGetAPI(requestURL, isCacheable, 60, mMessageListener, mBaseConverter);
	 			break;
			// Playlist delete and reorder answer with the updated playlist list, hence the list
			// converter.
			case METHOD_DELETE_PLAYLIST:
			case METHOD_REORDER_PLAYLIST:
				mBaseConverter = new MyCollectionListConverter();
 	 			requestPostAPI(requestURL, paramsPairs, mMessageListener, mBaseConverter);
				break;
			case METHOD_DELETE_PLAY_SONGLIST:
			case METHOD_REORDER_PLAY_SONGLIST:
			// Song removal, song reorder and the kid-list POST all return song lists parsed by
			// SongResultConverter.
			case METHOD_GET_SONGS_BY_KID_POST:
				mBaseConverter = new SongResultConverter();
 	 			requestPostAPI(requestURL, paramsPairs, mMessageListener, mBaseConverter);
				break;
			case METHOD_ADD_PLAY_SONGLIST:
				mBaseConverter = new SongAddResultConverter();
 	 			requestPostAPI(requestURL, paramsPairs, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_MUSIC_PROFILE:
				mBaseConverter = new MyMusicConverter();
				requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_SONGS_IN_ALBUM:
				mBaseConverter = new AlbumInfoConverter();
 	 			// Album, music card and kid-list GETs are viewer-independent and cached for 360
 	 			// minutes.
 	 			requestGetAPI(requestURL, true, OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_SONGS_IN_CARD:
				mBaseConverter = new SongResultConverter();
 	 			requestGetAPI(requestURL, true, OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_SONGS_BY_KID_GET:
				mBaseConverter = new SongResultConverter();
 	 			requestGetAPI(requestURL, true, OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
				break;
			}
		}		
	}
	/**
	 * The owner flag passed to MyMusicListNetworkTask does not alter any request it builds; the
	 * flag only changes caching in the listened, purchase and cloud tasks.
	 */
	public void getSongsByKids(ArrayList<String> kids, BaseMessageListener messageListener) {
		new MyMusicListNetworkTask(false)
			.getSongsByKids(kids, messageListener)
			.onRequest();
	}
	
	public void getSongsByKids(String kids, BaseMessageListener messageListener) {
		new MyMusicListNetworkTask(true)
			.getSongsByKids(kids, messageListener)
			.onRequest();
	}
	
 	public void getMusicCardInfo(String pid, BaseMessageListener messageListener) {
		new MyMusicListNetworkTask(true)
			.getMusicCardInfo(pid, messageListener)
			.onRequest();
	}
 	
 	public void getAlbumInfo(String tid, BaseMessageListener messageListener) {
		new MyMusicListNetworkTask(true)
			.getAlbumInfo(tid, messageListener)
			.onRequest();
	}
 	
 	@Deprecated
 	public void getMusicProfile(String vid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener) {
 		// Owner status is vid.equals(targetVid), so vid must not be null here.
 		new MyMusicListNetworkTask(vid.equals(targetVid))
			.getMusicProfile(vid, targetVid, authKey, page, count, messageListener)
			.onRequest();
	}
 	
 	public void getMusicProfile(String vid, String targetVid, String authKey, BaseMessageListener messageListener) {
 		new MyMusicListNetworkTask(vid.equals(targetVid))
			.getMusicProfile(vid, targetVid, authKey, messageListener)
			.onRequest();
	}
 	
	public void getPlayList(String vid, String authKey, int page, int count, BaseMessageListener messageListener) {
 		new MyMusicListNetworkTask(false)
			.getPlayList(vid, authKey, page, count, messageListener)
		    .onRequest();
	}
	
	public void addPlayList(String vid, String authKey, String title, BaseMessageListener messageListener) {
 		new MyMusicListNetworkTask(false)
			.addPlayList(vid, authKey, title, messageListener)
			.onRequest();
	}
	
	/**
	 * Reduces each playlist to its pid before the task joins them into one comma list.
	 */
	public void deletePlayList(String vid, String authKey, ArrayList<MyCollectionListData> arr, BaseMessageListener messageListener) {
		ArrayList<Integer> params = new ArrayList<Integer>();
		for (MyCollectionListData data : arr) {
			params.add(Integer.valueOf(data.getPid()));
		}
 		new MyMusicListNetworkTask(false)
			.deletePlayList(vid, authKey, params, messageListener)
			.onRequest();
	}
	
	public void reorderPlayList(String vid, String authKey, ArrayList<MyCollectionListData> arr, BaseMessageListener messageListener) {
		ArrayList<Integer> params = new ArrayList<Integer>();
		for (MyCollectionListData data : arr) {
			params.add(Integer.valueOf(data.getPid()));
		}
 		new MyMusicListNetworkTask(false)
			.reorderPlayList(vid, authKey, params, messageListener)
			.onRequest();
	}
	
	public void changePlayListName(String vid, String authKey, int listNo, String name, BaseMessageListener messageListener) {
 		new MyMusicListNetworkTask(false)
			.changePlayListName(vid, authKey, listNo, name, messageListener)
			.onRequest();
	}
	
	/**
	 * Returns this so a caller can chain setApiCache, which then reads the requestURL this call
	 * just built.
	 */
	public MyMusicManager getSongsInPlayList(String vid, String authKey, int listNo, BaseMessageListener messageListener) {
 		new MyMusicListNetworkTask(false)
			.getSongsInPlayList(vid, authKey, listNo, messageListener)
			.onRequest();
		return this;
	}
	
	/**
	 * Joins without a trailing comma, e.g. kids K1 and K2 give "K1,K2"; the favourite setters
	 * below add one after every id instead.
	 */
	public void addSongsInPlayList(String vid, String authKey, String pid, ArrayList<SongEntry> arr, BaseMessageListener messageListener) {
		String parameter = "";
		for (SongEntry entry : arr) {
			if (parameter.length() > 0) {
				parameter += ",";
			}
			
			parameter += entry.getKid();
		}
		
 		new MyMusicListNetworkTask(false)
			.addSongsInPlayList(vid, authKey, pid, parameter, messageListener)
			.onRequest();
	}
	
	/**
	 * Collects playlist entry ids (getPpid), not song ids, since removal works per entry.
	 */
	public void deleteSongsInPlayList(String vid, String authKey, ArrayList<SongEntry> arr, BaseMessageListener messageListener) {
		String parameter = "";
		for (SongEntry entry : arr) {
			if (parameter.length() > 0) {
				parameter += ",";
			}
			
			parameter += entry.getPpid();
		}
		
 		new MyMusicListNetworkTask(false)
			.deleteSongsInPlayList(vid, authKey, parameter, messageListener)
			.onRequest();
	}
	
	/**
	 * Same ppid join as deletion; the list order becomes the new song order.
	 */
	public void reorderSongsInPlayList(String vid, String authKey, String pid, ArrayList<SongEntry> arr, BaseMessageListener messageListener) {
		String parameter = "";
		for (SongEntry entry : arr) {
			if (parameter.length() > 0) {
				parameter += ",";
			}
			
			parameter += entry.getPpid();
		}
		
 		new MyMusicListNetworkTask(false)
			.reorderSongsInPlayList(vid, authKey, pid, parameter, messageListener)
			.onRequest();
	}
	
	/* MyFavoriteNetworkTask */
	class MyFavoriteNetworkTask {
		/**
		 * Favourite task: codes 16 to 19 and 35, 37 read lists, 20 to 23 and 51 write by POST, 36
		 * writes artists by GET, 64 checks one item; all must stay distinct for the switch.
		 */
		private final int METHOD_GET_FAVORITE_SONG				= (1 << 4);
		private final int METHOD_GET_FAVORITE_ALBUM				= (1 << 4) + (1 << 0);
		private final int METHOD_GET_FAVORITE_ARTIST			= (1 << 4) + (1 << 1);
		private final int METHOD_GET_FAVORITE_PADO				= (1 << 4) + (1 << 1) + (1 << 0);
		private final int METHOD_GET_FAVORITE_MUSIC_CARD		= (1 << 5) + (1 << 1) + (1 << 0);
		private final int METHOD_GET_FAVORITE_PLAYLIST			= (1 << 5) + (1 << 2) + (1 << 0);
		private final int METHOD_GET_SET_FAVORITE_ARTIST		= (1 << 5) + (1 << 2);
		
		private final int METHOD_SET_FAVORITE_SONG				= (1 << 4) + (1 << 2);
		private final int METHOD_SET_FAVORITE_ALBUM				= (1 << 4) + (1 << 2) + (1 << 0);
		private final int METHOD_SET_FAVORITE_PADO				= (1 << 4) + (1 << 2) + (1 << 1);
		
		private final int METHOD_SET_FAVORITE_PLAYLIST			= (1 << 4) + (1 << 2) + (1 << 1) + (1 << 0);	// 23
		private final int METHOD_SET_FAVORITE_MUISCCARD		    = (1 << 5) + (1 << 4) + (1 << 1) + (1 << 0);	// 51
		
		private final int METHOD_GET_FAVORITE_CHECK				= (1 << 6);									// 64
		
		private boolean mOwner = false;
		
		/**
		 * Starts at 0, which matches no code here, so onRequest before a builder sends nothing.
		 */
		@SuppressWarnings("unused")
		private int METHOD;
		
 		public MyFavoriteNetworkTask(boolean isMyMusic) {
			mOwner = isMyMusic;
		}
 		
 		/**
 		 * List reads fix page=1 and count=200, so at most the first 200 favourites of a kind are
 		 * requested; ktype picks the kind.
 		 */
 		public MyFavoriteNetworkTask getFavoriteSong(String vid, String targetVid, String authKey, BaseMessageListener messageListener){
			METHOD = METHOD_GET_FAVORITE_SONG;

			requestURL = API_SERVER + String.format("/favorite/list?vid=%s&targetVid=%s&authKey=%s&page=1&count=200&ktype=KID", vid, targetVid, authKey);	
			mMessageListener = messageListener;
			return this;
		}
		
 		/**
 		 * addFlag is the text "true" or "false"; the same endpoint both adds and removes.
 		 */
 		public MyFavoriteNetworkTask setFavoriteSong(String vid, String authKey, String kIds, String addFlag, BaseMessageListener messageListener){
			METHOD = METHOD_SET_FAVORITE_SONG;
			
			// The pattern has no placeholders, so the path is always "/favorite/set"; vid and
			// authKey travel only in the POST body.
			requestURL = API_SERVER + String.format("/favorite/set", vid, authKey);
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("vid", vid));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));
			paramsPairs.add(new BasicNameValuePair("ktype", "KID"));
			paramsPairs.add(new BasicNameValuePair("value", kIds));
			paramsPairs.add(new BasicNameValuePair("addFlag", addFlag));

			mMessageListener = messageListener;
			return this;
		}
		
 		public MyFavoriteNetworkTask setFavoriteAlbum(String vid, String authKey, String tIds, String addFlag, BaseMessageListener messageListener){
			METHOD = METHOD_SET_FAVORITE_ALBUM;

			requestURL = API_SERVER + String.format("/favorite/set", vid, authKey);	
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("vid", vid));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));
			paramsPairs.add(new BasicNameValuePair("ktype", "TID"));
			paramsPairs.add(new BasicNameValuePair("value", tIds));
			paramsPairs.add(new BasicNameValuePair("addFlag", addFlag));
			
			mMessageListener = messageListener;
			return this;
		}
		
 		public MyFavoriteNetworkTask setFavoritePado(String vid, String authKey, String kids, String addFlag, BaseMessageListener messageListener){
			METHOD = METHOD_SET_FAVORITE_PADO;

			requestURL = API_SERVER + String.format("/favorite/set", vid, authKey);	
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("vid", vid));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));
			paramsPairs.add(new BasicNameValuePair("ktype", "PADOKID"));
			paramsPairs.add(new BasicNameValuePair("value", kids));
			paramsPairs.add(new BasicNameValuePair("addFlag", addFlag));
			
			mMessageListener = messageListener;
			return this;
		}
		
 		/**
 		 * Unlike the other setters this one is a GET with every value in the query, and onRequest
 		 * dispatches it through its own case.
 		 */
 		public MyFavoriteNetworkTask setFavoriteArtist(String vid, String authKey, String aIds, String addFlag, BaseMessageListener messageListener){
			METHOD = METHOD_GET_SET_FAVORITE_ARTIST;

			requestURL = API_SERVER + String.format("/favorite/set?vid=%s&authKey=%s&ktype=AID&value=%s&addFlag=%s", vid, authKey, aIds, addFlag);	
			mMessageListener = messageListener;
			return this;
		}
		
 		public MyFavoriteNetworkTask setFavoritePlayList(String vid, String authKey, String pids, String addFlag, BaseMessageListener messageListener){
			METHOD = METHOD_SET_FAVORITE_PLAYLIST;
			
			requestURL = API_SERVER + String.format("/favorite/set", vid, authKey);	
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("vid", vid));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));
			paramsPairs.add(new BasicNameValuePair("ktype", "PID"));
			paramsPairs.add(new BasicNameValuePair("value", pids));
			paramsPairs.add(new BasicNameValuePair("addFlag", addFlag));
			
			mMessageListener = messageListener;
			return this;
		}
		
 		public MyFavoriteNetworkTask setFavoriteMusicCard(String vid, String authKey, String pids, String addFlag, BaseMessageListener messageListener){
			METHOD = METHOD_SET_FAVORITE_MUISCCARD;
			
			requestURL = API_SERVER + String.format("/favorite/set", vid, authKey);
			paramsPairs = new ArrayList<NameValuePair>();
			paramsPairs.add(new BasicNameValuePair("vid", vid));
			paramsPairs.add(new BasicNameValuePair("authKey", authKey));
			paramsPairs.add(new BasicNameValuePair("ktype", "CID"));
			paramsPairs.add(new BasicNameValuePair("value", pids));
			paramsPairs.add(new BasicNameValuePair("addFlag", addFlag));
			
			mMessageListener = messageListener;
			return this;
		}
		
		/**
		 * Album favourites use ktype=TID, matching the value type setFavoriteAlbum writes.
		 */
		public MyFavoriteNetworkTask getFavoriteAlbum(String vid, String targetVid, String authKey, BaseMessageListener messageListener){
			METHOD = METHOD_GET_FAVORITE_ALBUM;

			requestURL = API_SERVER + String.format("/favorite/list?vid=%s&targetVid=%s&authKey=%s&page=1&count=200&ktype=TID", vid, targetVid, authKey);	
			mMessageListener = messageListener;
			return this;
		}
		
 		public MyFavoriteNetworkTask getFavoritePado(String vid, String targetVid, String authKey, BaseMessageListener messageListener){
			METHOD = METHOD_GET_FAVORITE_PADO;

			requestURL = API_SERVER + String.format("/favorite/list?vid=%s&targetVid=%s&authKey=%s&page=1&count=200&ktype=PADOKID", vid, targetVid, authKey);
			mMessageListener = messageListener;
			return this;
		}
		
		public MyFavoriteNetworkTask getFavoriteArtist(String vid, String targetVid, String authKey, BaseMessageListener messageListener){
			METHOD = METHOD_GET_FAVORITE_ARTIST;

			requestURL = API_SERVER + String.format("/favorite/list?vid=%s&targetVid=%s&authKey=%s&page=1&count=200&ktype=AID", vid, targetVid, authKey);	
			mMessageListener = messageListener;
			return this;
		}
		
		public MyFavoriteNetworkTask getFavoriteMusicCard(String vid, String targetVid, String authKey, BaseMessageListener messageListener){
			METHOD = METHOD_GET_FAVORITE_MUSIC_CARD;

			requestURL = API_SERVER + String.format("/favorite/list?vid=%s&targetVid=%s&authKey=%s&page=1&count=200&ktype=CID", vid, targetVid, authKey);		
			mMessageListener = messageListener;
			return this;
		}
		
		public MyFavoriteNetworkTask getFavoritePlaylist(String vid, String targetVid, String authKey, BaseMessageListener messageListener){
			METHOD = METHOD_GET_FAVORITE_PLAYLIST;

			requestURL = API_SERVER + String.format("/favorite/list?vid=%s&targetVid=%s&authKey=%s&page=1&count=200&ktype=PID", vid, targetVid, authKey);
			mMessageListener = messageListener;
			return this;
		}
 		
		/**
		 * type is sent as ktype and id as value, e.g. "KID" with a song id, the same pairing the
		 * list and set calls use.
		 */
		public MyFavoriteNetworkTask checkFavorite(String vid, String authKey, String type, String id, BaseMessageListener messageListener){
			METHOD = METHOD_GET_FAVORITE_CHECK;

			requestURL = API_SERVER + String.format("/favorite/check?vid=%s&authKey=%s&ktype=%s&value=%s", vid, authKey, type, id);	
			mMessageListener = messageListener;
			return this;
		}

 		/**
 		 * Reads share FavoriteMusicConverter and writes share ResultMessageConverter; nothing here
 		 * is cached.
 		 */
 		protected void onRequest() {
			switch (METHOD) {
				case METHOD_GET_FAVORITE_SONG:
				case METHOD_GET_FAVORITE_PADO: case METHOD_GET_FAVORITE_ALBUM:
				case METHOD_GET_FAVORITE_ARTIST:
				case METHOD_GET_FAVORITE_PLAYLIST: case METHOD_GET_FAVORITE_MUSIC_CARD:
					mBaseConverter = new FavoriteMusicConverter();
					requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
					break;
				case METHOD_SET_FAVORITE_SONG:
				case METHOD_SET_FAVORITE_PADO: case METHOD_SET_FAVORITE_ALBUM:
				case METHOD_SET_FAVORITE_PLAYLIST: case METHOD_SET_FAVORITE_MUISCCARD:
					mBaseConverter = new ResultMessageConverter();
					requestPostAPI(requestURL, paramsPairs, mMessageListener, mBaseConverter);
					break;
				// The artist write is the only favourite write sent as GET, so it needs a case
				// separate from the POST writes.
				case METHOD_GET_SET_FAVORITE_ARTIST: 
					mBaseConverter = new ResultMessageConverter();
					requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
					break;
				case METHOD_GET_FAVORITE_CHECK: 
					mBaseConverter = new FavoriteResultMessageConverter();
					requestGetAPI(requestURL, false, 0, mMessageListener, mBaseConverter);
					break;
			}
		}		
	}

	/**
	 * isMyMusic is stored as the task's owner flag; the request itself is identical for owner and
	 * visitor.
	 */
	public void getFavoriteSong(String vid, String targetVid, String authKey, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyFavoriteNetworkTask(isMyMusic)
			.getFavoriteSong(vid, targetVid, authKey, messageListener)
		    .onRequest();
	}
	
	public void addFavoriteSong(String vid, String authKey, ArrayList<SongEntry> songList, BaseMessageListener messageListener) {
		setFavoriteSong(vid, authKey, songList, true, messageListener);
	}

	public void deleteFavoriteSong(String vid, String authKey, ArrayList<SongEntry> songList, BaseMessageListener messageListener) {
		setFavoriteSong(vid, authKey, songList, false, messageListener);
	}

	/**
	 * add and delete differ only in the addFlag text passed on.
	 */
	private void setFavoriteSong(String vid, String authKey, ArrayList<SongEntry> songList, boolean isAdd, BaseMessageListener messageListener) {
		String kids = "";
		for (SongEntry song : songList) {
			// Appends a comma after every id, e.g. K1 and K2 give "K1,K2,"; an empty list sends
			// "".
			kids +=  song.getKid() + ",";
		}
		
		if (isAdd) {
			new MyFavoriteNetworkTask(false)
				.setFavoriteSong(vid, authKey, kids, "true", messageListener)
				.onRequest();
		} else {
			new MyFavoriteNetworkTask(false)
			.setFavoriteSong(vid, authKey, kids, "false", messageListener)
			.onRequest();
		}
	}
	
	public void getFavoriteAlbum(String vid, String targetVid, String authKey, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyFavoriteNetworkTask(isMyMusic)
			.getFavoriteAlbum(vid, targetVid, authKey, messageListener)
		    .onRequest();
	}

	public void addFavoriteAlbum(String vid, String authKey, ArrayList<AlbumEntry> albumList, BaseMessageListener messageListener) {
		setFavoriteAlbum(vid, authKey, albumList, true, messageListener);
	}

	public void deleteFavoriteAlbum(String vid, String authKey, ArrayList<AlbumEntry> albumList, BaseMessageListener messageListener) {
		setFavoriteAlbum(vid, authKey, albumList, false, messageListener);
	}
	
	/**
	 * Same trailing-comma join over album ids (gettId), sent with ktype=TID.
	 */
	private void setFavoriteAlbum(String vid, String authKey, ArrayList<AlbumEntry> albumList, boolean isAdd, BaseMessageListener messageListener) {
		String tids = "";
		for (AlbumEntry album : albumList) {
			tids +=  album.gettId() + ",";
		}
		
		if (isAdd) {
			new MyFavoriteNetworkTask(false)
				.setFavoriteAlbum(vid, authKey, tids, "true", messageListener)
				.onRequest();
		} else {
			new MyFavoriteNetworkTask(false)
				.setFavoriteAlbum(vid, authKey, tids, "false", messageListener)
				.onRequest();
		}
	}
	
	public void getFavoritePado(String vid, String targetVid, String authKey, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyFavoriteNetworkTask(isMyMusic)
			.getFavoritePado(vid, targetVid, authKey, messageListener)
		    .onRequest();
	}

	public void addFavoritePado(String vid, String authKey, ArrayList<SongEntry> padoList, BaseMessageListener messageListener) {
		setFavoritePado(vid, authKey, padoList, true, messageListener);
	}

	public void deleteFavoritePado(String vid, String authKey, ArrayList<SongEntry> padoList, BaseMessageListener messageListener) {
		setFavoritePado(vid, authKey, padoList, false, messageListener);
	}
	
	/**
	 * Uses song ids like setFavoriteSong but writes them with ktype=PADOKID, a separate favourite
	 * kind.
	 */
	private void setFavoritePado(String vid, String authKey, ArrayList<SongEntry> padoList, boolean isAdd, BaseMessageListener messageListener) {
		String kids = "";
		for (SongEntry song : padoList) {
			kids +=  song.getKid() + ",";
		}
		
		if (isAdd) {
			new MyFavoriteNetworkTask(false)
				.setFavoritePado(vid, authKey, kids, "true", messageListener)
				.onRequest();
		} else {
			new MyFavoriteNetworkTask(false)
			.setFavoritePado(vid, authKey, kids, "false", messageListener)
			.onRequest();
		}
	}
 	
 	/**
 	 * aids is passed through as given; the caller formats multiple ids itself.
 	 */
 	public void setFavoriteArtist(String vid, String authKey, String aids, boolean isAdd, BaseMessageListener messageListener) {
 		if (isAdd) {
			new MyFavoriteNetworkTask(false)
				.setFavoriteArtist(vid, authKey, aids, "true", messageListener)
				.onRequest();
		} else {
			new MyFavoriteNetworkTask(false)
			.setFavoriteArtist(vid, authKey, aids, "false", messageListener)
			.onRequest();
		}
	}

 	public void getFavoritePlayList(String vid, String targetVid, String authKey, boolean isMyMusic, BaseMessageListener messageListener) {
 		new MyFavoriteNetworkTask(isMyMusic)
			.getFavoritePlaylist(vid, targetVid, authKey, messageListener)
			.onRequest();
	}
	
	public void addFavoritePlayList(String vid, String authKey, ArrayList<MyCollectionListData> playlists, BaseMessageListener messageListener) {
		setFavoritePlayList(vid, authKey, playlists, true, messageListener);
	}

	public void deleteFavoritePlayList(String vid, String authKey, ArrayList<MyCollectionListData> playlists, BaseMessageListener messageListener) {
		setFavoritePlayList(vid, authKey, playlists, false, messageListener);
	}
	
	/**
	 * Playlist ids joined with a trailing comma and written with ktype=PID.
	 */
	private void setFavoritePlayList(String vid, String authKey, ArrayList<MyCollectionListData> playlists, boolean isAdd, BaseMessageListener messageListener) {
		String pids = "";
		for (MyCollectionListData playlist : playlists) {
			pids +=  playlist.getPid() + ",";
		}
		
		if (isAdd) {
			new MyFavoriteNetworkTask(false)
				.setFavoritePlayList(vid, authKey, pids, "true", messageListener)
				.onRequest();
		} else {
			new MyFavoriteNetworkTask(false)
				.setFavoritePlayList(vid, authKey, pids, "false", messageListener)
				.onRequest();
		}
	}
	
 	/**
 	 * Single-id overload: pid is sent as given, without the trailing comma the list version adds.
 	 */
 	public void setFavoritePlayList(String vid, String authKey, String pid, boolean isAdd, BaseMessageListener messageListener) {
 		if (isAdd) {
			new MyFavoriteNetworkTask(false)
				.setFavoritePlayList(vid, authKey, pid, "true", messageListener)
				.onRequest();
		} else {
			new MyFavoriteNetworkTask(false)
				.setFavoritePlayList(vid, authKey, pid, "false", messageListener)
				.onRequest();
		}
	}
	
	public void getFavoriteMusicCard(String vid, String targetVid, String authKey, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyFavoriteNetworkTask(isMyMusic)
			.getFavoriteMusicCard(vid, targetVid, authKey, messageListener)
		    .onRequest();
	}
	
	public void addFavoriteMusicCard(String vid, String authKey, ArrayList<ThemeMusicEntry> cards, BaseMessageListener messageListener) {
		setFavoriteMusicCard(vid, authKey, cards, true, messageListener);
	}

	public void deleteFavoriteMusicCard(String vid, String authKey, ArrayList<ThemeMusicEntry> cards, BaseMessageListener messageListener) {
		setFavoriteMusicCard(vid, authKey, cards, false, messageListener);
	}
	
	/**
	 * Music cards are identified by getPlaylistId and written with ktype=CID.
	 */
	private void setFavoriteMusicCard(String vid, String authKey, ArrayList<ThemeMusicEntry> cardList, boolean isAdd, BaseMessageListener messageListener) {
		String pids = "";
		for (ThemeMusicEntry card : cardList) {
			pids +=  card.getPlaylistId() + ",";
		}
		
		if (isAdd) {
			new MyFavoriteNetworkTask(false)
				.setFavoriteMusicCard(vid, authKey, pids, "true", messageListener)
				.onRequest();
		} else {
			new MyFavoriteNetworkTask(false)
				.setFavoriteMusicCard(vid, authKey, pids, "false", messageListener)
				.onRequest();
		}		
	}
	
	/**
	 * type must match one of the ktype values the server accepts, such as those used by the
	 * builders above.
	 */
	public void checkFavorite(String vid, String authKey, String type, String id, BaseMessageListener messageListener) {
		new MyFavoriteNetworkTask(false)
			.checkFavorite(vid, authKey, type, id, messageListener)
			.onRequest();
	}
	
	/* ListenedMusicListNetworkTask */
	class ListenedMusicListNetworkTask {

		/**
		 * History task with codes 32 (recent) and 33 (most played); mOwner picks a short cache for
		 * one's own history and 360 minutes for others.
		 */
		private final int METHOD_GET_LISTENED_RECENTLY_SONG	= (1 << 5);
		private final int METHOD_GET_LISTENED_MOSTLY_SONG	= (1 << 5) + 1;
		@SuppressWarnings("unused")
		private int METHOD;
		private boolean mOwner = false;
		
 		public ListenedMusicListNetworkTask(boolean isMyMusic) {
			mOwner = isMyMusic;
		}
		
		/**
		 * unique is passed as the text "true" or "false" prepared by the public wrapper.
		 */
		public ListenedMusicListNetworkTask getRecentlyListenedSong(String vid, String authKey, int page, int count, String unique, BaseMessageListener messageListener){
			METHOD = METHOD_GET_LISTENED_RECENTLY_SONG;
			String urlFormat = "/usermusic/song/recent?targetVid=%s&page=%s&count=%s&authKey=%s&unique=%s";
			requestURL = API_SERVER + String.format(urlFormat, vid, String.valueOf(page), String.valueOf(count), authKey, unique);
			mMessageListener = messageListener;
			return this;
		}
		
 		/**
 		 * Most-played has no unique flag; otherwise the same query shape as the recent list.
 		 */
 		public ListenedMusicListNetworkTask getMostlyListenedSong(String vid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_LISTENED_MOSTLY_SONG;
			String urlFormat = "/usermusic/song/most?targetVid=%s&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, vid, String.valueOf(page), String.valueOf(count), authKey);
			mMessageListener = messageListener;
			return this;
		}

 		/**
 		 * Both branches cache; owners get 1 minute for recent and 60 for most played, visitors get
 		 * OTHER_MYMUSIC_CACHE_TIME (360) for both.
 		 */
 		public void onRequest() {
			switch (METHOD) {
			case METHOD_GET_LISTENED_RECENTLY_SONG:
				mBaseConverter = new SongResultConverter();
				requestGetAPI(requestURL, true, mOwner ? 1 : OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
				break;
			case METHOD_GET_LISTENED_MOSTLY_SONG:
				mBaseConverter = new SongResultConverter();
				requestGetAPI(requestURL, true, mOwner ? 60 : OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
				break;
			}
		}		
	}
	
	/**
	 * Defaults isUnique to true, so the short form asks for unique=true.
	 */
	public void getRecentlyListenedSong(String vid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		getRecentlyListenedSong(vid, authKey, page, count, isMyMusic, true, messageListener);
	}
	
	public void getRecentlyListenedSong(String vid, String authKey, int page, int count, boolean isMyMusic, boolean isUnique, BaseMessageListener messageListener) {
		String unique = isUnique ? "true" : "false";
		new ListenedMusicListNetworkTask(isMyMusic)
			.getRecentlyListenedSong(vid, authKey, page, count, unique, messageListener)
			.onRequest();
	}
	
	public void getMostlyListenedSong(String vid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		new ListenedMusicListNetworkTask(isMyMusic)
			.getMostlyListenedSong(vid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	/* PurchaseMusicNetworkTask */
	class PurchaseMusicNetworkTask {

		/**
		 * Codes 48, 51 and 52 differ only in the purchasedType suffix; all share one converter.
		 */
		private final int METHOD_GET_PURCHASED_SONG		= (1 << 5) + (1 << 4);
		private final int METHOD_GET_PURCHASED_MQS		= (1 << 5) + (1 << 4) + (1 << 1) + (1 << 0);
		private final int METHOD_GET_PURCHASED_ALL		= (1 << 5) + (1 << 4) + (1 << 2);
		
		@SuppressWarnings("unused")
		private int METHOD;
		private boolean mOwner = false;
		
 		public PurchaseMusicNetworkTask(boolean isMyMusic) {
			mOwner = isMyMusic;
		}
		
 		public PurchaseMusicNetworkTask getPurchasedSong(String vid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_PURCHASED_SONG;
			String urlFormat = "/playlist/song/purchased?targetVid=%s&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, vid, String.valueOf(page), String.valueOf(count), authKey)
								+ "&purchasedType=song";
			mMessageListener = messageListener;
			return this;
		}
		
 		public PurchaseMusicNetworkTask getPurchasedSongByMQS(String vid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_PURCHASED_MQS;
			String urlFormat = "/playlist/song/purchased?targetVid=%s&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, vid, String.valueOf(page), String.valueOf(count), authKey)
								+ "&purchasedType=mqs";
			mMessageListener = messageListener;
			return this;
		}
 		
 		public PurchaseMusicNetworkTask getPurchasedSongAll(String vid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_PURCHASED_ALL;
			String urlFormat = "/playlist/song/purchased?targetVid=%s&page=%s&count=%s&authKey=%s";
			// The combined type is "song,mqs", a comma inside the query value sent unencoded.
			requestURL = API_SERVER + String.format(urlFormat, vid, String.valueOf(page), String.valueOf(count), authKey)
									+ "&purchasedType=song,mqs";
			mMessageListener = messageListener;
			return this;
		}

 		/**
 		 * The cache flag passed here is false, with a time argument of 5 minutes for the owner or
 		 * 360 otherwise.
 		 */
 		public void onRequest() {
			switch (METHOD) {
				case METHOD_GET_PURCHASED_SONG:
				case METHOD_GET_PURCHASED_MQS:
				case METHOD_GET_PURCHASED_ALL:
					mBaseConverter = new PurchasedSongResultConverter();
					requestGetAPI(requestURL, false, mOwner ? 5 : OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
					break;
			}		
		}
	}
	
	public void getPurchasedSong(String vid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		new PurchaseMusicNetworkTask(isMyMusic)
			.getPurchasedSong(vid, authKey, page, count, messageListener)
			.onRequest();
	}
	
 	public void getPurchasedSongByMQS(String vid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
 		new PurchaseMusicNetworkTask(isMyMusic)
				.getPurchasedSongByMQS(vid, authKey, page, count, messageListener)
				.onRequest();
	}
 	
 	public void getPurchasedSongAll(String vid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
 		new PurchaseMusicNetworkTask(isMyMusic)
				.getPurchasedSongAll(vid, authKey, page, count, messageListener)
				.onRequest();
	}
	
	/* MyCloudNetworkTask */
	class MyCloudNetworkTask {

		/**
		 * Cloud task with codes 64 to 68; song lists, album list and artist list each get their
		 * own converter.
		 */
		private final int METHOD_GET_CLOUD_SONG 			= (1 << 6);
		private final int METHOD_GET_CLOUD_ALBUM 			= (1 << 6) + (1 << 0);
		private final int METHOD_GET_CLOUD_ARTIST 			= (1 << 6) + (1 << 1);
		private final int METHOD_GET_CLOUD_SONG_IN_ALBUM	= (1 << 6) + (1 << 1) + (1 << 0);
		private final int METHOD_GET_CLOUD_SONG_IN_ARTIST	= (1 << 6) + (1 << 2);
		
		@SuppressWarnings("unused")
		private int METHOD;
		private boolean mOwner = false;
		
 		public MyCloudNetworkTask(boolean isMyMusic) {
			mOwner = isMyMusic;
		}
		
 		/**
 		 * Song listing is fixed to sortType=date; the other cloud lists send no sort type.
 		 */
 		public MyCloudNetworkTask getCloudSong(String myVid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_CLOUD_SONG;
			String urlFormat = "/cloud/song/list?myVid=%s&targetVid=%s&sortType=date&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, myVid, targetVid, String.valueOf(page), String.valueOf(count), authKey);
			mMessageListener = messageListener;
			return this;
		}
		
 		public MyCloudNetworkTask getCloudAlbum(String myVid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_CLOUD_ALBUM;
			String urlFormat = "/cloud/album/list?myVid=%s&targetVid=%s&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, myVid, targetVid, String.valueOf(page), String.valueOf(count), authKey);
			mMessageListener = messageListener;
			return this;
		}
		
 		public MyCloudNetworkTask getCloudArtist(String myVid, String targetVid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_CLOUD_ARTIST;
			String urlFormat = "/cloud/artist/list?myVid=%s&targetVid=%s&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, myVid, targetVid, String.valueOf(page), String.valueOf(count), authKey);
			mMessageListener = messageListener;
			return this;
		}
 		
 		public MyCloudNetworkTask getCloudSongInAlbum(String myVid, String targetVid, String tid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_CLOUD_SONG_IN_ALBUM;
			String urlFormat = "/cloud/albumsong/list?myVid=%s&targetVid=%s&tid=%s&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, myVid, targetVid, tid, String.valueOf(page), String.valueOf(count), authKey);
			mMessageListener = messageListener;
			return this;
		}

 		public MyCloudNetworkTask getCloudSongInArtist(String myVid, String targetVid, String aid, String authKey, int page, int count, BaseMessageListener messageListener){
			METHOD = METHOD_GET_CLOUD_SONG_IN_ARTIST;
			String urlFormat = "/cloud/artistsong/list?myVid=%s&targetVid=%s&aid=%s&page=%s&count=%s&authKey=%s";
			requestURL = API_SERVER + String.format(urlFormat, myVid, targetVid, aid, String.valueOf(page), String.valueOf(count), authKey);
			mMessageListener = messageListener;
			return this;
		}

 		/**
 		 * Every cloud list is cached, for 10 minutes when mOwner is true and 360 minutes
 		 * otherwise.
 		 */
 		public void onRequest() {
			switch (METHOD) {
				case METHOD_GET_CLOUD_SONG:
				case METHOD_GET_CLOUD_SONG_IN_ALBUM:
				case METHOD_GET_CLOUD_SONG_IN_ARTIST:
					mBaseConverter = new CloudSongInfoConverter();
					requestGetAPI(requestURL, true, mOwner ? MYMUSIC_CACHE_TIME : OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
					break;
				case METHOD_GET_CLOUD_ALBUM: 
					mBaseConverter = new AlbumListConverter();
					requestGetAPI(requestURL, true, mOwner ? MYMUSIC_CACHE_TIME : OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
					break;
				case METHOD_GET_CLOUD_ARTIST:
					mBaseConverter = new ArtistListConverter();
					requestGetAPI(requestURL, true, mOwner ? MYMUSIC_CACHE_TIME : OTHER_MYMUSIC_CACHE_TIME, mMessageListener, mBaseConverter);
					break;
			}		
		}
	}

	/**
	 * myVid is the viewer and targetVid whose cloud is listed; isMyMusic separately sets the cache
	 * length.
	 */
	public void getCloudSong(String myVid, String targetVid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyCloudNetworkTask(isMyMusic)
			.getCloudSong(myVid, targetVid, authKey, page, count, messageListener)
			.onRequest();
	}

	public void getCloudAlbum(String myVid, String targetVid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyCloudNetworkTask(isMyMusic)
			.getCloudAlbum(myVid, targetVid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	public void getCloudArtist(String myVid, String targetVid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyCloudNetworkTask(isMyMusic)
			.getCloudArtist(myVid, targetVid, authKey, page, count, messageListener)
			.onRequest();
	}
	
	public void getCloudSongInAlbum(String myVid, String targetVid, String tid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyCloudNetworkTask(isMyMusic)
			.getCloudSongInAlbum(myVid, targetVid, tid, authKey, page, count, messageListener)
			.onRequest();
	}

	public void getCloudSongInArtist(String myVid, String targetVid, String aid, String authKey, int page, int count, boolean isMyMusic, BaseMessageListener messageListener) {
		new MyCloudNetworkTask(isMyMusic)
			.getCloudSongInArtist(myVid, targetVid, aid, authKey, page, count, messageListener)
			.onRequest();
	}
	

	/**
	 * Returns the stored expiry as epoch milliseconds; the checks below treat 0 as no entry.
	 */
	private long getExpireCacheTime(String url){
		return mPref.loadLongPref(makeCacheName(url));
	}
	
	/**
	 * When the guard passes, it stores now plus timeMin minutes, e.g. 360 minutes adds 21,600,000
	 * ms.
	 */
	private void setExpireCacheTime(String cacheName, int timeMin){
		if(isExpiredCache(makeCacheName(cacheName))){
			long time = System.currentTimeMillis();
			// The product is int arithmetic before the long addition, so timeMin must stay below
			// about 35,791 minutes to avoid overflow.
			time += 1000 * 60 * timeMin;
			mPref.savePref(makeCacheName(cacheName), time);
		}
	}
	
	/**
	 * Reads the stored time twice; expired means no entry (0) or a time already before now.
	 */
	private boolean isExpiredCache(String cacheName){
		return getExpireCacheTime(cacheName) == 0 ? true : getExpireCacheTime(cacheName) < System.currentTimeMillis() ? true : false;
	}

	/**
	 * Key is "_" plus the name RequestApiBO derives for the URL, so the expiry keys have a prefix
	 * of their own.
	 */
	private String makeCacheName(String url){
		return "_" + RequestApiBO.setCacheName(mContext, url);
	}
	
	/**
	 * Works on requestURL, so it must follow the request it refers to, e.g.
	 * getSongsInPlayList(...).setApiCache(true); true stores 360 minutes, false stores the current
	 * time.
	 */
	public void setApiCache(boolean isCache){
		if(isCache){
			setExpireCacheTime(requestURL, OTHER_MYMUSIC_CACHE_TIME);
		} else {
			setExpireCacheTime(requestURL, 0);
		}
	}
	
	/**
	 * Debug logging with a fixed tag; every caller passes a built string, so msg is never null
	 * here.
	 */
	private void log(Object msg) {
		Logger.d("jdoe", msg.toString());
	}
	
	/**
	 * Static senders for app-wide refresh events; each returns silently when the context or a
	 * required extra is null.
	 */
	public static class BroadCast {
		
		public static void sendBroadcastLocalDelete(Context context) {
			if (null == context) {
				return;
			}
			
			Intent intent = new Intent("com.samsung.music.mymusic.local.delete");
			context.sendBroadcast(intent);
		}
		
		public static void sendBroadcastLocalRefresh(Context context) {
			if (null == context) {
				return;
			}
			
			Intent intent = new Intent("com.samsung.music.mymusic.local.refresh");
			context.sendBroadcast(intent);
		}

		/**
		 * Attaches the playlist directly with putExtra; the Bundle form used for addsong stores it
		 * under the same "TYPE_PLAYLIST" key, so receivers read both alike.
		 */
		public static void sendBroadcastCreatePlaylist(Context context, MyCollectionListData data) {
			if (null == context || null == data) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.playlist.create");
			intent.putExtra("TYPE_PLAYLIST", data);
			context.sendBroadcast(intent);
		}
		
		public static void sendBroadcastRefreshPlaylist(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.playlist.refresh");
			context.sendBroadcast(intent);
		}
		
		/**
		 * putParcelable compiles here only because MyCollectionListData is Parcelable, which is
		 * also what lets it travel in the intent.
		 */
		public static void sendBroadcastAddSongInPlaylist(Context context, MyCollectionListData data) {
			if (null == context || null == data) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.playlist.addsong");
			Bundle b = new Bundle();
			b.putParcelable("TYPE_PLAYLIST", data);
			intent.putExtras(b);
			context.sendBroadcast(intent);
		}
		
		/**
		 * Carries the friend and the vid; both must be non-null or nothing is sent.
		 */
		public static void sendBroadcastFollow(Context context, FriendEntry data, String vid) {
			if (null == context || null == data || vid == null) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.follow.friend");
			Bundle b = new Bundle();
			b.putParcelable("TYPE_FRIEND", data);
			b.putString("VID", vid);
			intent.putExtras(b);
			context.sendBroadcast(intent);
		}

		public static void sendBroadcastRefershFollowing(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.follow.friend.refresh");
			context.sendBroadcast(intent);
		}
		
		/**
		 * Same extras as sendBroadcastFollow under a separate follower action, so listeners can
		 * tell the two lists apart.
		 */
		public static void sendBroadcastFollower(Context context, FriendEntry data, String vid) {
			if (null == context || null == data || vid == null) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.follower.friend");
			Bundle b = new Bundle();
			b.putParcelable("TYPE_FRIEND", data);
			b.putString("VID", vid);
			intent.putExtras(b);
			context.sendBroadcast(intent);
		}
		
		public static void sendBroadcastFavoriteSong(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.favorite.song.refresh");
			context.sendBroadcast(intent);
		}
		
		public static void sendBroadcastFavoriteAlbum(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.favorite.album");
			context.sendBroadcast(intent);
		}
		
		public static void sendBroadcastFavoritePado(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.favorite.pado");
			context.sendBroadcast(intent);
		}
		
		public static void sendBroadcastFavoritePlaylist(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.favorite.playlist");
			context.sendBroadcast(intent);
		}
		
		public static void sendBroadcastFavoriteMusicCard(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.favorite.musiccard");
			context.sendBroadcast(intent);
		}
		
		/**
		 * A separate musiccard.store action, so a listener registered for the plain music-card
		 * action does not receive this one.
		 */
		public static void sendBroadcastFavoriteMusicCardForStore(Context context) {
			if (null == context) {
				return;
			}
			Intent intent = new Intent("com.samsung.music.mymusic.favorite.musiccard.store");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Loads on-device album art from the media store, downsampled to a target size, and caches it
	 * in the LRU cache from VolleyInstance.
	 */
	public static class DeviceAlbumImage {
		/**
		 * Default edge in pixels for the two-argument getBitmapImage.
		 */
		public static final int DefulatSize = 120;
		public static final Uri ArtworkURI = Uri.parse("content://media/external/audio/albumart");
		/**
		 * One Options object reused by every decode; getBitmapImage resets the fields it needs
		 * before each pass.
		 */
		public static final BitmapFactory.Options BitmapOptionCache = new BitmapFactory.Options();
		public static final String TAG = "LOCAL_";
		
		/**
		 * Looks up only the "LOCAL_" prefix, so images loaded with a custom tag are not found
		 * here.
		 */
		public static Bitmap getCacheBitmapImage(int aid) {
			return VolleyInstance.getLruCache().get(TAG + aid);
		}
		
		/**
		 * Measures first, picks a power-of-two sample size, decodes, scales to exactly width by
		 * height, caches under tag + aid, and returns null on any failure.
		 */
		public static Bitmap getBitmapImage(Context context, String tag, int aid, int width, int height) {
			if (null == context) {
				return null;
			}
			
			ContentResolver res = context.getContentResolver();
			// The album id is appended as the last path segment of the albumart URI.
			Uri uri = ContentUris.withAppendedId(ArtworkURI, aid);
			if (null == uri) {
				return null;
			}
			
			Bitmap bm = null;
			ParcelFileDescriptor pfd = null;
						
			try {
				// Opens the art read-only; missing art throws, which the catch turns into a null
				// result.
				pfd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;
				
				// Bounds-only pass fills outWidth and outHeight without allocating pixels; RGB_565
				// uses 2 bytes per pixel.
				BitmapOptionCache.inJustDecodeBounds = true;
				BitmapOptionCache.inPreferredConfig = Bitmap.Config.RGB_565;
				BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, BitmapOptionCache);
				// Doubles the sample size while half the current size still exceeds the target in
				// both dimensions, e.g. 1000x1000 to 120 gives 500, 250, 125 and stops at 8,
				// decoding to 125x125.
				int nextWidth = BitmapOptionCache.outWidth >> 1;
				int nextHeight = BitmapOptionCache.outHeight >> 1;
				
				while (nextWidth > width && nextHeight > height) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}

				// Turns off bounds-only mode so the second decode returns real pixels at the
				// chosen sample size.
				BitmapOptionCache.inSampleSize = sampleSize;
				BitmapOptionCache.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, BitmapOptionCache);
				
				// After the real decode outWidth holds the decoded size, so any mismatch, e.g. 125
				// against 120, triggers an exact rescale and the unscaled copy is recycled.
				if (null != bm && (width != BitmapOptionCache.outWidth || height != BitmapOptionCache.outHeight)) {
					Bitmap tmp = Bitmap.createScaledBitmap(bm, width, height, true);
					bm.recycle();
					bm = tmp;
				}
				
				// The cache key uses the caller's tag, so only the default "LOCAL_" entries are
				// visible to getCacheBitmapImage.
				VolleyInstance.getLruCache().put(tag + aid, bm);
			} catch (Exception e) {
				// Any failure, including a null descriptor or decode error, is logged and reported
				// to the caller as null.
				Logger.error(e);
				bm = null;
			} finally {
				// The descriptor is closed whether or not decoding succeeded; a failure to close
				// is ignored.
				if (null != pfd) {
					try {
						pfd.close();
					} catch (IOException ex) {
					}
				}
			}
			return bm;
		}
		
		/**
		 * Uses the default "LOCAL_" tag so the result can later be read with getCacheBitmapImage.
		 */
		public static Bitmap getBitmapImage(Context context, int aid, int width, int height) {
			return getBitmapImage(context, TAG, aid, width, height);
		}
		
		/**
		 * Square 120x120 default using the "LOCAL_" tag.
		 */
		public static Bitmap getBitmapImage(Context context, int aid) {
			return getBitmapImage(context, TAG, aid, DefulatSize, DefulatSize);
		}
	}
}
