/*
 * Groups the callback interfaces that callers implement to receive the outcome of network work: a
 * parsed BaseMessage, a raw string, a Bitmap, or a success/failure pair whose failure carries a
 * ResultEntry. In this package, ConverterTask and RequestAPIAsyncTask deliver through
 * BaseMessageListener, and RequestAPIAsyncTask also through StringMessageListener.
 */
package com.samsung.music.connection;

import android.graphics.Bitmap;

import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.entry.LoginProfileEntry;

/*******************************************************************************
 * API information of callback method use case class
 *
 *****************************************************************************/
public interface ConnectionListener {

	public static interface BaseMessageListener {
		/**
		 * RequestAPIAsyncTask calls this on the UI thread and may pass null when neither the
		 * request nor the cache yields data; ConverterTask never passes null.
		 */
		public void compleateConnection(BaseMessage message);
	}

    public static interface StringMessageListener {
        public void compleateConnection(String message);
    }

	public static interface DuplicationResultListener {
		public void onSuccess(String resId);

		public void onFailed(ResultEntry result);
	}
	
	public static interface BaseResultListener {
		public void onSuccess();

		public void onFailed(ResultEntry result);
	}

	public static interface LinkAccountListener {
		public void successLinkAccount();

        public void failedLinkAccount(ResultEntry result);
	}

    public static interface JoinMessageListener {
        public void onSuccess(String resId, LoginProfileEntry profileEntry);

        public void onFailed(ResultEntry result);
    }

    public static interface WithdrawMessageListener {
        public void loadCompleate(ResultEntry result);
    }
    public static interface BitmapListener {
        public void compleateConnection(Bitmap bitmap);
    }
	
}
