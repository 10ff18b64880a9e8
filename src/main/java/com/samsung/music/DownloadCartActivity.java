/*
 * Hosts the download cart in one of two modes, chosen by the `RADIO_DIRECT` extra. In normal mode
 * a logged-in user gets `DownloadCartFragment`. In radio-direct mode the screen chrome is hidden,
 * and each `onResume` fetches songs by the `RADIO_DATA` ids and passes them to a
 * `DownloadCartManager` built on a worker thread. The download-type preference is saved in
 * `onCreate` and `onPause`, then compared in `onResume`; any change restarts the activity. For
 * payment, `showSamsungBliling` stores a listener and sets `isPayStart`, and `onActivityResult`
 * then routes results to `onSamsungBlilingResult`. That method maps result codes 1 to 4 onto the
 * listener callbacks.
 */
package com.samsung.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.fragment.download.DownloadCartFragment;
import com.samsung.music.model.entry.ProductBuyEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.NewSamsungBilling;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadCartActivity extends BaseActivity {
    
    
    /**
     * Extra key used when this activity relaunches itself after a download starts; its value comes
     * from `DeepLinkManager.notificationIdStack` for the current activity class.
     */
    public static final String PUSH_MESSAGE_IN_SONG_DOWN_CART = "nid";
    public static String mListTitle = null;
    private BasicTextTwoButtonDialog TwoButtonPopup;
    /**
     * RADIO DIRECT
     */
    private Context context;
    private boolean isRadioDirect;
    /**
     * Song ids for radio-direct mode, later sent by `getListSong` as indexed kid parameters.
     */
    private String[] mRadioData;
    
    /** ActionBar : S */
    protected RelativeLayout mDefActionBar;  
    protected RelativeLayout mActionBar;
    protected LinearLayout mLayoutBack, mLayoutHome;
    protected TextView mTvTitle;
    protected Button mBtnFisrt, mBtnSecond, mBtnThird;
    protected float mDensity;
    /** ActionBar : E */
    private final String RADIO_DIRECT = "RADIO_DIRECT";
    private final String RADIO_DATA = "RADIO_DATA";
    private LinearLayout contentView;
    private CommonPrefManager commonPref;
    /**
     * Download type saved in `onCreate` and `onPause`; `onResume` compares it with `nowSetting` to
     * detect a change made while this screen was hidden.
     */
    private String beforeSetting;

    private String nowSetting;
    private NewSamsungBilling newSamsungBilling;
    /**
     * Payment outcome callbacks; `onSamsungBlilingResult` calls exactly one of these for each
     * recognised result code.
     */
    public interface SamsungBillingListener {
    
    void onStartDownload();
    void onError();
    void onPending();
    }
    
    /**
     * Set in `showSamsungBliling`; the cancel, fail and pending branches call it without a guard,
     * so it must be set before a payment result arrives.
     */
    private SamsungBillingListener billingListener = null;
    private UserPrefManager userManager;
    private RelativeLayout vNoLoginArea;
    /**
     * Without a usable network the activity shows a toast and finishes. Otherwise, in normal mode
     * a user who is not logged in is finished, but `finish()` does not return, so the rest of
     * setup still runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     if(SoriUtils.isNetworkUseable(this)){
      context = this;
      isRadioDirect = getIntent().getBooleanExtra(RADIO_DIRECT, false);
      mRadioData = getIntent().getStringArrayExtra(RADIO_DATA);
      if(!isRadioDirect) {
       if(!SoriUtils.isLogin(context)) {
        finish();
       }
      } else {
       if(SoriUtils.isLogin(context)) {
        
        // A logged-in radio-direct user gets no action bar, bottom player or navigation; the song
        // list is fetched later, in `onResume`.
        setActionBarEnable(false);
        setBottomPlayerEnable(false);
        setNavigationEnable(false);
       }else{
        showLoginPopup();
       }
      }
      mDensity = getResources().getDisplayMetrics().density;
      
      contentView = new LinearLayout(this);
      contentView.setId(R.id.content_frame_main);
      setContentView(contentView);
      
      /**
       * ActionBar init : S
       */
      setActionBar();
      /**
       * ActionBar init : E
       */
      /**
       * In radio direct mode no cart fragment is shown.
       */
      if(!isRadioDirect)
       createFragment(DownloadCartFragment.class, getIntent().getExtras(), false);
      
      commonPref = new CommonPrefManager(this);
      // Initial snapshot for the preference check in `onResume`; `commonPref` is created only on
      // the network-available path.
      beforeSetting = commonPref.loadDownloadType();
      mDialog = new SoriProgressDialog(context);
     } else {
      Toast.makeText(this, R.string.error_network_error, Toast.LENGTH_SHORT).show();
      finish();
     }
    };
    
    private void setActionBar() {
     setActionBackLayoutVisible(View.VISIBLE);
     ((TextView)findViewById(R.id.tv_action_title)).setText(R.string.download_cart);
     setSearchViewVisibility(View.GONE);
    }
    
    /**
     * When the launching intent carries the download-completed action, its extras go to
     * `showDownloadMessageDialog`. `getIntent()` still returns the original launch intent, because
     * `onNewIntent` here restarts the activity instead of replacing that intent.
     */
    @Override
    protected void onStart() {
     super.onStart();
     Intent i = getIntent();
     if(i != null){
      String action = i.getAction();
      if(action != null) {
       if(action.equals("com.samsung.music.download.action.action.success.downloadcompleted")){
        showDownloadMessageDialog(action, i.getExtras());
        return;
       }
      }
     }
    }
    /**
     * True from the start of a payment until its result arrives; while it is set, every activity
     * result goes to the billing handler.
     */
    private boolean isPayStart = false;
    @Override
    protected void onResume() {
     super.onResume();
     nowSetting = commonPref.loadDownloadType();
     // If the download type changed while paused, this instance finishes and starts a fresh one
     // with an intent that has no extras, so radio-direct mode is not carried over. The stay
     // animation hides the swap.
     if(!beforeSetting.equals(nowSetting)){
      finish();
      Intent intent = new Intent(this, DownloadCartActivity.class); 
      startActivity(intent);
      overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_stay);
     }
     // Runs on every resume, so returning from login in radio-direct mode triggers the song fetch
     // without extra wiring.
     if(isRadioDirect && SoriUtils.isLogin(context)) {
      getListSong(mRadioData);
     }
    };
    @Override
    protected void onPause() {
     super.onPause();
     beforeSetting = commonPref.loadDownloadType();
    };
    /**
     * A radio-direct request from a user who is not logged in shows the login popup on this
     * instance. In every other case this instance finishes; if the user is logged in, a new
     * instance starts carrying the incoming intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
     super.onNewIntent(intent);
     isRadioDirect = intent.getBooleanExtra(RADIO_DIRECT, false);
     mRadioData = intent.getStringArrayExtra(RADIO_DATA);
     if(isRadioDirect && !SoriUtils.isLogin(mActivity)) {
      showLoginPopup();
     } else {
      if(!SoriUtils.isLogin(mActivity)) {
       finish();
      } else {
       finish();
       Intent i = new Intent(DownloadCartActivity.this, DownloadCartActivity.class); 
       i.putExtras(intent);
       startActivity(i);
       overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_stay);
      }
     }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     // Request code 200 with `RESULT_OK` closes the two-button popup, when one has been created,
     // only when no payment is pending.
     if(isPayStart){
      onSamsungBlilingResult(requestCode, resultCode, data);
     }else{
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 200) {
       if(resultCode == RESULT_OK) {
        if(null != TwoButtonPopup) {
         TwoButtonPopup.dismiss();
        }
       }
      }
     }
    };
    
    /**
     * Clears `isPayStart` first, so the next activity result takes the normal path. The two blocks
     * below test the request code independently: one tests the billing object's payment code, the
     * other tests 1. A code that matches both runs both blocks.
     */
    private void onSamsungBlilingResult(int requestCode, int resultCode, Intent data){
     isPayStart = false;
     super.onActivityResult(requestCode, resultCode, data);
     if ( newSamsungBilling != null && NewSamsungBilling.getREQUEST_CODE_FOR_PAYMENT() == requestCode )
     {
      switch ( resultCode )
      {
      case 1 :
       {
        // Receipt and signature are read from the result data only for logging here.
        String paymentReceipt = data.getStringExtra("PAYMENT_RECEITE");
        String signature = data.getStringExtra("SIGNATURE");
        System.out.println("success " + paymentReceipt + " " + signature);
        /** payment success */
        
        /**
         * Delay before starting the download.
         */
        System.out.println("### sysdate 1 " + System.currentTimeMillis());
        try{
         // `onActivityResult` runs on the main thread, so this waits 3000 ms there before the
         // toast and `onStartDownload`. Any exception in this block, including one from a null
         // listener, is swallowed.
         Thread.sleep(3000);
         Toast.makeText(context, R.string.toast_message_payment_success, Toast.LENGTH_LONG).show();
         billingListener.onStartDownload();
        }catch(Exception e){}
        System.out.println("### sysdate 2 " + System.currentTimeMillis());
        // A playing track is paused and its current index reopened, and playback resumes in
        // `onOpenComplete`; a stopped player is not touched. A `RemoteException` from any of these
        // AIDL calls is only printed.
        try {
   if(ServiceUtil.sService != null){
    /**
     * Pause the player and reopen the current track
     */
    if(ServiceUtil.sService.isPlaying()){
     ServiceUtil.sService.pause();
     ServiceUtil.sService.open(ServiceUtil.sService.getIndex(), false, new IMusicPlayerOpenListener() {
   
   @Override
   public IBinder asBinder() {
    return ServiceUtil.sService.asBinder();
   }
   
   @Override
   public void onOpenComplete() throws RemoteException {
    ServiceUtil.sService.play();
   }
  });
    }
   }
  } catch (RemoteException e1) {
   e1.printStackTrace();
  }
        
        
        System.out.println("### UnifiedPaymentMainActivity.RESULT_OK : 1");
        
        
        break;
       }
      case 2 :
       {
        System.out.println("cancel ");
        // Result code 2 is treated as a cancel and reported through `onError`, the same callback
        // used for failures.
        billingListener.onError();
        break;
       }
      case 3 :
       {
        String errorID = data.getStringExtra("ERROR_ID");
        String errorMessage = data.getStringExtra("ERROR_MESSAGE");
        /** payment fail */
        System.out.println("fail " + errorID + " " + errorMessage);
        /**
    * NewSamsungBilling Error Handler
    */
        if("1201".equals(errorID)){
         checkSamsungAccount(true);
        }
        billingListener.onError();
        break;
       }
      case 4 :
       {
        String paymentPending = data.getStringExtra("PAYMENT_RECEITE");
        /** payment pending waiting result check */
        System.out.println("pending " + paymentPending);
        // Result code 4 carries a pending receipt; the listener is told through `onPending`, and
        // no download starts.
        billingListener.onPending();
        break;
       }
      }
     }
     // Same mapping of result codes 1 to 4 as above, applied when the request code is 1, whether
     // or not `newSamsungBilling` exists.
     if (1 == requestCode)
     {
      switch ( resultCode )
      {
      case 1 :
       {
        String paymentReceipt = data.getStringExtra("PAYMENT_RECEITE");
        String signature = data.getStringExtra("SIGNATURE");
        System.out.println("success " + paymentReceipt + " " + signature);
        /** payment success */
        
        /**
         * Delay before starting the download.
         */
        System.out.println("### sysdate 1 " + System.currentTimeMillis());
        try{
         Thread.sleep(3000);
         Toast.makeText(context, R.string.toast_message_payment_success, Toast.LENGTH_LONG).show();
         billingListener.onStartDownload();
        }catch(Exception e){}
        System.out.println("### sysdate 2 " + System.currentTimeMillis());
        System.out.println("### NewSamsungBilling.UP_CLIENT_ACTIVITY_RESULT_OK : 1");
        try {
   if(ServiceUtil.sService != null){
    /**
     * Pause the player and reopen the current track
     */
    if(ServiceUtil.sService.isPlaying()){
     ServiceUtil.sService.pause();
     ServiceUtil.sService.open(ServiceUtil.sService.getIndex(), false, new IMusicPlayerOpenListener() {
   
   @Override
   public IBinder asBinder() {
    return ServiceUtil.sService.asBinder();
   }
   
   @Override
   public void onOpenComplete() throws RemoteException {
    ServiceUtil.sService.play();
   }
  });
    }
   }
  } catch (RemoteException e1) {
   e1.printStackTrace();
  }
        break;
       }
      case 2 :
       {
        System.out.println("cancel ");
        billingListener.onError();
        break;
       }
      case 3 :
       {
        String errorID = data.getStringExtra("ERROR_ID");
        String errorMessage = data.getStringExtra("ERROR_MESSAGE");
        /** payment fail */
        System.out.println("fail " + errorID + " " + errorMessage);
        /**
    * NewSamsungBilling Error Handler
    */
        if("1201".equals(errorID)){
         checkSamsungAccount(true);
        }
        billingListener.onError();
        break;
       }
      case 4 :
       {
        String paymentPending = data.getStringExtra("PAYMENT_RECEITE");
        /** payment pending waiting result check */
        System.out.println("pending " + paymentPending);
        billingListener.onPending();
        break;
       }
      }
     }
    }
    
    /**
     * Billing Component
     * Show Samsung Account Pay.
     * @param productBuyList products to buy
     * @param billingListener receives the payment result
     */
    public void showSamsungBliling(List<ProductBuyEntry> productBuyList, SamsungBillingListener billingListener){
     // `isPayStart` is set before billing starts so that the result reaches
     // `onSamsungBlilingResult`. With the billing APK present the products are paid for directly;
     // otherwise only `checkUPClient` runs. If either path throws, the flag is reset so later
     // results take the normal path.
     try {
      isPayStart = true;
      this.billingListener = billingListener;
         if(HubUtil.isBillingAPK(this)){
          newSamsungBilling = new NewSamsungBilling(context, this);
          newSamsungBilling.paymentDownloadProduct(productBuyList);
         } else {
          newSamsungBilling = new NewSamsungBilling(context, this);
             newSamsungBilling.checkUPClient();
         }
     } catch(Exception exception) {
      isPayStart = false;
      exception.printStackTrace();
     }
    }
    
    public void setVisibleBottomFragment(boolean visible) {
        // `GONE` removes the bottom player from layout, so the remaining views take its space.
        findViewById(R.id.player_bottom_fragment).setVisibility(visible ? View.VISIBLE : View.GONE);
        Logger.d("","setVisibleBottomFragment");
    }
    
    /***
     * Show the login popup.
     */
    private void showLoginPopup() {
       // The title is set and then set to null, so the popup ends up with no title. Cancel and
       // back-cancel both dismiss it and finish the activity. Confirm only calls
       // `requestAccessToken` and leaves the popup open; `onActivityResult` closes it on request
       // 200 with `RESULT_OK`.
       TwoButtonPopup = new BasicTextTwoButtonDialog(this);
       TwoButtonPopup.setTitle(getResources().getString(R.string.dialog_text_notify));
       TwoButtonPopup.setMessage(getResources().getString(R.string.music_video_not_login_message));
       TwoButtonPopup.setTitle(null);
       TwoButtonPopup.setCancelButtonListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         TwoButtonPopup.dismiss();
         finish();
        }
       });
       TwoButtonPopup.setConfirmButtonListener(new View.OnClickListener() {   
        @Override
        public void onClick(View v) {
         requestAccessToken();
        }
       });

       TwoButtonPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {   
        @Override
        public void onCancel(DialogInterface dialog) {
         TwoButtonPopup.dismiss();
         finish();
        }
       });
       TwoButtonPopup.show();
    }
    
    /**
     * get the song information.
     */
    public void getListSong(String[] kids) {
        try {
            // `kids.length` is read before the null check, so a null array throws inside the try
            // and is only logged. Each id becomes an indexed parameter: {"a","b"} gives kid[0]=a
            // and kid[1]=b.
            String mApiUrl = SoriUtils.getSamsungMusicBaseUrl(context) + "/music/songs/list/json/?";
            int cnt = kids.length;
            List<NameValuePair> values = new ArrayList<NameValuePair>();
            if(kids != null && cnt > 0){
                String kid_ = "kid[%s]";
                for (int k = 0; k < cnt; k++) {
                    values.add(new BasicNameValuePair(String.format(kid_, k), kids[k]));
                }
            }
            RequestApiBO.requestApiCall(context, mApiUrl, new GetSongEntriesListener(mActivity), new SongResultConverter(), values);
        } catch(Exception e) {
            Logger.error(e);
        }
    }
    
    /**
     * Casts the reply to `SongsEntry`. An error code of "-1" shows the network toast; any other
     * code replaces `mSongList` with the returned songs and passes them to `addDownloadCart`.
     */
    public class GetSongEntriesListener implements ConnectionListener.BaseMessageListener {
        public int songType = 1;
        public Context context;
        public ArrayList<SongEntry> mSongList;
    
        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                SongsEntry songsEntry = (SongsEntry) aBaseMessage;
                if (songsEntry != null) {
                    ResultEntry resultEntry = songsEntry.getResultEntry();
                    if (resultEntry.getErrorCode().equals("-1")) {
                        Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();   
                    } else {    
                        mSongList.clear();
                        mSongList = songsEntry.getSongEntrys();
                        addDownloadCart(mSongList);      
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        public GetSongEntriesListener(Context context) {
            this.context = context;
            mSongList = new ArrayList<SongEntry>();
        }
    }
    private SoriProgressDialog mDialog = null;
    private void addDownloadCart(final ArrayList<SongEntry> songEntries) {
     // The progress dialog opens on the calling thread. The manager is built on a worker thread,
     // and each callback below switches back through `runOnUiThread` before touching the dialog.
     mDialog.viewDialog();
     new Thread(new Runnable() {
   @Override
   public void run() {
    mDownloadCartManager = new DownloadCartManager(mActivity, false, 1, songEntries, new DownloadCartManager.CartEventListener(){
     @Override
     public void onDownloadStart() {
      if(mActivity != null) {
       mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
         mDialog.closeDialog();
            // `REORDER_TO_FRONT` delivers this intent to the running instance's `onNewIntent`.
            // Because the intent carries only "nid" and no `RADIO_DIRECT` flag, a logged-in user
            // is restarted in normal cart mode.
            Intent i = new Intent(mActivity, DownloadCartActivity.class);
            i.putExtra(PUSH_MESSAGE_IN_SONG_DOWN_CART, DeepLinkManager.notificationIdStack.get(mActivity.getClass()));
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         mActivity.startActivity(i);
        }
       });
      }
     }
     @Override
     public void onDownloadFail() {
      if(mActivity != null) {
       mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
         mDialog.closeDialog();
        }
       });
      }
     }
     @Override
     public void onNeedLogin() {
      // Login is requested directly in this callback, and the progress dialog is left open.
      if(mActivity instanceof BaseActivity) {
       BaseActivity baseActivity = ((BaseActivity) mActivity);
       baseActivity.requestAccessToken();
      }
     }
     @Override
     public void onShowLoginPopup() {
      if(mActivity != null) {
       mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
         mDialog.closeDialog();
        }
       });
      }
     }
     @Override
     public void onNetworkError() {
      if(mActivity != null) {
       mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
         mDialog.closeDialog();
         Toast.makeText(mActivity, R.string.error_network_error, Toast.LENGTH_SHORT).show();
        }
       });
      }
     }
     @Override
     public void onShowAlertDialog(final String msg, final boolean isDownloadStart, final boolean isAdult, final DownloadCartManager.CartEventListener cartListener) {
      mActivity.runOnUiThread(new Runnable() {
       @Override
       public void run() {
        // Runs on the UI thread and uses the `mDownloadCartManager` field that the worker thread
        // assigned in `addDownloadCart`.
        mDownloadCartManager.showDownloadDialog(msg, isDownloadStart, isAdult, cartListener);
       }
      });
     }
    });
   }
  }).start();
     
    }
    
    /**
     * get the RadioDirect value.
     */
    public boolean getRadioDirect() {
        return isRadioDirect;
    }
    
    /**
     * get the RadioData Array value.
     */
    public String[] getRadioData() {
        return mRadioData;
    }
    
    /**
     * Assigned on the worker thread in `addDownloadCart`; later read by the `onShowAlertDialog`
     * callback on the UI thread.
     */
    private DownloadCartManager mDownloadCartManager;
    

}
