/*
 * Wraps the Facebook SDK's active Session for an Activity-backed Context: it logs in for read or
 * publish permissions, reopens a cached or supplied token, sends /me and FQL friend requests,
 * shows a requests dialog and logs out. Almost every method calls Session.getActiveSession()
 * instead of keeping its own session, so all of them share the SDK's global session state and rely
 * on an earlier login or token load. usableNetwork() combines an airplane-mode check with network
 * availability from SoriUtils. When it fails, login and requestFacebookUserInfo invoke their
 * callbacks with null arguments instead of starting a request. setFacebook, login and
 * requestPermission cast the stored Context to Activity.
 */
package com.samsung.music.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookManager {

	/**
	 * Must be an Activity for the methods that cast it; loginFacebookWithToken and usableNetwork
	 * use it as a plain Context.
	 */
	private Context mContext;

	public FacebookManager(Context context) {
		mContext = context;
	}

	//권한처리 동의 처리
	private static final List<String> PUBLISH_PERMISSIONS = Arrays
			.asList("publish_stream");
	/**
	 * Scope requested only when login resumes an existing session that is neither opened nor
	 * closed; publish scope is used everywhere else.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays
			.asList("basic_info");

	/**
	 * Returns true whenever an active session exists, whether or not it is open. Only a session in
	 * CREATED_TOKEN_LOADED, meaning a token has been loaded but not opened, is opened here for
	 * publishing, and state changes go to callback.
	 */
	public boolean setFacebook(Bundle savedInstanceState, Session.StatusCallback callback) {
		boolean isFacebook = false;

		// Session
		Session session = Session.getActiveSession();
		if (session != null) {
			isFacebook = true;
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) { 
				session.openForPublish(new Session.OpenRequest((Activity)mContext).setPermissions(PUBLISH_PERMISSIONS).setCallback(callback));
			}
		}

		return isFacebook;
	}

	/**
	 * Offline, the callback gets (null, null) at once, so callers must treat a null user as a
	 * failure; online, the /me request runs asynchronously on the active session.
	 */
	public void requestFacebookUserInfo(Request.GraphUserCallback callback) {
		if(!usableNetwork()){
			if(callback != null){
				callback.onCompleted(null, null);
			}
		}else{
			// make request to the /me API
			Request.newMeRequest(Session.getActiveSession(), callback).executeAsync();
		}
	}
	
	public void requestFacebookFriendsInfo(int offSet, final int limit, Request.Callback callback){
		// Pages inside the friend subquery; for example offSet 20 and limit 10 give LIMIT 20,10,
		// which skips 20 rows and returns up to 10. No network check is made before sending.
		String query = "SELECT uid, name, pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me() LIMIT "+offSet+","+limit+")";
		Bundle params = new Bundle();
		params.putString("q", query);
		
		final Request friendsRequest = new Request(Session.getActiveSession(), "/fql", params, HttpMethod.GET, callback);
		friendsRequest.setParameters(params);
		friendsRequest.executeAsync();
	}

	

	/**
	 * Offline, the callback gets three nulls. An existing session that is neither opened nor
	 * closed is opened for read, and any other case goes through openActiveSession with login UI
	 * allowed. Exceptions are logged and passed to the callback as its third argument.
	 */
	public void login(Session.StatusCallback callback) {
		if(!usableNetwork()){
			if(callback != null){
				callback.call(null, null, null);
			}
		}else{
			try {
				Session session = Session.getActiveSession();
    			if (session != null && !session.isOpened() && !session.isClosed()) {
    				session.openForRead(new Session.OpenRequest((Activity)mContext).setPermissions(READ_PERMISSIONS).setCallback(callback));
    			} else {
    				Session.openActiveSession((Activity)mContext, true, callback);
    			}
			} catch (Exception e) {
				Logger.error(e);
				if(callback != null){
					callback.call(null, null, e);
				}
			}
		}
	}
	
	public void loginFacebookWithToken(String accessToken, Session.StatusCallback callback) {
		try{
			// The token string comes from the caller and is declared to carry PUBLISH_PERMISSIONS;
			// on failure the catch block only logs.
			AccessToken access = AccessToken.createFromExistingAccessToken(accessToken, null, null,
					AccessTokenSource.CLIENT_TOKEN, PUBLISH_PERMISSIONS);
			Session.openActiveSessionWithAccessToken(mContext, access, callback);
		}catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * @description Facebook 세션 종료
	 */
	public void logout() {
		// The session and its token are cleared locally, with or without a usable network.
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}
	
	
	/**
	 * @description 인기 차트 친구 초대 다이얼로그 전송
	 */
	public void sendRequestDialog(Context context, String friendsId, WebDialog.OnCompleteListener listener) {
		// Builds the dialog from the context argument, not mContext; friendsId is set as the
		// recipient through setTo.
		Bundle params = new Bundle();
		params.putString("message", "오십삼 어플 설치하고 매일 새롭게 업데이트 되는 인기 차트를 편리하게 감상해 보세요 :)");

		WebDialog dialog =
				new WebDialog.RequestsDialogBuilder(context, Session.getActiveSession(), params).setOnCompleteListener(listener).setTo(friendsId).build();

		dialog.show();
	}

	/**
	 * @description 권한 재요청
	 */
	public void requestPermission() {
		// Requests publish permission only if the device is online, the session is open, and the
		// session lacks at least one entry of PUBLISH_PERMISSIONS; otherwise it does nothing.
		if(usableNetwork()){
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				List<String> permissions = session.getPermissions();
				if (!isSubsetOf(PUBLISH_PERMISSIONS, permissions)) {
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest((Activity)mContext, PUBLISH_PERMISSIONS);
					session.requestNewPublishPermissions(newPermissionsRequest);
				}
			}
		}
	}
	
	/**
	 * @description 해당 권한체크
	 */
	public boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// An empty subset returns true. The loop stops at the first missing entry, so repeated
		// entries do not change the result.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public String getAccessToken(){
		// With no active session, the call on null throws NullPointerException.
		return Session.getActiveSession().getAccessToken();
	}
	
	public static String getProfileImgURL(String uid, int width, int height){
		// For example, width 100 and height 50 give ".../<uid>/picture?width=100&height=50".
		return "http://graph.facebook.com/"+uid+"/picture?width="+width+"&height="+height;
	}
	public boolean isConnected(){
		boolean isConnect = false;
		try{
			// With no active session this throws; the empty catch turns that into false.
			isConnect = Session.getActiveSession().isOpened(); 
		}catch(Exception e){
			
		}
		return isConnect;
	}
	public List<String> getPublishPermissions(){
		return PUBLISH_PERMISSIONS;
	}
	public boolean usableNetwork(){
		return !(SoriUtils.isAirplaneModeOn(mContext)) && SoriUtils.isNetworkUseable(mContext);
	}
}
