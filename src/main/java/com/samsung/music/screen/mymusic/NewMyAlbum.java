/*
 * Lets the user name a new playlist ("my album"), create it through DBController, and then either
 * finish or add the tracks passed in the launching intent. onCreate reads the intent extras and
 * setViews suggests the next free numbered default name. The save button and the keyboard Done
 * action both call createMyAlbum, which adds tracks directly through asynchronous
 * ContentProviderHelper requests in mode 1 and otherwise hands off to AddTrack or AddToAlbum.
 * mContentReceiver matches each response against the stored request ids. For album entries it
 * first fetches their track lists and then sends a second insert request. mPause and mAddingDialog
 * are shared between the receiver, the cancel handler and handleError.
 */
package com.samsung.music.screen.mymusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements OnEditorActionListener so the keyboard Done action on the name field runs the same
 * creation path as the save button.
 */
public class NewMyAlbum extends Activity implements TextView.OnEditorActionListener {

    /**
     * Track cap for one playlist: inserts are only started while the playlist holds fewer than 999
     * tracks, and the same number is formatted into the limit messages.
     */
    private static final int ITEM_MAXIMUM = 999;
    /**
     * Non-null only while an add is in progress; createMyAlbum refuses to start a second add while
     * it is set, and every end path (success, cancel, error, empty fetch, full playlist) dismisses
     * it and sets it back to null.
     */
    private ProgressDialogHelper mAddingDialog = null;
    private AlertDialogHelper mDuplicateDialog = null;
    private TextView mTvBalloonMyAlbumName;
    private EditText mEtMyAlbumName;
    private DBController mDBController;
    /**
     * Filled in createMyAlbum with the new playlist's id and name; the receiver reads them again
     * when it sends the second insert request for album entries.
     */
    private DBController.MyPlaylist mMyPlaylist = new DBController.MyPlaylist();
    /**
     * Tracks handed over by the caller; when null, createMyAlbum only creates the empty playlist
     * and finishes.
     */
    private ArrayList<DBController.MyPlaylistTrack> mMyPlaylistTracks;
    private MusicPlayHelper mMusicPlayHelper;
    private ContentProviderHelper mContentProviderHelper;
    /**
     * Ids returned by sendMessage, used to recognise this screen's responses in mContentReceiver
     * and to cancel them in mHandlerResultCancelPopup.
     */
    private long mRequestIdInsertPlaylist;
    private long mRequestIdAlbumTrackList;
    /**
     * Mode 1 (the default when the extra is absent) inserts the tracks from here; any other value
     * launches another screen to do it.
     */
    private int mMode;
    /**
     * Only consulted outside mode 1: value 1 opens AddTrack, anything else opens AddToAlbum.
     */
    private int mWhereFrom;
    /**
     * 0 means the entries are tracks to insert as they are; any other value treats them as albums
     * whose track lists must be fetched first.
     */
    private int mType;
    private CommonStructure.AlbumInfo mAlbumInfo;
    /**
     * True between onPause and onResume, and after the first error; handleError checks it so that
     * only one error is shown and acted on.
     */
    private boolean mPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SLog.printAppInfo(this);
        mDBController = DBController.getInstance(this);
        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
        mContentProviderHelper = ContentProviderHelper.getInstance(this);

        // get data from intent
        Intent intent = getIntent();
        // Defaults apply when the extra is missing: mode 1, where_from 0, type 0.
        mMode = intent.getIntExtra("mode_selection", 1);
        mWhereFrom = intent.getIntExtra("where_from", 0);
        mType = intent.getIntExtra("type_list", 0);
        mMyPlaylistTracks = intent
                .getParcelableArrayListExtra("add_to_my_album");
        mAlbumInfo = (CommonStructure.AlbumInfo) intent.getParcelableExtra("album_info");

        // register to monitor possible locale change.
        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered for the whole life of the activity and removed in onDestroy; the receiver
        // itself only logs the change.
        registerReceiver(mSystemReceiver, systemReceiverFilter);

        // set main content view
        setContentView(R.layout.new_my_album);

        // Must follow setContentView, because setViews looks up views from that layout.
        setViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The catch covers the case where the receiver is no longer registered, so a failed
            // unregister does not crash onDestroy.
            unregisterReceiver(mSystemReceiver);
        } catch (IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered.", e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
        // The response receiver is only registered while the activity is resumed, so responses
        // that arrive while it is paused are not delivered here; it must stay paired with the
        // unregister in onPause.
        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
        // Unregistering here balances the registration in onResume; onResume registers it again on
        // return.
        this.unregisterReceiver(mContentReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // set information for resource changed
        if (MyMusic.getInstance() != null) {
            // MyMusic may not be running, so the rotation info is only set on an existing
            // instance.
            MyMusic.getInstance().setRotateInfo();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the code both launches in createMyAlbum use; their result is passed on
        // to this screen's caller and this screen closes.
        switch (requestCode) {
            case 1:

                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }
    }

    /***********************************************************************************
     ************************************* Functions
     ********************************
     ***********************************************************************************/

    private void setViews() {
        // Existing playlists whose names match the default name followed by a % wildcard are
        // fetched so the next free number can be chosen.
        String defaultListName = getText(R.string.default_list_name).toString();
        ArrayList<DBController.MyPlaylist> myPlaylist = mDBController
                .queryMyPlaylists(defaultListName + "%");

        mTvBalloonMyAlbumName = (TextView) findViewById(R.id.tv_album_name);
        mEtMyAlbumName = (EditText) findViewById(R.id.et_album_name);
        // With no matching playlist the suggestion is "<default> 001"; otherwise
        // getDefaultListName fills the first gap in the numbering.
        if (myPlaylist.size() == 0) {
            mEtMyAlbumName.setText(defaultListName + " 001");
        } else {
            mEtMyAlbumName.setText(getDefaultListName(myPlaylist,
                    defaultListName));
        }
        // Selecting all on focus means typing replaces the suggested name instead of appending to
        // it.
        mEtMyAlbumName.setSelectAllOnFocus(true);
        mEtMyAlbumName.setOnEditorActionListener(this);
        // Any edit hides the "name not entered" balloon; a click on the field does the same.
        mEtMyAlbumName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                hideBalloonMessages();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mEtMyAlbumName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideBalloonMessages();
            }
        });

        Button tvSave = (Button) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(mSaveClickListener);
        Button tvCancel = (Button) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(mCancelClickListener);

    }

    /**
     * Treats a createMyPlaylist result of -2 as "name already exists": it shows an alert and
     * returns true so createMyAlbum stops; any other result returns false.
     */
    private boolean checkDuplicateListName(long result, String listName) {
        // duplicated name exist
        boolean bDuplicated = false;
        if (result == -2L) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(listName + " " + getText(R.string.already_in_use));
            builder.setNeutralButton(getText(R.string.ok), null);

            mDuplicateDialog = AlertDialogHelper.createDialog(this, builder);
            mDuplicateDialog.setTitle(getText(R.string.alert_attention));
            mDuplicateDialog.setIcon(android.R.drawable.ic_dialog_alert);
            mDuplicateDialog.show();
            bDuplicated = true;
        }

        return bDuplicated;
    }

    /**
     * Returns the default name plus the first unused number after a run starting at 1. Example:
     * suffixes 001, 002, 004 sort to 1, 2, 4; 1-0 and 2-1 pass, 4-2 > 1 breaks with prevIndex 2,
     * giving "<default> 003". With suffixes 2 and 3, 2-0 > 1 breaks at once and gives 001.
     */
    private String getDefaultListName(ArrayList<DBController.MyPlaylist> myPlaylist,
            String defaultListName) {

        int i;
        int defaultListNameSize = defaultListName.length();
        int prevIndex = 0;
        int index;
        boolean isNum;
        ArrayList<Integer> arrayIndex = new ArrayList<Integer>();
        Comparator<Integer> comparator = new Comparator<Integer>() {
            @Override
            public int compare(Integer object1, Integer object2) {
                if (object1 == null || object2 == null) {
                    return 0;
                } else {
                    return object1.compareTo(object2);
                }
            }
        };

        for (i = 0; i < myPlaylist.size(); i++) {
            // Drops the leading default-name characters from each name, so every name passed in
            // must be at least that long.
            String str = myPlaylist.get(i).name.substring(defaultListNameSize)
                    .trim();
            isNum = true;
            for (int j = 0; j < str.length(); j++) {
                int c = str.codePointAt(j);
                // Code points 48 to 57 are the ASCII digits '0' to '9'; a suffix with any other
                // character is not counted.
                if (c < 48 || c > 57) {
                    isNum = false;
                    break;
                }
            }
            // A name equal to the default name leaves an empty suffix, which is skipped here.
            if (isNum && str.length() > 0) {
                // A digit run too long for an int is left out of the numbering.
                try {
                    arrayIndex.add(Integer.parseInt(str));
                } catch (NumberFormatException e) {
                    SLog.wt("getDefaultListName : number out of range.", e);
                }
            }
        }
        Collections.sort(arrayIndex, comparator);
        // Repeated numbers such as "1" and "001" both parse to 1; their difference of 0 does not
        // break the loop, so duplicates are harmless.
        for (i = 0; i < arrayIndex.size(); i++) {
            index = arrayIndex.get(i);
            if (index - prevIndex > 1) {
                break;
            }
            prevIndex = index;
        }

        // %03d pads to three digits, so 3 becomes " 003"; numbers above 999 simply print with more
        // digits.
        return defaultListName + String.format(" %03d", prevIndex + 1);
    }

    /**
     * result is the count of tracks the insert reported. It equals itemSize on full success; 0
     * means nothing fit under the limit; any other value shows the partial count plus the limit
     * message. Every branch ends with RESULT_OK and finishes the activity.
     */
    private void resultPopup(long result, int itemSize, String listName) {
        if (result == itemSize) {
            String text = String.format(getText(R.string.added_to).toString(),
                    listName);
            AlertDialogHelper.showToast(this, text, Toast.LENGTH_SHORT);
        } else if (result == 0) {
            String text = String.format(
                    getResources().getString(R.string.no_longer_added_can_not),
                    ITEM_MAXIMUM);
            AlertDialogHelper.showToast(this, text, Toast.LENGTH_SHORT);
        } else {
            String added_can_not = String.format(getResources().getString(
                    R.string.no_longer_added_can_not),
                    ITEM_MAXIMUM);
            String text = getText(R.string.added_to_fail) + " " + result + " "
                    + getText(R.string.items) + " " + listName + "\n"
                    + added_can_not;
            AlertDialogHelper.showToast(this, text, Toast.LENGTH_SHORT);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void createMyAlbum() {
        String albumName = mEtMyAlbumName.getText().toString();
        String mThumbImageUri = null;
        long resultId;

        // No thumbnail is given when creating; the returned value is the new id or an error code
        // checked next.
        resultId = mDBController.createMyPlaylist(albumName, mThumbImageUri);

        // duplicated name exist
        if (checkDuplicateListName(resultId, albumName)) {
            return;
        }

        // get selected index
        ArrayList<DBController.MyPlaylist> playlist = mDBController
                .queryMyPlaylistsExceptNowPlaying();
        int i = 0;
        // Finds the new playlist's index in the list without the now-playing entry, searching from
        // the end, and stores it as MyMusic's selected position; if the id is not found, no
        // position is set.
        for (i = playlist.size() - 1; i >= 0; i--) {
            if (resultId == playlist.get(i).id) {
                MyMusic.setSelectedPosition(i);
                break;
            }
        }

        // insert list from selected sub menu item.
        if (mMyPlaylistTracks == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        mMyPlaylist.id = resultId;
        mMyPlaylist.name = albumName;
        mMyPlaylist.thumbUri = mThumbImageUri;

        switch (mMode) {
            case 1:
                // Inserts only start when the playlist is under the cap and no add is already
                // running; otherwise nothing is sent and the screen stays open.
                if ((mDBController.getMyPlaylistTrackCount(mMyPlaylist.id)) < ITEM_MAXIMUM
                        && mAddingDialog == null) {
                    // check if music is up to music limitation

                    mAddingDialog = ProgressDialogHelper.show(this, "",
                            getText(R.string.adding_to_album), true,
                            mHandlerResultCancelPopup);

                    // Track entries go straight to the insert request; its response is handled by
                    // the insert branch of mContentReceiver.
                    if (mType == 0) {
                        // bundle
                        Bundle data = new Bundle();
                        // set add list
                        data.putLong("playlist_id", mMyPlaylist.id);
                        data.putString("playlist_name",
                                mMyPlaylist.name);
                        data.putParcelableArrayList("playlist",
                                mMyPlaylistTracks);
                        // send message
                        mRequestIdInsertPlaylist = mContentProviderHelper
                                .sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST,
                                        data);
                    } else { // Albums
                        // Only entries with albumTrackType 1 contribute an album id; the
                        // track-list response later triggers the real insert in mContentReceiver.
                        ArrayList<String> albumIds = new ArrayList<String>();
                        for (int i1 = 0; i1 < mMyPlaylistTracks.size(); i1++) {
                            DBController.MyPlaylistTrack myPlaylistTrack = mMyPlaylistTracks
                                    .get(i1);
                            if (myPlaylistTrack.albumTrackType == 1) {
                                albumIds.add(Long
                                        .toString(myPlaylistTrack.albumId));
                            }
                        }
                        // bundle
                        Bundle data = new Bundle();
                        data.putStringArrayList("album_list_ids",
                                albumIds);
                        mRequestIdAlbumTrackList = mContentProviderHelper
                                .sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK_LIST,
                                        data);
                    }
                }
                break;
            default:
                // Outside mode 1 the other screen does the adding, launched with request code 1 so
                // onActivityResult can pass its result on.
                if (mWhereFrom == 1) {
                    Intent intent = new Intent(this, AddTrack.class);
                    intent.putExtra("where_from", mWhereFrom);
                    intent.putExtra("type_list", mType);
                    intent.putExtra("myAlbumId", mMyPlaylist.id);
                    intent.putParcelableArrayListExtra("add_to_my_album",
                            mMyPlaylistTracks);
                    intent.putExtra("album_info",
                            mAlbumInfo);
                    startActivityForResult(intent,
                            1);
                } else {
                    Intent intent = new Intent(this, AddToAlbum.class);
                    intent.putExtra("myAlbumId", resultId);
                    intent.putExtra("myAlbumName", albumName);
                    intent.putExtra("type_list", mType);
                    intent.putParcelableArrayListExtra("add_to_my_album",
                            mMyPlaylistTracks);
                    intent.putExtra("album_info",
                            mAlbumInfo);
                    startActivityForResult(intent,
                            1);
                }
                break;
        }
    }

    private void hideBalloonMessages() {
        // INVISIBLE rather than GONE keeps the balloon's layout space, so the form does not shift
        // when it is hidden.
        if (mTvBalloonMyAlbumName.getVisibility() == View.VISIBLE) {
            mTvBalloonMyAlbumName.setVisibility(View.INVISIBLE);
        }
    }

    /***********************************************************************************
     ************************************* Handlers
     *******************************
     ***********************************************************************************/

    public final Handler mHandlerResultCancelPopup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAddingDialog != null) {
                mAddingDialog.dismiss();
                mAddingDialog = null;
            }

            mContentProviderHelper.cancelMessage(mRequestIdInsertPlaylist);
            mContentProviderHelper.cancelMessage(mRequestIdAlbumTrackList);

            finish();

            // Tracks may already have been added before the cancel, so a playing my-album list is
            // refreshed and the mini player is told to update.
            if (mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM) {
                mMusicPlayHelper.updateList();

                // update mini player info
                Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
                sendBroadcast(i);
            }
        }
    };

    /***********************************************************************************
     ************************************* Broadcast Receiver.
     ************************
     ***********************************************************************************/
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only logs; no view text is reloaded on a locale change.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
            }
        }
    };

    /***********************************************************************************
     ************************************* Listner.
     ***********************************
     ***********************************************************************************/
    private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
        // Checks run in order: an empty or blank name shows the balloon, a menu size at or above
        // MAX_PLAYLIST_NUM shows the limit toast, and only then is the playlist created.
        @Override
        public void onClick(View view) {
            String albumName = mEtMyAlbumName.getText().toString();
            // MyMusic's menu size is used as the current playlist count for the MAX_PLAYLIST_NUM
            // check.
            int position = MyMusic.getMenuSize();

            if (albumName.trim().equals("")) {
                mTvBalloonMyAlbumName
                        .setText(getText(R.string.album_name_is_not_entered));
                mTvBalloonMyAlbumName.setVisibility(View.VISIBLE);
                mEtMyAlbumName.requestFocus();
            } else if (position >= DBController.MAX_PLAYLIST_NUM) {
                String text = String.format(getString(
                        R.string.unable_album), DBController.MAX_PLAYLIST_NUM);
                AlertDialogHelper.showToast(NewMyAlbum.this, text, Toast.LENGTH_SHORT);

            } else {
                createMyAlbum();
            }
        }
    };

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * Only the Done action on the name field is handled. A blank name shows the balloon and
     * returns true to consume the event; otherwise the playlist is created and false is returned,
     * leaving the default Done handling in place.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId,
            KeyEvent event) {
        boolean bFocusEmpty = false;
        switch (textView.getId()) {
            case R.id.et_album_name:
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String albumName = mEtMyAlbumName.getText().toString();
                    if (albumName.trim().equals("")) {
                        mTvBalloonMyAlbumName
                                .setText(getText(R.string
                                        .album_name_is_not_entered));
                        mTvBalloonMyAlbumName.setVisibility(View.VISIBLE);
                        mEtMyAlbumName.requestFocus();

                        bFocusEmpty = true;
                    } else {
                        createMyAlbum();
                    }

                    if (bFocusEmpty) {
                        return true;
                    } else {
                        return false;
                    }
                }
        }
        return false;
    }

    /***********************************************************************************
     ************************************* CallBack.
     ************************************
     ***********************************************************************************/
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (action == null
                    || !action
                            .equals("com.samsung.music.contentProvider.RESPONSE")) {
                return;
            }

            Bundle b = intent.getExtras();
            if (b == null) {
                return;
            }

            RequestMessage reqMessage = mContentProviderHelper
                    .getRequestMessage(b);

            // A failure flag on either of this screen's requests goes to handleError, which closes
            // the screen; success and unrelated responses go to the else branch.
            if (!b.getBoolean("response_msg")
                    && (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdInsertPlaylist)
                    || mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTrackList))) {
                // get error code and error message
                int errorCode = b.getInt("error_code");
                String errorMsg = b.getString("error_msg");

                /* release progressbar and terminate activiy */
                handleError(errorCode, errorMsg);
            } else {

                if (mContentProviderHelper.checkReqestId(reqMessage,
                        mRequestIdInsertPlaylist)) {
                    // The count of inserted tracks comes back as a long under "error_code" and is
                    // compared with the requested size in resultPopup.
                    if (b.getBoolean("response_msg") == true) /* true=success */
                    {
                        if (mAddingDialog != null) {
                            mAddingDialog.dismiss();
                            mAddingDialog = null;
                        }

                        if (mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM) {
                            mMusicPlayHelper.updateList();

                            // update mini player info
                            Intent i = new Intent(
                                    "com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
                            sendBroadcast(i);
                        }

                        // get data
                        long result = b
                                .getLong("error_code");
                        int itemSize = b
                                .getInt("req_playlist_size");
                        String playlistName = b
                                .getString("req_playlist_name");

                        resultPopup(result, itemSize, playlistName);
                    }

                } else if (mContentProviderHelper.checkReqestId(reqMessage,
                        mRequestIdAlbumTrackList)) {
                    // The fetched track lists are stored in ContentRepository under the request id
                    // rather than in the broadcast bundle.
                    @SuppressWarnings("unchecked")
                    ArrayList<CommonStructure.TrackInfo> trackInfo = (ArrayList<CommonStructure.TrackInfo>) ContentRepository
                            .getData(reqMessage.reqId);
                    // With no fetched data the dialog is dismissed and the screen stays open
                    // without inserting.
                    if (trackInfo == null) {
                        if (mAddingDialog != null) {
                            mAddingDialog.dismiss();
                            mAddingDialog = null;
                        }
                        return;
                    }

                    ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
                    for (int i = 0; i < trackInfo.size(); i++) {
                        myPlaylistTracks.add(new DBController.MyPlaylistTrack(trackInfo
                                .get(i)));
                    }

                    // The fetched tracks are converted to playlist tracks, and the insert is sent
                    // only while the playlist is under the cap. Storing the new id in
                    // mRequestIdInsertPlaylist lets its response reach the insert branch above.
                    if (mDBController.getMyPlaylistTrackCount(mMyPlaylist.id) < ITEM_MAXIMUM) {
                        Bundle data = new Bundle();

                        // set add list
                        data.putLong("playlist_id", mMyPlaylist.id);
                        data.putString("playlist_name",
                                mMyPlaylist.name);
                        data.putParcelableArrayList("playlist",
                                myPlaylistTracks);

                        // send message
                        mRequestIdInsertPlaylist = mContentProviderHelper
                                .sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST,
                                        data);
                    } else if (mAddingDialog != null) {
                        mAddingDialog.dismiss();
                        mAddingDialog = null;
                    }
                }
            }
        }
    };

    /**
     * Shows one error and closes the screen. It does nothing while the activity is paused or after
     * an earlier error, and it sets mPause itself so later error responses are ignored. A server
     * message is shown as is; without one, network, unknown and invalid-request codes map to fixed
     * toasts and other codes show nothing before finishing.
     */
    private void handleError(int errorCode, String errorMsg) {
        /* for abort activity synchronously when it is paused */
        if (mPause) {
            return;
        }
        mPause = true;

        if (SLog.enabled)
            SLog.i("Error Toast Display NewMyAlbum errCode = " + errorCode);

        if (mAddingDialog != null) {
            mAddingDialog.dismiss();
            mAddingDialog = null;
        }

        if (errorMsg == null) {
            switch (errorCode) {
                case ErrorCode.ERROR_NETWORK:
                    AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.ERROR_UNKNOWN:
                case ErrorCode.ERROR_INVALID_REQUEST:
                    AlertDialogHelper.showToast(this,
                            getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        } else {
            AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
        }

        finish();
    }

}
