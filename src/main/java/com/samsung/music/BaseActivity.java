/*
 * Wraps each subclass screen in a shared frame made of an action bar, a left navigation drawer
 * holding LeftMenuFragment, and a bottom mini player fragment. Each part can be switched off by a
 * flag, and the flags must be set before setContentView, because setContentView and setMergeView
 * read them only while building the views. Lifecycle callbacks register broadcast receivers for
 * download events, song-limit warnings and account-token answers, and turn those broadcasts into
 * dialogs or drawer updates. onCreate, onResume, requestAccessToken and onActivityResult together
 * run the external account sign-in. A token request goes out either as a broadcast or as an
 * activity, and its answer comes back into onActivityResult with request code 200, which saves the
 * token and starts the server login.
 */
package com.samsung.music;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.Config;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.BasicTextOneButtonDialog;
import com.samsung.music.dialog.BasicTextOneButtonDialogFragment;
import com.samsung.music.dialog.BasicTextOneButtonDialogFragment.BasicTextDialogListener;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.dialog.DownloadCartDialogFragmnet.DownloadCartDialogListener;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.fragment.DrawerListenerCustom;
import com.samsung.music.fragment.LeftMenuFragment;
import com.samsung.music.fragment.player.PlayerBottomFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.LeftMenuModel;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.LoginManager.OnSoribadaLoginListener;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MusicVideoLogTimer;
import com.samsung.music.utils.SamsungMyprofile;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.UVEventSender;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.utils.WindowParamCompat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Implements the left menu callback so the drawer fragment can report a chosen item back to this
 * activity. The createFragment overload that takes a container id registers that callback.
 */
public class BaseActivity extends FragmentActivity implements LeftMenuFragment.ILeftMenuItemClickListener {

    /**
     * Values for sAccountMenu. After a successful login, onActivityResult checks for either value,
     * opens the matching profile screen, and then resets the field to an empty string.
     */
    public static final String ACCOUNT_MY_BENEFIT = "myBenefit";
    public static final String ACCOUNT_MY_INFO = "myInfo";
    public static final String INTENT_FRAGMENT_NAME = "INTENT_FRAGMENT_NAME";
    public static final String INTENT_FRAGMENT_CLASS = "INTENT_FRAGMENT_CLASS";
    public static final String INTENT_FRAGMENT_BUNDLE = "INTENT_FRAGMENT_BUNDLE";
    public static final String INTENT_ACTIONBAR_ENABLE = "INTENT_ACTIONBAR_ENABLE";
    public static final String INTENT_BOTTOMPLAYER_ENABLE = "INTENT_BOTTOMPLAYER_ENABLE";
    public static final String INTENT_NAVIGATION_ENABLE = "INTENT_NAVIGATION_ENABLE";
    /**
     * Layout switches read when the screen is built. Subclasses must change them through the
     * setters before calling setContentView, because changing them later does not rebuild any
     * view. With blending on, the action bar floats over the content inside an extra FrameLayout
     * instead of sitting above it.
     */
    private boolean isActionBarBlending = false;
    private boolean isActionBarEnable = true;
    private boolean isBottomPlayerEnable = true;
    private boolean isNavigationEnable = true;

    /**
     * Inflated in setActionBarMarge. It stays null when setContentView(int) takes the shortcut
     * path with every part disabled.
     */
    protected View actionBar = null;
    /**
     * Created in setdrawerLayoutMarge. onLeftMenuClick stores the chosen menu item on it before
     * the drawers close.
     */
    public DrawerListenerCustom drawerListenerCustom = null;
    protected DrawerLayout mDrawerLayout = null;
    /**
     * Horizontally mirrored copy of the drawer shadow, used for the end-side drawer. onDestroy
     * recycles it.
     */
    private Bitmap inversBitmap = null;
    /**
     * Container of the bottom player fragment. It is set to GONE when the bottom player is
     * disabled, and setScrollMiniPlayerLayoutDown/Up animate it.
     */
    public View miniPlayerLayout = null;
    /**
     * Cache filled lazily by getPlayerBottomFragment, or set directly through
     * setPlayerBottomFragment.
     */
    private PlayerBottomFragment playerBottomFragment = null;
    private View searchView = null;

    private LinearLayout actionBarHomeLayout = null;
    protected LinearLayout actionBarBack = null;
    protected HubSharedPrefHelper hubPref;
    protected UserPrefManager pref;
    /**
     * The most recent intent, replaced in onNewIntent. onDestroy checks it before dropping this
     * class's notification id.
     */
    protected Intent LocalIntent = null;
    Activity mActivity;

    /**
     * The default handler that was in place before this class installed its own. The replacement
     * forwards every crash to it. Being static, it is shared by all instances.
     */
    private static Thread.UncaughtExceptionHandler soriUncaughtException;

    public ViewGroup baseView = null;
    public TextView actionBarTitleView = null;

    /**
     * Each scroll animation cancels the other one before starting, so a quick change of scroll
     * direction does not leave both running on the mini player.
     */
    private Animation animationdown;
    private Animation animationup;

    /**
     * Set by appFinish. onDestroy then kills the app's background processes and its own process.
     */
    private boolean isForceFinish;

    /**
     * The download dialog currently shown. While it is non-null, new download dialogs are built
     * but not shown. Every dialog listener sets it back to null.
     */
    private DownloadCartDialogFragmnet mDownloadNotiDialog;

    /**
     * The last network-error dialog. A new one is shown only when this is null or no longer
     * showing.
     */
    private BasicTextOneButtonDialog mDownloadNetErrorDialog;

    /**
     * At most one live timer. getMVLogTimer cancels the previous one, and onNewIntent, onResume
     * and onDestroy cancel and clear it.
     */
    private MusicVideoLogTimer mMusicVideoLogTimer;

    /**
     * Builds the full screen around contentView and returns the root to pass to
     * super.setContentView. The steps run in a fixed order. First the content goes into
     * content_frame_main. Then the action bar is attached, which in blending mode wraps baseView
     * in a new FrameLayout, so the returned root can differ from baseView. Last, the mini player
     * and drawer fragments are added into containers inside baseView. Those fragment transactions
     * use commitAllowingStateLoss, so they are applied asynchronously after this method returns.
     */
    protected View setMergeView(View contentView) {

        View returnView = null;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        /**
         * 모든 화면에 들어가는 private layout
         * Action Bar - LeftMenuFragment - PlayerBottomFragment
         */

        // 베이스 레이아웃
        baseView = (ViewGroup) inflater.inflate(R.layout.base_activity , null);

        // 상속받은 화면 (contentViews)
        View baseContentView = baseView.findViewById(R.id.content_frame_main);
        // The subclass content fills the whole content frame.
        FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) baseContentView).addView(contentView, baseParams);

        // BaseActivity에 액션바와 베이스뷰 합치기
        returnView = setActionBarMarge(inflater, returnView, baseView);

        // 미니 플레이어 프레그먼트 add
        miniPlayerLayout = baseView.findViewById(R.id.player_bottom_fragment);
        // When the bottom player is disabled, its container stays in the layout but is GONE, so it
        // takes no space and no fragment is created.
        if (isBottomPlayerEnable) {
            createFragment(PlayerBottomFragment.class, R.id.player_bottom_fragment, new Bundle(), false);
        } else {
            miniPlayerLayout.setVisibility(View.GONE);
        }

        // 메뉴 레이아웃과 베이스뷰 합치기
        setdrawerLayoutMarge(baseView);

        return returnView;
    }

    /**
     * 액션바와 베이스뷰 합치기
     * @param inflater
     * @param returnView
     * @param baseView
     * @return returnView
     */
    private View setActionBarMarge(LayoutInflater inflater, View returnView, ViewGroup baseView) {
        // Inflates the action bar, places it, and wires its back, home and search buttons. The
        // incoming returnView value is ignored, because both branches assign it: baseView in
        // normal mode, or a new wrapping FrameLayout in blending mode.
        actionBar = inflater.inflate(R.layout.actionbar_layout, null);
        actionBarTitleView = (TextView) actionBar.findViewById(R.id.iv_action_title_img);
        // A click listener makes the bar clickable, so taps on empty parts of the bar are consumed
        // instead of reaching views underneath. This matters in blending mode, where the bar
        // overlaps the content.
        actionBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        TextView title = (TextView)actionBar.findViewById(R.id.tv_action_title);
        // The selected state is what lets a TextView marquee scroll a long title, when the layout
        // enables marquee.
        title.setSelected(true);

        // getDimension returns pixels as a float, and the cast truncates. For example, 56.7
        // becomes 56.
        int actionBarHeight = (int) getResources().getDimension(R.dimen.actionbar_height);
        FrameLayout.LayoutParams actionBarParams = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
        if (!isActionBarBlending) {
            // Blending이 아닌 경우 베이스뷰 맨 위에 액션바를 추가한다.
            baseView.addView(actionBar, 0, actionBarParams);
            returnView = baseView;
        } else {
            // In blending mode baseView is added first and the action bar second, so the bar is
            // drawn on top of the content. Its top area gets a fixed opaque background color.
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.addView(baseView);

            View actionBarTopLayout = actionBar.findViewById(R.id.action_bar_top_layout);
            actionBarTopLayout.setBackgroundColor(0xFF3995CD);

            frameLayout.addView(actionBar, actionBarParams);

            returnView = frameLayout;
        }

        actionBarHomeLayout = (LinearLayout) actionBar.findViewById(R.id.actionbar_layout_title_layout);
        actionBarBack = (LinearLayout) actionBar.findViewById(R.id.ll_action_bar_back);
        actionBarBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the start drawer. If it is open, it closes. Otherwise the end drawer is closed
        // first, so the two are never open together, and then the start drawer opens.
        // mDrawerLayout is assigned later in setdrawerLayoutMarge, but a click can only arrive
        // after setup has finished.
        actionBarHomeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                        mDrawerLayout.closeDrawer(Gravity.END);
                    }
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        
        searchView = actionBar.findViewById(R.id.actionbar_btn_search_img);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap within 1000 ms of the previous tap is ignored, but it still
                // refreshes the timestamp. Taps at 0 ms (opens search), 600 ms (ignored) and 1400
                // ms (ignored, since 800 < 1000) then need a full second of quiet; a tap at 2500
                // opens search again. The first tap passes because mLastClickTime starts at 0,
                // while elapsedRealtime counts from device boot.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    mLastClickTime = SystemClock.elapsedRealtime();
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent nextIntent = new Intent(BaseActivity.this, SearchActivity.class);
                    startActivity(nextIntent);
                }
            }
        });

        // The bar is hidden only after its listeners are wired, so it still works if it is shown
        // later.
        if (isActionBarEnable == false) {
            actionBar.setVisibility(View.GONE);
        }
        return returnView;
    }
    /**
     * Does nothing before the action bar exists, because searchView is still null then.
     */
    protected void setSearchViewVisibility(int Mode){
    	if(searchView != null)
    		searchView.setVisibility(Mode);
    }
    
    /**
     * 메뉴와 베이스뷰를 합치고
     * @param baseView
     */
    private void setdrawerLayoutMarge(ViewGroup baseView) {

        /**
         * 드로어 레이아웃 세팅
         */
        mDrawerLayout = (DrawerLayout) baseView.findViewById(R.id.drawer_layout);
        // The start drawer uses the shadow resource as it is. The end drawer needs a mirrored
        // copy, built below.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drawer_shadow);
        Matrix matrix = new Matrix();
        // An x scale of -1 flips the bitmap horizontally.
        matrix.setScale(-1f, 1f);

        if(inversBitmap != null) {
            inversBitmap = null;
        }
        // The copy is kept in a field so onDestroy can recycle it after the drawable that uses it
        // is no longer needed.
        inversBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        Drawable drawable = new BitmapDrawable(getResources(), inversBitmap);
        mDrawerLayout.setDrawerShadow(drawable, Gravity.END);
        // createBitmap can hand back the source bitmap itself. Recycling only when the two differ
        // keeps the end-drawer shadow's pixels valid.
        if (!bitmap.equals(inversBitmap)) {
            bitmap.recycle();
        }

        // The drawer icon is passed to the drawer listener. It stays null if no action bar was
        // inflated.
        ImageView actionBarHome = null;
        if (actionBar != null)
            actionBarHome = (ImageView) actionBar.findViewById(R.id.iv_action_drawer);

        drawerListenerCustom = new DrawerListenerCustom(BaseActivity.this, actionBarHome);
        mDrawerLayout.setDrawerListener(drawerListenerCustom);

        /**
         * 드로어 프레그먼트 추가
         */
        if (isNavigationEnable == true) {
            // With navigation enabled, the left menu is added through the overload that also
            // registers this activity as its click listener. Otherwise the drawer is locked closed
            // and its container is hidden, so it cannot be swiped open.
            createFragment(LeftMenuFragment.class, R.id.left_drawer, new Bundle(), false);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            FrameLayout leftDrawerLayout = (FrameLayout)baseView.findViewById(R.id.left_drawer);
            if (leftDrawerLayout != null) {
                leftDrawerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 다운로드에 대한 메시지 전달시 처리<br>
     *  com.samsung.music.download.action.error.max.device : 사용자 단말 최대로 하는 문구<br>
     * @param action 받은 액션
     * @param extras 받은 데이터
     */
    protected void showDownloadMessageDialog(final String action, final Bundle extras) {
        // Maps a download broadcast action to UI. Each branch posts its work through
        // runOnUiThread, which runs it immediately when already on the UI thread. Actions not
        // listed here are ignored.
        if( action.equals("com.samsung.music.download.action.error.max.device") ) {
            // 사용자 단말 최대로 하는 문구
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Device-limit dialog. Confirming finishes this activity and opens settings
                    // with REORDER_TO_FRONT, which brings an existing settings instance in the
                    // task forward instead of stacking a new one. Cancelling only closes the
                    // dialog.
                    final DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
                    dialogFragment.setMessage(getString(R.string.popup_download_error_code_90102));

                    dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_MAX_DEVICES);
                    dialogFragment.showDeleteDialog(0, new DownloadCartDialogListener() {
                        @Override
                        public void onDismissDialog() {
                            dialogFragment.dismissAllowingStateLoss();

                            finish();
                            // 설정 화면으로 이동 한다.
                            Intent nextIntent = new Intent(BaseActivity.this,
                                    SettingActivity.class);
                            nextIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(nextIntent);
                            mDownloadNotiDialog = null;
                        }

                        @Override
                        public void onCancelDialog() {
                            dialogFragment.dismissAllowingStateLoss();
                            mDownloadNotiDialog = null;
                        }

                        @Override
                        public void onAdultDialog() {
                            dialogFragment.dismissAllowingStateLoss();
                            mDownloadNotiDialog = null;
                        }
                    });

                    // Only one download dialog is shown at a time. If one is already tracked, the
                    // fragment built above is dropped without being shown.
                    if(mDownloadNotiDialog == null) {
                        mDownloadNotiDialog = dialogFragment;
                        mDownloadNotiDialog.show(getSupportFragmentManager(), "");
                    }
                }
            });
        }
        // 다운로드 완료 액션에 대한 처리
        else if(action.equals("com.samsung.music.download.action.action.success.downloadcompleted")) {

            // A missing count extra reads as -1, so only a positive count enters the branch.
            final int downloadCompleteCount = extras.getInt(
                    "com.samsung.music.download.extra.totalcount", -1);
            if (downloadCompleteCount > 0) {
                // 1개 이상 다운로드 될 경우
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if( BaseActivity.this instanceof MyMusicActivity ) {
                        }
                    }
                });
            }
        }
        else if( action.equals("com.samsung.music.download.action.error.exceeded.storage.limit") ) {
            // 저장 공간 제한 초과 알림
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // All download tasks are paused before the warning is shown. setPackage keeps
                    // the service intent inside this app.
                    Intent nextIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
                    nextIntent.putExtra("type", DownloadConstants.Types.PAUSE_ALL_TASK);
                    startService(nextIntent);

                    final DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
                    dialogFragment.setMessage(getString(R.string.popup_download_cart_alert_storage_limit));

                    dialogFragment.setDialogType(12);
                    dialogFragment.showDeleteDialog(0, new DownloadCartDialogListener() {
                        @Override
                        public void onDismissDialog() {
                            dialogFragment.dismissAllowingStateLoss();
                            mDownloadNotiDialog = null;
                        }

                        @Override
                        public void onCancelDialog() {
                            dialogFragment.dismissAllowingStateLoss();
                            mDownloadNotiDialog = null;
                        }

                        @Override
                        public void onAdultDialog() {
                            dialogFragment.dismissAllowingStateLoss();
                            mDownloadNotiDialog = null;
                        }
                    });

                    if(mDownloadNotiDialog == null) {
                        mDownloadNotiDialog = dialogFragment;
                        mDownloadNotiDialog.show(getSupportFragmentManager(), "");
                    }
                }
            });
        }
        else if( action.equals("com.samsung.music.download.action.error.network.problem") ) {
            // 네트워크 오류 알림
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final BasicTextOneButtonDialog dialog = new BasicTextOneButtonDialog(BaseActivity.this);
                    dialog.setTitle(getString(R.string.popup_notice));
                    dialog.setMessage(getString(R.string.popup_download_error_occurred_network_problem));
                    dialog.setConfirmButtonListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // A network-error dialog is shown unless the previous one is still on screen.
                    // Once the previous one is dismissed, the next error shows again.
                    if(mDownloadNetErrorDialog == null ||
                            (mDownloadNetErrorDialog != null && !mDownloadNetErrorDialog.isShowing())) {
                        mDownloadNetErrorDialog = dialog;
                        mDownloadNetErrorDialog.show();
                    }

                }
            });
        }
    }

    /**
     * When all three parts are disabled, the layout is set directly without the base frame. In
     * that case actionBar, mDrawerLayout and miniPlayerLayout stay null, and methods that use them
     * must not be called. Otherwise the layout is inflated with no parent and merged.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (isActionBarEnable == false &&
                isBottomPlayerEnable == false &&
                    isNavigationEnable == false) {
            super.setContentView(layoutResID);
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) inflater.inflate(layoutResID, null);

        super.setContentView(setMergeView(contentView));
    }

    /**
     * Unlike the single-argument version, this one merges even when every part is disabled. The
     * params apply to the merged root.
     */
    public void setContentView(int layoutResID, ViewGroup.LayoutParams params) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) inflater.inflate(layoutResID, null);

        super.setContentView(setMergeView(contentView), params);
    }

    /**
     * The view variant also merges in every case.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(setMergeView(view));
    }
    /**
     * Restores a pending broadcast dialog, records this activity class, creates the preference and
     * progress helpers, and forwards notification and deep-link extras. It then installs the crash
     * handler, clears stored login data when the account app is disabled or holds no account,
     * blocks unsupported devices, and registers the close receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState stores the last broadcast action only while its dialog was showing.
        // A recreated activity therefore shows the same dialog again. That dialog needs only
        // resources and the fragment manager, so it can run before the fields below are set.
        if(savedInstanceState != null) {
            String action = savedInstanceState.getString("baseReceiverAction");
            showBaseReceiverDialog(action);
        }

        // Removed again in onDestroy.
        SoriApplication.classTask.add(this.getClass());
        // Static, so it points at the most recently created instance of any subclass. onDestroy
        // sets it back to null.
        mAtcx = this;
        mActivity = this;

        pref = new UserPrefManager(mAtcx);
        hubPref = HubSharedPrefHelper.getInstance(mAtcx);
        soriDialog = new SoriProgressDialog(this);

        WindowParamCompat.addPrivateFlag(getWindow(), WindowParamCompat.PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION);
        LocalIntent = getIntent();

        // A non-blank notification id is stored per activity class. onDestroy removes the entry
        // for this class.
        if(getIntent().getStringExtra("nid") != null &&
                !getIntent().getStringExtra("nid").trim().equals("")) {
            DeepLinkManager.notificationIdStack.put(mActivity.getClass(), getIntent().getStringExtra("nid"));
        }

        // The notification id goes along only when it is non-blank; otherwise null is passed.
        if(!(mActivity instanceof LoadingActivity) && !(mActivity instanceof MainActivity) && getIntent().getStringExtra("uri") != null){ // MainActivity.onCreate runs its own
            DeepLinkManager.DeepLinkListener(this, getBaseContext(), getIntent().getStringExtra("uri"), true, (getIntent().getStringExtra("nid") != null && !getIntent().getStringExtra("nid").trim().equals(""))?getIntent().getStringExtra("nid"):null);
        }

        // 예외 처리
        if (Thread.getDefaultUncaughtExceptionHandler() != soriUncaughtExceptionHnadler) {
            soriUncaughtException = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(soriUncaughtExceptionHnadler);
        }

        // 삼성 게정 애플리케이션 사용 설징이 비활성화 되어 있으면 사용중이던 계정의 Auth Key 를 삭제 한다.
        if (HubUtil.isPackageInstalled(mAtcx, "com.osp.app.signin") && !HubUtil.isApplicationEnabledSetting(mAtcx, "com.osp.app.signin")) {
            pref.saveAccessToken(null);
            pref.saveVid(null);
            pref.saveAuthKey(null);
            pref.saveId(null);
            pref.saveUID(null);
            pref.saveName(null);
            pref.saveBirthday(null);
            pref.saveAdultAuth(false);
        }

        // 단말에 삼성 계정이 없으면 저장된 로그인 정보를 삭제 한다.
        try {
            // The account check runs even if the block above already cleared the same fields. Any
            // exception from the account lookup is printed, and the stored data is left as it is.
            AccountManager accountManager = AccountManager.get(mAtcx);
            Account[] sAccounts = accountManager.getAccountsByType("com.osp.app.signin");
            if(sAccounts.length == 0){
                pref.saveAccessToken(null);
                pref.saveVid(null);
                pref.saveAuthKey(null);
                pref.saveId(null);
                pref.saveUID(null);
                pref.saveName(null);
                pref.saveBirthday(null);
                pref.saveAdultAuth(false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 삼성 단말에서만 사용 되도록 처리
        if( !SoriUtils.isSamsungDevice() ) {
            // On an unsupported device, the dialog's dismiss and cancel both call appFinish, which
            // ends the process. The rest of onCreate still runs before that happens.
            final DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
            dialogFragment.setMessage(getString(R.string.popup_alert_not_samsung_devices));
            dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_ETC);
            dialogFragment.setDissmissListener(new DownloadCartDialogListener() {
                @Override
                public void onDismissDialog() {
                    appFinish();
                    dialogFragment.dismissAllowingStateLoss();
                }

                @Override
                public void onCancelDialog() {
                    appFinish();
                    dialogFragment.dismissAllowingStateLoss();
                }

                @Override
                public void onAdultDialog() { }
            });
            dialogFragment.show(getSupportFragmentManager(), "");
        }
        // This receiver stays registered for the activity's whole created lifetime, from here
        // until onDestroy.
        registerReceiver(mCommonReceiver, new IntentFilter("com.samsung.music.timer.allkill"));
    }

    /**
     * Replaces LocalIntent and repeats onCreate's notification-id and deep-link handling. Here the
     * deep link is passed on for every activity class, including LoadingActivity and MainActivity.
     * Any running video log timer is cancelled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LocalIntent = intent;

        if(intent.getStringExtra("nid") != null &&
                !intent.getStringExtra("nid").trim().equals("")) {
            DeepLinkManager.notificationIdStack.put(mActivity.getClass(), intent.getStringExtra("nid"));
        }
        if(intent.getStringExtra("uri") != null){
        	DeepLinkManager.DeepLinkListener(this, getBaseContext(), intent.getStringExtra("uri"), true, (intent.getStringExtra("nid") != null && !intent.getStringExtra("nid").trim().equals(""))?intent.getStringExtra("nid"):null);
        }
        if(mMusicVideoLogTimer != null) {
            mMusicVideoLogTimer.cancel();
            mMusicVideoLogTimer = null;
        }
    }

    // Broadcast Dialog
    private final String BASE_RECEIVER_ACTION = "baseReceiverAction";
    /**
     * The last action delivered to baseReceiver. It is saved with the instance state only while
     * its dialog is open.
     */
    private String baseReceiverAction = null;
    /**
     * The single song-limit dialog. While it is non-null, repeated limit broadcasts are ignored.
     * It is cleared by the OK button and by the dismiss callback.
     */
    private BasicTextOneButtonDialogFragment dialogFragment;
    public static Activity mAtcx;
    private SoriProgressDialog soriDialog = null;
    /**
     * Set before a login starts to request a profile screen afterwards. An empty string means no
     * follow-up.
     */
    public String sAccountMenu = new String();
    /**
     * Timestamp of the last search tap, read by the debounce in setActionBarMarge.
     */
    private long mLastClickTime = 0;
    /**
     * Registered in onStart and removed in onStop, so these broadcasts are handled only while the
     * activity is started. The dialog is shown before the action is recorded.
     */
    private BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            showBaseReceiverDialog(action);
            baseReceiverAction = action;
        }
    };

    /**
     *  브로드캐스트 액션에 따른 팝업창을 생성 한다..
     * @param action
     */
    private void showBaseReceiverDialog(String action) {
        // Handles three actions. The two limit actions build the same dialog with different
        // messages. equals is called on the literal, so a null or unknown action falls through and
        // does nothing.
        if ("com.samsung.music.songcntlimit".equals(action)) {
            if (dialogFragment == null) {
                dialogFragment = BasicTextOneButtonDialogFragment
                        .newInstance();
                dialogFragment.setMessage(getResources().getString(
                        R.string.dialog_text_song_limit_info));
                dialogFragment.setTitle(getResources().getString(
                        R.string.dialog_text_notify));
                dialogFragment.setButtonVisible(true);
                dialogFragment.setOKButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        dialogFragment = null;
                    }
                });
                dialogFragment
                        .setDissmissListener(new BasicTextDialogListener() {
                            @Override
                            public void onDismissDialog() {
                                dialogFragment = null;
                            }
                        });
                dialogFragment.show(getSupportFragmentManager(), "dialog");
            }
        } else if ("com.samsung.music.infoinvalidate".equals(action)) {
            // Refreshes the user area of the first LeftMenuFragment found. If none exists, for
            // example with navigation disabled, nothing happens.
            for(int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                if( getSupportFragmentManager().getFragments().get(i) instanceof LeftMenuFragment ) {
                    LeftMenuFragment fragment = (LeftMenuFragment) getSupportFragmentManager().getFragments().get(i);
                    fragment.setUserInfoLayout();
                    break;
                }
            }
    	} else if ("com.samsung.music.songcntlimit.warning".equals(action)) {
        	if (dialogFragment == null) {
                dialogFragment = BasicTextOneButtonDialogFragment
                        .newInstance();
                dialogFragment
                        .setMessage(getResources()
                                .getString(
                                        R.string.dialog_text_song_limit_info_warning));
                dialogFragment.setTitle(getResources().getString(
                        R.string.dialog_text_notify));
                dialogFragment.setButtonVisible(true);
                dialogFragment.setOKButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        dialogFragment = null;
                    }
                });
                dialogFragment
                        .setDissmissListener(new BasicTextDialogListener() {
                            @Override
                            public void onDismissDialog() {
                                dialogFragment = null;
                            }
                        });
                dialogFragment.show(getSupportFragmentManager(), "dialog");
            }
    	}
    }

    /**
     * Both receivers live from onStart to onStop, and each registration here is matched by an
     * unregister there.
     */
    @Override
    protected void onStart() {
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.samsung.music.songcntlimit");
        commandFilter.addAction("com.samsung.music.songcntlimit.warning");
        commandFilter.addAction("com.samsung.music.infoinvalidate");
        registerReceiver(baseReceiver, commandFilter);

        IntentFilter msgfilter = new IntentFilter();
        msgfilter.addAction("com.samsung.music.download.action.action.success.downloadcompleted");
        msgfilter.addAction("com.samsung.music.download.action.error.max.device");
        msgfilter.addAction("com.samsung.music.download.action.error.exceeded.storage.limit");
        msgfilter.addAction("com.samsung.music.download.action.error.network.problem");
        msgfilter.addAction("com.samsung.music.download.action.state.update.downloading");
        msgfilter.addAction("com.samsung.music.download.action.state.finish.downloading");
        msgfilter.addAction("com.samsung.music.ticketupdate");
        registerReceiver(downloadReceiver, msgfilter);

        super.onStart();
    }

    /**
     * A showing song-limit dialog is closed and its action saved so onCreate can rebuild it. Every
     * remaining DialogFragment is then dismissed while allowing state loss, so none is restored by
     * the fragment manager. The loop walks the list backward and skips null entries.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
            outState.putString(BASE_RECEIVER_ACTION, baseReceiverAction);
        }

        // 남아 있는 DialogFragment를 dismissAllowingStateLoss로 모두 닫는다.
        if(getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            int index = getSupportFragmentManager().getFragments().size()-1;
            for(int i = index; i >= 0; i--) {
                if(getSupportFragmentManager().getFragments().get(i) != null && getSupportFragmentManager().getFragments().get(i) instanceof DialogFragment) {
                    DialogFragment fm = (DialogFragment)getSupportFragmentManager().getFragments().get(i);
                    fm.dismissAllowingStateLoss();
                }
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters exactly the two receivers registered in onStart.
     */
    @Override
    protected void onStop() {
        unregisterReceiver(baseReceiver);
        unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    /**
     * The account app's answer to the broadcast token request (ACCESSTOKEN_V02_REQUEST), handled as the result of
     * the activity request (200).
     */
    private BroadcastReceiver accessTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result_code defaults to RESULT_CANCELED, so such an answer shows the
            // login-cancel toast. This receiver is registered only between onResume and onPause.
            onActivityResult(200, intent.getIntExtra("result_code", Activity.RESULT_CANCELED), intent);
        }
    };

    /**
     * 다운로드 상태 업데이트를 위한 리시버
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragment-manager checks stop the handler before the activity has any fragments
            // to update.
            if ( intent == null )   {
                return;
            }

            String action = intent.getAction();
            if ( action == null || getSupportFragmentManager() == null || getSupportFragmentManager().getFragments() == null) {
                return;
            }

            // Every action first goes through the dialog mapping. The two state actions then
            // update the drawer's download count: the update action uses the count extra, or 0
            // when it is absent, and the finish action sets 0.
            showDownloadMessageDialog(action, intent.getExtras());

            if( "com.samsung.music.download.action.state.update.downloading".equals(action) ) {
                for(int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    if( getSupportFragmentManager().getFragments().get(i) instanceof LeftMenuFragment ) {
                        final int count = intent.getIntExtra(
                                "com.samsung.music.download.extra.downloadingcount", 0);
                        LeftMenuFragment fragment = (LeftMenuFragment) getSupportFragmentManager().getFragments().get(i);
                        fragment.setDownloadCount(count);
                        break;
                    }
                }
            } else if( "com.samsung.music.download.action.state.finish.downloading".equals(action) ) {
                for(int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    if( getSupportFragmentManager().getFragments().get(i) instanceof LeftMenuFragment ) {
                        LeftMenuFragment fragment = (LeftMenuFragment) getSupportFragmentManager().getFragments().get(i);
                        fragment.setDownloadCount(0);
                        break;
                    }
                }
            }
        }
    };

    /**
     * The selection is stored on the drawer listener before closeDrawers, so it is already set
     * when the listener's close callbacks run.
     */
    @Override
    public void onLeftMenuClick(LeftMenuModel leftMenuModel, int position){
        drawerListenerCustom.setLeftMenuModel(leftMenuModel);
        drawerListenerCustom.setMenuClick(true);
        drawerListenerCustom.setPosition(position);
        mDrawerLayout.closeDrawers();
    }

    /**
     * The back and home areas exclude each other. VISIBLE shows back and hides home; any other
     * mode shows home and applies that mode to back.
     */
    protected void setActionBackLayoutVisible(final int mode){
        if(mode == View.VISIBLE){
            actionBarHomeLayout.setVisibility(View.GONE);
        }else{
            actionBarHomeLayout.setVisibility(View.VISIBLE);
        }
        actionBarBack.setVisibility(mode);
    }
    protected View getActionBarBackView(){
    	return actionBarBack;
    }
    /**
     * Puts a new instance into content_frame_main. With backToback it is added on top and pushed
     * on the back stack, so Back removes it. Otherwise it replaces the current fragment with no
     * back-stack entry. It returns null when instantiation fails, which requires an accessible
     * no-argument constructor.
     */
    public Fragment createFragment(Class<?> newFragment, Bundle data, boolean backToback){
        Fragment fragment = null;

        try {
            fragment = (Fragment) newFragment.newInstance();
            fragment.setArguments(data);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(backToback){
                transaction.add(R.id.content_frame_main, fragment);
                transaction.addToBackStack(null);
            }else{
                transaction.replace(R.id.content_frame_main, fragment);
            }
            transaction.commitAllowingStateLoss();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }
    /**
     * Same as the Class version, but the fragment class is looked up by its fully qualified name.
     */
    protected Fragment createFragment(String className, Bundle data, boolean backToback){
        Fragment fragment = null;
        try {
            Class<?> newFragment = null;
            try {
                newFragment = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            fragment = (Fragment) newFragment.newInstance();
            fragment.setArguments(data);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(backToback){
                transaction.add(R.id.content_frame_main, fragment);
                transaction.addToBackStack(null);
            }else{
                transaction.replace(R.id.content_frame_main, fragment);
            }
            transaction.commitAllowingStateLoss();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }
    /**
     * The same transaction logic with any container id. setMergeView uses it to add the mini
     * player and the left menu. A LeftMenuFragment also gets this activity as its click listener.
     */
    protected Fragment createFragment(Class<?> newFragment, int view, Bundle data, boolean backToback){
        Fragment fragment = null;
        try {
            fragment = (Fragment) newFragment.newInstance();
            fragment.setArguments(data);
            if(fragment instanceof LeftMenuFragment){
                ((LeftMenuFragment)fragment).setLeftMenuItemClickListener(this);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(backToback){
                transaction.add(view, fragment);
                transaction.addToBackStack(null);
            }else{
                transaction.replace(view, fragment);
            }
            transaction.commitAllowingStateLoss();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * The work is posted so it runs after the first layout pass, when heights are measured. In
     * blending mode the left drawer is pushed down by the height of the action bar's top area. For
     * example, a 144 px bar makes the drawer start 144 px from the top.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isActionBarBlending == true) {
                    View leftView = findViewById(R.id.left_drawer);
                    DrawerLayout.LayoutParams params
                            = (DrawerLayout.LayoutParams)leftView.getLayoutParams();
                    params.topMargin = findViewById(R.id.action_bar_top_layout).getHeight();
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    leftView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Registers the token receiver, which onPause removes, and sends a usage event. A token is
     * requested automatically only when the network is usable, the account app is installed with
     * at least one account, the user is not logged in, and the first-access flag is still set.
     * requestAccessToken() clears that flag, so the automatic request happens at most once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(accessTokenReceiver, new IntentFilter("com.msc.action.ACCESSTOKEN_V02_RESPONSE"));

        UVEventSender.getInstance(this).sendUVEvent();

        if (SoriUtils.isNetworkUseable(this)) {
            if (HubUtil.isPackageInstalled(BaseActivity.this, "com.osp.app.signin")) {
                AccountManager accountManager = AccountManager.get(BaseActivity.this);
                Account[] sAccounts = accountManager.getAccountsByType("com.osp.app.signin");
                if(sAccounts.length != 0) {
                    if (SoriUtils.isLogin(this) == false) {
                        if (pref.loadFirstAccess()) {
                            this.requestAccessToken();
                        }
                    }
                }
            }
        }

        if(mMusicVideoLogTimer != null) {
            mMusicVideoLogTimer.cancel();
            mMusicVideoLogTimer = null;
        }
        ShareDialogFragment.sharedialoghide = 0;
    }

    @Override
    protected void onPause() {
        unregisterReceiver(accessTokenReceiver);
        super.onPause();
    }

    public boolean isActionBarBlending() {
        return isActionBarBlending;
    }

    public void setActionBarBlending(boolean isActionBarBlending) {
        this.isActionBarBlending = isActionBarBlending;
    }

    /**
     * Drops this class's notification id. Every instance of the same class shares that one entry.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        try{
            if(LocalIntent != null){
                String nid = LocalIntent.getStringExtra("nid");
                DeepLinkManager.notificationIdStack.remove(getClass());
            }
        }catch(Exception e){
        }

        // The progress dialog is closed so its window does not outlive the activity.
        if (soriDialog != null && soriDialog.isShow()) {
            soriDialog.closeDialog();
        }

        if (mMusicVideoLogTimer != null) {
            mMusicVideoLogTimer.cancel();
            mMusicVideoLogTimer = null;
        }

        mAtcx = null;

        try {
            SoriApplication.classTask.remove(this.getClass());
        } catch(Exception E) {
        }

        // Frees the mirrored shadow that setdrawerLayoutMarge created.
        if(inversBitmap != null) {
            inversBitmap.recycle();
            inversBitmap = null;
        }

        //강제 종료일 경우 액티비티 매니저를 이용하여 종료한다.
        if(isForceFinish){
            String packagName = getPackageName();
            ActivityManager activityManger = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            activityManger.killBackgroundProcesses(packagName);
            SystemClock.sleep(1000);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Matches the registration made in onCreate.
        if(mCommonReceiver !=null){
            unregisterReceiver(mCommonReceiver);
        }
    }

    /**
     * The setters only matter if called before setContentView, since the layout reads these flags
     * just once.
     */
    public boolean isActionBarEnable() {
        return isActionBarEnable;
    }

    public void setActionBarEnable(boolean isActionBarEnable) {
        this.isActionBarEnable = isActionBarEnable;
    }

    public boolean isBottomPlayerEnable() {
        return isBottomPlayerEnable;
    }

    public void setBottomPlayerEnable(boolean isBottomPlayerEnable) {
        this.isBottomPlayerEnable = isBottomPlayerEnable;
    }

    public boolean isNavigationEnable() {
        return isNavigationEnable;
    }

    public void setNavigationEnable(boolean isNavigationEnable) {
        this.isNavigationEnable = isNavigationEnable;
    }

    /**
     * Hook for subclasses. After a successful server login it is called with the current login
     * state and network state. It is empty here.
     */
    protected void loginstate(boolean state, boolean networkstate) {

    }

    /**
     * Dispatch by request code. 200 is the token result, which arrives either from the account
     * activity or through accessTokenReceiver. 300 is the add-account result. 900 and 901 are
     * profile screens. Every other code goes to the active Facebook session.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

                // 삼성 계정 액세스 토큰 요청 결과
                case 200 :
                    // A LoadingActivity whose song sync is done moves on to the main screen with a
                    // 3000 ms wait before the result is processed.
                    if (this instanceof LoadingActivity && hubPref.isSongDataSync()) {
                        LoadingActivity loadingActivity = (LoadingActivity) this;
                        loadingActivity.watingTime = 3000L;
                        loadingActivity.startMainActivity();
                    }

                    // The consent flag stays false when data is null, but it defaults to true when
                    // the extra is missing.
                    if(resultCode == Activity.RESULT_OK) {
                        boolean is_agree_to_disclaimer = false;
                        // 로그인 창에서 ACCEPT 선택
                        if(data != null)
                            is_agree_to_disclaimer = data.getBooleanExtra("is_agree_to_disclaimer", true);

                        if(is_agree_to_disclaimer) {
                            String accessToken = data.getStringExtra("access_token");
                            String mcc = data.getStringExtra("mcc");
                            String deviceID = HubUtil.getDeviceUniqueId(BaseActivity.this);

                            // save
                            pref.saveMCC(mcc);
                            pref.saveUniqueDeviceID(deviceID);
                            pref.saveAccessToken(accessToken);

                            // A non-empty token starts the server login behind the progress
                            // dialog. An empty or missing token triggers a new request and clears
                            // the stored vid.
                            if (accessToken != null && accessToken.length() > 0) {
                                soriDialog.viewDialog();
                                LoginManager soribadaLogin = new LoginManager(BaseActivity.this);
                                soribadaLogin.setSoribadaLoginListener(new OnSoribadaLoginListener() {
                                    @Override
                                    public void onLogin(String result) {
                                        // After login the steps run in order: broadcast the login
                                        // state, close the progress dialog, call the loginstate
                                        // hook, reload a direct radio list in the cart screen,
                                        // open any pending profile screen, signal the player
                                        // handler, and send an analytics event.
                                        Intent intent = new Intent("com.samsung.music.user.LoginState");
                                        intent.putExtra("stateType", LoginManager.STATE_LOGIN);
                                        mActivity.sendBroadcast(intent);

                                        if (soriDialog != null && soriDialog.isShow()) {
                                            try {
                                                soriDialog.closeDialog();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        loginstate(SoriUtils.isLogin(BaseActivity.this),
                                                SoriUtils.isNetworkUseable(BaseActivity.this));

                                        if (mActivity instanceof DownloadCartActivity) {
                                            DownloadCartActivity instance = (DownloadCartActivity) mActivity;
                                            if (instance.getRadioDirect()) {
                                                instance.getListSong(instance.getRadioData());
                                            }
                                        }

                                        if(sAccountMenu.equals(ACCOUNT_MY_BENEFIT) || sAccountMenu.equals(ACCOUNT_MY_INFO)) {
                                            SamsungMyprofile mMyBenefit = new SamsungMyprofile(BaseActivity.this);
                                            if(sAccountMenu.equals(ACCOUNT_MY_BENEFIT)){
                                                mMyBenefit.sendMyBenefit();
                                            }else{
                                                mMyBenefit.sendMyinfo();
                                            }
                                            sAccountMenu = "";
                                        }

                                        // The background thread only sends a message.
                                        // handleMessage still runs on the main thread, because the
                                        // handler was created there along with the activity.
                                        new Thread()
                                        {
                                            @Override
                                            public void run() {
                                                Message msg = handler.obtainMessage();
                                                handler.sendMessage(msg);
                                            }
                                        }.start();

                                        // 로그인 분석 이벤트 전송
                                        Intent moveintent = getIntent();
                                        // A login reached from the intro path is reported under a
                                        // different event category than other logins.
                                        if(moveintent != null && moveintent.getStringExtra("path") != null && moveintent.getStringExtra("path").equals("intro")){
                                            GoogleAnalyticsManager manager = new GoogleAnalyticsManager(mActivity);
                                            manager.sendEvent("앱실행", Fields.customDimension(1), "로그인사용자");
                                        }else{
                                            GoogleAnalyticsManager manager = new GoogleAnalyticsManager(mActivity);
                                            manager.sendEvent("로그인", Fields.customDimension(1), "로그인사용자");
                                        }
                                    }

                                    @Override
                                    public void onSamsungAccount(boolean bRefresh) {
                                        if (soriDialog != null && soriDialog.isShow()) {
                                            try {
                                                soriDialog.closeDialog();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        if(bRefresh == true)
                                            checkSamsungAccount(bRefresh);
                                    }

                                });
                                soribadaLogin.getUserInfo(true);
                            } else {
                                requestAccessToken();
                                pref.saveVid(null);
                            }
                        }
                    }
                    //로그인 취소
                    else if(resultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(this, getString(R.string.toast_login_cancel), Toast.LENGTH_SHORT).show();

                    } else if (resultCode == Activity.RESULT_FIRST_USER) {

                        Toast.makeText(this, getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                        String errorCode = data.getStringExtra("error_code");
                        String errorMessage = data.getStringExtra("error_message");
                        System.out.println("fail to request access token error code : " + errorCode
                                + ", error message : " + errorMessage);

                        //invalid access token
                        if (errorCode != null && errorCode.equals("SAC_0402")) {
                            Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
                            intent.putExtra("client_id", "YOUR_CLIENT_ID");
                            intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                            intent.putExtra("progress_theme", "dark");
                            intent.putExtra("expired_access_token", data.getStringExtra("access_token"));
                            startActivityForResult(intent, 200);
                        }
                    }

                    break;
                // After an account has been added successfully, a token is requested, which also
                // clears the first-access flag.
                case 300:

                if (resultCode == Activity.RESULT_OK) {
                    requestAccessToken();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.toast_login_cancel), Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    Toast.makeText(this, getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                }

                break;
            // Both profile request codes hand their result to a new SamsungMyprofile for display.
            case 900:
                SamsungMyprofile mMyBenefit = new SamsungMyprofile(BaseActivity.this);
                mMyBenefit.resultMessage(resultCode , data);
                break;
            case 901:
                SamsungMyprofile mProfile = new SamsungMyprofile(BaseActivity.this);
                mProfile.resultMessage(resultCode , data);
                break;
            // Unknown codes are forwarded to the Facebook login flow only when a session is
            // active.
            default:
                if (Session.getActiveSession() != null) {
                    Session.getActiveSession()
                            .onActivityResult(this, requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Must run after setContentView, because it looks the share button up in the current view
     * tree.
     */
    protected void setDetailActionBar(){
        shareImg = (ImageView)findViewById(R.id.actionbar_btn_share_img);
        shareImg.setVisibility(View.VISIBLE);
    }
    public void setMiniPlayerLayoutVisibilty(int Mode) {
        ViewUtil.setViewVisibilty(miniPlayerLayout,Mode);
    }

    public View getMiniPlayerLayout() {
        return miniPlayerLayout;
    }

    public void setMiniPlayerLayout(View miniPlayerLayout) {
        this.miniPlayerLayout = miniPlayerLayout;
    }
    /**
     * Runs only while the player is visible. It cancels a running slide-up, slides the player down
     * by its own height, and marks it GONE.
     */
    public void setScrollMiniPlayerLayoutDown(){
        if(miniPlayerLayout !=null && miniPlayerLayout.getVisibility() == View.VISIBLE){
            if(animationup !=null){
                animationup.cancel();
            }
            animationdown = new TranslateAnimation(0,0,0,miniPlayerLayout.getHeight());
            animationdown.setDuration(Config.LIST_ANIMATION_DURATION);
            animationdown.setInterpolator(this, android.R.anim.accelerate_interpolator);
            miniPlayerLayout.setAnimation(animationdown);
            miniPlayerLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Runs only while the player is GONE. It starts from the player's height, or from the screen
     * height when the player was never laid out. For example, a 150 px player starts 150 px below
     * its place and moves up to 0; a height of 0 on a 1920 px screen starts 1920 px below.
     */
    public void setScrollMiniPlayerLayoutUp(){
        if(miniPlayerLayout !=null && miniPlayerLayout.getVisibility() == View.GONE){
            if(animationdown != null){
                animationdown.cancel();
            }
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            float MiniPlayerHeight = dm.heightPixels;
            float layoutHeight = miniPlayerLayout.getHeight();
            animationup = new TranslateAnimation(0,0, layoutHeight != 0? layoutHeight: MiniPlayerHeight, 0);
            animationup.setDuration(Config.LIST_ANIMATION_DURATION);
            animationup.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
            miniPlayerLayout.setAnimation(animationup);
            miniPlayerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shortcut for an account check without token refresh.
     */
    public void checkSamsungAccount() {
        checkSamsungAccount(false);
    }

    /**
     * Three outcomes. If the account app is not installed, a long toast is shown. If it is
     * installed but disabled, a two-button dialog offers its system app-details screen. If it is
     * enabled, a token is requested, passing bRefresh along.
     */
    public void checkSamsungAccount(boolean bRefresh) {

        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo("com.osp.app.signin", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 삼성 어카운트 --- アカウントの設定があるかないか ---
        if (ai == null) {
            Toast toast = Toast.makeText(this, getString(R.string.toast_login_request_using_samsung_account), Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        boolean appStatus = ai.enabled;
		// アカウント設定をしろ ---Enable化させなきゃ ---
        if (appStatus == false)
        {
            final BasicTextTwoButtonDialog TwoButtonPopup = new BasicTextTwoButtonDialog (BaseActivity.this);
            TwoButtonPopup.setTitle(getResources().getString(R.string.dialog_text_notify));
            TwoButtonPopup.setMessage(getResources().getString(R.string.popup_login_request_using_samsung_account));
            TwoButtonPopup.setOkButtonText(R.string.menu_music_video_setting);
            TwoButtonPopup.setTitle(null);
            TwoButtonPopup.setCancelButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwoButtonPopup.dismiss();
                }
            });
            TwoButtonPopup.setConfirmButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:com.osp.app.signin"));
                    startActivity(intent);
                    TwoButtonPopup.dismiss();
                }
            });
            TwoButtonPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TwoButtonPopup.dismiss();
                }
            });
            TwoButtonPopup.show();
        }
        else {
			// 인증 토큰 발급 ---認証トークン発行---
            requestAccessToken(bRefresh);
        }

    }

    /**
     * Clears the first-access flag, which stops onResume from requesting again, and then runs the
     * account check without refresh.
     */
    public void requestAccessToken() {
        pref.saveFirstAccess(false);
        checkSamsungAccount();
    }
     
    /**
     * With an account present, it asks for a token plus the extra fields listed. The request goes
     * as a broadcast answered through accessTokenReceiver, or, on devices that support only the
     * activity, as an activity with code 200. Without an account, it opens the add-account screen:
     * directly with no result, or through an action with code 300. Any other failure shows the
     * update toast.
     */
    public void requestAccessToken(boolean isRefresh) {
        try {
            AccountManager accountManager = AccountManager.get(mActivity);
            Account[] sAccounts = accountManager.getAccountsByType("com.osp.app.signin");
            if (sAccounts.length > 0) {
                String[] mOption = {"user_id", "birthday", "email_id", "mcc", "server_url", "cc", "api_server_url", "auth_server_url", "device_physical_address_text"};

                Intent intent = new Intent();
                intent.putExtra("client_id", "YOUR_CLIENT_ID");
                intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                intent.putExtra("additional", mOption);
                intent.putExtra("progress_theme", "dark");
                // The stored token is sent as the expired one only on a refresh, and only when a
                // token is stored.
                if (isRefresh && pref.loadAccessToken() != null)
                    intent.putExtra("expired_access_token", pref.loadAccessToken());
                try {

                    if (!HubUtil.isSupportActivityOnly(mActivity)) {
                        intent.setAction("com.msc.action.ACCESSTOKEN_V02_REQUEST");
                        sendBroadcast(intent);
                    } else {

                        intent.setAction("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
                        
                        startActivityForResult(intent, 200);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.toast_login_request_using_samsung_account, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String clientId = "YOUR_CLIENT_ID";
                String clientSecret = "YOUR_CLIENT_SECRET";
                String mypackage = getPackageName();
                Intent intent = new Intent();
                intent.putExtra("client_id", clientId);
                intent.putExtra("client_secret", clientSecret);
                intent.putExtra("mypackage", mypackage);
                intent.putExtra("OSP_VER", "OSP_02");
                intent.putExtra("MODE", "ADD_ACCOUNT");
                try {
                    if (!HubUtil.isSupportActivityOnly(mActivity)) {
                        intent.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView");
                        startActivity(intent);
                    } else {
                        intent.setAction("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
                        startActivityForResult(intent, 300);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.toast_login_request_using_samsung_account, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(this, R.string.toast_need_update_samsung_account, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans the fragments only while nothing is cached, and keeps the last match found. It returns
     * null when the bottom player is disabled or its transaction has not been applied yet.
     */
    public PlayerBottomFragment getPlayerBottomFragment() {

        if (playerBottomFragment == null) {
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                if (getSupportFragmentManager().getFragments().get(i) instanceof PlayerBottomFragment) {
                    playerBottomFragment = (PlayerBottomFragment) getSupportFragmentManager().getFragments().get(i);
                }
            }
        }

        return playerBottomFragment;
    }

    public void setPlayerBottomFragment(PlayerBottomFragment playerBottomFragment) {
        this.playerBottomFragment = playerBottomFragment;
    }
    /**
     * Holder for a list view that other code sets and reads. This class itself does nothing with
     * it.
     */
    private ListView miniPlayerCheckListView = null;
    public ListView getMiniPlayerCheckListView() {
        return miniPlayerCheckListView;
    }
    public void setMiniPlayerCheckListView(ListView miniPlayerCheckListView) {
        this.miniPlayerCheckListView = miniPlayerCheckListView;
    }
    /**
     * 강제로 종료를 위한 함수
     */
    protected void appFinish(){
        // Marks the force-finish case, sends the task to the back, finishes, and exits the VM at
        // once.
        isForceFinish = true;
        BaseActivity.this.moveTaskToBack(true);
        BaseActivity.this.finish();
        System.exit(0);

    }
    /**
     * Forwards every uncaught exception to the handler saved in onCreate.
     */
    private static Thread.UncaughtExceptionHandler soriUncaughtExceptionHnadler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            soriUncaughtException.uncaughtException(thread, ex);
        }
    };

    /**
     * Finishes this activity only when the ACTIVITY_FINISH extra is true. The local variable
     * shadows the field, so the process-kill path in onDestroy is not triggered here.
     */
    BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isForceFinish =intent.getBooleanExtra("ACTIVITY_FINISH",false);
            if(isForceFinish){
                finish();
            }
        }
    };

    /**
     * If playback is running, it pauses and reopens the current index without auto-start, then
     * starts playing once the open completes. A RemoteException is only printed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (ServiceUtil.sService != null && ServiceUtil.sService.isPlaying()) {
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
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Cancels any previous timer before creating a new one. The activity keeps the reference so
     * its lifecycle callbacks can cancel it.
     */
    public MusicVideoLogTimer getMVLogTimer() {
        if(mMusicVideoLogTimer != null) {
            mMusicVideoLogTimer.cancel();
            mMusicVideoLogTimer = null;
        }
        mMusicVideoLogTimer = new MusicVideoLogTimer();

        return mMusicVideoLogTimer;
    }
    /**
     * Same as above, but the new timer gets the given log send time.
     */
    public MusicVideoLogTimer getMVLogTimer(long logSendTime) {
        if(mMusicVideoLogTimer != null) {
            mMusicVideoLogTimer.cancel();
            mMusicVideoLogTimer = null;
        }
        mMusicVideoLogTimer = new MusicVideoLogTimer(logSendTime);

        return mMusicVideoLogTimer;
    }

    /**
     * Set by setDetailActionBar. It stays null until that method runs.
     */
    public  ImageView shareImg = null;

    /**
     * Subclasses set this to false to skip asking fragments and go straight to the default back
     * handling.
     */
    protected boolean isBackPressedOverride = true;
    /**
     * Fragments are asked in list order, and the first OnBackPressedListener that returns true
     * consumes the press, so later ones are not asked. Any exception is logged with its full stack
     * trace, and the press then falls through to the default handling.
     */
    @Override
    public void onBackPressed() {

        if(isBackPressedOverride) {
            if(getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                try {
                    List<Fragment> list = getSupportFragmentManager().getFragments();

                    for(int i = 0; i < list.size(); i++) {
                        if(list.get(i) instanceof OnBackPressedListener) {
                            OnBackPressedListener fragment = (OnBackPressedListener)list.get(i);
                            if(fragment.onBackPressed()) {
                                return;
                            }
                        }
                    }
                } catch(Exception ex) {
                    try {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        PrintStream ps = new PrintStream(os);
                        ex.printStackTrace(ps);

                        Logger.e(getClass().getSimpleName(),os.toString());
                    } catch(Exception ex1) {

                    }
                }
            }
        }

        super.onBackPressed();
    }
}
