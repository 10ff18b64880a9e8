package com.samsung.music.screen.player;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.SoundAliveUtil;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.common.SettingPreferenceCheck;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Hosts its screens in flFullFrame and keeps their back history in static fields, so the history
 * and the shared bundle outlive any single instance of this activity.
 */
public class FullScreenPlayer extends ActivityGroup {

    public static Context mContext = null;

    public static FrameLayout flFullFrame;
    private static View mVFullAction;

    private static View mVActionChangeOrder;

    private static MusicPlayHelper mMusicPlayHelper;
    private DBController.MyPlaylistTrack mMyPlaylistTrack;
    private SettingPreferenceCheck mSettingController;
    private ContentProviderHelper mContentProviderHelper;

    private static ActionBar mActionBar;

    private int position_screen;

    private static Boolean Touch = false;
    private static Boolean FrameScreen = false;

    private static Bundle mBundle = new Bundle();
    private static int mFullHistoryindex = -1;
    /**
     * The history is a stack and mFullHistoryindex always points at its top (size - 1); -1 means
     * the history is empty.
     */
    private static ArrayList<ScreenView> mFullHistory = new ArrayList<ScreenView>();

    private MenuItem addToMyAlbum;
    private ProgressDialogHelper mAddingDialog;

    private ProgressDialogHelper mBasketAddDialog;

    private ImageView mIvInfoActionBar;

    private long mRequestIdInsertPlaylist;

    private boolean bIsSkipFlingEvent;

    private boolean mSkipAnimation;

    private boolean mIsAnimationWorking;

    /**
     * Pushes a screen and advances the index so it keeps pointing at the new top.
     */
    private void addScreen(int position, DBController.MyPlaylistTrack track, Bundle bundle, String detailId, String artist) {
        mFullHistory.add(new ScreenView(position, track, bundle, detailId, artist));
        mFullHistoryindex++;
    }

    /**
     * Skips the push when the top entry already has this position, so opening the same screen
     * twice leaves one entry. Only the position is compared; track, bundle and ids are ignored.
     */
    private void addSetScreen(int position, DBController.MyPlaylistTrack track, Bundle bundle, String detailId, String artist) {
        if (mFullHistoryindex == -1)
            addScreen(position, track, bundle, detailId, artist);
        else if (position != mFullHistory.get(mFullHistoryindex).mPosition)
            addScreen(position, track, bundle, detailId, artist);
    }

    /**
     * Expects a non-empty history: with the index at -1, the get on the next line throws
     * IndexOutOfBoundsException. mSkipAnimation stays true while setPage and setIconView run.
     */
    private void backScreen() {
        mSkipAnimation = true;

        if (mFullHistory.get(mFullHistoryindex).mPosition == 1)
            mActionBar.setCustomView(mVFullAction);
        // Player screen 5 drops the whole history and resets the screen to -1. The pop below then
        // finds index -1 and does nothing.
        if (mBundle.getInt("player_screen") == 5) {
            flFullFrame.removeAllViews();
            mFullHistory.clear();
            mFullHistoryindex = -1;

            if (Touch) {
                inPageChangeIcon();
                Touch = false;
            }
            FrameScreen = false;
            mBundle.putInt("player_screen", -1);
            position_screen = mBundle.getInt("player_screen", -1);
            showMenuItems(position_screen);
        }

        // Pops the top entry, then setPage shows the entry now on top.
        if (mFullHistoryindex != -1) {
            mFullHistory.remove(mFullHistoryindex);
            mFullHistoryindex--;
            setPage();
        }

        setIconView();
        mSkipAnimation = false;
    }

    public static Bundle getBundleData(){
        return mBundle;
    }

    /**
     * Destroys any activity already running under this id first, so startActivity creates a fresh
     * one instead of returning the existing window.
     */
    private View getActivityWindow(String activityName ,Class<?> activity, Bundle bundle){
        LocalActivityManager LocalMgr = getLocalActivityManager();
        LocalMgr.destroyActivity(activityName, true);
        Window w = LocalMgr.startActivity(activityName, new Intent(getApplicationContext(), activity));
        View view = w.getDecorView();

        return view;
    }

    public static ActionBar getFullScreenPlayerActionBar() {
        return mActionBar;
    }

    public static View getFullScreenPlayerActionBarView() {
        return mVActionChangeOrder;
    }

    /**
     * Any pending basket dialog is closed before the toast. A non-null msg overrides errCode.
     * Codes 0 and 2 show the same text, and unknown codes show nothing.
     */
    private void handleError(int errCode, String msg) {
        if (SLog.enabled) SLog.i("Error Toast Display Sliding errCode = " + errCode);

        if (mBasketAddDialog != null) {
            mBasketAddDialog.dismiss();
            mBasketAddDialog = null;
        }

        if (msg == null) {
            switch (errCode) {
                case 0:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
                case 1:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
                    break;
                case 2:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        } else AlertDialogHelper.showToast(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Item 0 is "new album" and playlist i goes at order i + 1. addToMyAlbum undoes this offset
     * with order - 1, so both must read the same playlist list.
     */
    private void setAddToMyAlbumSubMenu(SubMenu sub) {
        DBController dbc = DBController.getInstance(mContext);

        ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
        myPlaylist.addAll(dbc.queryMyPlaylistsExceptNowPlaying());

        sub.clear();
        sub.add(0, R.id.submenu_add_to_my_album, 0, getText(R.string.new_my_album).toString());
        for (int i = 0; i < myPlaylist.size(); i++) {
            sub.add(i + 1, R.id.submenu_add_to_my_album, i + 1, myPlaylist.get(i).name);
        }
    }

    /**
     * order 0 opens the new-album screen; any other order picks playlist order - 1. In mode 1 the
     * tracks are inserted directly. Otherwise the AddToAlbum screen is opened.
     */
    private void addToMyAlbum(int order, int modeSelection, int typeList, ArrayList<DBController.MyPlaylistTrack> arrIds) {
        DBController mDBController = DBController.getInstance(mContext);

        ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
        myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

        MyMusic.setbFinishedMyAlbum(false);
        MyMusic.setbFinishedMyAlbumPrice(false);

        if (order == 0) {
            Intent intent = new Intent(mContext, NewMyAlbum.class);
            intent.putExtra("mode_selection", modeSelection);
            intent.putExtra("where_from", 0);
            intent.putExtra("type_list", typeList);
            intent.putParcelableArrayListExtra("add_to_my_album", arrIds);
            startActivity(intent);
        } else if (modeSelection == 1) {
            // A playlist already at 999 tracks, or an adding dialog still open, makes this a
            // silent no-op.
            if ((mDBController.getMyPlaylistTrackCount(myPlaylist.get(order - 1).id) < 999) && (mAddingDialog == null)) {
                mAddingDialog = ProgressDialogHelper.show(mContext, "",
                        getText(R.string.adding_to_album), true, mHandlerResultCancelPopup);

                // For a non-zero list type, only entries with albumTrackType 1 are sent, as album
                // ids; other entries are dropped.
                if (typeList != 0) {
                    ArrayList<String> albumIds = new ArrayList<String>();
                    for (int i = 0; i < arrIds.size(); i++) {
                        DBController.MyPlaylistTrack mpt = arrIds.get(i);
                        if (mpt.albumTrackType == 1) {
                            albumIds.add(Long.toString(mpt.albumId));
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("album_list_ids", albumIds);
                    // Only the latest request id is kept; a second request overwrites the first.
                    mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(6, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("playlist_id", myPlaylist.get(order - 1).id);
                    bundle.putString("playlist_name", myPlaylist.get(order - 1).name);
                    bundle.putParcelableArrayList("playlist", arrIds);
                    mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(20, bundle);
                }
            }
        } else {
            Intent intent = new Intent(mContext, AddToAlbum.class);
            intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
            intent.putExtra("myAlbumName", myPlaylist.get(order - 1).name);
            intent.putExtra("type_list", typeList);
            intent.putParcelableArrayListExtra("add_to_my_album", arrIds);
            startActivity(intent);
        }
    }

    /**
     * newPlaylistId is read as the count actually added. For example, with items 5: a result of 5
     * shows "added to", 0 shows the 999 limit message, and 3 shows the partial message with "3".
     * When items is 0 and the result is 0, the first branch wins.
     */
    private void popupInsertPlaylistResult(long newPlaylistId, int items, String playlistName) {
        if (newPlaylistId == items) {
            CharSequence text = String.format(getText(R.string.added_to).toString(), playlistName);
            AlertDialogHelper.showToast(mContext, text, Toast.LENGTH_SHORT);
        } else if (newPlaylistId == 0L) {
            CharSequence text = String.format(getString(R.string.unable_track), 999);
            AlertDialogHelper.showToast(mContext, text, Toast.LENGTH_SHORT);
        } else {
            String added_can_not = String.format(getResources().getString(R.string.no_longer_added_can_not), 999);
            CharSequence text = getText(R.string.added_to_fail) + " " + newPlaylistId + " " + getText(R.string.items) + " " + playlistName + "\n" + added_can_not;
            AlertDialogHelper.showToast(mContext, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A null track restores the default info icon, centred with no padding. If loading the image
     * throws, the previous image stays.
     */
    private void updateInformationActionBar(DBController.MyPlaylistTrack currentTrack){
        Drawable invalidImage;
        if(null != currentTrack){
            try {
                Drawable imageURL = getInformationImage(currentTrack);
                mIvInfoActionBar.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mIvInfoActionBar.setPadding(3, 3, 3, 3);
                mIvInfoActionBar.setImageDrawable(imageURL);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            Resources res = getResources();
            invalidImage = res.getDrawable(R.drawable.ic_menu_information);
            mIvInfoActionBar.setScaleType(ImageView.ScaleType.CENTER);
            mIvInfoActionBar.setPadding(0, 0, 0, 0);
            mIvInfoActionBar.setImageDrawable(invalidImage);
        }
    }

    private Drawable getInformationImage(DBController.MyPlaylistTrack myPlaylistTrack)
            throws XmlPullParserException, IOException {
        String albumImageUri = myPlaylistTrack.albumArt;
        Drawable coverArt = null;
        if (mMyPlaylistTrack.hostType == 0) {
            coverArt = WebImage.getInstance().getCachedwebImage(albumImageUri);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inPurgeable lets the decoded pixels be reclaimed when memory runs low. A failed
            // decode gives a drawable with a null bitmap.
            options.inPurgeable = true;

            Bitmap bitmapImage = BitmapFactory.decodeFile(albumImageUri,options);
            coverArt = new BitmapDrawable(null, bitmapImage);
        }

        return coverArt;
    }

    /**
     * A one-shot swing around the Y axis that goes out and comes back to 0 degrees.
     */
    class CameraAnim extends Animation {

        private Camera camera;

        private float cx;
        private float cy;

        private boolean direction;
        private float zLocation;

        public CameraAnim(boolean _direction, float _zLocation){
            direction = _direction;
            zLocation = _zLocation;
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            // Integer division, so odd sizes truncate: a width of 101 gives cx 50.
            cx = width/2;
            cy = height/2;
            camera = new Camera();
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        protected void applyTransformation(float it, Transformation t) {
            // it : interpolatedTime
            float temp = 0.0f;
            // The angle peaks at about 20 degrees near t = 0.28, with both pieces agreeing there:
            // 0.28 * 71.4 = 19.99 and 0.72 * 27.7 = 19.94. It is 0 at t = 0 and at t = 1.
            if(it <= 0.28f){
                temp = it * 71.4f;
            }else{
                temp = (1 - it) * 27.7f;
            }

            // save/restore keeps each frame's rotation from adding onto the previous one.
            camera.save();
            camera.setLocation(0.0f, 0.0f, zLocation);

            // direction selects the sign of the rotation and the pivot used below
            camera.rotateY(direction ? temp : -temp);

            Matrix matrix = t.getMatrix();
            camera.getMatrix(matrix);
            camera.restore();

            // For true, the pivot is half a width left of the view's left edge; for false, it is
            // the right edge. Both use the vertical centre.
            if(direction){
                matrix.preTranslate(1 * cx, -cy);
                matrix.postTranslate(-1 * cx, cy);
            }else{
                matrix.preTranslate(-2 * cx, -cy);
                matrix.postTranslate(2 * cx, cy);
            }
        }
    }

    private Handler mFlingHandler;

    public class LyricData {
        public String filePath = null;
        public int tagType = 0;
        public String new_lyrics = null;
        public String old_lyrics = null;
        public int position = 0;

        public LyricData(String mlist) {
            filePath = mlist;
            tagType = 0;
            new_lyrics = null;
            old_lyrics = null;
            position = 0;
        }
    }

    protected TextView mLyricTextView;
    protected ViewGroup mViewLyricLayout;
    protected LyricData mLyricData;
    protected String mMusicLyric;
    private boolean mShowLyric;
    private Animation mFrameLayoutLyricAnimation;
    private Animation mFrameLayoutLyricFadeOutAnimation;

    /**
     * mMusicLyric is refreshed here on every call, and hideLyricPanel relies on that value.
     */
    void showLyricPanel(boolean bUseAni) {
        if (mLyricData == null) mMusicLyric = null;
        else                    mMusicLyric = mLyricData.new_lyrics;

        if (mMusicLyric != null) {
            mShowLyric = true;
            mLyricTextView.setText(mMusicLyric);
            mViewLyricLayout.setVisibility(View.VISIBLE);

            if (bUseAni) {
                mViewLyricLayout.startAnimation(mFrameLayoutLyricAnimation);
            }
        }
        else {
            // no lyric for this track, just hide the panel
            mViewLyricLayout.setVisibility(View.GONE);
            // Clears any text left over from the previous track.
            mLyricTextView.setText(mMusicLyric);
        }
    }

    void hideLyricPanel() {
        // do nothing if lyrics is null
        if (mMusicLyric == null) {
            return;
        }

        // Acts only while visible, so mShowLyric becomes false only on a real hide.
        if (mViewLyricLayout.getVisibility() == View.VISIBLE) {
            mShowLyric = false;
            mViewLyricLayout.setVisibility(View.GONE);
            mViewLyricLayout.startAnimation(mFrameLayoutLyricFadeOutAnimation);
        }
    }

    private String mCustomEqualizer;
    private final int[] sEqualizerRealValue;

    private AlertDialog mUserEqDialog;
    private AlertDialogHelper mAlertDialogSelectEqualizer;

    /**
     * index is a position in sEqualizerRealValue, in the same order as the items in the Sound
     * Alive dialog.
     */
    private void setRealEq(int index) {
        int value = sEqualizerRealValue[index];

        // Choosing the current value again does nothing, except for 13, which reopens its popup
        // every time.
        if (value != 13 &&
                (mSettingController.readSoundAlive() == value)) {
            SLog.e("setRealEq(index = " + index
                    + ") is not user eq and same with previous value, so can't change eq & return null.");
            return;
        }

        if(mMusicPlayHelper == null) {
            SLog.e("setRealEq(index = " + index + ") coreplayer is null, so can't change eq & return null.");
            return ;
        }

        switch (value) {
            // auto: derive the equalizer from the playing track's genre
            case -1:
                // Auto still saves -1 below; the genre result goes only into
                // SoundAliveUtil.autoeq_genre.
                try {
                    long iAudioID = mMusicPlayHelper.getPlayingAudioId();

                    getEqFromGenre(iAudioID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // user equalizer: let the user set it up in a popup
            case 13:
                displayUserEqPopup();
                // Returns before saving, so value 13 is never stored on this path.
                return;
            default:
                break;
        }

        // A failure while saving or applying is only logged, which can leave the stored value and
        // the player out of step.
        try {
            mSettingController.saveSoundAlive(value);
            mMusicPlayHelper.setR2VSMode();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached after the first read. With nothing stored, the default is eight "6|" fields.
     */
    private String getCustomEqualizer() {
        String equalizer = null;

        if (mCustomEqualizer != null) {
            equalizer = mCustomEqualizer;
        } else {
            mCustomEqualizer = mSettingController.readSoundAliveUserSet();

            if (mCustomEqualizer == null) {
                mCustomEqualizer = "6|" + "6|" + "6|" + "6|" + "6|"
                        + "6|" + "6|" + "6|";
            }
            equalizer = new String(mCustomEqualizer);
        }

        return equalizer;
    }

    private void displayUserEqPopup() {
        // Prevents a second popup while one is already showing.
        if (null == mUserEqDialog || !mUserEqDialog.isShowing()) {

            UserEqualizer userEqualizer = new UserEqualizer(FullScreenPlayer.this);
            mUserEqDialog = userEqualizer.createUserEqDialog();
            // Makes the volume keys adjust music volume while the popup is open.
            mUserEqDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            mUserEqDialog.show();
        }
    }

    private void createSoundAliveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The item list must match sEqualizerRealValue in length and order, since the clicked
        // index goes straight to setRealEq.
        CharSequence militaryAlphaItems[] = getResources().getTextArray(R.array.sSoundAliveString);

        int selection = 0;
        mSettingController = new SettingPreferenceCheck(MusicHub.getInstance());

        // Preselects the stored value; if it matches no entry, item 0 is selected.
        for(int i=0; i<sEqualizerRealValue.length ; i++) {
            if(mSettingController.readSoundAlive() == sEqualizerRealValue[i]) {
                selection = i;
                break;
            }
        }

        builder.setSingleChoiceItems(militaryAlphaItems, selection, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                setRealEq(item);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getText(R.string.cancel), null);
        mAlertDialogSelectEqualizer = AlertDialogHelper.createDialog(this, builder);
        mAlertDialogSelectEqualizer.setTitle(getText(R.string.sound_alive));

        // Consumes every key. Back closes the dialog only on key release.
        mAlertDialogSelectEqualizer.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Yields 0 for a negative id, a missing row or a null genre. The cursor is closed on every
     * path that opens one.
     */
    private void getEqFromGenre(long iAudioID) {
        int modeAuto = 0;

        if (iAudioID < 0) {
            if (SLog.enabled) SLog.e("SettingsMenuOnClickListener : SoundAliveUtil.R2VS_MODE_AUTO , iAudioID < 0");
        } else {
            Uri musicUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, iAudioID);
            Cursor mediaCursor = getContentResolver().query(musicUri,
                    new String[] {"genre_name"}, null, null, null);

            String strGenre = null;
            if (mediaCursor != null && mediaCursor.getCount() > 0) {
                mediaCursor.moveToFirst();
                strGenre = mediaCursor.getString(0);
            }
            if (mediaCursor != null ) mediaCursor.close();

            if (strGenre != null) modeAuto = SoundAliveUtil.getEqDefined(strGenre);
        }

        SoundAliveUtil.autoeq_genre = modeAuto;
    }


    /**
     * Distances are in pixels and velocity in pixels per second. For example, a fling from x 500
     * to x 350 at 200 px/s is a right-to-left swipe and sends message 0.
     */
    public class OnAlbumArtGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int SWIPE_MIN_DISTANCE = 100;
        private final int SWIPE_MAX_OFF_PATH = 900;
        private final int SWIPE_THRESHOLD_VELOCITY = 150;

        /**
         * Returning true here is what lets GestureDetector go on to report onFling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;

            // Flings are consumed but ignored while skipping, while the animation runs, or when
            // there is at most one track.
            if (bIsSkipFlingEvent || mIsAnimationWorking || mMusicPlayHelper.getTrackList().size() <= 1) {
                return result;
            }
            if (e2 != null && e1 != null) {
                try {
                    // A horizontal travel beyond 900 px is rejected. The velocity check uses its
                    // absolute value, so the direction comes only from the positions.
                    if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH) {
                        return false;
                    }

                    // right to left swipe
                    if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        mFlingHandler.sendEmptyMessage(0);
                    } // left to right swipe
                    else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        mFlingHandler.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * One entry in the back history. It holds the passed track and bundle as references, not
     * copies.
     */
    public static class ScreenView {
        public int mPosition;
        public DBController.MyPlaylistTrack mtrack;
        public Bundle bundle;
        public String mdetailId;
        public String mArtist;

        public ScreenView(int position, DBController.MyPlaylistTrack track, Bundle b, String detailId, String artist) {
            mPosition = position;
            mtrack = track;
            bundle = b;
            mdetailId = detailId;
            mArtist = artist;
        }
    }
    /**
     * Given to the adding dialog as its cancel handler.
     */
    public final Handler mHandlerResultCancelPopup;

}
