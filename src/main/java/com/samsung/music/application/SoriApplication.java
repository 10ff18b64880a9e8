package com.samsung.music.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanbedex.android.clientapi.NativeApplication;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicPlayerService;

import java.util.ArrayList;

/**
 * The app's Application. It keeps the application context, the stack of open screens, the start
 * and update flags, a deep link waiting for login, and the bound player service.
 */
public class SoriApplication extends NativeApplication {
	public static Context aCtx;
	/** Screens in the order they were opened; BaseActivity adds on create and removes on destroy. */
	public static ArrayList<Class<?>> classTask = new ArrayList<Class<?>>();
	public static boolean fromLoadingActivity = false;
	public static boolean isUpdateCheck = false;
	public static boolean isForceUpdate = false;
	/** A deep link that needs login first; LoginManager runs it after a successful login. */
	public static DeepLinkHelper.DeepLinkVO mDeepLinkData;
	public static IMusicPlayer _iMusicPlayer;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			_iMusicPlayer = IMusicPlayer.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			_iMusicPlayer = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		aCtx = getApplicationContext();
		VolleyInstance.init(aCtx);
	}

	/** Starts and binds the player service, so _iMusicPlayer is set once it is connected. */
	public void getServiceBind(Context context) {
		Intent intent = new Intent(context, MusicPlayerService.class);
		context.startService(intent);
		context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
}
