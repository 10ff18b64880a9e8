/*
 * Reacts to connectivity broadcasts and notifies an optional listener when Wi-Fi becomes
 * connected. Whenever a network goes down, it refreshes the proxy system properties from the
 * device and closes idle pooled connections, so no stale sockets are reused on the next request.
 */
package com.sec.msc.android.common.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.sec.msc.android.common.log.SLog;

public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * Set through setNwChangeListener; while it is null, Wi-Fi connections are ignored.
	 */
	private INetworkChangeLinster nwChangeListener;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		if (action.equals("android.intent.action.ANY_DATA_STATE"))
		{
			String state = intent.getStringExtra("state");
			SLog.i("NetworkChangeReceiver onReceive1..............." + context + " " + intent.getAction() + " " + state);
			// Only the string extra "DISCONNECTED" triggers the refresh; other data states are
			// only logged.
			if ("DISCONNECTED".equals(state))
			{
				SLog.i("NetworkChangeReceiver onReceive2..............." + context + " " + intent.getAction() + " " + state);
				HttpClientPoolManager.setHttpClientProperties(context);
				HttpClientPoolManager.getInstance().closeIdleConnections();
			}
		}
		else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
		{
			NetworkInfo net = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			State state = net.getState();

			SLog.i("NetworkChangeReceiver onReceive4..............." + context + " " + intent.getAction() + " " + state);
			if (state.equals(NetworkInfo.State.DISCONNECTED))
			{
				HttpClientPoolManager.setHttpClientProperties(context);
				HttpClientPoolManager.getInstance().closeIdleConnections();
			}
			else if (net.getType() == ConnectivityManager.TYPE_WIFI && state.equals(NetworkInfo.State.CONNECTED)) {
				if(nwChangeListener != null) {
					nwChangeListener.onWifiConnected();
				}
			}
		}
		else
		{
			// Every other action the receiver gets refreshes unconditionally.
			SLog.i("NetworkChangeReceiver onReceive3..............." + context + " " + intent.getAction());
			HttpClientPoolManager.setHttpClientProperties(context);
			HttpClientPoolManager.getInstance().closeIdleConnections();
		}
	}

	public void setNwChangeListener(INetworkChangeLinster nwChangeListener) {
		this.nwChangeListener = nwChangeListener;
	}

	public interface INetworkChangeLinster {
		public void onWifiConnected();
	}
}
