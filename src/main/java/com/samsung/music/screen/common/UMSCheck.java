/*
 * Gates app start on a check run by ContentProviderHelper and reports the outcome to the caller
 * through the activity result. Each onResume registers for the RESPONSE_UMS_CHECK broadcast and
 * requests the check; the response receiver then finishes with result 4, retries on status 3, or
 * passes an error to handleError. handleError shows one dialog whose choice arrives at one of the
 * Handler fields, which either asks again or sets result 5, finishes and calls
 * MusicHub.musicHubExit. mPause is shared state: it is true while paused or while an error dialog
 * is up, which keeps a second dialog from opening. A media receiver registered for the activity's
 * whole life exits the app once media scanning starts.
 */
package com.samsung.music.screen.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;

import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ErrorCode;
import com.sec.msc.android.common.log.SLog;

public class UMSCheck extends Activity
{
   /**
    * Counts status-3 retries, from 0 to 3; it is static, so onCreate resets it, and every final
    * outcome sets it back to 0.
    */
   private static int ums_reCheck = 0;
   private ContentProviderHelper mContentProviderHelper;

   /**
    * Result codes for the caller: 4 only after a passed check, 5 on every failure, exit or
    * back-key path.
    */
   private final int UMS_CHECK_OK = 4;
   private final int UMS_CHECK_FAIL = 5;
   private boolean mPause = false;

   /**
    * Registered only between onResume and onPause, so responses that arrive while the activity is
    * paused are dropped.
    */
   private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent != null) {
            final String action = intent.getAction();
            if (action != null && action.equals("com.samsung.music.contentProvider.RESPONSE_UMS_CHECK")) {
               Bundle b = intent.getExtras();
               if (b != null) {
                  String errorMsg = b.getString("error_msg");
                  // A false response_msg means the request itself failed; error_code and any
                  // error_msg go to handleError instead of a status.
                  if (b.getBoolean("response_msg")) {
                     switch (b.getInt("ums_check")) {
                        case 0:
                           // check passed
                           UMSCheck.ums_reCheck = 0;
                           AlertDialogHelper.setStartApp(true);
                           UMSCheck.this.setResult(UMS_CHECK_OK);
                           finish();
                           break;
                        // The result is set before the dialog opens, so the caller still gets 5 if
                        // the activity ends by a route that sets no result.
                        case 1:
                           UMSCheck.ums_reCheck = 0;
                           UMSCheck.this.setResult(UMS_CHECK_FAIL);
                           handleError(ErrorCode.ERROR_NOT_SUPPORTED_COUNTRY, null);
                           break;
                        case 3:
                           // retry a few times before reporting the failure
                           if (UMSCheck.ums_reCheck < 3 ) {
                              UMSCheck.ums_reCheck++;
                              mContentProviderHelper.requestUMSCheck(false);
                           } else {
                              UMSCheck.ums_reCheck = 0;
                              UMSCheck.this.setResult(UMS_CHECK_FAIL);
                              handleError(ErrorCode.ERROR_LOCATION__FIND_FAIL, null);
                           }
                           break;
                        // Any other status is ignored: no result is set and the activity keeps
                        // waiting.
                        default:
                           break;
                     }
                  } else {
                     // Bundle.getInt yields 0 when the key is absent.
                     int errorCode = b.getInt("error_code");
                     handleError(errorCode, errorMsg);
                     UMSCheck.this.setResult(UMS_CHECK_FAIL);
                  }
               }
            }
         }
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Clears a retry count that an earlier instance may have left in the static field.
      ums_reCheck = 0;
      setContentView(R.layout.ums_check);

      mContentProviderHelper = ContentProviderHelper.getInstance(this);

      IntentFilter mediaReceiverfilter = new IntentFilter();
      // Media scanner broadcasts carry a file URI, so without this scheme the filter would match
      // none of them.
      mediaReceiverfilter.addDataScheme("file");
      mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
      mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
      registerReceiver(mMediaReceiver, mediaReceiverfilter);

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
      // it is caught and logged here.
      try {

         unregisterReceiver(mMediaReceiver);

      } catch (IllegalArgumentException e) {
         SLog.wt("onDestroy : m_receiver is not registered.", e);
         e.printStackTrace();
      }

   }

   @Override
   protected void onPause() {
      // Set before the response receiver goes, so an error still in flight cannot open a dialog
      // over a paused activity.
      mPause = true;
      unregisterReceiver(mContentReceiver);

      super.onPause();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
   }

   @Override
   protected void onResume() {
      mPause = false;
      // The receiver is registered before the request, so the response cannot arrive unheard; each
      // resume, for example after returning from location settings, starts a fresh check.
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.samsung.music.contentProvider.RESPONSE_UMS_CHECK");
      registerReceiver(mContentReceiver, filter);

      mContentProviderHelper.requestUMSCheck(false);

      super.onResume();

      // Finishes without a result when MusicHub.getInstance() returns null, although a request has
      // already been sent.
      if (MusicHub.getInstance() == null) {
         finish();
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // Only the key release sets result 5; the event still goes to super, so the default back
      // handling closes the activity.
      if (event.getAction() == KeyEvent.ACTION_UP) {
         int keyCode = event.getKeyCode();
         switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
               setResult(UMS_CHECK_FAIL);
               break;
            default:
               break;
         }
      }
      return super.dispatchKeyEvent(event);
   }

   /**
    * Shows at most one dialog at a time: mPause is checked and set here and cleared only by a
    * retry path or onResume. A server message takes precedence over the code, and codes outside
    * the listed cases show no dialog.
    */
   private void handleError(int errCode, String errorMsg) {
      if (!mPause) {
         mPause = true;
         if (SLog.enabled) {
            SLog.i("Error Toast Display MusicHub errCode = " + errCode);
         }

         if (errorMsg == null) {
            switch (errCode) {
               case ErrorCode.ERROR_UNKNOWN:
               case ErrorCode.ERROR_NETWORK:
               case ErrorCode.ERROR_INVALID_REQUEST:
                  AlertDialogHelper.showNetworkErrorDialog(UMSCheck.this, mHandlerResultErrorPopup);
                  break;
               case ErrorCode.ERROR_WIFI:
                  AlertDialogHelper.showNetworkUsedDialog(UMSCheck.this, mHandlerResultNetworkUsedPopup);
                  break;
               case ErrorCode.ERROR_NOT_SUPPORTED_COUNTRY:
                  AlertDialogHelper.showNotSupportCountryErrorDialog(UMSCheck.this, mHandlerResultNotSuppourtCountryPopup);
                  break;
               case ErrorCode.ERROR_SIGNAL_TO_BUSY:
                  AlertDialogHelper.showSignalToBusyErrorDialog(UMSCheck.this, mHandlerResultSignalToBusyPopup);
                  break;
               case ErrorCode.ERROR_LOCATION__NOT_SUPPORTED:
                  AlertDialogHelper.showLocationSettingDialog(UMSCheck.this, mHandlerResultLocationSettingPopup);
                  break;
               case ErrorCode.ERROR_LOCATION__FIND_FAIL:
                  AlertDialogHelper.showLocationFailErrorDialog(UMSCheck.this, mHandlerResultLocationFailPopup);
                  break;
               default:
                  break;
            }
         } else {
            // With a message present, the code is ignored and the network error dialog shows the
            // text.
            AlertDialogHelper.showNetworkErrorDialog(UMSCheck.this, errorMsg, mHandlerResultErrorPopup);
         }
      }
   }

   /**
    * Retry clears mPause and asks again with false; OK exits the app; Cancel only logs, leaving
    * the activity open.
    */
   public final Handler mHandlerResultErrorPopup = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case AlertDialogHelper.RESULT_CANCEL:
               SLog.i("Network Error - Cancel selected");
               break;
            case AlertDialogHelper.RESULT_OK:
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            case AlertDialogHelper.RESULT_RETRY:
               SLog.i("Network Error - Retry selected");
               mPause = false;
               mContentProviderHelper.requestUMSCheck(false);
               break;
            default:
               break;
         }
      }
   };

   /**
    * OK clears mPause and re-requests with true instead of the false used elsewhere; Cancel exits
    * the app.
    */
   public final Handler mHandlerResultNetworkUsedPopup = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case AlertDialogHelper.RESULT_CANCEL:
               SLog.i("Network Error - Cancel selected");
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            case AlertDialogHelper.RESULT_OK:
               mPause = false;
               mContentProviderHelper.requestUMSCheck(true);
               break;
            default:
               break;
         }
      }
   };

   /**
    * Both choices set result 5, finish and exit the app, so this dialog gives no way to retry.
    */
   public final Handler mHandlerResultNotSuppourtCountryPopup = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case AlertDialogHelper.RESULT_CANCEL:
               SLog.i("Network Error - Cancel selected");
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            case AlertDialogHelper.RESULT_OK:
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            default:
               break;
         }
      }
   };

   /**
    * As with the country dialog, either button ends the activity with result 5 and exits the app.
    */
   public final Handler mHandlerResultSignalToBusyPopup = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case AlertDialogHelper.RESULT_CANCEL:
               SLog.i("Network Error - Cancel selected");
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            case AlertDialogHelper.RESULT_OK:
               // just exit.
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            default:
               break;
         }
      }
   };

   /**
    * OK opens the system location settings without clearing mPause; on return onResume clears it
    * and sends a new request.
    */
   public final Handler mHandlerResultLocationSettingPopup = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case AlertDialogHelper.RESULT_CANCEL:
               SLog.i("Network Error - Cancel selected");
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            case AlertDialogHelper.RESULT_OK:
               startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
               break;
            default:
               break;
         }
      }
   };

   /**
    * Reached after the retries are used up; either button ends with result 5 and exits.
    */
   public final Handler mHandlerResultLocationFailPopup = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case AlertDialogHelper.RESULT_CANCEL:
               SLog.i("Network Error - Cancel selected");
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            case AlertDialogHelper.RESULT_OK:
               // just exit.
               setResult(UMS_CHECK_FAIL);
               finish();
               MusicHub.musicHubExit();
               break;
            default:
               break;
         }
      }
   };

   /**
    * The start of a media scan finishes this activity and exits the app; the finished action is
    * matched but does nothing. The action is assumed non-null.
    */
   private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            finish();
            MusicHub.musicHubExit();
         } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
         }
      }
   };
}
