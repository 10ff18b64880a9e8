/*
 * Binds to the billing service in the package UP_CLIENT_PACKAGE_NAME and forwards billing requests
 * to it over the IBillingService binder. It then launches the PendingIntent the service returns,
 * so the caller's Activity gets the outcome in onActivityResult. Connection state lives in static
 * fields shared by every instance: startSetup or startSetupRetry queue a bind, the
 * ServiceConnection callbacks later fill or clear mIBillingService and mSetupDone, and dispose
 * unbinds and drops them. The typed requestBilling overloads check the action, turn their data
 * object into JSON and hand off to the String overload. That overload sends at once if the binder
 * is set; otherwise it binds and sends from the connect callback.
 */
package com.sec.android.app.billing.helper;

import java.util.List;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.sec.android.app.billing.service.IBillingService;

public class UPHelper {

    private static final String TAG = "UPHelper";

    /**
     * Both bind intents are pinned to this package with setPackage, so they can only resolve to a
     * service inside it.
     */
    public static final String UP_CLIENT_PACKAGE_NAME = "com.sec.android.app.billing";
    public static final int UP_CLIENT_SIGNATURE_HASHCODE = 1935137989;

    /**
     * Status codes returned by startSetup and startSetupRetry; their values (10 to 60) do not
     * overlap the AIDL result codes (1 to 6), so a caller of the String requestBilling can tell a
     * bind status from a send result.
     */
    public static final int UP_CLIENT_OK = 10;
    public static final int UP_CLIENT_NOT_INSTALLED = 20;
    public static final int UP_CLIENT_INVALID_SIGNATURE = 30;
    public static final int UP_CLIENT_BINDING_ERROR = 40;
    public static final int UP_CLIENT_BINDING_ERROR_INVALID_INTENT = 50;
    public static final int UP_CLIENT_BINDING_ERROR_INVALID_SERVICE = 60;

    public static final int API_VERSION = 20005;

    public static final int AIDL_SENDING_RESULT_4 = 4;
    public static final int AIDL_SENDING_RESULT_5 = 5;
    public static final int AIDL_SENDING_RESULT_6 = 6;
    /**
     * Values the service puts under RESPONSE_CODE; requestBillingForAIDL also returns
     * AIDL_SENDING_RESULT_ERROR on its own when it has no binder or gets a null reply. Only
     * AIDL_SENDING_RESULT_OK leads to launching the returned PendingIntent.
     */
    public static final int AIDL_SENDING_RESULT_OK = 1;
    public static final int AIDL_SENDING_RESULT_FAIL = 2;
    public static final int AIDL_SENDING_RESULT_ERROR = 3;

    /**
     * Together with the package name this action is what queryIntentServices and bindService
     * resolve against.
     */
    private static final String ACTION_FOR_BILLING_SERVICE = "com.sec.android.app.billing.action.BILLING";

    /**
     * Keys of the request Bundle sent to the service; PACKAGE_NAME and REQUEST_CODE are reused as
     * extras on the fill-in Intent.
     */
    private static final String PACKAGE_NAME = "PACKAGE_NAME";
    private static final String REQUEST_CODE = "REQUEST_CODE";
    private static final String REQUEST_ACTION = "REQUEST_ACTION";
    private static final String REQUEST_DATA = "REQUEST_DATA";

    /**
     * Keys read from the service's reply Bundle; RESONSE_INTENT holds the PendingIntent launched
     * on success.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_MESSAGE = "RESPONSE_MESSAGE";
    private static final String RESONSE_INTENT = "BILLING_INTENT";

    /**
     * All state is static, so every UPHelper shares one context, one binding and one binder, and
     * each constructor call overwrites mContext.
     */
    private static Context mContext = null;
    private static UPHelper mInstance = null;
    private static IBillingService mIBillingService = null;
    private static ServiceConnection mServiceConnection = null;
    /**
     * True only between onServiceConnected and onServiceDisconnected or dispose; dispose unbinds
     * only while it is true.
     */
    private static boolean mSetupDone = false;

    /**
     * Keeps the application context rather than the passed Activity, so the static field holds no
     * reference to an Activity.
     */
    public UPHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls build only one.
     * Later calls ignore their context argument.
     */
    public static synchronized UPHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UPHelper(context);
        }

        return mInstance;
    }

    /**
     * Queues a bind and returns at once; UP_CLIENT_OK means bindService accepted the request, not
     * that mIBillingService is set, which happens later when onServiceConnected runs on the main
     * thread. If a binder already exists it returns UP_CLIENT_OK without binding again.
     */
    public int startSetup() {
        Log.v(TAG, "@@@@@ startSetup() : mSetupDone = " + mSetupDone);

        int serviceState = UP_CLIENT_OK;
        if (mIBillingService != null) {
            Log.v(TAG, "@@@@@ startSetup() : [UP_CLIENT_OK] "
                    + "IBillingService is already connected.");
            return serviceState;
        }

        // Each call replaces any stored connection object; dispose unbinds whichever one is stored
        // here at that time.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG, "@@@@@ startSetup() : Billing service disconnected.");
                mIBillingService = null;
                mSetupDone = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.v(TAG, "@@@@@ startSetup() : Billing service connected.");
                // asInterface wraps the raw binder in the IBillingService proxy that
                // requestBillingForAIDL calls through.
                mIBillingService = IBillingService.Stub.asInterface(service);
                mSetupDone = true;
            }
        };

        Intent intent = new Intent(ACTION_FOR_BILLING_SERVICE);
        intent.setPackage(UP_CLIENT_PACKAGE_NAME);

        try {
        	// Resolving first separates "no matching service"
        	// (UP_CLIENT_BINDING_ERROR_INVALID_INTENT, 50) from a bind the system refuses
        	// (UP_CLIENT_BINDING_ERROR, 40).
        	List<ResolveInfo> services = mContext.getPackageManager().
        			queryIntentServices(intent, 0);
        	
            if (!services.isEmpty()) {
	            boolean success = mContext.bindService(intent,
				                                mServiceConnection,
				                                Context.BIND_AUTO_CREATE);
	        
            	// A false result means no binding was made, so no connection callback arrives and
            	// mIBillingService stays null.
            	if (success) {
	                Log.v(TAG, "@@@@@ startSetup() : [UP_CLIENT_OK] Binding to UP service is successful.");
	            } else {
	                Log.w(TAG, "@@@@@ startSetup() : [UP_CLIENT_BINDING_ERROR] Binding to UP service is failed.");
	                serviceState = UP_CLIENT_BINDING_ERROR;
	            }
            }
            else {            
                Log.w(TAG, "@@@@@ startSetup() : [UP_CLIENT_BINDING_ERROR_INVALID_INTENT]"
                        + " No service available to handle binding Intent.");
                serviceState = UP_CLIENT_BINDING_ERROR_INVALID_INTENT;
            }
        } catch (SecurityException e) {
            // bindService throws SecurityException when the caller may not bind to the service;
            // this maps to UP_CLIENT_BINDING_ERROR_INVALID_SERVICE (60).
            e.printStackTrace();
            Log.w(TAG, "@@@@@ startSetup() : [UP_CLIENT_BINDING_ERROR_INVALID_SERVICE]"
                    + " Not allowed to bind to service Intent.");
            serviceState = UP_CLIENT_BINDING_ERROR_INVALID_SERVICE;
        } catch (Exception e) {
            // Any other exception falls back to the generic UP_CLIENT_BINDING_ERROR (40).
            e.printStackTrace();
            Log.w(TAG, "@@@@@ startSetup() : [UP_CLIENT_BINDING_ERROR]"
                    + " Unknown Error.");
            serviceState = UP_CLIENT_BINDING_ERROR;
        }

        return serviceState;
    }

    /**
     * Binds as startSetup does, but always binds even if a binder exists, and captures the request
     * arguments so the connect callback sends them through requestBillingForAIDL. The value
     * returned is only the bind status; the send result is only logged. RemoteException and
     * SendIntentException from the send are caught and printed because the callback has no caller
     * to throw them to.
     */
    public int startSetupRetry(final Activity activity,
			                   final int apiVersion, 
			                   final int requestCode, 
			                   final String action,
			                   final String data, 
			                   final String verifyPurchase) {
        Log.v(TAG, "@@@@@ startSetupRetry() : mSetupDone = " + mSetupDone);

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG, "@@@@@ startSetupRetry() : Billing service disconnected.");
                // Clearing the binder makes the next requestBilling go through startSetupRetry
                // instead of calling a disconnected service.
                mIBillingService = null;
                mSetupDone = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.v(TAG, "@@@@@ startSetupRetry() : Billing service connected.");
                mIBillingService = IBillingService.Stub.asInterface(service);
                mSetupDone = true;
                
                // Send the pending request once the service is bound
                try {
                	// Runs on the main thread once bound, using the Activity captured at bind
                	// time, so that Activity must still be able to start an IntentSender when the
                	// service connects.
                	Log.v(TAG, "@@@@@ startSetupRetry() : requestBillingForAIDL() : start");
                    int result = requestBillingForAIDL(
                    		activity, 
			    			apiVersion, 
			    			requestCode, 
			    			action, 
			    			data, 
			    			verifyPurchase);
			                	
			    	Log.v(TAG, "@@@@@ startSetupRetry() : requestBillingForAIDL() : end : result = " + result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (SendIntentException e) {
                    e.printStackTrace();
                }
            }
        };

        Intent intent = new Intent(ACTION_FOR_BILLING_SERVICE);
        intent.setPackage(UP_CLIENT_PACKAGE_NAME);

        // Every branch below overwrites this 0, so callers always see one of the UP_CLIENT_*
        // codes.
        int serviceState = 0;
        try {
            List<ResolveInfo> services = mContext.getPackageManager().
                				queryIntentServices(intent, 0);
            
        	if(!services.isEmpty()) {
	            boolean success = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	            if (success) {
	                Log.v(TAG, "@@@@@ startSetupRetry()" +
	                        " : [UP_CLIENT_OK] Binding to UP service is successful.");
	                serviceState = UP_CLIENT_OK;
	            } else {
	                Log.w(TAG, "@@@@@ startSetupRetry()" +
	                        " : [UP_CLIENT_BINDING_ERROR] Binding to UP service is failed.");
	                serviceState = UP_CLIENT_BINDING_ERROR;
	            }
        	}
        	else {
                Log.w(TAG, "@@@@@ startSetupRetry()" +
                        " : [UP_CLIENT_BINDING_ERROR_INVALID_INTENT] No service" +
                        " available to handle binding Intent.");
                serviceState = UP_CLIENT_BINDING_ERROR_INVALID_INTENT;
        	}
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.w(TAG, "@@@@@ startSetupRetry()" +
                    " : [UP_CLIENT_BINDING_ERROR_INVALID_SERVICE] Not" +
                    " allowed to bind to service Intent.");
            serviceState = UP_CLIENT_BINDING_ERROR_INVALID_SERVICE;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "@@@@@ startSetupRetry() : [UP_CLIENT_BINDING_ERROR] Unknown Error.");
            serviceState = UP_CLIENT_BINDING_ERROR;
        }

        return serviceState;
    }

    /**
     * Unbinds only while mSetupDone is true, then always clears the connection and binder, so the
     * next requestBilling rebinds through startSetupRetry.
     */
    public void dispose() {
        Log.v(TAG, "@@@@@ dispose() : mSetupDone = " + mSetupDone);
        if (mSetupDone) {
            Log.v(TAG, "@@@@@ dispose() : Unbinding from service.");
            if (mServiceConnection != null && mContext != null) {
                mContext.unbindService(mServiceConnection);
            }
            mSetupDone = false;
        }

        mServiceConnection = null;
        mIBillingService = null;
    }

    /**
     * Returns AIDL_SENDING_RESULT_FAIL (2) without contacting the service when action is null or
     * empty; otherwise serializes paymentData with JSONUtil and passes the JSON as data to the
     * String overload, returning its result unchanged.
     */
    public int requestBilling(
                final Activity activity,
                final int apiVersion,
                final int requestCode,
                final String action,
                final UnifiedPaymentData paymentData,
                final String verifyPurchase)
            throws RemoteException, SendIntentException {
        int result = AIDL_SENDING_RESULT_FAIL;
        if (action == null || action.isEmpty()) {
            Log.v(TAG, "@@@@@ requestBilling(1) : apiVersion = " + apiVersion
                    + ", requestCode = " + requestCode + ", action = "
                    + action
                    + ", responseCode = " + AIDL_SENDING_RESULT_FAIL
                    + ", responseMessage = [AIDL_SENDING_RESULT_FAIL]"
                    + " The value of action is null or empty.");
            return result;
        }

        Log.v(TAG, "@@@@@ requestBilling(1) : apiVersion = " + apiVersion
                + ", requestCode = " + requestCode + ", action = "
                + action + ", etc = " + verifyPurchase);

        String jsonString = JSONUtil.toJSONString(paymentData);
        
        result = requestBilling(activity, apiVersion, requestCode, action, jsonString, verifyPurchase);

        return result;
    }

    /**
     * Same action check and delegation as the UnifiedPaymentData overload, serializing
     * creditCardData instead; the String overload does not check action, so an empty action is
     * stopped here.
     */
    public int requestBilling(
                final Activity activity,
                final int apiVersion,
                final int requestCode,
                final String action,
                final CreditCardData creditCardData,
                final String verifyPurchase)
            throws RemoteException, SendIntentException {
        int result = AIDL_SENDING_RESULT_FAIL;
        if (action == null || action.isEmpty()) {
            Log.v(TAG, "@@@@@ requestBilling(2) : apiVersion = " + apiVersion
                    + ", requestCode = " + requestCode + ", action = "
                    + action
                    + ", responseCode = " + AIDL_SENDING_RESULT_FAIL
                    + ", responseMessage = [AIDL_SENDING_RESULT_FAIL]"
                    + " The value of action is null or empty.");
            return result;
        }

        Log.v(TAG, "@@@@@ requestBilling(2) : apiVersion = " + apiVersion
                + ", requestCode = " + requestCode + ", action = "
                + action + ", etc = " + verifyPurchase);

        String jsonString = JSONUtil.toJSONString(creditCardData);
        
        result = requestBilling(activity, apiVersion, requestCode, action, jsonString, verifyPurchase);

        return result;
    }

    /**
     * Same action check and delegation again, serializing giftCardData; an empty action yields
     * AIDL_SENDING_RESULT_FAIL (2).
     */
    public int requestBilling(
                final Activity activity,
                final int apiVersion,
                final int requestCode,
                final String action,
                final GiftCardData giftCardData,
                final String verifyPurchase)
            throws RemoteException, SendIntentException {
        int result = AIDL_SENDING_RESULT_FAIL;
        if (action == null || action.isEmpty()) {
            Log.v(TAG, "@@@@@ requestBilling(3) : apiVersion = " + apiVersion
                    + ", requestCode = " + requestCode + ", action = "
                    + action
                    + ", responseCode = " + AIDL_SENDING_RESULT_FAIL
                    + ", responseMessage = [AIDL_SENDING_RESULT_FAIL]"
                    + " The value of action is null or empty.");
            return result;
        }

        Log.v(TAG, "@@@@@ requestBilling(3) : apiVersion = " + apiVersion
                + ", requestCode = " + requestCode + ", action = "
                + action + ", etc = " + verifyPurchase);

        String jsonString = JSONUtil.toJSONString(giftCardData);
        
        result = requestBilling(activity, apiVersion, requestCode, action, jsonString, verifyPurchase);

        return result;
    }

    /**
     * Sends at once through requestBillingForAIDL when a binder is set; otherwise it binds with
     * startSetupRetry and returns that bind status. The result's meaning therefore depends on the
     * branch: 10 (UP_CLIENT_OK) means only that a bind was queued, while 1
     * (AIDL_SENDING_RESULT_OK) means the service accepted the request and its screen was launched.
     */
    public int requestBilling(final Activity activity,
			                  final int apiVersion, 
			                  final int requestCode, 
			                  final String action,
			                  final String data, 
			                  final String verifyPurchase) 
        throws NullPointerException, RemoteException, SendIntentException {
    	int resultCode;
			
        if (mIBillingService == null) {
        	Log.v(TAG, "@@@@@ requestBilling(A) : mIBillingService == null"
                    + " : apiVersion = " + apiVersion 
                    + ", requestCode = " + requestCode
                    + ", action = " + action 
                    + ", etc = " + verifyPurchase
                    + " : startSetupRetry() ");
        	
        	// The request is sent later from onServiceConnected; nothing here waits for it.
        	resultCode = startSetupRetry(activity, apiVersion, requestCode, action, data, verifyPurchase);

        	Log.v(TAG, "@@@@@ requestBilling(A) : mIBillingService == null"
                    + " : apiVersion = " + apiVersion 
                    + ", requestCode = " + requestCode
                    + ", action = " + action 
                    + ", etc = " + verifyPurchase
                    + " : result = " + resultCode);
        }
        else {
        	Log.v(TAG, "@@@@@ requestBilling(A) : mIBillingService != null"
                    + " : apiVersion = " + apiVersion 
                    + ", requestCode = " + requestCode
                    + ", action = " + action 
                    + ", etc = " + verifyPurchase
                    + " : requestBillingForAIDL() ");
        	
        	resultCode = requestBillingForAIDL(activity, apiVersion, requestCode, action, data, verifyPurchase);
        }

        return resultCode;
    }

    /**
     * Builds the request Bundle and makes one blocking binder call; on AIDL_SENDING_RESULT_OK it
     * launches the returned PendingIntent for a result. Any other code is returned as received.
     * RemoteException from the call and SendIntentException from the launch propagate to the
     * caller.
     */
    public int requestBillingForAIDL(final Activity activity,
            final int apiVersion,
            final int requestCode,
            final String action,
            final String data,
            final String verifyPurchase)
            throws RemoteException, SendIntentException {
        // The calling app's package identifies it to the service and is echoed back in the fill-in
        // Intent.
        final String packageName = activity.getPackageName();
        Log.v(TAG, "@@@@@ requestBillingForAIDL() : apiVersion = "
                + apiVersion + ", packageName = " + packageName
                + ", requestCode = " + requestCode + ", action = "
                + action + ", etc = " + verifyPurchase);

        int responseCode = 0;
        final Bundle request = new Bundle();
        request.putString(PACKAGE_NAME, packageName);
        request.putInt(REQUEST_CODE, requestCode);
        request.putString(REQUEST_ACTION, action);
        request.putString(REQUEST_DATA, data);

        JSONUtil.makeJsonDataToPrint(data);

        // Returns AIDL_SENDING_RESULT_ERROR (3) rather than calling through a null binder, which
        // is the state after a disconnect or dispose.
        if (mIBillingService == null) {
            Log.v(TAG, "@@@@@ requestBillingForAIDL() : mIBillingService == null"
                    + " : apiVersion = " + apiVersion + ", packageName = "
                    + packageName + ", requestCode = " + requestCode
                    + ", action = " + action + ", etc = " + verifyPurchase);
            responseCode = AIDL_SENDING_RESULT_ERROR;
            return responseCode;
        }

        // Synchronous IPC: the calling thread blocks until the service replies.
        final Bundle response = mIBillingService.requestBilling(apiVersion,
                request, verifyPurchase);
        if (response == null) {
            Log.v(TAG, "@@@@@ requestBillingForAIDL() : responseBundle == null"
                    + " : apiVersion = " + apiVersion + ", packageName = "
                    + packageName + ", requestCode = " + requestCode
                    + ", action = " + action + ", etc = " + verifyPurchase);
            responseCode = AIDL_SENDING_RESULT_ERROR;
            return responseCode;
        }

        // Bundle.getInt yields 0 when the key is absent, and 0 falls through to the default case
        // and is returned as is.
        responseCode = response.getInt(RESPONSE_CODE);
        Log.v(TAG, "@@@@@ requestBillingForAIDL() : requestCode = "
                + requestCode + ", action = " + action
                + ", responseCode = " + responseCode);

        String responseMessage = response.getString(RESPONSE_MESSAGE);
        Log.v(TAG, "@@@@@ requestBillingForAIDL() : requestCode = "
                + requestCode + ", action = " + action
                + ", responseMessage = " + responseMessage);

        switch (responseCode) {
            case AIDL_SENDING_RESULT_OK: {
                // The PendingIntent the service prepared for this request.
                final PendingIntent responsePendingIntent = response.getParcelable(RESONSE_INTENT);
                Log.v(TAG, "@@@@@ requestBillingForAIDL() : requestCode = "
                        + requestCode + ", action = " + action
                        + ", responsePendingIntent = " + responsePendingIntent);

                // Under Intent fill-in rules this Intent supplies only fields the PendingIntent's
                // own Intent leaves unset, such as the action, and its extras are merged in. The
                // zero flag masks and values below leave the target's flags unchanged.
                Intent fillInIntent = new Intent();
                fillInIntent.setAction(action);
                fillInIntent.putExtra(PACKAGE_NAME, packageName);
                fillInIntent.putExtra(REQUEST_CODE, requestCode);

                Log.v(TAG, "@@@@@ requestBillingForAIDL()"
                        + " : requestCode = " + requestCode
                        + ", action = " + action
                        + ", startIntentSenderForResult()");
                // The service's screen starts on top of the caller's Activity, and its outcome
                // returns to that Activity's onActivityResult under the same requestCode.
                activity.startIntentSenderForResult(
                        responsePendingIntent.getIntentSender(),
                        requestCode,
                        fillInIntent,
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0));
            }
                break;
            case AIDL_SENDING_RESULT_FAIL:
            case AIDL_SENDING_RESULT_ERROR:
            // FAIL, ERROR and any unknown code start no screen; the caller only sees the code.
            default:
                break;
        }

        return responseCode;
    }

}
