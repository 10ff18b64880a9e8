/*
 * Each bind is stored under its own new ContextWrapper in sConnectionMap, and that wrapper goes
 * back as the token. unbindFromService finds the connection by the token and unbinds it, then
 * clears sService once no bindings are left. Every connection writes the one shared sService.
 */
package com.samsung.music.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicPlayerService;

import java.util.HashMap;

/**
 * Binding to the music player service. While any client is bound, {@link #sService} holds the
 * player interface; each bindToService is undone by unbindFromService with its token.
 */
public class ServiceUtil {

	public static IMusicPlayer sService = null;
	private static final HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

	public static class ServiceToken {
		ContextWrapper mWrappedContext;

		ServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	/** Starts and binds the service; null when binding failed. */
	public static ServiceToken bindToService(Context context, ServiceConnection callback) {
		if (context == null)
			return null;
		Context realContext = context;
		// A child activity binds through its parent activity.
		if (context instanceof Activity && ((Activity) context).getParent() != null)
			realContext = ((Activity) context).getParent();
		ContextWrapper cw = new ContextWrapper(realContext);
		try {
			// A started service is not destroyed when its last client unbinds, as a service that
			// is only bound would be.
			cw.startService(new Intent(cw, MusicPlayerService.class));
		} catch (Exception e) {
			// not allowed from the background: binding below still creates it
			Logger.error(e);
		}
		ServiceBinder sb = new ServiceBinder(callback);
		if (cw.bindService(new Intent(cw, MusicPlayerService.class), sb, Context.BIND_AUTO_CREATE)) {
			// Recorded only when the bind was accepted, so a null token leaves nothing to undo.
			sConnectionMap.put(cw, sb);
			return new ServiceToken(cw);
		}
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		if (token == null)
			return;
		ContextWrapper cw = token.mWrappedContext;
		// Removing first makes a second unbind with the same token return here without calling
		// unbindService again.
		ServiceBinder sb = sConnectionMap.remove(cw);
		if (sb == null)
			return;
		try {
			cw.unbindService(sb);
		} catch (Exception e) {
			Logger.error(e);
		}
		if (sConnectionMap.isEmpty())
			sService = null;
	}

	private static class ServiceBinder implements ServiceConnection {
		private final ServiceConnection mCallback;

		ServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The caller's own callback runs after this assignment, so it can already use
			// sService.
			sService = IMusicPlayer.Stub.asInterface(service);
			if (mCallback != null)
				mCallback.onServiceConnected(className, service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (mCallback != null)
				mCallback.onServiceDisconnected(className);
			sService = null;
		}
	}
}
