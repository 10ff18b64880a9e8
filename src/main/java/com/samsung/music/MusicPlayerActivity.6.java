package com.samsung.music;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.manager.MusicVideoManager;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicPlayerService;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.dslv.DragSortListView;
import java.util.ArrayList;

public class MusicPlayerActivity extends FragmentActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback,
        AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    public static SoriProgressDialog mDialog = null;
    ImageButton pause;
    DragSortListView mListView;
    IMusicPlayer mService;
    //	재생 목록에 대한 Page View
    ViewPager mPager;
    //	재생 정보를 표현 해 주는 View
    PlayerPagerAdapter mPlayerPagerAdapter;
    ArrayList<SongEntry> mSongList;
    ViewPager.OnPageChangeListener mPageChangeListener;
    private Context mContext;
    private boolean isFavorite;
    //저장된 reapeatmode 를 읽어오기 위함
    private int mRepeatMode;
    private boolean isNowPlayingListViewEditMode;

    /**
     * 페이지 스크롤 상태
     */
    private int mPageScrollState;
    /**
     * 믹스 상태 저장하기 위함
     */
    private int mShuffleMode;
    //mShuffle ture 일때 shuffle 된 리스트 저장
    private ArrayList<SongEntry> mShuffleSongList;

    /**
     * Shows a confirm dialog for removing the checked songs from the now-playing list. On confirm,
     * it removes them from the DB, reloads the lists, remaps the playing index, and rebuilds the
     * list, pager and widget. The message shows how many songs are checked.
     */
    private void showSongDeletePopup(final ArrayList<String> checkedIdList) {
        final BasicTextTwoButtonDialog deleteDialogFragment = new BasicTextTwoButtonDialog(mContext);
        deleteDialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
        deleteDialogFragment.setMessage(String.format(getResources().getString(R.string.player_delete_list), checkedIdList.size()));
        deleteDialogFragment.setTitle(null);
        deleteDialogFragment.setOkButtonText(R.string.remove);
        deleteDialogFragment.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //삭제 전, 스크롤 위치를 기억했다가 , 삭제진행 후 기억 장소로 이동
                int scrollposition = 0;
                // The first visible row is read before the list is rebuilt, because the rebuild
                // changes the child views. If no row is showing, the position stays 0.
                if (mListView.getChildAt(0) != null) {
                    scrollposition = mListView.getPositionForView(mListView.getChildAt(0));
                }

                int when_delete_index = 0;
                boolean bCurrentDelete = false;
                int current_list_index = 0;
                int shift_number = 0;
                //mShufflemode 가 OFF 일 때..
                if (mShuffleMode == 0) {
                    try {
                        current_list_index = mService.getIndex();    // 리스트 상의 현재 posotion  getIndex 는 shuffle/ normal 에 따라 값 달라짐
                        //현재 재생중 곡 index가 제일 마지막 곡이고, repeat end 상태일 경우, plybtn 노출되도록
                        if (current_list_index == mSongList.size() - 1 && mRepeatMode == 0) {
                            MusicPlayerService.repeat_end = true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    //mShufflemode 가 ON  일 때..
                } else if (mShuffleMode == 1) {
                    try {
                        // In shuffle mode the service index points into mShuffleSongList, so the
                        // playing entry is looked up there and turned into its mSongList position.
                        // That is the order the checked positions use.
                        SongEntry curentship = mShuffleSongList.get(mService.getIndex());
                        current_list_index = mSongList.indexOf(curentship);
                        //현재 재생중 곡 index가 제일 마지막 곡이고, repeat end 상태일 경우, plybtn 노출되도록
                        if (current_list_index == mSongList.size() - 1 && mRepeatMode == 0) {
                            MusicPlayerService.repeat_end = true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                //현재 재생중 index 와 delete position 비교하여 삭제한 리스트에 현재 해당 index 가 포함되어 있으면 true
                for (String position : checkedIdList) {
                    if (current_list_index > Integer.parseInt(position)) {
                        shift_number++;
                    } else if (current_list_index == Integer.parseInt(position)) {
                        bCurrentDelete = true;
                    }
                }
                NowPlayingListDBManager nMgr = new NowPlayingListDBManager(MusicPlayerActivity.this);
                //	DB 에서 삭제
                nMgr.deleteNowPlayingList(getCheckSongEntrys(checkedIdList));
                //지운곡이 여러곡이면 개별적으로 SongList에 반영이 안되므로, 아래 작업 필수!
                MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList();
                //리스트 재설정
                initList();
                try {
                    // This runs after initList() has reloaded mSongList, so the size is the
                    // post-delete size. If the computed position is past the new end, for example
                    // when the last song was playing and was deleted, the index wraps to 0.
                    if (current_list_index - shift_number >= mSongList.size()) {
                        when_delete_index = 0;
                    } else {
                        when_delete_index = current_list_index - shift_number;
                    }

                    // The service index follows the play order. With shuffle off, the mSongList
                    // position is used directly. With shuffle on, the entry at that position is
                    // looked up again in mShuffleSongList.
                    if (mShuffleMode == 0) {
                        mService.setIndex(when_delete_index);
                    } else if (mShuffleMode == 1) {
                        try {
                            //현재 재생곡이 삭제되는 경우와, 재생중이지 않은 곡이 삭제 되는 경우에 대해 모두 수행 되어야 함.
                            if (mSongList.size() > 0) {
                                SongEntry curentship = mSongList.get(when_delete_index);
                                when_delete_index = mShuffleSongList.indexOf(curentship);
                                mService.setIndex(when_delete_index);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                }
                try {
                    // If the playing song was deleted, playback stops and the song info shows
                    // whatever entry now sits at the service index.
                    if (bCurrentDelete) {
                        // 재생을 멈추고, repeat_end 상태로  ->> 버튼 노출 되도록
                        if (!mService.isPlaying()) {
                            MusicPlayerService.repeat_end = true;
                        }
                        mService.pause();
                        mService.stop();
                        runMessageDelayed(13, mService.getIndex());
                        setSongInfo(mService.getIndex());
                    }
                    // When nothing is left, the service is stopped and its song is reset, in
                    // addition to removing the notification.
                    if (mSongList == null || mSongList.size() <= 0) {
                        mService.stop();
                        mService.initSong();
                        //모두 삭제 시  -> 노티바제거
                        mService.releaseNotification();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                showDoingInfo();
                setListAdapter();
                //위젯 update 추가
                updateWidget();
                // The pager gets the list in play order, the same order the service index uses.
                // That way setCurrentItem(getIndex()) lands on the playing song.
                ArrayList<SongEntry> currentArrayList = new ArrayList<SongEntry>();
                if (mShuffleMode == 0) {
                    currentArrayList = mSongList;
                } else if (mShuffleMode == 1) {
                    currentArrayList = mShuffleSongList;
                }
                if (currentArrayList != null) {
                    try {
                        mPlayerPagerAdapter = new PlayerPagerAdapter(MusicPlayerActivity.this, currentArrayList);
                        mPager.setAdapter(mPlayerPagerAdapter);
                        mPager.setOnPageChangeListener(mPageChangeListener);
                        // The scroll state is reset together with the new adapter, so the tracked
                        // state begins idle for the rebuilt pager.
                        mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
                        mPager.setCurrentItem(mService.getIndex());
                    } catch (RemoteException e) {
                        Logger.error(e);
                    }
                }
                setEditView();
                //삭제 전 기억해 두었던 위치로 이동 --> 현재 재생중인 노래가 잘리지 않도록 이동하도록
                //최상단 이거나 최하단에 있는 곡을 삭제한 경우에는 위, 아래로 1칸씩 이동
                if (mListView.getFirstVisiblePosition() + 1 > scrollposition || scrollposition > mListView.getLastVisiblePosition() - 1) {
                    if (scrollposition - 1 >= 0) {
                        mListView.setSelection(scrollposition - 1);
                    } else {
                        mListView.setSelection(scrollposition);
                    }
                }

                try {
                    updateTrackInfo();
                } catch (RemoteException e) {
                    Logger.error(e);
                }

                Toast.makeText(MusicPlayerActivity.this, R.string.player_list_delete_done, Toast.LENGTH_SHORT).show();

                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.show();
    }

    /**
     * 현재 곡의 좋아요 상태를 추가 또는 삭제 요청한다. 로그인이 필요하면 로그인 팝업을 띄운다.
     */
    private void favorite_check() {
        if (mSongList.size() <= 0) {
            Toast.makeText(MusicPlayerActivity.this, R.string.mini_player_title_default_text, Toast.LENGTH_SHORT).show();
        } else {
            // Without login, only the login dialog is shown. The token request runs when that
            // dialog is dismissed, and no favorite request is sent at that point.
            if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
                final NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
                dlg.setDialogType(15);
                dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
                    @Override
                    public void onDismissDialog() {
                        requestAccessToken();      //requestAccessToken
                    }
                });
                dlg.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
            } else {
                try {
                    // The service must be bound and the KID non-empty. Otherwise no favorite
                    // request is sent.
                    if (mService == null) {
                        Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mService.getKid().length() == 0) {
                        Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (RemoteException e) {
                    Logger.error(e);

                    Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    if (isFavorite) {
                        FavoriteManager.getInstance().makeAlbumFavoriteDeleteRequest(MusicPlayerActivity.this, "KID", mService.getKid(), new FavoriteMessageListener());
                    } else {
                        FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(MusicPlayerActivity.this, "KID", mService.getKid(), new FavoriteMessageListener());
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                    Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Before opening the artist detail, this requires a bound service, a non-empty list for the
     * current shuffle mode, a usable KID and a working network.
     */
    private void move_artist_view() {
        try {
            if (mService == null || (mShuffleMode == 0 && mSongList.size() == 0) || (mShuffleMode == 1 && mShuffleSongList.size() == 0)) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        String kid = "";
        try {
            kid = mService.getKid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        //sanity check
        if (kid.length() < 9 || TextUtils.isEmpty(kid)) {
            Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (SoriUtils.isNetworkUseable(mContext)) {
                checkAIDForArtistDetailView();
            } else {
                Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens SongInfoActivity for the current song. It first requires a bound service, a non-empty
     * list in play order, a TID of at least 9 characters and a working network.
     */
    private void move_songinfo_view() {
        try {
            if (mService == null) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 0 && mSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 1 && mShuffleSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        //shuffle OFF 일때
        ArrayList<SongEntry> currentArrayList = new ArrayList<SongEntry>();
        if (mShuffleMode == 0) {
            currentArrayList = mSongList;
        }
        //shuffle ON 일 때. -> mShuffleSonList 에는 mShuffle Mode 상태에서의 리스트가 들어 있음.
        else if (mShuffleMode == 1) {
            currentArrayList = mShuffleSongList;
        }
        if (currentArrayList == null || currentArrayList.size() <= 0) {
            Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The current entry is taken at the service index from the list in play order. That
            // list was checked above to be non-empty.
            SongEntry curentship = currentArrayList.get(mService.getIndex());
            String kid = mService.getKid();
            String tid = mService.getAlbumId();
            String album_name = mService.getMusicName();

            // For MP3 entries, a missing or short album id falls back to the first 9 characters of
            // a KID longer than 9. For example, a 12-character KID gives a TID made of its first 9
            // characters. Any TID still shorter than 9 is treated as no info.
            if (mService.getMusicType().equals("MP3")) {
                if (tid.length() < 9 && kid.length() > 9) {
                    tid = kid.substring(0, 9);
                }

            }
            if (tid.length() < 9) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!SoriUtils.isNetworkUseable(mContext)) {
                    Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<SongEntry> SongEntrys = new ArrayList<SongEntry>();
                    SongEntrys.add(curentship);
                    // SongInfoActivity opens only when onCheckAdult returns false. When it returns
                    // true, the listener does nothing, so no screen opens.
                    if (!MusicPlayManager.getInstance().onCheckAdult(MusicPlayerActivity.this, SongEntrys, "ADULT_NONE", new MusicPlayManager.OnAdultDialogClickListener() {
                        @Override
                        public void onAdultClick(CustomDialog adultDialog) {
                            // Nothing doing
                        }
                    })) {
                        Intent intent = new Intent(MusicPlayerActivity.this, SongInfoActivity.class);
                        intent.putExtra("TITLE_NAME", album_name);
                        intent.putExtra("TID", tid);
                        intent.putExtra("KID", kid);
                        startActivity(intent);
                    }
                }
            }
        } catch (RemoteException e) {
            Logger.error(e);
            Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the album screen for the current song. It uses the same service, list, TID length and
     * network checks as the song info view.
     */
    private void move_album_view() {
        try {
            if (mService == null) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 0 && mSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 1 && mShuffleSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String album_name = "";
            String kid = "";
            String tid = "";

            kid = mService.getKid();
            tid = mService.getAlbumId();
            album_name = mService.getAlbumName();
            // This uses the same MP3 fallback as the song info view: the TID is taken from the
            // first 9 characters of the KID when the album id is shorter than 9.
            if (mService.getMusicType().equals("MP3")) {
                if (tid.length() < 9 && kid.length() > 9) {
                    tid = kid.substring(0, 9);
                }
            }
            if (tid.length() < 9) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!SoriUtils.isNetworkUseable(mContext)) {
                    Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                } else {
                    AlbumManager.moveAlbumActivity(mContext, tid, album_name, 0L, null);
                }
            }
        } catch (RemoteException e) {
            Logger.error(e);
            Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Plays the current song's music video. The entry needs an mvkey and a URL, and adult videos
     * require stored adult auth.
     */
    private void move_video_view() {
        try {
            if (mService == null) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        //shuffle OFF 일때
        ArrayList<SongEntry> currentArrayList = new ArrayList<SongEntry>();
        if (mShuffleMode == 0) {
            currentArrayList = mSongList;
        }
        //shuffle ON 일 때. -> mShuffleSonList 에는 mShuffle Mode 상태에서의 리스트가 들어 있음.
        else if (mShuffleMode == 1) {
            currentArrayList = mShuffleSongList;
        }
        if (currentArrayList == null || currentArrayList.size() <= 0) {
            Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SongEntry curentship = currentArrayList.get(mService.getIndex());
            Logger.d("MusicPlayerActivity", curentship.getMusicVideoEntry() == null ? "null " : "");
            if (curentship.getMusicVideoEntry() == null
                    || TextUtils.isEmpty(curentship.getMusicVideoEntry().getMvkey()) || TextUtils.isEmpty(curentship.getMusicVideoEntry().getUrl())) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Logger.d("MusicPlayerActivity", "songEntry.getMusicVideoEntry().getMvkey() = " + curentship.getMusicVideoEntry().getMvkey());
                Logger.d("MusicPlayerActivity", "songEntry.getMusicVideoEntry().getUrl() = " + curentship.getMusicVideoEntry().getUrl());
                // 성인 인증 없이 성인 뮤직비디오는 재생 불가
                if (!new UserPrefManager(mContext).loadAdultAuth() && curentship.getMusicVideoEntry().getAdult()) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.musicvideo_alert_adult),
                            Toast.LENGTH_LONG).show();
                } else {
                    // mDialog is static and may be null. It is shown only when set, and the same
                    // reference is passed to the video check.
                    if (mDialog != null) {
                        mDialog.viewDialog();
                    }

                    // This reads the first artist entry, so the current song must have at least
                    // one artist.
                    MusicVideoManager.callMusicVideoCheck(mContext, curentship.getMusicVideoEntry().isYoutube(), curentship.getKid(), curentship.getMusicVideoEntry().getMvkey(), curentship.getAlbumEntry().gettId(),
                            curentship.getMusicVideoEntry().getUrl(), curentship.getMusicVideoEntry().getYoutubeUrl(), curentship.getName(), ((ArtistEntry) curentship.getArtistEntrys().get(0)).getName(), curentship.getAlbumEntry().getName(), mDialog);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirm dialog for clearing the whole now-playing list. On confirm, it stops
     * playback, clears both in-memory lists and the DB, and resets the views, index, notification,
     * widget and playlist buttons.
     */
    private void showDeleteConfirmDialog() {
        final BasicTextTwoButtonDialog deleteDialogFragment = new BasicTextTwoButtonDialog(mContext);
        deleteDialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
        deleteDialogFragment.setMessage(getResources().getString(R.string.player_delete_all_list));
        deleteDialogFragment.setTitle(null);
        deleteDialogFragment.setOkButtonText(R.string.remove);
        deleteDialogFragment.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mService.pause();
                    mService.stop();
                    pause.setImageResource(R.drawable.selector_player_btn_play);
                    pause.setContentDescription(getString(R.string.play));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Both lists are cleared, so that neither the normal nor the shuffled order keeps
                // stale entries after the DB is emptied.
                mSongList.clear();
                mShuffleSongList.clear();
                NowPlayingListDBManager nMgr = new NowPlayingListDBManager(MusicPlayerActivity.this);
                //	전체 삭제
                nMgr.deleteNowPlayingList();
                //전체 삭제 이므로 songlist 에 해당 곡들 다 빈 상태
                MusicSongManager.getInstance(mContext).initSongList();
                showDoingInfo();
                setListAdapter();
                setAlbumPagerAdapter();
                // This flips the edit mode before setEditView() applies it.
                isNowPlayingListViewEditMode = isNowPlayingListViewEditMode ? false : true;
                setEditView();
                try {
                    updateTrackInfo();
                    //재생 인덱스를 0 으로 초기화
                    mService.setIndex(0);
                    //전체 삭제 시  -> 노티바제거
                    mService.releaseNotification();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                setFunctionButtons(-1, null);
                //위젯 update 추가
                updateWidget();
                disablePlaylistAddButton();
                disablePlaylistDownloadButton();
                disablePlaylistDeleteButton();
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.show();
    }

}
