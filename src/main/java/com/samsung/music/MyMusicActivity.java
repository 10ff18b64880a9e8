/*
 * Shows a music list through MyPlaylistFragment, which is built from the intent extras in both
 * onCreate and onNewIntent. Before each build, checkIntentAction marks download-complete intents
 * with BOOLEAN_DEVICE. The popup request, the update-check receiver and the intro login branch
 * follow the same steps as in MainActivity. The VID and USER_NICKNAME extras decide the home
 * button and the title, so a friend's list gets a different title.
 */
package com.samsung.music;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.analytics.tracking.android.Fields;
import com.samsung.music.common.SoriConfig;
import com.samsung.music.fragment.mymusic.MyPlaylistFragment;
import com.samsung.music.user.LoginManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.PopupManager;

public class MyMusicActivity extends MyMusicBaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Records a screen view for this screen in Google Analytics.
        new GoogleAnalyticsManager(this).sendView("\ub0b4 \ubba4\uc9c1");
        
        // Must run before createFragment: it adds BOOLEAN_DEVICE to the intent whose extras become
        // the fragment's arguments.
        checkIntentAction(getIntent());
        
        Intent intent = getIntent();
        createFragment(MyPlaylistFragment.class, getIntent().getExtras(), false);
        HubSharedPrefHelper hubSharedPrefHelper = HubSharedPrefHelper.getInstance(this);
        // Registered on every create and unregistered in onDestroy.
        registerReceiver(mUpdateCheckReceiver, new IntentFilter("com.samsung,music.update.exist"));
        mPopupManager = new PopupManager(mAtcx);
        // Unlike MainActivity this does not set the shown flag, so the request repeats on each
        // create until the flag is set elsewhere.
        if(!hubSharedPrefHelper.isShowedPopUp()){
            mPopupManager.makePopupInfoRequest();
        }
        // Intro launch: the same token check, user-info fetch and analytics events as in
        // MainActivity.
        if (intent.getStringExtra("path") != null && intent.getStringExtra("path").equals("intro")) {

            if (pref.loadAccessToken() != null && pref.loadAccessToken().trim().length() != 0) {
                LoginManager soribadaLogin = new LoginManager(this);
                soribadaLogin.setSoribadaLoginListener(new LoginManager.OnSoribadaLoginListener() {
                    @Override
                    public void onSamsungAccount(boolean isRenewal) {
                        if (isRenewal) {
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
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SoriConfig.cls = MyMusicActivity.class;

        checkIntentAction(intent);
        // A new intent replaces the fragment with one built from the new extras, for example
        // POSITION 1 from MainActivity's my-music button.
        createFragment(MyPlaylistFragment.class, intent.getExtras(), false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        SoriConfig.cls = MyMusicActivity.class;
    }

    @Override
    protected void initActionBarButtons() {
        // White icon variants. Edit, search, more and share are hidden, and so is the go-store
        // button when present.
        getIvHome().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_drawer_white_selector));
        getIvSearch().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_search_white_selector));
        getIvMore().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_more_white_selector));

        getLayoutEdit().setVisibility(View.GONE);
        getIvSearch().setVisibility(View.GONE);
        getIvMore().setVisibility(View.GONE);
        getIvShare().setVisibility(View.GONE);
        if ( getIvGoStore() != null ) {
            getIvGoStore().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isHomeButtonActionBar() {
        // The home button appears when there are no extras or VID is empty; a non-empty VID gives
        // a back-style bar.
        return getIntent().getExtras() == null || TextUtils.isEmpty(getIntent().getExtras().getString("VID")) ? true : false;
    }

    @Override
    public String getActionbarTitle() {
        String actionBarName;
        if(getIntent().getExtras() != null){
            // Without a nickname the default menu title is used; otherwise the nickname is
            // formatted into the friend title.
            if(TextUtils.isEmpty(getIntent().getExtras().getString("USER_NICKNAME"))){
                actionBarName = getString(R.string.left_menu_item_array_0002);
            }else{
                actionBarName = String.format(getString(R.string.mymusic_music_friend), getIntent().getExtras().getString("USER_NICKNAME"));
            }
        }else{
            actionBarName = getString(R.string.left_menu_item_array_0002);
        }
        return actionBarName;
    }
    
    @Override
    protected boolean ActionBarBlending() {
        return false;
    }
    
    private void checkIntentAction(Intent intent) {
        String action = intent.getAction();
        // Only this exact action sets BOOLEAN_DEVICE; other or empty actions leave the intent
        // unchanged.
        if ( !TextUtils.isEmpty(action) && 
            action.equals("com.samsung.music.download.action.action.success.downloadcompleted") ) {
            intent.putExtra("BOOLEAN_DEVICE", true);
        } 
    }

    @Override
    protected boolean hasMoreButton() {
        return true;
    }
    
    private PopupManager mPopupManager;
    /**
     * Same package and update rules as MainActivity's receiver, using this screen's own
     * PopupManager.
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
    protected void onDestroy() {
        // Balances the registration made in onCreate.
        if (mUpdateCheckReceiver != null) {
            unregisterReceiver(mUpdateCheckReceiver);
        }
        super.onDestroy();
    }

}
