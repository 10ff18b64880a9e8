/*
 * Sends favorite check, add and delete calls to the music server and passes each reply through one
 * shared result handler. A lazily created singleton builds the URL from the stored vid and authKey
 * plus the caller's ktype and value. It hands that URL to RequestApiBO together with a
 * FavoriteResultMessageConverter and a new FavoriteMessageListener. The listener handles system
 * codes "-1" and "60007" itself, with a toast or a full-favorites dialog, and forwards any other
 * reply to the caller's IFavoriteResultListener. An optional SoriProgressDialog is closed once the
 * reply has been handled.
 */
package com.samsung.music.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.samsung.music.FavoriteListActivity;
import com.samsung.music.R;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.FavoriteResultMessageConverter;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;

public class FavoriteManager {
	/**
	 * Request kinds that makeUrl switches on: ID_RESULT_ADD adds, ID_RESULT_DEL deletes and
	 * ID_REFRESH checks.
	 */
	private static final int ID_REFRESH = 3;
	private static final int ID_RESULT_DEL = 2;
	private static final int ID_RESULT_ADD = 1;
	private static FavoriteManager instance = null;
	/**
	 * Created on the first "60007" reply and reused after that, so its title, message and buttons
	 * are set again each time it is shown.
	 */
	private CouponDialogFragment dialogFragment = null;
	private FavoriteManager() {
	}

	public static FavoriteManager getInstance() {
		// Creation has no locking, so callers on different threads could each create an instance.
		if (instance == null)
			instance = new FavoriteManager();
		return instance;
	}

	public void makeAlbumFavoriteCheckRequest(Context context, String ktype,String value, IFavoriteResultListener favoriteResultListener) {
		// Overloads without a dialog pass null, so the listener skips every closeDialog call.
		makeAlbumFavoriteCheckRequest(context, ktype, value, favoriteResultListener, null);
	}

	public void makeAlbumFavoriteCheckRequest(Context context, String ktype, String value, IFavoriteResultListener favoriteResultListener, SoriProgressDialog mDialog) {
		String url = makeUrl(context, ID_REFRESH, ktype, value);
		RequestApiBO.requestApiCall(context, url, false, 0, new FavoriteMessageListener(context, favoriteResultListener,mDialog,false),new FavoriteResultMessageConverter());
	}

	public void makeAlbumFavoriteAddRequest(Context context, String ktype, String value, IFavoriteResultListener favoriteResultListener) {
		makeAlbumFavoriteAddRequest(context, ktype, value, favoriteResultListener, null);
	}

	public void makeAlbumFavoriteAddRequest(Context context, String ktype, String value, IFavoriteResultListener favoriteResultListener, SoriProgressDialog mDialog) {
		String url = makeUrl(context, ID_RESULT_ADD, ktype, value);
		boolean isArtist =false;
		// Only ktype "AID" marks the listener as an artist request. That choice picks the artist
		// message on a "60007" reply, with an OK handler that does nothing itself, and makeUrl
		// drops force=false from the URL.
		if(ktype.equals("AID")){
			isArtist =true;
		}
		RequestApiBO.requestApiCall(context, url, false, 0, new FavoriteMessageListener(context, favoriteResultListener,mDialog,isArtist),new FavoriteResultMessageConverter());
	}

	public void makeAlbumFavoriteDeleteRequest(Context context, String ktype, String value, IFavoriteResultListener favoriteResultListener) {
		makeAlbumFavoriteDeleteRequest(context, ktype, value, favoriteResultListener, null);
	}

	public void makeAlbumFavoriteDeleteRequest(Context context, String ktype, String value, IFavoriteResultListener favoriteResultListener, SoriProgressDialog mDialog) {
		String url = makeUrl(context, ID_RESULT_DEL, ktype, value);
		RequestApiBO.requestApiCall(context, url, false, 0, new FavoriteMessageListener(context, favoriteResultListener,mDialog,false),new FavoriteResultMessageConverter());
	}
	/**
	 * compleateConnection receives the converted reply only for system codes other than "-1" and
	 * "60007".
	 */
	public interface IFavoriteResultListener {
		public void compleateConnection(BaseMessage aBaseMessage);
	}

	/**
	 * Non-static inner class, so every instance writes to the single dialogFragment of the
	 * enclosing manager.
	 */
	public class FavoriteMessageListener implements ConnectionListener.BaseMessageListener{
		private Context mContext = null;
		private IFavoriteResultListener favoriteResultListener = null;
		private SoriProgressDialog mDialog = null;
		private boolean isArtist = false;
		public FavoriteMessageListener(Context context, IFavoriteResultListener favoriteResultListener, SoriProgressDialog pDialog, boolean isArtist) {
			this.mContext = context;
			this.favoriteResultListener = favoriteResultListener;
			this.mDialog = pDialog;
			this.isArtist = isArtist;
		}
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try{
				// A reply of another type throws ClassCastException, and a null ResultEntry or
				// system code throws NullPointerException; both are only logged, and the caller's
				// listener is not called.
				FavoritesEntry result = (FavoritesEntry)aBaseMessage;
				if(result != null){
					ResultEntry resultEntry = result.getResultEntry();
					// The early return still runs the finally block, so closeDialog is called
					// twice on this path.
					if(resultEntry.getSystemCode().equals("-1")){
						Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
						if(mDialog!=null){
							mDialog.closeDialog();
						}
						return;
					}
					// Shows the full-favorites dialog instead of notifying the caller. The
					// non-artist OK button opens FavoriteListActivity with the stored vid under
					// "VID".
					if(resultEntry.getSystemCode().equals("60007")) {
						if(dialogFragment==null){
							dialogFragment = CouponDialogFragment.newInstance();
						}
						dialogFragment.setTitle(mContext.getString(R.string.cache_del_popup_title));
							if(isArtist){
								dialogFragment.setMessage(mContext.getString(R.string.mymuisc_full_favorite_message_100));
						dialogFragment.setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
							}
						});
							}else{
								dialogFragment.setMessage(mContext.getString(R.string.mymuisc_full_favorite_message));
							dialogFragment.setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mContext != null) {
										UserPrefManager userPrefManager = new UserPrefManager(mContext);
										Intent intent = new Intent(mContext, FavoriteListActivity.class);
										Bundle b = new Bundle();
										b.putString("VID", userPrefManager.loadVid());  //VID정보 전달.
										intent.putExtras(b);
										mContext.startActivity(intent);
									}
									dialogFragment.dismiss();
								}
							});
							}
							
						dialogFragment.setNegativeButton(mContext.getString(R.string.cancel),null);
						dialogFragment.visibileCloseButton(View.GONE);
						// Skips show when the fragment is already visible or added, so a repeated
						// reply does not attach it twice. The cast requires mContext to be a
						// FragmentActivity.
						if(!dialogFragment.isVisible()&&!dialogFragment.isAdded()){
							dialogFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(),"");
						}
						if(mDialog!=null){
							mDialog.closeDialog();
						}
						return;
					}
					favoriteResultListener.compleateConnection(aBaseMessage);
				}else {
					Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				Logger.error(e);
			}finally{
				if(mDialog!=null){
					mDialog.closeDialog();
				}
			}
			
		}

	};

	/**
	 * Reads vid and authKey from UserPrefManager on each call and returns null for an unknown id.
	 * For example, ID_RESULT_DEL with ktype "AID" and value "7" gives base +
	 * "/favorite/set?vid=<vid>&authKey=<key>&ktype=AID&value=7&addFlag=false".
	 */
	private String makeUrl(Context context, int id, String ktype, String value) {
		String url = null;
		UserPrefManager userPrefManager = new UserPrefManager(context);
		String vid = userPrefManager.loadVid();
		String authKey = userPrefManager.loadAuthKey();
		switch (id) {
		case ID_RESULT_ADD: // 즐겨찾기 목록 추가
			url = String.format(SoriUtils.getMusicBaseUrl(context)+ "/favorite/set?vid=%s&authKey=%s&ktype=%s&value=%s&addFlag=true&force=false", vid, authKey, ktype, value);
			// Replaces the URL built just above, leaving out force=false for "AID" adds only.
			if(ktype.equals("AID")){
				url = String.format(SoriUtils.getMusicBaseUrl(context)+ "/favorite/set?vid=%s&authKey=%s&ktype=%s&value=%s&addFlag=true", vid, authKey, ktype, value);
			}
			break;
		case ID_RESULT_DEL: // 즐겨찾기 목록 삭제
			url = String.format(SoriUtils.getMusicBaseUrl(context)+ "/favorite/set?vid=%s&authKey=%s&ktype=%s&value=%s&addFlag=false", vid, authKey, ktype, value);
			
			break;
		case ID_REFRESH: // 즐겨찾기 여부 확인
			url = String.format(SoriUtils.getMusicBaseUrl(context)+ "/favorite/check?vid=%s&authKey=%s&ktype=%s&value=%s", vid, authKey, ktype, value);
			break;
		}
		return url;
	}

}
