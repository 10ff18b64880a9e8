/*
 * Sends one text message and reports its sent outcome to a single listener. send registers a
 * receiver for a private broadcast action and hands a PendingIntent for that action to SmsManager;
 * the platform fires it once the message is sent or fails, and the receiver then cancels the
 * intent, unregisters itself and calls the listener. A send call that throws reports failure at
 * once.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.belvolio.billingup.client.util.UPLog;

public class SMSManager {
	
	public interface SMSSendListener {
		public void sendSMSSuccess();
		public void sendSMSFail();
	}
	private SMSSendListener mSMSSendListener;

	
	Context mContext;
	String mDestinationNumber;
	String mSourceNumber;
	String mMessage;
	 
	SmsManager smsManager = SmsManager.getDefault();
	PendingIntent mSentIntent = null;
	private final String UNIFIEDPAYMENT_ACTION_MSG_SENT = "UNIFIEDPAYMENT_ACTION_MSG_SENT";
	private SMSBroadcastReceiver mReceiver;
	
	public SMSManager(Context context, String destinationNumber,
			String billingId, String message) {
		mContext = context;
		mDestinationNumber = destinationNumber;
		mSourceNumber = billingId;
		mMessage = message;
	}
	
	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void addSMSSendSuccessListener(SMSSendListener listener) {
		mSMSSendListener = listener;
	}
	
	public void send() {
		// Request code 0 with no flags returns an existing matching PendingIntent if one is still
		// live.
		mSentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(UNIFIEDPAYMENT_ACTION_MSG_SENT), 0);
		
		if(mSentIntent != null) {
			// Registered only when none is active, so sends made before a result arrives share one
			// receiver.
			if (mReceiver == null) {
				mReceiver = new SMSBroadcastReceiver();
				mContext.registerReceiver(mReceiver, new IntentFilter(
											UNIFIEDPAYMENT_ACTION_MSG_SENT));
			}
		}
		try {
			UPLog.d("PSMS : start smsManager.sendTextMessage");
			// The billing id goes in the service-centre address argument, and no delivery intent
			// is requested.
			smsManager.sendTextMessage(mDestinationNumber, mSourceNumber, mMessage, mSentIntent, null);
		} catch (Exception e) {
			UPLog.d("PSMS : fail smsManager.sendTextMessage");
			if(mSMSSendListener != null) {
				mSMSSendListener.sendSMSFail();
			}
		}
	}
	
	class SMSBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals(UNIFIEDPAYMENT_ACTION_MSG_SENT)) {
				UPLog.d("PSMS : UNIFIEDPAYMENT_ACTION_MSG_SENT onReceive intent : " + intent.toString());
				mSentIntent.cancel();
				// Clearing mReceiver lets the next send register a fresh receiver.
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
				
				if(mSMSSendListener != null) {
					
					// Only Activity.RESULT_OK (-1) counts as success; any error code reports
					// failure.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						mSMSSendListener.sendSMSSuccess();
						break;
					default:
						mSMSSendListener.sendSMSFail();
						break;
					}
				}
			}
		}
	}
}
