/*
 * Shows a push-message dialog over the current screen and binds to `MusicPlayerService` so that
 * `MusicSongManager` receives the player interface once it connects. `onCreate` and `onNewIntent`
 * both read the "pushVO" parcelable and the "notiKey" id from the intent into fields, then call
 * `displayDialog`. `displayDialog` builds a `CustomDialogPush` from those fields. Its confirm
 * button cancels the notification, opens `ActivityByPass` with the item's uri and nid, and leaves
 * this activity. Its cancel button only closes the dialog and leaves.
 */
package com.samsung.music;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.music.application.SoriApplication;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicPlayerService;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.vo.parserpush.PushVO_;
import com.samsung.music.widget.view.CustomDialogPush;
import com.samsung.music.widget.view.PushWakeLock;

public class DialogActivity extends FragmentActivity {
 
 /**
  * Intent extra key for the dialog kind; a missing extra reads as -1, which matches no dialog
  * type, so nothing is shown.
  */
 public static final String DIALOG_TYPE = "DIALOG_TYPE";
 public static final int DIALOG_TYPE_PARSE_PUSH = 0;
 
 
 PushVO_ item = null;
 /**
  * Stays -1 when the intent has no "notiKey" extra; the value is passed both to
  * `NotificationManager.cancel` and to the dialog.
  */
 private int mNotiKey = -1;
 private IMusicPlayer iMusicPlayer = null;
 
 
 private final int KEYGUARD_FLAG = 0x00400000;

 /**
  * Adds or clears both window flags together, so calling it with true and then false returns the
  * window to its earlier lock-screen behaviour.
  */
 public void setKeyGuardState(boolean state) throws NullPointerException {
     // show over the lock screen and dismiss the keyguard
     if (state) {
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                 | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
     } else {
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                 | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
     }
 }
 /**
  * On connect, the raw binder is wrapped through the AIDL stub and handed to the
  * `MusicSongManager` singleton; on disconnect only `mService` is cleared, and the manager is not
  * told.
  */
 private ServiceConnection srvConn = new ServiceConnection() {
  public void onServiceDisconnected(ComponentName cn) {
      mService = null;
  }

  public void onServiceConnected(ComponentName cn, IBinder svc) {
      mService = IMusicPlayer.Stub.asInterface(svc);
      MusicSongManager.getInstance(DialogActivity.this).setMusicPlayer(mService);
  }
 };
 private IMusicPlayer mService;

 
 private CustomDialogPush dialogPush;
 @Override
 protected void onDestroy() {
  super.onDestroy();
  try {
   // `unbindService` throws `IllegalArgumentException` when the connection was never registered,
   // for example if `bindService` failed in `onCreate`, so the call is wrapped.
   unbindService(srvConn);
  } catch (Exception e) {
  }
 }
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // `requestWindowFeature` has to run before any content is attached to the window, so it comes
  // straight after `super.onCreate`.
  requestWindowFeature(Window.FEATURE_NO_TITLE);
  
  if (mService == null) {

   try {
    bindService(new Intent(this,
      MusicPlayerService.class), srvConn,
      BIND_AUTO_CREATE);

   } catch (Exception e) {
   }
  }
  
  PushWakeLock.acquireCpuWakeLock(this);
  // `getExtras()` returns null for an intent without extras, so the launching intent must carry at
  // least the "pushVO" extra or this line throws.
  item = (PushVO_) getIntent().getExtras().getParcelable("pushVO");
  mNotiKey = getIntent().getIntExtra("notiKey", -1); 

  displayDialog(getIntent().getIntExtra(DIALOG_TYPE, -1));

 }

 /**
  * A new push for a running instance replaces `item` and `mNotiKey` first, because `displayDialog`
  * builds the dialog from these fields.
  */
 @Override
 protected void onNewIntent(Intent intent) {
  super.onNewIntent(intent);
  item = (PushVO_) intent.getExtras().getParcelable("pushVO");
  mNotiKey = intent.getIntExtra("notiKey", -1); 

  displayDialog(intent.getIntExtra(DIALOG_TYPE, -1));
 }

 private void displayDialog(int intExtra) {
  if (intExtra == DIALOG_TYPE_PARSE_PUSH) {
   // Dismissing the earlier dialog keeps only one push dialog on screen, and the wake lock is
   // taken again for the replacing push.
   if (dialogPush != null) {
    dialogPush.dismiss();
    PushWakeLock.acquireCpuWakeLock(this);
   }
   dialogPush = new CustomDialogPush(this, item,
     new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       try {
        NotificationManager nn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nn.cancel(mNotiKey);
        
       } catch (Exception e) {
       }   
       
       Intent intent = new Intent(SoriApplication.aCtx,ActivityByPass.class);
       
       // Uri and nid are read from the dialog's own item at click time, not from the `item` field,
       // which a later `onNewIntent` may have replaced.
       intent.setData(Uri.parse(dialogPush.getItem().getUri()));
       intent.putExtra("nid",dialogPush.getItem().getNid());
       // With `CLEAR_TOP` and `SINGLE_TOP` together, an `ActivityByPass` already in the task has
       // the activities above it removed and receives `onNewIntent` instead of being created
       // again.
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
         | Intent.FLAG_ACTIVITY_SINGLE_TOP);
       startActivity(intent);
      
       dialogPush.dismiss();
       // After the dialog closes, `onBackPressed` finishes this dialog-only activity so it leaves
       // no empty screen behind.
       onBackPressed();
      }
     }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       
       dialogPush.dismiss();
       onBackPressed();
      }
     }, mNotiKey);

   dialogPush.show();
  }
 }
 
 private IMusicAppBinder appBinder;
 /**
  * Copies the application context and the player interface from `SoriApplication` statics; the
  * player goes into the outer activity's `iMusicPlayer` field, not into this object.
  */
 public class IMusicAppBinder {
     private Context _aCtx;
     
     public IMusicAppBinder(Context c) {
         try {
             _aCtx = SoriApplication.aCtx;
             iMusicPlayer = SoriApplication._iMusicPlayer;
         } catch (Exception e) {
             
         }
     }
     
     public Context getContext() {
         return _aCtx;
     }
 }
}
