/*
 * Hosts the store screen and the app's launch-time flows. onCreate binds the music player service,
 * wires the ticket and my-music action bar buttons, and registers the update-check and
 * media-button receivers. It then either hands a launch "uri" extra to DeepLinkManager, or runs
 * the first-launch path: tutorial, then the agreement dialog from onActivityResult, then building
 * the StoreFragment. URIs arriving later go through onNewIntent into samsungDeepLink, which relies
 * on the fragment field that initFragment sets. onDestroy undoes the binding and the receivers,
 * and it stops the service only when nothing is playing.
 */
package com.samsung.music;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.SoriConfig;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.dialog.AppUseAgreeDialogFragment;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.download.DownloadQueManager;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.receiver.HeadSetControlReceiver;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.PopupManager;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriUtils;

public class MainActivity extends BaseActivity {
    
    private final String AGREE_APP_USE_CHECK = "AGREE_APP_USE_CHECK";
    /**
     * Request code for the tutorial; onActivityResult matches it to decide whether to show the
     * agreement dialog.
     */
    private final int REQUEST_TUTORIAL_ACTIVITY = 1002;
    /**
     * Used as both the preference file name and the key of the tutorial-seen flag; declining the
     * agreement resets it to false, so the tutorial runs again on the next launch.
     */
    public static final String MAIN_TUTORIAL_CHECK = "MAIN_TUTORIAL_CHECK";
    /**
     * Set and cleared only by the ServiceConnection callbacks, so it stays null until binding
     * completes; onDestroy checks it before any remote call.
     */
    private IMusicPlayer mService;
    /**
     * Handle returned by bindToService and passed back to unbindFromService in onDestroy.
     */
    private ServiceUtil.ServiceToken mToken;
    /**
     * Action of the start intent sent in onDestroy, restricted to this package, with an isFinish
     * extra.
     */
    private static final String INTENT_SERVICE = "com.samsung.music.MUSICPLAYER";
    /**
     * Non-null while the agreement dialog is up; onSaveInstanceState uses that to store
     * isShowingAgreement.
     */
    private AppUseAgreeDialogFragment agreeAppUseFragment;
    private SamsungDeepLinkManager mDeepLink;
    
    /**
     * Assigned only in initFragment, which runs only on a fresh start, so after recreation it
     * stays null; onNewIntent checks it and samsungDeepLink passes it on as is.
     */
    private StoreFragment fragment;
    private DownloadCartDialogFragmnet dialogFragment;
    /**
     * Last startIndex received by onNewIntent, -1 when none; initFragment falls back to it when
     * the launch intent carries no startIndex.
     */
    int StoreFragmentIndex = -1;
    private UserPrefManager pref;
    
    private PopupManager mPopupManager;
    /**
     * True for two seconds after a first back press; a second press inside that window exits.
     */
    private boolean isBackPress = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A blank View is the content; the visible screen comes from the action bar and the
        // fragment created in initFragment.
        setContentView(new View(this));
        isBackPressedOverride = false;
        pref = new UserPrefManager(this);
        
        HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper.getInstance(this);
        
        // Unregistered in onDestroy. Broadcasts are delivered on the main thread after onCreate
        // returns, so mPopupManager, created next, exists before onReceive can use it.
        registerReceiver(mUpdateCheckReceiver, new IntentFilter("com.samsung,music.update.exist"));
        mPopupManager = new PopupManager(mAtcx);

        // The popup info is requested once, and the flag is set first; onBackPressed clears it on
        // exit, so the next launch asks again.
        if (!hubSharedPrefHelper.isShowedPopUp()) {
            hubSharedPrefHelper.setIsShowedPopUp(true);
            mPopupManager.makePopupInfoRequest();
        }

        mDeepLink = new SamsungDeepLinkManager(this, this);
        
        // Binding is asynchronous: mService is null until onServiceConnected runs and becomes null
        // again if the service disconnects.
        mToken = ServiceUtil.bindToService(this, new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IMusicPlayer.Stub.asInterface(service);
            }
        });
        
        View ticketView = actionBar.findViewById(R.id.actionbar_btn_ticket_img);
        ticketView.setVisibility(View.VISIBLE);
        ticketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pass page opens only with a usable network; otherwise a long toast reports
                // the error.
                if (SoriUtils.isNetworkUseable(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, UserPassWebActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, R.string.err_network, Toast.LENGTH_LONG).show();
                }
            }
        });

        View myMusicView = actionBar.findViewById(R.id.actionbar_btn_my_music_img);
        if (myMusicView != null) {
            myMusicView.setVisibility(View.VISIBLE);
            myMusicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, MyMusicActivity.class);
                    // REORDER_TO_FRONT brings an existing MyMusicActivity forward, where
                    // onNewIntent rebuilds its fragment from these extras, including POSITION 1.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("POSITION", 1);
                    startActivity(intent);
                }
            });
        }
        
        Intent launchIntent = getIntent();
        // A launch with a "uri" extra skips the whole first-launch branch below: no tutorial,
        // media-button registration, fragment or intro login. nid is passed only when non-blank;
        // for example "  " trims to empty and the four-argument call is used.
        if (launchIntent.getStringExtra("uri") != null) {
            if (launchIntent.getStringExtra("nid") != null && !launchIntent.getStringExtra("nid").trim().equals("")) {
                DeepLinkManager.DeepLinkListener(MainActivity.this, getBaseContext(), launchIntent.getStringExtra("uri"), true, launchIntent.getStringExtra("nid"));
            } else {
                DeepLinkManager.DeepLinkListener(MainActivity.this, getBaseContext(), launchIntent.getStringExtra("uri"), true);
            }
        } else {

            // Reopens the agreement dialog when it was showing as the state was saved.
            if (savedInstanceState != null && savedInstanceState.getBoolean("isShowingAgreement", false)) {
                showAgreeAppUseDialog();
            }
            SharedPrefrenceManager spm = new SharedPrefrenceManager(this, MAIN_TUTORIAL_CHECK);
            // The flag is saved before the tutorial starts, so the tutorial runs only once even if
            // the user leaves it early.
            if (!spm.loadBoolPref(MAIN_TUTORIAL_CHECK, false)) {
                spm.savePref(MAIN_TUTORIAL_CHECK, true);
                Intent tutorialIntent = new Intent(this, TutorialActivity.class);
                startActivityForResult(tutorialIntent, REQUEST_TUTORIAL_ACTIVITY);
            }
            
            
            AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            ComponentName componentName = new ComponentName(getPackageName(), HeadSetControlReceiver.class.getName());
            // Routes media buttons to HeadSetControlReceiver; onDestroy unregisters it only when
            // the player is not playing.
            am.registerMediaButtonEventReceiver(componentName);
            // On recreation the fragment manager restores the fragments itself, so only a fresh
            // start builds the StoreFragment.
            if (savedInstanceState == null) {
                initFragment();
            }
            
            // Intro launch: with a non-blank stored access token the user info is fetched.
            // Otherwise a token is requested if the device holds an account of the type below, and
            // without one only an analytics event is sent.
            if (launchIntent.getStringExtra("path") != null && launchIntent.getStringExtra("path").equals("intro")) {

                if (pref.loadAccessToken() != null && pref.loadAccessToken().trim().length() != 0) {
                    LoginManager soribadaLogin = new LoginManager(this);
                    soribadaLogin.setSoribadaLoginListener(new LoginManager.OnSoribadaLoginListener() {
                        @Override
                        public void onSamsungAccount(boolean isRenewal) {
                            if (isRenewal) {
                                // Only a renewal triggers checkSamsungAccount; a false value does
                                // nothing.
                                checkSamsungAccount(isRenewal);
                            }
                        }

						@Override
						public void onLogin(String vid) {
							new GoogleAnalyticsManager(mActivity).sendEvent("\uc571\uc2e4\ud589", Fields.customDimension(1), "\ub85c\uadf8\uc778\uc0ac\uc6a9\uc790");
						}
                    });
                    soribadaLogin.getUserInfo(true);
                }else{
                    Account[] accounts = AccountManager.get(this).getAccountsByType("com.osp.app.signin");
                    if(accounts.length > 0)
                    {
                        requestAccessToken(); // clears the first-access flag, so onResume does not ask again
                    }else
                    {
                    	new GoogleAnalyticsManager(mActivity).sendEvent("\uc571\uc2e4\ud589", Fields.customDimension(1), "\ube44\ub85c\uadf8\uc778\uc0ac\uc6a9\uc790");
                    }
                }
	        }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Records this class as the current screen; MyMusicActivity writes the same field when it
        // is shown.
        SoriConfig.cls = MainActivity.class;

        // Drops a queue popup left from an earlier resume, so at most one exists.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }

        // The popup appears only when coming from the loading screen with a non-empty download
        // queue. Every callback and the else branch clear fromLoadingActivity, so it shows once.
        // For example, with 3 queued items the count 3 is formatted into the message.
        if(SoriApplication.fromLoadingActivity && DownloadQueManager.getDownloadQueCount(this) > 0)
        {
			if (dialogFragment == null)
				dialogFragment = new DownloadCartDialogFragmnet();
			dialogFragment.setMessage(String.format(getString(R.string.popup_download_que_downloading), DownloadQueManager.getDownloadQueCount(this)));
			dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_QUE_WAIT_DOWNLOADING);
			dialogFragment.showDeleteDialog(0, new DownloadCartDialogFragmnet.DownloadCartDialogListener(){

				@Override
				public void onDismissDialog() {
					// Dismissing opens the download queue screen at POSITION 2.
					Intent intent = new Intent(MainActivity.this, DownloadQueActivity.class);

					intent.putExtra("POSITION", 2);
					startActivity(intent);
					SoriApplication.fromLoadingActivity = false;
					dialogFragment = null;
				}

				@Override
				public void onCancelDialog() 
				{
					Toast.makeText(MainActivity.this, R.string.popup_download_que_downloading_info, Toast.LENGTH_SHORT).show();
					SoriApplication.fromLoadingActivity = false;
					dialogFragment = null;
				}

				@Override
				public void onAdultDialog() {
					SoriApplication.fromLoadingActivity = false;
					dialogFragment = null;
				}
			});
	        if(dialogFragment != null){
	            dialogFragment.show(getSupportFragmentManager(), "");
	            Logger.d("mainActivity", "download Que popup Show");
	        }
        }
        else
		{
        	SoriApplication.fromLoadingActivity = false;
		}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Dismissed before the framework restores state, so no stale queue popup is brought back.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        
        // The service is stopped only when idle, so playback started here keeps running after this
        // activity closes. A RemoteException from a dead service process is printed and teardown
        // continues.
        if (mService != null && mToken != null) {
            try {
                if (!mService.isPlaying()) {
                    mService.stop();
                    Intent i = new Intent(INTENT_SERVICE).setPackage(getPackageName());
                    i.putExtra("isFinish", true);
                    startService(i);

                    AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    ComponentName componentName = new ComponentName(getPackageName(), HeadSetControlReceiver.class.getName());
                    am.unregisterMediaButtonEventReceiver(componentName);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Unbinding happens whether or not the service was stopped above.
        if (mToken != null) {
            ServiceUtil.unbindFromService(mToken);
        }
        
        if (mUpdateCheckReceiver != null) {
            unregisterReceiver(mUpdateCheckReceiver);
        }
        if (agreeAppUseFragment != null) {
            // Dismissed so the dialog does not outlive the activity.
            agreeAppUseFragment.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A data URI on the new intent is handled as a deep link.
        if (intent.getData() != null) {
            samsungDeepLink(intent.getData());
        }
        
        // The index is stored whatever its value, but only the UHQ and HOME indices switch the
        // current tab, and only when the fragment exists.
        StoreFragmentIndex = intent.getIntExtra("startIndex", -1);
        if (StoreFragmentIndex == StoreFragment.INDEX_MAIN_UHQ && fragment != null) {
            fragment.setCurrentFragment(intent.getIntExtra("startIndex", StoreFragment.INDEX_MAIN_UHQ));
        } else if (StoreFragmentIndex == StoreFragment.INDEX_MAIN_HOME && fragment != null){
            fragment.setCurrentFragment(intent.getIntExtra("startIndex", StoreFragment.INDEX_MAIN_HOME));
        }
    }

    /**
     * 시작 Fragment
     */
    private void initFragment() {
        // Tab choice order: the launch intent's startIndex, then StoreFragmentIndex, and only when
        // both are -1 the launch intent's data URI as a deep link. Any exception is logged and
        // swallowed.
        try {
            fragment = (StoreFragment) createFragment(StoreFragment.class, new Bundle(), false);
            int indexInt = getIntent().getIntExtra("startIndex", -1);
            
            if ( indexInt == -1) {
                indexInt = StoreFragmentIndex;
            }
            
            if (indexInt != -1) {
                fragment.setCurrentFragment(indexInt);
            } else {
                if (getIntent().getData() != null) {
                    samsungDeepLink(getIntent().getData());
                }
            }
            
            
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
    
    /**
     * Broadcasts the given action with callback "SELECT_MODE_INTRO".
     */
    public void notifyChange(String what) {
        Intent i = new Intent(what);
        i.putExtra("callback", "SELECT_MODE_INTRO");
        sendBroadcast(i);
    }
    @Override
    public void onBackPressed() {
        
        // Fragments are asked in list order, and the first OnBackPressedListener that returns true
        // consumes the press.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if ( getSupportFragmentManager().getFragments().get(i) instanceof OnBackPressedListener) {
                OnBackPressedListener fragment = (OnBackPressedListener) getSupportFragmentManager().getFragments().get(i);
                if ( fragment.onBackPressed() ) {
                    return;
                }
            }
        }
        
        // Exiting clears the popup-shown flag, so popup info is requested on the next launch.
        if(isBackPress){
            HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper.getInstance(this);
            hubSharedPrefHelper.setIsShowedPopUp(false);
            super.onBackPressed();
        }else {
            Toast.makeText(MainActivity.this, R.string.exit, Toast.LENGTH_SHORT).show();
            isBackPress = true;
            // Clears MusicPlayerActivity's static login_popup_open flag on the first press.
            MusicPlayerActivity.login_popup_open = false;
            // Resets the flag after 2000 ms, so presses further apart than that only show the
            // toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                     isBackPress = false;
                }
            }, 2000);
        }
    
    }
    
    private void showAgreeAppUseDialog(){
        // The dialog cannot be cancelled, so the OK button is the only way out of it.
        agreeAppUseFragment = new AppUseAgreeDialogFragment(this);
        agreeAppUseFragment.setMessage(getResources().getString(R.string.agree_app_use_fragment));
        agreeAppUseFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
        agreeAppUseFragment.setButtonVisible(true);
        agreeAppUseFragment.setCancelable(false);
        agreeAppUseFragment.setOKButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(MainActivity.this);
                SharedPrefrenceManager spm = new SharedPrefrenceManager(MainActivity.this, MAIN_TUTORIAL_CHECK);
                CommonPrefManager commonPref = new CommonPrefManager(MainActivity.this);
                // Unchecked box: the stored referrer is dropped, the tutorial flag is reset and
                // the activity finishes. Checked box: the dialog closes and a stored referrer URI
                // is replayed as a deep link, then removed. Parse errors are ignored.
                if ( !agreeAppUseFragment.isChecked() ) {
                    if (commonPref != null && commonPref.getMainReferrerData() != null) {
                        commonPref.removeMainReferrerData();
                    }
                    spm.savePref(MAIN_TUTORIAL_CHECK, false);
                    finish();
                } else {
                    pref.setShowUpdatePopup(true);
                    agreeAppUseFragment.dismiss();
                    agreeAppUseFragment = null;
                    if (commonPref != null && commonPref.getMainReferrerData() != null) {
                        Uri uri = null;
                        try {
                            uri = Uri.parse(commonPref.getMainReferrerData());
                        } catch (Exception e) {}
                        if (uri != null) {
                            samsungDeepLink(uri);
                        }
                        commonPref.removeMainReferrerData();
                    }
                }
            }
        });
        agreeAppUseFragment.show();
    }
    /**
     * Handles update broadcasts by their appInfo package. For this app's package it shows the
     * update dialog with versionCode, or the main popup when update is false. For the billing
     * package it acts only when update is true. A null or other package is ignored.
     */
    BroadcastReceiver mUpdateCheckReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // update, version, appInfo
            boolean isUpdate = intent.getBooleanExtra("update", false);
            intent.getStringExtra("version");
            String packageName = intent.getStringExtra("appInfo");
            String updateVersionCode = intent.getStringExtra("versionCode");
            
            if (packageName != null && packageName.equals("com.samsung.music")) {
                if (isUpdate) {
                    mPopupManager.showUpdateDialog(updateVersionCode);
                } else {
                    mPopupManager.showMainPopup();
                }
            } else if (packageName != null && packageName.equals("com.sec.android.app.billing")) {
                if (isUpdate) {
                    mPopupManager.showUpdateDialogForBilling();
                }
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A friend relation is requested only when friendVid is non-empty; a missing friendName
        // becomes "".
        if(requestCode == DeepLinkManager.FRIEND_FOLLOW_REQUEST_CODE){
            String vid = this.pref.loadVid();
            String authKey = this.pref.loadAuthKey();
            
            if (data != null && data.getStringExtra("friendVid") != null && !data.getStringExtra("friendVid").equals("")) {
                DeepLinkManager.KakaoFriendShipManager(MainActivity.this, MainActivity.this, vid, data.getStringExtra("friendVid"), authKey, data.getStringExtra("friendName") == null? "":data.getStringExtra("friendName"));
            }
        } else if (requestCode == 1001) {
            Intent mainIntent =new Intent(MainActivity.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        } else if (requestCode == REQUEST_TUTORIAL_ACTIVITY) {
            HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(this);
            // After the tutorial, the agreement dialog is shown only while the first-access flag
            // is still set.
            if (pref.getAccessFirstUser()) {
                showAgreeAppUseDialog();
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (agreeAppUseFragment != null) {
            // Read back in onCreate to reopen the agreement dialog after recreation.
            outState.putBoolean("isShowingAgreement", true);
        }
    }
    
    private void samsungDeepLink(final Uri uri) {
        DeepLinkHelper.DeepLinkVO mDeepData;
        // Nothing happens unless setDeepLinkUri accepts the URI and getDeepLinkData returns data
        // for HOST_APP_PREFIX. The current StoreFragment is handed over first, and it is null
        // after a restore.
        if (mDeepLink.setDeepLinkUri(uri)) {
            mDeepLink.setFragment(fragment);
            mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_APP_PREFIX);
            if (mDeepData != null) {
                if ( !mDeepLink.deepLinkAction(mDeepData) ) {
                    mDeepData.getLinkType();
                }
            }
        }
    }
}
