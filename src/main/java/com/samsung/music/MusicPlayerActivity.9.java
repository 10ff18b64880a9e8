package com.samsung.music;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.Session;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.adapter.player.PlayerListAdapter;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.dslv.DragSortListView;
import com.samsung.music.widget.HomeBaseAppWidget;
import java.util.ArrayList;

public class MusicPlayerActivity extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {
    DragSortListView mListView;
    ViewPager mPager;
    PlayerPagerAdapter mPlayerPagerAdapter;
    ViewPager.OnPageChangeListener mPageChangeListener;
    ArrayList<SongEntry> mSongList;
    private int mPageScrollState;
    private Context mContext;
    private BasicTextTwoButtonDialog customdialog;
    private UserPrefManager pref;
    private int mShuffleMode;
    private ArrayList<SongEntry> mShuffleSongList;
    BaseAdapter listAdapter;
    private boolean isMoveToCurrentPosition;

    IMusicPlayer mService;

    /**
     * Each id is a decimal position in mSongList. A non-numeric or out-of-range id stops the loop,
     * and the entries collected so far are returned.
     */
    private ArrayList<SongEntry> getCheckSongEntrys(ArrayList<String> checkids) {
        ArrayList<SongEntry> checkEntryArray = new ArrayList<SongEntry>();

        try {
            for (int i = 0; i < checkids.size(); i++) {
                checkEntryArray.add(mSongList.get(Integer.parseInt(checkids.get(i))));
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return checkEntryArray;
    }

    @Override
    public void drop(int from, int to) {
        // Dropping an item where it started changes nothing, so only the widgets are refreshed.
        if (from == to) {
            updateWidget();
            return;
        }
        initList();

        // Both lists must be non-empty, even in normal order. An empty shuffle list aborts the
        // drop before anything is rewritten.
        if (mSongList == null || mSongList.size() <= 0) {
            return ;
        }
        if (mShuffleSongList == null || mShuffleSongList.size() <= 0) {
            return;
        }
        // For Scrollbar Position
        int scrollPosition;
        // The first visible row is captured before the adapter is replaced. It is restored below,
        // one row higher when possible, so the view does not jump to the top.
        scrollPosition = mListView.getFirstVisiblePosition();

        if (mShuffleMode == 1) {
            try {
                SongEntry shuffleNowplaying = mShuffleSongList.get(mService.getIndex());
                int setSongIndex = mSongList.indexOf(shuffleNowplaying);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        DragSortListView list = mListView;

        SongEntry item = (SongEntry) listAdapter.getItem(from);
        mSongList.remove(item);

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
        boolean itemWasAdded = false;
        // Rebuilds the list with the dragged item placed at index to. mSongList is one shorter
        // after the removal, so after the insertion point each slot reads from i - 1. For example,
        // with [A,B,C,D], from=1 and to=3: removing B leaves [A,C,D], and the loop yields
        // [A,C,D,B].
        for (int i = 0; i < mSongList.size() + 1; i++) {
            if (i == to) {
                tempSongList.add(item);
                itemWasAdded = true;
            } else {
                if (itemWasAdded) {
                    tempSongList.add(mSongList.get(i - 1));
                } else {
                    tempSongList.add(mSongList.get(i));
                }
            }
        }

        // drag
        mSongList.clear();
        mSongList.addAll(tempSongList);

        // Records where the recently added songs sit in the new order, so their numbers can be
        // re-read by position after the list is reloaded below.
        ArrayList<Integer> oldLatelyAddPositionList = new ArrayList<Integer>();
        ArrayList<Integer> latelyAddNoList = MusicSongManager.getInstance(this).getLatelyAddNoList();
        for (SongEntry entry : tempSongList) {
            for (int no : latelyAddNoList) {
                if (entry.getNo() == no) {
                    oldLatelyAddPositionList.add(tempSongList.indexOf(entry));
                    break;
                }
            }
        }

        // The playing song's position is looked up from its saved number before the now-playing
        // table is rewritten. It is used after the reload to save the number now at that position.
        int setSongIndex = MusicSongManager.getInstance(this).getNormalConvertIndexer(
                (new MusicPrefManager(this)).loadLatelySong());

        // Persists the new order by clearing the table and inserting the reordered list. The
        // manager is then reloaded from it, so the table and the manager agree before the list is
        // read again.
        NowPlayingListDBManager dbManager = new NowPlayingListDBManager(this);
        dbManager.deleteNowPlayingList();
        dbManager.insertNowPlayingList(tempSongList);

        MusicSongManager.getInstance(this).initSongList();
        // ListView
        SparseBooleanArray savedSelectedIds = ((PlayerListAdapter) listAdapter).getSelectedIds();
        initList();

        try {
            (new MusicPrefManager(this)).saveLatelySong(mSongList.get(setSongIndex).getNo());
            mService.setNo(mSongList.get(setSongIndex).getNo());// 순서 변경 후 현재 곡 번호
        } catch (Exception e) {
            Logger.error(e);
        }

        for (int no : oldLatelyAddPositionList) {
            latelyAddNoList.add(mSongList.get(no).getNo());
        }
        MusicSongManager.getInstance(this).setLatelyAddNoList(latelyAddNoList);

        // Pager
        ArrayList<SongEntry> pagerArray = new ArrayList<SongEntry>();
        // In normal order the service index follows the playing song through the move. If the
        // playing song was dragged, it takes to. Rows between from and to shift one place toward
        // from. For example, current 2 with a drag from 0 to 3 becomes 1, and current 2 with a
        // drag from 4 to 1 becomes 3.
        if (mShuffleMode == 0) {
            try {
                int setSongIdx = mService.getIndex();
                if (from == setSongIdx) {
                    mService.setIndex(to);
                } else if (from < setSongIdx && setSongIdx <= to) {
                    mService.setIndex(setSongIdx - 1);
                } else if (from > setSongIdx && setSongIdx >= to) {
                    mService.setIndex(setSongIdx + 1);
                }
            } catch (RemoteException e) {
                Logger.error(e);
            }
            pagerArray = mSongList;
        } else if (mShuffleMode == 1) {
            // Shuffle mode uses the same three cases as normal order, applied to the song number.
            // That number is offset by the same amount the playing song moved, then mapped back to
            // a shuffle position.
            try {
                if (setSongIndex == from) {
                    mService.setIndex(MusicSongManager.getInstance(this)
                            .getShufflerIndexer(mSongList.get(setSongIndex).getNo() + (to - from)));
                } else if (from > setSongIndex && setSongIndex >= to) {
                    mService.setIndex(MusicSongManager.getInstance(this).getShufflerIndexer(
                            mSongList.get(setSongIndex).getNo() + 1));
                } else if (to >= setSongIndex && setSongIndex > from){
                    mService.setIndex(MusicSongManager.getInstance(this).getShufflerIndexer(
                            mSongList.get(setSongIndex).getNo() - 1));
                } else {
                    mService.setIndex(MusicSongManager.getInstance(this).
                            getShufflerIndexer(mSongList.get(setSongIndex).getNo()));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            pagerArray = mShuffleSongList;
        }

        // The pager gets a new adapter over whichever list matches the play mode. The page
        // listener is reattached and the scroll state is reset to idle before the current page is
        // set from the service index.
        mPlayerPagerAdapter = new PlayerPagerAdapter(this, pagerArray);
        mPager.setAdapter(mPlayerPagerAdapter);
        mPager.setOnPageChangeListener(mPageChangeListener);
        mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
        try {
            mPager.setCurrentItem(mService.getIndex());
        } catch (RemoteException e) {
            Logger.error(e);
        }
        isMoveToCurrentPosition = false;

        setListAdapter();
        ((PlayerListAdapter) listAdapter).setSelectedIds(savedSelectedIds);

        // Selection is kept by position, so a move has to carry the checks of the rows between
        // from and to along by one place. A row is toggled wherever its state differs from its
        // neighbour in the direction of the move. When from and to start with different states, to
        // is toggled as well, so the dragged row keeps its own state.
        if ((((PlayerListAdapter) listAdapter).getSelection(from) && !((PlayerListAdapter) listAdapter)
                .getSelection(to))
                || (!((PlayerListAdapter) listAdapter).getSelection(from) && ((PlayerListAdapter) listAdapter)
                        .getSelection(to))) {
            if (from + 1 < to) {
                for (int i = from; i < to; i++) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i + 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i + 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
                ((PlayerListAdapter) listAdapter).toggleSelection(to);
            } else if (to + 1 < from) {
                for (int i = from; i > to; i--) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i - 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i - 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
                ((PlayerListAdapter) listAdapter).toggleSelection(to);
            } else {
                ((PlayerListAdapter) listAdapter).toggleSelection(from);
                ((PlayerListAdapter) listAdapter).toggleSelection(to);
            }
        } else if ((((PlayerListAdapter) listAdapter).getSelection(from) && ((PlayerListAdapter) listAdapter)
                .getSelection(to))
                || (!((PlayerListAdapter) listAdapter).getSelection(from) && !((PlayerListAdapter) listAdapter)
                        .getSelection(to))) {
            if (from + 1 < to) {
                for (int i = from; i < to; i++) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i + 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i + 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
            } else if (to + 1 < from) {
                for (int i = from; i > to; i--) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i - 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i - 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
            }
        }

        ((PlayerListAdapter) listAdapter).notifyDataSetChanged();


        setEditView();

        if (scrollPosition - 1 >= 0){
            mListView.setSelection(scrollPosition - 1);
        } else {
            mListView.setSelection(scrollPosition);
        }

        list.moveCheckState(from, to);
        TextView viewAllForSelect = (TextView) findViewById(R.id.tv_player_list_allselect);
        viewAllForSelect.setText(getString(R.string.playlist_option_select_all));
        // End of ListView
        updateWidget();
    }

    /**
     * 위젯을 갱신시킨다.
     */
    private void updateWidget() {
        HomeBaseAppWidget.updateWidgets(getApplicationContext());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 200 is used by both token requests, here and in requestAccessToken, so
            // every token result is handled in this branch. -1, 0 and 1 are RESULT_OK,
            // RESULT_CANCELED and RESULT_FIRST_USER.
            case 200:
                if(resultCode == -1) { /** com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN */
                    if(data != null) {
                        // A result without this extra counts as agreed.
                        boolean bIsAgreeToDisclaimer = data.getBooleanExtra("is_agree_to_disclaimer", true);
                        if(bIsAgreeToDisclaimer == true) {
                            String accessToken = data.getStringExtra("access_token");
                            String mcc = data.getStringExtra("mcc");
                            String unique_Device_id = HubUtil.getDeviceUniqueId(this);

                            pref.saveMCC(mcc);
                            pref.saveUniqueDeviceID(unique_Device_id);
                            pref.saveAccessToken(accessToken);

                            // A token is present, so user info is fetched. Without one, the token
                            // is requested again and the stored vid is cleared.
                            if (accessToken != null && accessToken.length() > 0) {
                                LoginManager soribadaLogin = new LoginManager(this);
                                soribadaLogin
                                        .setSoribadaLoginListener(new LoginManager.OnSoribadaLoginListener() {

                                            @Override
                                            public void onSamsungAccount(boolean isAccess) {
                                                if (isAccess) {
                                                    checkSamsungAccount(isAccess);
                                                }
                                            }

                                            @Override
                                            public void onLogin(String vid) {
                                                loginstate(SoriUtils.isLogin(mContext), SoriUtils
                                                        .isNetworkUseable(mContext));

                                                // A background thread posts an empty message, and
                                                // the handler processes it on its own thread.
                                                new Thread(){
                                                    public void run(){
                                                        Message msg = handler.obtainMessage();
                                                        handler.sendMessage(msg);
                                                    }

                                                }.start();
                                                new GoogleAnalyticsManager(mContext).sendEvent("로그인",
                                                        Fields.customDimension(1), "로그인사용자");
                                            }
                                        });
                                soribadaLogin.getUserInfo(true);
                            }
                            else {
                                requestAccessToken();

                                pref.saveVid(null);
                            }
                        }// 약관 동의
                    }// data
                }
                else if(resultCode == 0) {
                    Toast.makeText(this, getString(R.string.toast_login_cancel), Toast.LENGTH_SHORT).show();
                }
                else if(resultCode == 1) {
                    Toast.makeText(this, getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                    String errorCode = data.getStringExtra("error_code");

                    /* E0. AccessToken 이 만료된 Case 인 경우. */
                    if(errorCode != null) {
                        if(errorCode.equals("SAC_0402")) { /** com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN */
                            // Requests a new token with the expired one attached, using request
                            // code 200, so the answer returns to the branch above.
                            Intent bundle = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
                            bundle.putExtra("client_id", "YOUR_CLIENT_ID");
                            bundle.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                            bundle.putExtra("progress_theme", "dark");
                            bundle.putExtra("expired_access_token", data.getStringExtra("access_token"));

                            /*  Request AccessToken  */
                            startActivityForResult(bundle, 200);
                        }
                    }
                }
                break;
            // Request code 300 is the add-account flow. Once an account is added, the token
            // request starts over.
            case 300:
                if(resultCode == -1) {         /** com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT */
                    requestAccessToken();
                }
                else if(resultCode == 0) {
                    Toast.makeText(this, getString(R.string.toast_login_cancel), Toast.LENGTH_SHORT).show();
                }
                else if (resultCode == 1) {
                    Toast.makeText(this, getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code is passed to the Facebook session, so its login flow can
                // complete.
                if (Session.getActiveSession() != null) {
                    Session.getActiveSession().onActivityResult(this, requestCode,
                            resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onDuplicateStreaming(String message) throws RemoteException{
        Logger.e("MusicPlayerActivity", "onDuplicateStreaming ==>> ");
        // Only one dialog is shown at a time. The field is non-null while a dialog is open and is
        // cleared on every close path, including onDismiss.
        if (customdialog == null) {
            customdialog = new BasicTextTwoButtonDialog(this);
            customdialog.setTitle(getResources().getString(R.string.dialog_text_notify));

            if(message == null || message.length() == 0)
            {
                customdialog.setMessage(getResources().getString(R.string.player_duplicate_streaming_alert));
            }
            else {
                customdialog.setMessage(message);
            }
            customdialog.setOkButtonText(R.string.play);

            customdialog.setTitle(null);

            customdialog.setCancelButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Declining stops playback before reporting through runMessage. Confirming
                        // reports first and then resumes playback.
                        mService.stop();
                        runMessage(11);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    customdialog.dismiss();
                    customdialog = null;
                }
            });
            customdialog.setConfirmButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        runMessage(10);

                        mService.play();

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    customdialog.dismiss();
                    customdialog = null;
                }
            });

            customdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        mService.stop();
                        runMessage(11);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    customdialog.dismiss();
                    customdialog = null;
                }
            });

            // Every close, whether by a button or by cancel, ends here. This notifies the play
            // manager that the dialog is gone.
            customdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    customdialog = null;

                    /**
                     * 다이얼로그가 닫혔음을 알린다.
                     */
                    MusicPlayManager.getInstance().closeDialog();
                }
            });

            customdialog.show();

        }
    }



    /**
     * 최초 접속 여부를 저장하고 Samsung Account 를 확인한다.
     */
    public void requestAccessToken() {
        // The first-access flag is cleared before the account check, so it is saved even if the
        // check stops early.
        pref.saveFirstAccess(false);
        checkSamsungAccount();
    }

    public void requestAccessToken(boolean isAccessToekn) {
            try {

                String clientId = "YOUR_CLIENT_ID";
                String clientSecret = "YOUR_CLIENT_SECRET";
                String packageName = "";
                String mode = "";
                AccountManager mAccountManager = AccountManager.get(mContext);
                // An existing account of this type leads to a token request. Without one, the
                // add-account screen is opened instead.
                Account[] accounts = mAccountManager.getAccountsByType("com.osp.app.signin");



                if(accounts.length > 0)
                {
                    String additionalRequired[] = {
                            "user_id",
                            "birthday",
                            "email_id",
                            "mcc",
                            "server_url",
                            "cc",
                            "api_server_url",
                            "auth_server_url",
                            "device_physical_address_text"
                    };
                    Intent intent = new Intent();
                    intent.putExtra("client_id", clientId);
                    intent.putExtra("client_secret", clientSecret);
                    intent.putExtra("additional" , additionalRequired);
                    intent.putExtra("progress_theme", "dark");

                    // When asked, the stored token is sent as expired_access_token. It is only
                    // included if one is stored.
                    if(isAccessToekn){
                        if ( pref.loadAccessToken() != null ) {
                            intent.putExtra("expired_access_token", pref.loadAccessToken());
                        }
                    }

                    try{
                        // Depending on HubUtil.isSupportActivityOnly, the request is either
                        // broadcast to the sign-in package or sent to an activity that returns its
                        // result to onActivityResult with code 200.
                        if (!HubUtil.isSupportActivityOnly(this)) {
                            intent.setAction("com.msc.action.ACCESSTOKEN_V02_REQUEST");
                            intent.setPackage("com.osp.app.signin");
                            sendBroadcast(intent);
                        } else {
                            intent.setAction("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
                            startActivityForResult(intent, 200);
                        }

                    }catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText( this,R.string.toast_login_request_using_samsung_account, Toast.LENGTH_LONG).show();

                    } catch ( Exception e ) {
                        e.printStackTrace();

                    }

                } else {

                    packageName = this.getPackageName();
                    mode = "ADD_ACCOUNT";
                    Intent intent = new Intent();
                    intent.putExtra("client_id", clientId);
                    intent.putExtra("client_secret", clientSecret);
                    intent.putExtra("mypackage", packageName);
                    intent.putExtra("OSP_VER", "OSP_02");
                    intent.putExtra("MODE", mode);
                    try{
                        // The add-account screen is opened directly by class name, or through an
                        // action with request code 300 whose result is handled in
                        // onActivityResult.
                        if (!HubUtil.isSupportActivityOnly(this)) {
                            intent.setClassName("com.osp.app.signin","com.osp.app.signin.AccountView");
                            startActivity(intent);
                        } else {
                            intent.setAction("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
                            startActivityForResult(intent, 300);
                        }
                    }catch (ActivityNotFoundException e) {
                        Toast.makeText( this,R.string.toast_login_request_using_samsung_account, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }




            } catch(Exception e){
                e.printStackTrace();

            }
    }


    /**
     * 로그인 요청
     */
    public void checkSamsungAccount() {
        checkSamsungAccount(false);
    }

    /**
     * 로그인 요청
     */
    public void checkSamsungAccount(boolean isAccessToken) {
        // ai stays null when the sign-in package is not installed. In that case a toast is shown
        // and nothing is requested.
        ApplicationInfo ai = null;
        try {
            ai = this.getPackageManager().getApplicationInfo("com.osp.app.signin", 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        if(ai == null){
            String str=getString(R.string.toast_login_request_using_samsung_account);
            // Duration 1 is Toast.LENGTH_LONG.
            Toast t=Toast.makeText(this, str, 1);
            t.show();
            return;
        }

        boolean appStatus = ai.enabled;
        // When the sign-in package is installed but disabled, a dialog offers to open its app
        // details settings, where it can be enabled. No token is requested in that case.
        if (!appStatus) {
            BasicTextTwoButtonDialog TwoButtonPopup = new BasicTextTwoButtonDialog(
                    this);

            TwoButtonPopup.setTitle(getResources().getString(R.string.dialog_text_notify));
            TwoButtonPopup.setMessage(getResources().getString(
                    R.string.popup_login_request_using_samsung_account));
            TwoButtonPopup.setOkButtonText(R.string.menu_music_video_setting);

            TwoButtonPopup.setTitle(null);

            TwoButtonPopup.setCancelButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TwoButtonPopup.dismiss();
                }
            });
            TwoButtonPopup.setConfirmButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                    i.setData(Uri.parse("package:com.osp.app.signin"));
                    startActivity(i);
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
        } else {
            requestAccessToken(isAccessToken);
        }
    }

    @SuppressWarnings("unused")
    protected void loginstate(boolean isLogin, boolean isNetworkState) {
    }


    final Handler handler;

}
