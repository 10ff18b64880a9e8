/*
 * Turns custom-scheme links into app actions: setDeepLinkUri stores a URI and reports whether its
 * scheme matches, getDeepLinkData converts it into a DeepLinkHelper.DeepLinkVO for the app or web
 * host type, and deepLinkAction switches on the VO's link type to open screens, change store tabs,
 * start playback, update the app, or run cart and free-download flows. Many actions only send an
 * API request, and an inner listener class acts when the response arrives. The free-song event
 * path runs checkEventFreeSong, then freeSongDownCheckListener, then getSongEntry, then
 * KidForFreeDownloadQueListener or KidForDownloadCartListener, and ends in downloadFreeSong or the
 * cart screen. getDeepLinkData needs setDeepLinkUri to be called first, tab actions need
 * setFragment, and several paths cast the context to Activity, FragmentActivity or BaseActivity.
 */
package com.samsung.music.deeplink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.DownloadQueActivity;
import com.samsung.music.PadoActivity;
import com.samsung.music.PlaylistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.SongInfoActivity;
import com.samsung.music.adapter.download.DownLoadCartListAdapter;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.FreeSongDownCheckConverter;
import com.samsung.music.converter.MusicVideoConverter;
import com.samsung.music.converter.PopularChartConverter;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.deeplink.entry.ReceiveArrayListEntry;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.DownloadCartDBAdapter;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HandleDownloadCart;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.manager.MusicVideoManager;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.MusicVideosEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.DownloadCartResponseVO;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SamsungDeepLinkManager {

    /**
     * Compared with the URI scheme in both setDeepLinkUri overloads and in getDeepLinkData; a URI
     * with any other scheme is still stored but yields false or a null VO.
     */
    public static final String DEEP_LINK_SCHEME = "musichub";
    public static final String DEEP_LINK_HOST = "deeplink.example";

    /**
     * Host type selectors for getDeepLinkData: 100 picks DeepLinkHelper.convDeepLinkData, 101
     * picks convWebLinkData, and any other value makes it return null.
     */
    public static final int HOST_APP_PREFIX = 100;
    public static final int HOST_WEB_PREFIX = 101;

    /**
     * Link type codes that deepLinkAction matches against DeepLinkVO.getLinkType(); a link type of
     * 0 is rejected before the switch, and a code with no case falls to default and returns false.
     */
    public static final int ACTION_TYPE_GO_WEBVIEW = 1;
    public static final int ACTION_TYPE_GO_OUTLINK = 2;
    public static final int ACTION_TYPE_GO_SONG = 3;
    public static final int ACTION_TYPE_GO_ALBUM = 4;
    public static final int ACTION_TYPE_GO_ARTIST = 5;
    public static final int ACTION_TYPE_GO_PAYMENT = 6;
    public static final int ACTION_TYPE_GO_SEARCH = 7;
    public static final int ACTION_TYPE_GO_MYMUSIC = 8;
    public static final int ACTION_TYPE_GO_CHART = 9;

    public static final int ACTION_TYPE_GO_NOTICE_APP = 10;
    public static final int ACTION_TYPE_GO_NOTICE_WEB = 11;
    public static final int ACTION_TYPE_GO_NEWALBUM = 12;
    public static final int ACTION_TYPE_GO_RECOMMEND = 13;
    public static final int ACTION_TYPE_GO_GIFTCOUPON = 14;
    public static final int ACTION_TYPE_GO_MUSICVIDEO = 15;
    public static final int ACTION_TYPE_GO_CARTSONG = 16;
    public static final int ACTION_TYPE_GO_PLAYLIST = 17;
    public static final int ACTION_TYPE_SNS = 18;
    public static final int ACTION_TYPE_GO_LIBRARY = 19;
    public static final int ACTION_TYPE_GO_PADO = 20;

    /**
     * Playback codes; each one except PLAYER_PLAY only sends a request, so true means the request
     * was issued, not that playback has started.
     */
    public static final int ACTION_TYPE_PLAY_SONG = 50;
    public static final int ACTION_TYPE_PLAY_MV = 51;
    public static final int ACTION_TYPE_PLAY_CHART = 52;
    public static final int ACTION_TYPE_PLAYER_PLAY = 60;

    /**
     * Event codes; BUYSONG depends on login state and on whether the VO carries an event ID, while
     * DOWNLOAD always sends the event free-song check.
     */
    public static final int ACTION_TYPE_EVENT_BUYSONG = 70;
    public static final int ACTION_TYPE_EVENT_DOWNLOAD = 71;


    /**
     * Codes that act on the hosting screen; FINISH and BACK cast mCtx to Activity, so they need an
     * Activity context.
     */
    public static final int ACTION_TYPE_FINISH = 90;
    public static final int ACTION_TYPE_APPFINISH = 91;
    public static final int ACTION_TYPE_BACK = 92;
    public static final int ACTION_TYPE_UPDATE = 93;
    public static final int ACTION_TYPE_FORCEUPDATE = 94;

    /**
     * Sub types read from DeepLinkVO.getSubType(); only the web sub type 201 is checked, and only
     * by the webview, outlink and web-notice cases, each of which does nothing for any other sub
     * type.
     */
    public static final int ACTION_SUB_TYPE_APP = 200;
    public static final int ACTION_SUB_TYPE_WEB = 201;

    /**
     * Context used for every intent, toast and API request; deepLinkAction returns false at once
     * when it is null.
     */
    private Context mCtx = null;
    /**
     * Last link passed to setDeepLinkUri; getDeepLinkData reads mUri, and a later call to
     * setDeepLinkUri with a non-null value replaces it.
     */
    private Uri mUri = null;
    private String mUriStr = null;

    /**
     * Store screen whose tab currentFragment switches; while it is null, the chart, new-album,
     * music-video and play-chart actions return false.
     */
    private StoreFragment mFragment = null;

    /**
     * mToken comes from ServiceUtil.bindToService and is needed to unbind; mService is set and
     * cleared only by the connection callbacks in bindService.
     */
    private ServiceUtil.ServiceToken mToken;
    private IMusicPlayer mService = null;

    /**
     * Activity used for payment and coupon intents, the music-video listener, dialog fragment
     * managers and the finish step after a free download; it can be null when the one-argument
     * constructor gets a non-BaseActivity context.
     */
    private BaseActivity mBaseAtx;
    private UserPrefManager userPref;
    protected ArrayList<DownloadCart> templateSelectList;
    private DownLoadCartListAdapter mDownloadCartListAdapter;

    private ArrayList<DownloadCart> contentsList;

    /**
     * Keeps the context and activity separately, because intents use mCtx while dialogs and the
     * free-download finish step use the activity.
     */
    public SamsungDeepLinkManager(Context context, BaseActivity activity) {
        mCtx = context;
        mBaseAtx = activity;
        userPref = new UserPrefManager(activity);
    }

    /**
     * Sets the activity only when the context is itself a BaseActivity, so a plain Context leaves
     * mBaseAtx null until setmBaseActivity is called.
     */
    public SamsungDeepLinkManager(Context context) {
        mCtx = context;
        userPref = new UserPrefManager(context); // a link LoginManager runs after login reads the vid
        if (context instanceof BaseActivity)
            mBaseAtx = (BaseActivity) context;
    }

    public BaseActivity getmBaseActivity() {
        return mBaseAtx;
    }

    public void setmBaseActivity(BaseActivity mBaseActivity) {
        mBaseAtx = mBaseActivity;
    }

    public StoreFragment getFragment() {
        return mFragment;
    }

    public void setFragment(StoreFragment mFragment) {
        this.mFragment = mFragment;
    }

    public boolean setDeepLinkUri(Uri uri) {
        boolean res = false;
        if (uri != null) {
            mUri = uri;
            mUriStr = uri.toString();
            res = DEEP_LINK_SCHEME.equals(mUri.getScheme());
        }
        return res;
    }

    /**
     * A null or empty string returns false and changes nothing; any other string is parsed with
     * Uri.parse and stored before the scheme is compared.
     */
    public boolean setDeepLinkUri(String uri) {
        boolean res = false;
        if (!TextUtils.isEmpty(uri)) {
            mUri = Uri.parse(uri);
            mUriStr = uri;
            res = DEEP_LINK_SCHEME.equals(mUri.getScheme());
        }
        return res;
    }

    /**
     * Returns null unless a URI is stored, the host type is 100 or 101, and the stored scheme
     * matches; because the guard already limits hostType to those two values, the default branch
     * never runs.
     */
    public DeepLinkHelper.DeepLinkVO getDeepLinkData(int hostType) {
        DeepLinkHelper.DeepLinkVO res = null;
        if (mUri != null && (hostType == HOST_APP_PREFIX || hostType == HOST_WEB_PREFIX) && DEEP_LINK_SCHEME.equals(mUri.getScheme())) {
            switch (hostType) {
                case HOST_APP_PREFIX:
                    res = DeepLinkHelper.convDeepLinkData(mUri);
                    break;
                case HOST_WEB_PREFIX:
                    res = DeepLinkHelper.convWebLinkData(mUri);
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Returns true when an action was started or a request was sent, and false for a null context
     * or VO, link type 0, an unknown type, or data the chosen case needs but does not find.
     */
    public boolean deepLinkAction(DeepLinkHelper.DeepLinkVO data) {
        boolean isAction = false;

        if (mCtx == null || data == null) {
            return isAction;
        }

        int mLinkType = data.getLinkType();
        if (mLinkType == 0) {
            return isAction;
        }

        String Data = null;
        int mSubAction = data.getSubType();
        // The VO's value list; most cases read only its first element, and some also need a
        // minimum size.
        ArrayList<String> mData = data.getDataValue();

        switch (mLinkType) {
            case ACTION_TYPE_GO_WEBVIEW:
                if (ACTION_SUB_TYPE_WEB == mSubAction) {
                    if (null != mData && mData.size() > 0) {
                        Data = mData.get(0);
                        if (Data != null) {
                            isAction = true;
                            Data = "http://" + Data;
                            HubUtil.intentWebView(mCtx, Data);
                        }
                    }
                }
                break;
            case ACTION_TYPE_GO_OUTLINK:
                if (ACTION_SUB_TYPE_WEB == mSubAction) {
                    if (null != mData && mData.size() > 0) {
                        Data = mData.get(0);
                        if (Data != null) {
                            isAction = true;
                            Data = "http://" + Data;
                            HubUtil.intentBrowser(mCtx, Data);
                        }
                    }
                }
                break;
            // Opens song info with the first value passed as the "KID" extra.
            case ACTION_TYPE_GO_SONG:
                if (null != mData && mData.size() > 0) {
                    Data = mData.get(0);
                    if (Data != null) {
                        isAction = true;
                        Intent intent = new Intent(mCtx, SongInfoActivity.class);
                        intent.putExtra("KID", Data);
                        mCtx.startActivity(intent);
                    }
                }
                break;
            case ACTION_TYPE_GO_ALBUM:
                if (null != mData && mData.size() > 0) {
                    Data = mData.get(0);
                    if (Data != null) {
                        AlbumManager.moveAlbumActivity(mCtx, Data, null, 0, null);
                        isAction = true;
                    }
                }
                break;
            case ACTION_TYPE_GO_ARTIST:
                if (null != mData && mData.size() > 0) {
                    Data = mData.get(0);
                    if (Data != null) {
                        ArtistManager.moveArtistActivity(mCtx, Data, "", null);
                        isAction = true;
                    }
                }
                break;
            // These cases return whatever the HubUtil helper reports; payment and coupon also pass
            // mBaseAtx, which may be null.
            case ACTION_TYPE_GO_PAYMENT:
                isAction = HubUtil.intentUserPass(mCtx, mBaseAtx);
                break;
            case ACTION_TYPE_GO_SEARCH:
                isAction = HubUtil.intentSearch(mCtx);
                break;
            case ACTION_TYPE_GO_MYMUSIC:
                isAction = HubUtil.intentMyMusic(mCtx);
                break;
            // Succeeds only when setFragment has supplied a store screen; otherwise nothing
            // happens and the result is false.
            case ACTION_TYPE_GO_CHART:
                isAction = currentFragment(StoreFragment.INDEX_MAIN_CHART);
                break;
            // Always returns true. The first value is parsed as a notice number: "12" opens notice
            // 12, while "abc" or "-3" leaves seq at -1 or below and opens the notice list, as an
            // empty list also does.
            case ACTION_TYPE_GO_NOTICE_APP:
                isAction = true;
                int seq = -1;
                if (null != mData && mData.size() > 0) {
                    try {
                        seq = Integer.parseInt(mData.get(0));
                    } catch (Exception e) {
                        seq = -1;
                    }

                    if (seq > -1) {
                        HubUtil.intentNoticeInfo(mCtx, seq + "");
                    } else {
                        HubUtil.intentNotice(mCtx);
                    }
                } else {
                    HubUtil.intentNotice(mCtx);
                }
                break;
            case ACTION_TYPE_GO_NOTICE_WEB:
                if (ACTION_SUB_TYPE_WEB == mSubAction) {
                    if (null != mData && mData.size() > 0) {
                        Data = mData.get(0);
                        if (Data != null) {
                            isAction = true;
                            Data = "http://" + Data;
                            HubUtil.intentWebView(mCtx, Data);
                        }
                    }
                }
                break;
            case ACTION_TYPE_GO_NEWALBUM:
                isAction = currentFragment(StoreFragment.INDEX_MAIN_NEW_ALBUM);
                break;
            case ACTION_TYPE_GO_RECOMMEND:
                isAction = HubUtil.intentRecommend(mCtx);
                break;
            case ACTION_TYPE_GO_GIFTCOUPON:
                isAction = HubUtil.intentCoupon(mCtx, mBaseAtx);
                break;
            case ACTION_TYPE_GO_MUSICVIDEO:
                isAction = currentFragment(StoreFragment.INDEX_MAIN_MUSIC_VEDIO);
                break;
            // Requests every value as a song ID; the false flag makes the listener put all
            // returned songs in the cart instead of only the first.
            case ACTION_TYPE_GO_CARTSONG:
                isAction = getSongEntry(mCtx, mData, new KidForDownloadCartListener(mCtx, false));
                break;
            case ACTION_TYPE_GO_PLAYLIST:
                if (null != mData && mData.size() > 0) {
                    Data = mData.get(0);
                    if (Data != null) {
                        PlaylistDetailActivity.startPlaylistDetailForPid(mCtx, Data, null);
                        isAction = true;
                    }
                }
                break;
            // Needs at least one value and passes the event ID with the whole list to the share
            // dialog; the cast needs mCtx to be a FragmentActivity.
            case ACTION_TYPE_SNS:
                if (null != mData && mData.size() > 0) {
                    ShareDialogFragment dialog = new ShareDialogFragment(mCtx);
                    dialog.setEventData(data.getEventID(), mData);
                    dialog.show(((FragmentActivity) mCtx).getSupportFragmentManager(), "");
                    isAction = true;
                }
                break;
            case ACTION_TYPE_GO_LIBRARY:
                isAction = HubUtil.intentLibrary(mCtx);
                break;
            // Needs at least three values, read in order as title, KID and TID; with only two
            // values the result is false and nothing opens.
            case ACTION_TYPE_GO_PADO:
                if (null != mData && mData.size() > 2) {
                    isAction = true;
                    Intent intent = new Intent(mCtx, PadoActivity.class);
                    intent.putExtra("TITLE_NAME", mData.get(0));
                    intent.putExtra("KID", mData.get(1));
                    intent.putExtra("TID", mData.get(2));
                    mCtx.startActivity(intent);
                }
                break;


            // Requests every value as a song ID; the listener tags each returned song with the
            // VO's event ID and adds it to the play queue.
            case ACTION_TYPE_PLAY_SONG:
                isAction = getSongEntry(mCtx, mData, new KidForSongInfoListener(mCtx, data.getEventID()));
                break;
            // The first value is the music-video key; the listener gets mBaseAtx, not mCtx.
            case ACTION_TYPE_PLAY_MV:
                isAction = getVideoEntry(mCtx, mData, new MvidForMusicvideoInfoListener(mBaseAtx));
                break;
            // Both steps always run, so the chart request is sent even when there is no store
            // screen to switch; the result is true only if the tab switch and the request both
            // succeed.
            case ACTION_TYPE_PLAY_CHART:
                boolean isMove = currentFragment(StoreFragment.INDEX_MAIN_CHART);
                boolean isAddPlay = getChartSongEntry(mCtx, new ChartSongsInfoListener(mCtx));
                if (isMove && isAddPlay) {
                    isAction = true;
                } else {
                    isAction = false;
                }
                break;
            // Returns the playing state that bindService reads when it returns, not the outcome of
            // the play request sent from the connection callback.
            case ACTION_TYPE_PLAYER_PLAY:
                isAction = bindService(mBaseAtx);
                break;


            // With no event ID, the values go to the cart flow with the first-song-only flag. With
            // an event ID, a copy of the list drops its first value before the check, so
            // ["a","b","c"] sends "b,c" and the VO's own list is unchanged. When logged out, the
            // VO is kept in SoriApplication.mDeepLinkData and a token is requested.
            case ACTION_TYPE_EVENT_BUYSONG:
                if (SoriUtils.isLogin(mCtx)) {
                    if (data.getEventID() == null) {
                        isAction = getSongEntry(mCtx, mData, new KidForDownloadCartListener(mCtx, true));
                    } else {
                        ArrayList<String> dataValues = new ArrayList<String>(data.getDataValue());
                        if (!dataValues.isEmpty()) {
                            dataValues.remove(0);
                        }
                        checkEventFreeSong(data.getEventID(), dataValues);
                    }
                } else {
                    SoriApplication.mDeepLinkData = data;
                    BaseActivity baseActivity = (BaseActivity) mCtx;
                    baseActivity.requestAccessToken();
                }
                break;

            // Unlike the buy-song event, this passes the whole list, first value included, and
            // returns false because isAction is never set.
            case ACTION_TYPE_EVENT_DOWNLOAD:
                checkEventFreeSong(data.getEventID(), data.getDataValue());
                break;


            case ACTION_TYPE_FINISH:
                ((Activity) mCtx).finish();
                isAction = true;
                break;
            // Returns true without doing anything here.
            case ACTION_TYPE_APPFINISH:
                isAction = true;
                break;
            case ACTION_TYPE_BACK:
                ((Activity) mCtx).onBackPressed();
                isAction = true;
                break;
            // The update and forced-update codes take the same path.
            case ACTION_TYPE_UPDATE:
                isAction = goToUpdate();
                break;
            case ACTION_TYPE_FORCEUPDATE:
                isAction = goToUpdate();
                break;
            default:
                break;
        }

        return isAction;
    }

    /**
     * Binds to the player. Once connected: if the player is not initialized, it opens the current
     * index and plays when the open completes; otherwise it plays if idle. The connection arrives
     * asynchronously, so the return value reads whatever mService holds at return, which comes
     * only from an earlier connection that is still set.
     */
    private boolean bindService(BaseActivity mBaseActivity) {
        boolean res = false;
        mToken = ServiceUtil.bindToService(mBaseActivity, new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IMusicPlayer.Stub.asInterface(service);
                try {
                    if (!mService.isInitialized()) {
                        // The listener's asBinder returns the service's binder, and onOpenComplete
                        // plays only if playback has not already started.
                        mService.open(mService.getIndex(), true, new IMusicPlayerOpenListener() {
                            @Override
                            public IBinder asBinder() {
                                return mService.asBinder();
                            }

                            @Override
                            public void onOpenComplete() throws RemoteException {
                                if (!mService.isPlaying()) {
                                    mService.play();
                                }
                            }
                        });
                    } else {
                        if (!mService.isPlaying()) {
                            mService.play();
                        }
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                } finally {
                    // Runs whether or not the remote calls threw, so each connection is released
                    // right after the play or open call is sent.
                    unBindService();
                }
            }
        });

        try {
            if (mService != null && mService.isPlaying())
                res = true;
        } catch (RemoteException e) {
            Logger.error(e);
        }
        return res;
    }

    /**
     * Unbinds only when a service is connected and a token exists; mService is left set
     * afterwards.
     */
    private void unBindService() {
        if (mService != null && mToken != null) {
            ServiceUtil.unbindFromService(mToken);
        }
    }

    /**
     * Builds indexed parameters, so ["K1","K2"] becomes kid[0]=K1 and kid[1]=K2, and sends them to
     * the song list endpoint. Returns true once the request is sent; null data makes size() throw,
     * which is caught and gives false.
     */
    private boolean getSongEntry(Context context, ArrayList<String> data, ConnectionListener.BaseMessageListener messageListener) {
        boolean res = false;

        try {
            String mApiUrl = SoriUtils.getSamsungMusicBaseUrl(context) + "/music/songs/list/json/?";
            int cnt = data.size();

            List<NameValuePair> values = new ArrayList<NameValuePair>();

            if (null != data && cnt > 0) {
                String kid_ = "kid[%s]";
                for (int k = 0; k < cnt; k++) {
                    values.add(new BasicNameValuePair(String.format(kid_, k), data.get(k)));
                }
            }

            RequestApiBO.requestApiCall(context, mApiUrl, messageListener, new SongResultConverter(), values);
            res = true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return res;
    }

    /**
     * Puts the first value into the path as the music-video key; an empty or null list throws,
     * which is caught and gives false.
     */
    private boolean getVideoEntry(Context context, ArrayList<String> data, ConnectionListener.BaseMessageListener messageListener) {
        boolean res = false;

        try {
            String mMvKey = data.get(0);
            String mApiUrl = SoriUtils.getSamsungMusicBaseUrl(context) + "/mvideo/mvkey/%s/json";
            mApiUrl = String.format(mApiUrl, mMvKey);
            RequestApiBO.requestApiCall(context, mApiUrl, messageListener, new MusicVideoConverter());
            res = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return res;
    }

    /**
     * Always asks for the first page of 100 real-time chart songs; the listener queues the whole
     * page for playback.
     */
    private boolean getChartSongEntry(Context context, ConnectionListener.BaseMessageListener messageListener) {
        boolean res = false;

        try {
            String mApiUrl = SoriUtils.getSamsungMusicBaseUrl(context) + "/charts/songs/realtime/json?page=%s&size=%s";
            mApiUrl = String.format(mApiUrl, "0", "100");
            RequestApiBO.requestApiCall(context, mApiUrl, messageListener, new PopularChartConverter());
            res = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return res;
    }

    /**
     * Adds the songs to the cart as user-pass MP3s. If every song was already downloaded, it shows
     * a popup. Otherwise it gathers the matching cart rows, checks storage, sends them to the
     * download service, removes them from the cart, and reopens the queue screen. It uses mBaseAtx
     * for dialogs and the finish step.
     */
    private void downloadFreeSong(ArrayList<SongEntry> songList, Enum_DownloadType downloadType) {
        //If check not valid condition, will display that message.
        DownloadCartResponseVO res = HandleDownloadCart.addDownloadCartAll(mCtx, Enum_DownloadSongType.USER_PASS_MP3, songList);
        int mOriginalCount = res.getOriginalCount();
        int mHasSongAlreadyDownloadCount = res.getHasSongAlreadyDownloadCount();

        // With 3 songs of which 3 are already downloaded, the popup shows; with 3 and 2, or with 0
        // songs, the download path continues.
        if (mOriginalCount > 0 && mOriginalCount == mHasSongAlreadyDownloadCount) {
            //Popup
            DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
            dialogFragment.setMessage(mCtx.getString(R.string.popup_download_cart_all_already_songs));
            dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_ETC);
            dialogFragment.show(mBaseAtx.getSupportFragmentManager(), "");
        } else {
            ArrayList<DownloadCart> contentsList = new ArrayList<DownloadCart>();
            DownloadCartDBAdapter db = new DownloadCartDBAdapter(mCtx);
            try {
                db.open();
                // Keeps only the cart rows whose KID matches a song in the list; a row is added
                // once for each matching song, so a KID repeated in songList adds the row twice.
                List<DownloadCart> songsInCart = db.getDownloadCartAllItems(Enum_DownloadSongType.USER_PASS_MP3.getStatusCode());

                for (DownloadCart cartDto : songsInCart) {
                    for (int i = 0; i < songList.size(); i++) {
                        if (cartDto.getKid().equals(songList.get(i).getKid())) {
                            contentsList.add(cartDto);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The database is closed even when the read throws; in that case contentsList
                // keeps whatever was gathered before the error.
                db.close();
            }

            boolean queuedPositively = false;

            // Checks free space before anything is queued; when the check fails, only a popup
            // shows and the cart is left as it was.
            boolean checkAvailableStorageLimit200MB = StorageUtils.checkAvailableStorageLimit200MB();
            if (!checkAvailableStorageLimit200MB) {
                //Popup
                DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
                dialogFragment.setMessage(mCtx.getString(R.string.popup_download_cart_alert_storage_200mb_limit));
                dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_EXCEED_LIMIT_STORAGE);
                dialogFragment.show(mBaseAtx.getSupportFragmentManager(), "");

            } else {
                ArrayList<MusicDTO> downloadList = new ArrayList<MusicDTO>();

                HubSharedPrefHelper hubPref = HubSharedPrefHelper.getInstance(mCtx);

                try {
                    for (DownloadCart cartDto : contentsList) {
                        MusicDTO musicDto = new MusicDTO();
                        musicDto.setTitle(Utils.nullCheck(cartDto.getTitle()));
                        musicDto.setConnectionInfo_kid(Utils.nullCheck(cartDto.getKid()));
                        musicDto.setAlbum(Utils.nullCheck(cartDto.getAlbum()));
                        musicDto.setArtist(Utils.nullCheck(cartDto.getArtist()));
                        musicDto.setJacketM(Utils.nullCheck(cartDto.getJacketM()));
                        musicDto.setTid(Utils.nullCheck(cartDto.getTid()));
                        musicDto.setAid(Utils.nullCheck(cartDto.getAid()));
                        // Each item gets the user's vid, device ID and auth key from the stored
                        // preferences, with nulls replaced by Utils.nullCheck.
                        musicDto.setConnectionInfo_vid(Utils.nullCheck(userPref.loadVid()));
                        musicDto.setConnectionInfo_deviceId(Utils.nullCheck(userPref.loadUniqueDeviceID()));
                        musicDto.setConnectionInfo_authKey(Utils.nullCheck(userPref.loadAuthKey()));

                        // MP3 uses the preferred bitrate with "k" added, so 320 becomes "320k";
                        // UHQ copies the cart row's bitrate; any other type leaves the bitrate
                        // unset.
                        if (downloadType == Enum_DownloadType.MP3) {
                            musicDto.setConnectionInfo_bitRate(hubPref.getDownloadloadBitrate() + "k");
                        } else if (downloadType == Enum_DownloadType.UHQ) {
                            musicDto.setConnectionInfo_bitRate(cartDto.getBitRate());
                        }

                        musicDto.setDownloadType(downloadType);

                        downloadList.add(musicDto);
                    }

                    // The package is set explicitly, so the download intent resolves only within
                    // this app.
                    Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(mCtx.getPackageName());
                    downloadIntent.putExtra("type", DownloadConstants.Types.ADD_MULTI);
                    downloadIntent.putExtra("music_dto", DownloadUtils.convertMusicDtoArray(downloadList));

                    mCtx.startService(downloadIntent);
                    // Set only after startService returns without throwing; if building or sending
                    // fails, a toast shows and the cart is left as it was.
                    queuedPositively = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mCtx, R.string.popup_download_cart_fail_to_send_to_download_queue, Toast.LENGTH_SHORT).show();
                }

                if (queuedPositively) {
                    try {
                        // Removes the queued rows from the cart, then the one-second sleep blocks
                        // the calling thread before the activity finishes and the queue screen
                        // opens at position 2.
                        HandleDownloadCart.deleteDownloadCartAll(mCtx, contentsList);

                        SystemClock.sleep(1000);

                        mBaseAtx.finish();
                        Intent intent = new Intent(mCtx, DownloadQueActivity.class);
                        intent.putExtra("POSITION", 2);
                        mBaseAtx.startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(mCtx, R.string.popup_download_cart_fail_to_send_to_download_queue, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Asks the server whether the event's songs are free. An empty stored vid shows a login toast
     * and finishes the activity. Otherwise the KIDs are joined with commas, so ["K1","K2"] gives
     * "&kid=K1,K2" and an empty list leaves out the kid parameter. The same list goes to the
     * listener for the cart fallback.
     */
    private void checkEventFreeSong(String eventId, ArrayList<String> arrayList) {
        try {
            if (userPref.loadVid().toString().trim().equals("")) {
                Toast.makeText(mCtx, R.string.mymusic_login_message, Toast.LENGTH_SHORT).show();
                ((Activity) mCtx).finish();
            } else {
                // The base URL comes from mBaseAtx, while the request itself runs on mCtx.
                StringBuilder url = new StringBuilder(SoriUtils.getMusicBaseUrl(mBaseAtx) + "/event/samsung/freeSong");
                url.append("?vid=").append(userPref.loadVid());
                url.append("&eventId=").append(eventId);
                url.append("&device=").append("ssandroid");

                int cnt = arrayList.size();
                if (cnt > 0) {
                    url.append("&kid=");
                    for (int i = 0; i < cnt; i++) {
                        url.append(arrayList.get(i));
                        if (i + 1 < cnt) {
                            url.append(",");
                        }
                    }
                }

                // Sends the request with the false and 0 arguments of this RequestApiBO overload
                // and uses FreeSongDownCheckConverter, so the listener receives a
                // ReceiveArrayListEntry.
                RequestApiBO.requestApiCall(mCtx, url.toString(), false, 0, new freeSongDownCheckListener(arrayList), new FreeSongDownCheckConverter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without effect when no store screen is set; otherwise it switches the tab and
     * reports true.
     */
    private boolean currentFragment(int position) {
        boolean res = false;
        if (mFragment != null) {
            mFragment.setCurrentFragment(position);
            res = true;
        }
        return res;
    }


    public void trackCannotPurchased(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle(R.string.cache_del_popup_title);
        builder.setMessage(R.string.popup_text_0008);
        builder.setPositiveButton(R.string.popup_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent();
                            String url = "radio://main?action=launch";
                            intent.setData(Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setAction(Intent.ACTION_VIEW);
                            context.startActivity(intent);
                        } catch (Exception e) {

                        }

                        ((Activity) context).finish();

                    }
                });

        builder.show();
    }

    /**
     * On a valid response it replaces the list with the returned songs, tags each one with
     * eventType, and adds them to the play queue; an error code of "-1" shows a network toast
     * instead.
     */
    public class KidForSongInfoListener implements ConnectionListener.BaseMessageListener {

        public Context context;
        public int songType = 1;
        public ArrayList<SongEntry> mSongList;
        public String eventType = "";

        public KidForSongInfoListener(Context context) {
            this.context = context;
            mSongList = new ArrayList<SongEntry>();
        }

        public KidForSongInfoListener(Context context, String eventID) {
            this.context = context;
            mSongList = new ArrayList<SongEntry>();
            // A null or empty event ID leaves eventType as the empty string, so the songs are
            // tagged with "".
            if (!TextUtils.isEmpty(eventID)) {
                eventType = eventID;
            }
        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                SongsEntry songsEntry = (SongsEntry) aBaseMessage;
                if (songsEntry != null) {
                    ResultEntry resultEntry = songsEntry.getResultEntry();
                    if (!resultEntry.getErrorCode().equals("-1")) {
                        mSongList.clear();
                        mSongList = songsEntry.getSongEntrys();
                        for (int i = 0; i < mSongList.size(); i++) {
                            mSongList.get(i).setEventId(eventType);
                        }
                        MusicPlayManager.getInstance().startPlay(context, mSongList, MusicPlayManager.ADD_PLAY);
                    } else {
                        Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Adds the whole returned chart page to the play queue; a null message or null result makes a
     * call throw, and the exception is logged.
     */
    public class ChartSongsInfoListener implements ConnectionListener.BaseMessageListener {

        public Context context;


        public ChartSongsInfoListener(Context context) {
            this.context = context;

        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                SongsEntry songsEntry = (SongsEntry) aBaseMessage;
                ResultEntry resultEntry = songsEntry.getResultEntry();
                if (resultEntry.getErrorCode().equals("-1")) {
                    Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                } else {

                    MusicPlayManager.getInstance().startPlay(context, songsEntry.getSongEntrys(), MusicPlayManager.ADD_PLAY);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Turns a song list response into cart entries. With isRadio set, only the first song is used,
     * and the cannot-purchase dialog shows instead when that song's download service is off.
     * Otherwise every returned song is used. An empty list shows a network toast.
     */
    public class KidForDownloadCartListener implements ConnectionListener.BaseMessageListener {
        public Context context;
        public int songType = 1;
        public ArrayList<SongEntry> mSongList;
        public String eventType = "";
        public boolean isRadio;
        public ReceiveArrayListEntry entry;

        public KidForDownloadCartListener(Context context, boolean isRadio) {
            entry = null;
            this.context = context;
            mSongList = new ArrayList<SongEntry>();
            this.isRadio = isRadio;
        }

        /**
         * The entry passed here goes to the cart screen as an extra when the download starts.
         */
        public KidForDownloadCartListener(Context context, boolean isRadio, ReceiveArrayListEntry entry) {
            this.context = context;
            mSongList = new ArrayList<SongEntry>();
            this.isRadio = isRadio;
            this.entry = entry;
        }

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

                        if (mSongList.size() == 0) {
                            Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (int i = 0; i < mSongList.size(); i++) {
                            // eventType is public and can be set to null from outside, so it is
                            // reset to "" before tagging.
                            if (eventType == null) {
                                eventType = "";
                            }
                            mSongList.get(i).setEventId(eventType);
                        }
                        ArrayList<SongEntry> mTempSongList = new ArrayList<SongEntry>();
                        if (isRadio) {
                            SongEntry item = mSongList.get(0);
                            if (!item.getServiceSettingsEntry().getServiceSettingDnEntry().isService()) {
                                trackCannotPurchased(context);
                                return;
                            }
                            mTempSongList.add(mSongList.get(0));
                        } else {
                            mTempSongList.addAll(mSongList);
                        }

                        // Uses songType 1 and false for the cart manager; its callbacks decide
                        // what happens next, and onShowLoginPopup does nothing.
                        new DownloadCartManager(context, false, songType, mTempSongList, new DownloadCartManager.CartEventListener() {
                            @Override
                            public void onShowLoginPopup() {
                            }

                            @Override
                            public void onNeedLogin() {
                                // Assumes the listener's context is a BaseActivity and asks it for
                                // an access token.
                                BaseActivity baseActivity = (BaseActivity) context;
                                baseActivity.requestAccessToken();
                            }

                            @Override
                            public void onDownloadStart() {
                                Intent intent = new Intent(context, DownloadCartActivity.class);
                                // REORDER_TO_FRONT brings an existing cart screen forward instead
                                // of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                if (entry != null) {
                                    intent.putExtra(ReceiveArrayListEntry.class.getName(), entry);
                                }
                                context.startActivity(intent);
                            }

                            @Override
                            public void onDownloadFail() {
                                Toast.makeText(context, context.getString(R.string.deep_link_download_cart_fail), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNetworkError() {
                                Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onShowAlertDialog(String msg, boolean isDownloadStart, boolean isAdult, DownloadCartManager.CartEventListener cartListener) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                if (isAdult) {
                                    cartListener.onDownloadFail();
                                } else {
                                    if (!isDownloadStart) {
                                        cartListener.onDownloadFail();
                                    } else {
                                        cartListener.onDownloadStart();
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Sends every returned song to downloadFreeSong as an MP3 download, so the downloaded-check,
     * storage check and queueing all run from this response.
     */
    public class KidForFreeDownloadQueListener implements ConnectionListener.BaseMessageListener {
        public Context context;
        public int songType = 1;
        public ArrayList<SongEntry> mSongList;
        public String eventType = "";
        public boolean isRadio;

        public KidForFreeDownloadQueListener(Context context, boolean isRadio) {
            this.context = context;
            mSongList = new ArrayList<SongEntry>();
            this.isRadio = isRadio;
        }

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
                        ArrayList<SongEntry> mTempSongList = new ArrayList<SongEntry>();

                        mTempSongList.addAll(mSongList);

                        downloadFreeSong(mTempSongList, Enum_DownloadType.MP3);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Plays the first video of a successful response. The artist is the first listed artist or ""
     * when none is listed. The check runs only when the activity is a BaseActivity; a zero count
     * or an empty list does nothing.
     */
    public class MvidForMusicvideoInfoListener implements ConnectionListener.BaseMessageListener {
        public Activity context;

        public MvidForMusicvideoInfoListener(Activity context) {
            this.context = context;
        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                MusicVideosEntry musicVideosEntry = (MusicVideosEntry) aBaseMessage;
                ResultEntry resultEntry = musicVideosEntry.getResultEntry();
                if (resultEntry.getErrorCode().equals("-1")) {
                    Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                } else {
                    int cnt = musicVideosEntry.getMusicVideoCount();
                    if (cnt > 0 && musicVideosEntry.getListMusicVideo() != null && musicVideosEntry.getListMusicVideo().size() > 0) {
                        MusicVideoEntry item = musicVideosEntry.getListMusicVideo().get(0);
                        if (item != null) {
                            String mKID, mSongName, mMvkey, mUrl, mTID, mAlbumName, mArtistName, youtubeUrl;
                            boolean isYoutube;

                            mKID = item.getSongEntry().getKid();
                            mSongName = item.getSongEntry().getName();
                            mMvkey = item.getMvkey();
                            mUrl = item.getUrl();
                            mTID = item.getAlbumEntry().gettId();
                            mAlbumName = item.getAlbumEntry().getName();
                            mArtistName = item.getArtistEntrys().size() > 0 ? item.getArtistEntrys().get(0).getName() : "";
                            youtubeUrl = item.getYoutubeUrl();
                            isYoutube = item.isYoutube();

                            if (context instanceof BaseActivity) {
                                MusicVideoManager.callMusicVideoCheck(context, isYoutube, mKID, mMvkey, mTID, mUrl, youtubeUrl, mSongName, mArtistName, mAlbumName, null);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Codes 200 and 70002 collect the returned KIDs and start the free-download path. Code 70003
     * sends the original link KIDs to the cart flow, passing the response along. Codes 70000,
     * 70004 and 70006 map to local messages, 70005 uses the server message, and other codes use
     * the server message if it is non-blank or a generic failure message if not.
     */
    public class freeSongDownCheckListener implements ConnectionListener.BaseMessageListener {
        ReceiveArrayListEntry receiveArrayListEntry = new ReceiveArrayListEntry();
        /**
         * Collected KIDs are added to this list and it is never cleared, so they accumulate across
         * every response this listener instance receives.
         */
        ArrayList<String> arrayKidList = new ArrayList<String>();
        ArrayList<String> arrayDeeplinkKid = new ArrayList<String>();

        public freeSongDownCheckListener(ArrayList<String> deepLinkKidList) {
            arrayDeeplinkKid = deepLinkKidList;
        }

        public void compleateConnection(BaseMessage aBaseMessage) {
            receiveArrayListEntry = (ReceiveArrayListEntry) aBaseMessage;
            if (receiveArrayListEntry != null) {
                int systemCode = receiveArrayListEntry.getSystemCode();
                String systemMsg = receiveArrayListEntry.getSystemMsg();
                if (systemCode == 200 || systemCode == 70002) {
                    for (int i = 0; i < receiveArrayListEntry.getReceiveListEntries().size(); i++) {
                        arrayKidList.add(receiveArrayListEntry.getReceiveListEntries().get(i).getReceiveKid());
                    }

                    getSongEntry(mCtx, arrayKidList, new KidForFreeDownloadQueListener(mCtx, true));

                } else {
                    String toastMsg = "";
                    if (systemCode == 70003) {
                        getSongEntry(mCtx, arrayDeeplinkKid, new KidForDownloadCartListener(mCtx, true, receiveArrayListEntry));
                    } else {
                        if (systemCode == 70000) {
                            toastMsg = mCtx.getString(R.string.toast_download_event_error_not_exist);
                        } else if (systemCode == 70004) {
                            toastMsg = mCtx.getString(R.string.toast_download_event_error_no_target);
                        } else if (systemCode == 70006) {
                            toastMsg = mCtx.getString(R.string.toast_download_event_error_not_promotion);
                        } else if (systemCode == 70005) {
                            // The server message is shown as is
                            toastMsg = systemMsg;
                        } else {
                            //Show Invalid Error Massage from Server
                            if (systemMsg != null && systemMsg.trim().length() > 0) {
                                toastMsg = systemMsg;
                            } else {
                                toastMsg = mCtx.getString(R.string.popup_download_cart_purchase_fail_unknown);
                            }
                        }

                        // Skips the toast when the chosen message is empty, for example code 70005
                        // with no server message.
                        if (!TextUtils.isEmpty(toastMsg)) {
                            Toast.makeText(mCtx, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the first store app's page for this package. If that package is missing, it falls back
     * to the second store's market details link. If that is also missing, the outer catch shows a
     * toast and closes the app. Any other exception from either attempt is printed and the result
     * stays false.
     */
    private boolean goToUpdate() {
        boolean res = false;
        PackageManager pm = mCtx.getPackageManager();
        try {
            try {
                pm.getApplicationInfo("com.sec.android.app.samsungapps", 0);
                final Intent goToSamsungApps = new Intent(Intent.ACTION_MAIN);
                goToSamsungApps.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                goToSamsungApps.putExtra("directcall", true);
                goToSamsungApps.putExtra("GUID", mCtx.getPackageName());
                // From API 12 on, FLAG_INCLUDE_STOPPED_PACKAGES is added so the store's components
                // can be reached even while it is stopped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {    //  3.1
                    goToSamsungApps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                } else {
                    goToSamsungApps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goToSamsungApps.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                mCtx.startActivity(goToSamsungApps);
                res = true;
            } catch (PackageManager.NameNotFoundException e) {
                // A NameNotFoundException thrown here is not caught by the sibling catch below and
                // goes to the outer handler.
                pm.getApplicationInfo("com.android.vending", 0);
                final Intent goToGooglePlay = new Intent(Intent.ACTION_VIEW);
                goToGooglePlay.setData(Uri.parse("market://details?id=" + mCtx.getPackageName()));
                goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mCtx.startActivity(goToGooglePlay);
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Neither store is installed: tell the user and close the app
            Toast.makeText(mCtx, R.string.update_text_0004, Toast.LENGTH_SHORT).show();
            ((Activity) mCtx).moveTaskToBack(true);
            ((Activity) mCtx).finish();
            // Ends the process after finishing the activity, so the method does not return on this
            // path.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return res;
    }
}
