/*
 * Works out on background threads whether UMSController reports support for the device's country,
 * and sends the outcome to a finish Handler. start() runs workThread1, which either reports a
 * connectivity error at once or posts to a Handler that starts getStoreDomainThread. That thread
 * uses the SIM operator code when a SIM is ready. Otherwise it asks CurrentLocation for a
 * position, whose result arrives on mHandlerLocationFinish and, on success, continues in
 * getLocationFinish with a geocoded country code mapped to an MCC. Results go out with what
 * SUCCESS and request_id 0; the outcome itself is in response_msg, error_code, error_msg and
 * ums_check.
 */
package com.samsung.music.contentProvider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.CurrentLocation;
import com.sec.msc.android.common.util.MobileCountryCode;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ContentProviderUMSThread {
	private Handler mFinishHandler;
	public static final int SUCCESS = 0;
	public static final int CANCELED = -1;

	/**
	 * When true, workThread1 goes straight to the lookup; the constructor can force it on.
	 */
	private boolean mIsNetwork;

	/**
	 * Built only when a MusicHub instance exists at construction.
	 */
	private CurrentLocation currentLocation=null;


	public ContentProviderUMSThread(boolean isNetwork, Handler finish_handler) {

		this.mFinishHandler = finish_handler;
		this.mIsNetwork = isNetwork;
		// Forces the lookup path when, at construction, Wi-Fi is not connected and either no SIM
		// is ready or no active network is connected. For example, no Wi-Fi and no SIM gives true
		// whatever isNetwork was. With isNetwork false, the flag stays false only if Wi-Fi was up,
		// or a ready SIM had a connected network.
		if(!checkWiFiNetwork() && (!checkSimState() || !checkNetworkState())){
			this.mIsNetwork = true;
		}
		if (MusicHub.getInstance() != null) {
			currentLocation = new CurrentLocation(MusicHub.getInstance().mMusicHubContext);
		}
	}

	public void start() {
		new Thread(workThread1).start();
	}

	/**
	 * Does nothing, so a started flow runs to its end.
	 */
	public void cancel() {
	}

	Runnable workThread1 = new Runnable() {
		public void run() {
			Bundle b = new Bundle();
			boolean flag = false;
			// Both lookup branches hand off to handlerCheckRemoteInterfaceConnected and return, so
			// the send at the end runs only on the error paths.
			if(mIsNetwork){
				Bundle reqData = new Bundle();
				try {
					handlerCheckRemoteInterfaceConnected.sendEmptyMessage(0);
					return;
				}catch(Exception e){
					e.printStackTrace();
					// reqData is never filled, so this copies Bundle defaults: false for
					// response_msg, and 0 for error_code and ums_check.
					b.putBoolean("response_msg", reqData.getBoolean("response_msg"));
					b.putInt("error_code",reqData.getInt("error_code"));
					b.putInt("ums_check", reqData.getInt("ums_check"));
					flag = false;
				}

			}else{
				if(checkWiFiNetwork()){
					Bundle reqData = new Bundle();
					try {
						handlerCheckRemoteInterfaceConnected.sendEmptyMessage(0);
						return;
					}catch(Exception e){
						e.printStackTrace();
						b.putBoolean("response_msg", reqData.getBoolean("response_msg"));
						b.putInt("error_code",reqData.getInt("error_code"));
						b.putInt("ums_check", reqData.getInt("ums_check"));
						flag = false;
					}
				}else{	
					// With no Wi-Fi, a ready SIM with a connected network gives ERROR_WIFI, and
					// anything else gives ERROR_NETWORK; response_msg is false in both cases.
					if(checkSimState() && checkNetworkState()){
						b.putBoolean("response_msg", false);
						b.putInt("error_code", ErrorCode.ERROR_WIFI);
					}else{
						b.putBoolean("response_msg", false);
						b.putInt("error_code", ErrorCode.ERROR_NETWORK);
					}
				}
			}

			// flag is never set true, so this send runs whenever the branches above did not
			// return.
			if(flag==false){
				Message msg = new Message();
				b.putLong("request_id", 0);
				msg.what = SUCCESS;
				msg.setData(b);
				mFinishHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * object. Construction therefore needs a Looper thread, and getStoreDomainThread is started
	 * from that thread rather than from the worker.
	 */
	private Handler handlerCheckRemoteInterfaceConnected = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startThread();
		}
	};

	private Runnable getStoreDomainThread = new Runnable() {
		public void run() {

			String errorMessage = "";
			Bundle b = new Bundle();
			if(checkSimState()){
				try {
					if (MusicHub.getInstance() != null) {
						TelephonyManager tm = ((TelephonyManager)MusicHub.getInstance().mMusicHubContext.getSystemService(Context.TELEPHONY_SERVICE));
						// getSimOperator gives the SIM's operator code, which starts with the MCC
						// and is passed on unchanged. ums_check is 0 when getUMSfromMCC returns
						// true and 1 when it returns false.
						String mcc= tm.getSimOperator();
						boolean existUms = new UMSController().getUMSfromMCC(mcc);
						if(existUms){
							b.putInt("ums_check", 0);
						}else{
							b.putInt("ums_check", 1);
						}
						b.putBoolean("response_msg", true);
					}
				} catch (IOException e) {					
					e.printStackTrace();
					if (MusicHub.getInstance() != null) {
						errorMessage = MusicHub.getInstance().mMusicHubContext.getText(R.string.purchase_list_network_disconnected).toString();
					}
					b.putBoolean("response_msg", false);
					b.putInt("error_code",ErrorCode.ERROR_NETWORK);
					b.putString("error_msg", errorMessage);
				} catch (Exception e) {	
					e.printStackTrace();
					errorMessage = e.getLocalizedMessage();
					b.putBoolean("response_msg", false);
					b.putInt("error_code", ErrorCode.ERROR_NETWORK);
					b.putString("error_msg",errorMessage);
				}
			}else{
				if (MusicHub.getInstance() != null) {
					// A condition value of 1 starts an asynchronous location request and returns,
					// and its result arrives on mHandlerLocationFinish. Any other value reports
					// ERROR_LOCATION__NOT_SUPPORTED.
					int npc = currentLocation.getNetworkProviderCondition();
					if(npc == 1){
						currentLocation.performGetCurrentLocation(mHandlerLocationFinish);
						return;
					}else{
						b.putBoolean("response_msg", false);
						b.putInt("error_code",ErrorCode.ERROR_LOCATION__NOT_SUPPORTED);	
					}
				}
			}

			// When no MusicHub instance exists, the Bundle reaches this point holding only
			// request_id.
			Message msg = new Message();
			b.putLong("request_id", 0);
			msg.what = SUCCESS;
			msg.setData(b);
			mFinishHandler.sendMessage(msg);
		}
	};


	/**
	 * Also bound to the constructing thread's Looper. Both location errors report response_msg
	 * true with ums_check 3, and any other what value sends a Bundle holding only request_id.
	 */
	Handler mHandlerLocationFinish = new Handler(){
		@Override
		public void handleMessage(Message message) {

			Bundle b = new Bundle();
			if(message.what == CurrentLocation.CURRENT_LOCATION_STATE.GET_CURRENT_LOCATION_ERROR){
				b.putBoolean("response_msg", true);
				b.putInt("ums_check", 3);
			}else if(message.what == CurrentLocation.CURRENT_LOCATION_STATE.GET_CURRENT_LOCATION_OK){
				// Geocoding runs on a new thread, which keeps the Looper thread free.
				new Thread(getLocationFinish).start();
				return;
			}else if(message.what == CurrentLocation.CURRENT_LOCATION_STATE.GET_CURRENT_LOCATION_PROVIDER_ERR){
				b.putBoolean("response_msg", true);
				b.putInt("ums_check", 3);
			}

			Message msg = new Message();
			b.putLong("request_id", 0);
			msg.what = SUCCESS;
			msg.setData(b);
			mFinishHandler.sendMessage(msg);
		}
	};

	private Runnable getLocationFinish = new Runnable(){
		public void run() {
			String errorMessage = "";
			Bundle b = new Bundle();

			// When the MusicHub instance is gone, nothing is sent, and the finish handler gets no
			// message for this run.
			if(MusicHub.getInstance()!=null){
				String nation_code=  currentLocation.detectCityFromGeocoder();

				SLog.d("detectCityFromGeocoder() : country code : ",nation_code);
				if(nation_code != null){
					// detectCityFromGeocoder signals an I/O failure by returning the literal text
					// IOException in place of a code, so this check must come before the code is
					// used.
					if(nation_code.equals("IOException")){
						if (MusicHub.getInstance() != null) {
							errorMessage = MusicHub.getInstance().mMusicHubContext.getText(R.string.purchase_list_network_disconnected).toString();
							b.putBoolean("response_msg", false);
							b.putInt("error_code",ErrorCode.ERROR_NETWORK);
							b.putString("error_msg", errorMessage);
						}

						Message msg = new Message();
						b.putLong("request_id", 0);
						msg.what = SUCCESS;
						msg.setData(b);
						mFinishHandler.sendMessage(msg);
						return;
					}
					try {

						// Maps the country code to an MCC, then applies the same 0/1 ums_check
						// rule as the SIM route.
						String mcc= new MobileCountryCode().getMCCfromNC(nation_code);
						SLog.d("detectCityFromGeocoder() : mcc : ",mcc);
						boolean existUms = new UMSController().getUMSfromMCC(mcc);   // 존재 유무에 따라 support 여부 결정 
						if(existUms){
							b.putInt("ums_check", 0);
						}else{
							b.putInt("ums_check", 1);
						}
						b.putBoolean("response_msg", true);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						errorMessage = e.getLocalizedMessage();
						b.putBoolean("response_msg", false);
						b.putInt("error_code", ErrorCode.ERROR_NETWORK);
						b.putString("error_msg",errorMessage);
					} catch (IOException e) {
						e.printStackTrace();
						if (MusicHub.getInstance() != null) {
							errorMessage = MusicHub.getInstance().mMusicHubContext.getText(R.string.purchase_list_network_disconnected).toString();
							b.putBoolean("response_msg", false);
							b.putInt("error_code",ErrorCode.ERROR_NETWORK);
							b.putString("error_msg", errorMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = e.getLocalizedMessage();
						b.putBoolean("response_msg", false);
						b.putInt("error_code", ErrorCode.ERROR_NETWORK);
						b.putString("error_msg",errorMessage);
					}
				}else{
					// A null country code is reported as a completed check with ums_check 1, the
					// same as an unsupported MCC.
					b.putBoolean("response_msg", true);	
					b.putInt("ums_check", 1);
				}

				Message msg = new Message();
				b.putLong("request_id", 0);
				msg.what = SUCCESS;
				msg.setData(b);
				mFinishHandler.sendMessage(msg);
			}
		}

	};





	/**  Wi-Fi 여부 확인 함수*/
	private boolean checkWiFiNetwork() {
		// Starts true, but returns true only when a MusicHub instance exists and the Wi-Fi network
		// is both available and connected.
		boolean result = true;
		if(MusicHub.getInstance()!=null){
			ConnectivityManager cm = (ConnectivityManager) MusicHub.getInstance().mMusicHubContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			boolean isWifiAvail = ni.isAvailable();
			boolean isWifiConn = ni.isConnected();
			if (!isWifiAvail || !isWifiConn)
			{
				result = false;
			}
		}else{
			result=false;
		}
		return result;
	}

	/**  SIM 카드 만 확인 함수*/
	private boolean checkSimState() {

		// Only SIM_STATE_READY returns true. Absent, unknown, network-locked, PIN and PUK states
		// and any other value fall through to false, as does a missing MusicHub instance.
		if (MusicHub.getInstance() != null) {
			TelephonyManager tm = ((TelephonyManager)MusicHub.getInstance().mMusicHubContext.getSystemService(Context.TELEPHONY_SERVICE));
			int simState = tm.getSimState();
			switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT :
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN :
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED :
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED :
			case TelephonyManager.SIM_STATE_PUK_REQUIRED :
				break;
			case TelephonyManager.SIM_STATE_READY :
				return true;
			}
		}
		return false;
	}

	/**  Network 상태 check 함수*/
	public boolean checkNetworkState() {
		ConnectivityManager manager;
		boolean network_connect = false;
		// True only when an active network of any type exists and is both available and connected.
		manager = (ConnectivityManager) MusicHub.getInstance().mMusicHubContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo mActiveNetwork = manager.getActiveNetworkInfo();
			if (mActiveNetwork != null && mActiveNetwork.isAvailable()) {
				if (mActiveNetwork.isConnected()) {
					network_connect = true;
				}
			}
		}
		return network_connect;
	}  

	/**
	 * Runs on the Looper thread, by way of handlerCheckRemoteInterfaceConnected.
	 */
	private void startThread(){
		try{
			new Thread(getStoreDomainThread).start();
		}catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
