package com.samsung.music;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.music.adapter.player.PlayerListAdapter;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.SongConverter;
import com.samsung.music.dialog.ArtistListDialogFragment;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.dslv.DragSortListView;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback,
        AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    ArrayList<SongEntry> mSongList;
    private ArrayList<SongEntry> mShuffleSongList;
    ViewPager mPager;
    PlayerPagerAdapter mPlayerPagerAdapter;
    boolean isNowPlayingListviewVisible;
    /**
     * 0 means play in list order; 1 means shuffled order.
     */
    private int mShuffleMode;
    BaseAdapter listAdapter;
    private boolean isMusic_video ;
    private boolean isNowPlayingListViewEditMode;
    ArtistListDialogFragment listDialogFragment;

    private Context mContext;

    DragSortListView mListView;

    IMusicPlayer mService;
    protected final Handler mHandler;

    TextView song, artist, album;
    LinearLayout vVolumLayout;

    /**
     * Row that setListAdapter scrolls to, as an index into mSongList.
     */
    private int mPlaylistMovingPosition;
    /**
     * False until the first setListAdapter call; after that, list rebuilds auto-scroll.
     */
    private boolean isMoveToCurrentPosition;

    ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * 아티스트 ID 조회 결과(aID)를 전달받아 아티스트 버튼 상태를 갱신하는 핸들러.
     */
    private Handler mArtistButtonUpdateHandler;

    private void initList() {
        // List 0 is in play order and list 1 is in shuffled order; mShuffleMode 0 or 1 picks
        // between them elsewhere.
        mSongList = MusicSongManager.getInstance(this).getSongList(0);

        mShuffleSongList = MusicSongManager.getInstance(this).getSongList(1);

        if(mPlayerPagerAdapter!=null){
            mPlayerPagerAdapter.notifyDataSetChanged();
        }

        // This only disables buttons; re-enabling is left to setFunctionButtons.
        if(!SoriUtils.isLogin(this)||mSongList.size()<=0){
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
        }

    }

    private void setListAdapter() {
        listAdapter = new PlayerListAdapter(this, R.layout.adapter_player,
                mSongList, mService);
        mListView.setAdapter(listAdapter);

        mPlaylistMovingPosition = 0;
        if(mShuffleMode == 1) {
            if(mSongList != null && mShuffleSongList != null && mShuffleSongList.size() > 0 && mSongList.size() > 0) {
                int currentPlayingIndex = 0;
                try {
                    //현재 플레이 중인 곡의 셔플 인덱스를 원래 목록의 인덱스로 변환
                    if(mService.getIndex() == -1) {
                        SongEntry songEntry = mShuffleSongList.get(0);
                        currentPlayingIndex = mSongList.indexOf(songEntry);
                    } else {
                        if(mShuffleSongList.size() > mService.getIndex()) {
                            SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
                            currentPlayingIndex = mSongList.indexOf(songEntry);
                        } else {
                            SongEntry songEntry = mShuffleSongList.get(mShuffleSongList.size()-1);
                            currentPlayingIndex = mSongList.indexOf(songEntry);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                ((PlayerListAdapter) listAdapter).setPlayingPosition(currentPlayingIndex);
                mPlaylistMovingPosition = currentPlayingIndex;
            }
        } else {
            try {
                // Outside shuffle mode the service index is used as is, because both the list and
                // the service follow mSongList order.
                if(mService != null) {
                    mPlaylistMovingPosition = mService.getIndex();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // The first call after creation never scrolls; it only arms the flag. Every later call
        // scrolls after a 200 ms delay so the new adapter has laid out its rows first.
        if(!isMoveToCurrentPosition) {
            isMoveToCurrentPosition = true;
        } else {
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // Scroll only when the playing row is within two rows of either edge or off
                    // screen. With rows 10 to 20 visible, this scrolls for positions below 12 or
                    // above 18.
                    if(mListView.getFirstVisiblePosition() + 2 > mPlaylistMovingPosition || mPlaylistMovingPosition > mListView.getLastVisiblePosition() - 2) {
                        mListView.setSelection(mPlaylistMovingPosition);
                    }
                }
            } , 200);
        }
    }

    private void setAlbumPagerAdapter() {

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        // The pager must follow the same order as the service index so that setCurrentItem lines
        // up. A mode other than 0 or 1 leaves the list empty, which hides the jacket container
        // below.
        if(mShuffleMode == 0) {
            tempSongList = mSongList;
        } else if (mShuffleMode == 1) {
            tempSongList = mShuffleSongList;
        }

        if (tempSongList != null) {
            try {

                mPlayerPagerAdapter = new PlayerPagerAdapter(this, tempSongList);

                mPager.setAdapter(mPlayerPagerAdapter);
                mPager.setOnPageChangeListener(mPageChangeListener);

                changeAlbumPagerAdapter();

            } catch (Exception e) {
                Logger.error(e);
            }
        }

        //재생 리스트가 없다면 player를 Hidden 시킨다.
        //그렇지 않다면 player를 Viewable 시키기

        if (tempSongList.size() == 0) {
            findViewById(R.id.rl_player_jacket_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);

        }
    }

    // 앨범 pager를 현재 재생 중인 곡 위치로 이동시키는 함수
    private void changeAlbumPagerAdapter() {
        try {
            // Any failure, including a null service, is only logged and leaves the pager where it
            // was.
            mPager.setCurrentItem(mService.getIndex());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // 페이지에 따라 음악을 play해주는 함수
    private void changeMusicForPage(int position) {
        try {
            // The page position is in pager order, which matches the service's own order for the
            // current mode.
            mService.startIndexPlay(position);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @SuppressLint("NewApi")
    private void setSongInfo(int position) {

        String artistName = "";
        String songName = "";
        String albumName = "";


        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
        if(mShuffleMode == 0) {
            tempSongList = mSongList;
        } else if (mShuffleMode == 1) {
            tempSongList = mShuffleSongList;
        }

        // Clamp position into 0..size-1 before indexing. With 5 songs, 7 becomes 4 and -1 becomes
        // 0.
        if(tempSongList.size() > 0 && position > tempSongList.size() - 1) {
            position = tempSongList.size() -1;
        }

        if(position < 0) {
            position = 0;
        }

        if (tempSongList.size() > 0) {

            ArrayList<ArtistEntry> arrList = tempSongList.get(position).getArtistEntrys();
            if(arrList.size() > 0){
                ArtistEntry entry = arrList.get(0);
                artistName = entry.getName();
            }

            songName = tempSongList.get(position).getName();
            albumName =  tempSongList.get(position).getAlbumEntry().getName();
        }


        Logger.d("MusicPlayerActivity", "songName = " + songName);

        song.setText(songName);
        artist.setText(artistName);
        album.setText(albumName);

        // Button state is derived from the same list and clamped position as the text above, so
        // both describe the same song.
        setFunctionButtons(position, tempSongList);

        if (listAdapter != null) {

            if(mShuffleMode == 0) {
                //순차 재생에서는 position을 그대로 사용
            } else if (mShuffleMode == 1) {
                // The pager and the service count positions in shuffled order, while the list view
                // shows mSongList, so the highlight must use the song's index in mSongList.
                if( mShuffleSongList.size() > 0 && mSongList.size() > 0 )
                {
                    SongEntry songEntry = mShuffleSongList.get(position);
                    int currentPlayingIndex = mSongList.indexOf( songEntry );
                    //mShuffleList에서 Position에 해당하는 곡을 실제 MusicList의 위치값으로 대체함.
                    position = currentPlayingIndex;
                }
            }

            ((PlayerListAdapter) listAdapter).setPlayingPosition(position);

            listAdapter.notifyDataSetChanged();
            // Scroll only when the playing row is within one row of either edge or off screen.
            if(mListView.getFirstVisiblePosition() + 1 > position || position > mListView.getLastVisiblePosition() - 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    mListView.setSelection( position );
                }
                else {
                    mListView.setSelection(position);
                }
            }
        }
    }

    private void setFunctionButtons(int position, ArrayList<SongEntry> tempSongList) {

        // With no service or no songs, all four buttons are disabled and the music video flag is
        // cleared before any indexing happens.
        if(mService == null || tempSongList == null || tempSongList.size() <= 0) {
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
            isMusic_video = false;
            return;
        }

        String tID ="";
        String kID="";


        // SNS sharing needs an album tId of at least 9 characters. This first setting is
        // recomputed further down from the possibly replaced tID.
        if(tempSongList.get(position).getAlbumEntry().gettId().length() < 9) {
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
        } else {
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(true);
        }
        if (!SoriUtils.isLogin(this)) {
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
        } else {
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
        }
        ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(true);
        ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(true);

        String aID="";
        if(tempSongList.size() > position) {
            tempSongList.get(position).isEml();
        }


        if (tempSongList.get(position).getType().equals("MP3")) {
            kID = tempSongList.get(position)
                    .getKid();
            tID = tempSongList.get(position)
                    .getAlbumEntry().gettId();
            // This and the matching line below expect at least one artist entry; an empty artist
            // list throws here.
            aID = tempSongList.get(position)
                    .getArtistEntrys().get(0).getaId();
            // Example: tID "12" with kID "123456789012" becomes "123456789". A kID of exactly 9
            // characters is not used.
            if (tID.length() < 9 && kID.length() > 9) {
                tID = kID.substring(0, 9);	// tID가 짧으면 kID 앞 9자리로 대체
            }

        } else {

            kID = tempSongList.get(position)
                    .getKid();
            tID = tempSongList.get(position)
                    .getAlbumEntry().gettId();
            aID = tempSongList.get(position)
                    .getArtistEntrys().get(0).getaId();
        }
        // This overrides the earlier SNS state, so an MP3 whose tID was filled from kID gets
        // sharing enabled.
        if (tID.length() < 9
                || (tempSongList == null || tempSongList.size() <= 0)) {
            ((ImageButton) findViewById(R.id.ib_player_sns))
                    .setEnabled(false);
        } else {
            ((ImageButton) findViewById(R.id.ib_player_sns))
                    .setEnabled(true);
        }

        if (tempSongList.get(position).getType().equals("MP3")) {
            // Starts an asynchronous lookup of the current song's artist ID. Its result reaches
            // mArtistButtonUpdateHandler later, not this method.
            if (kID.length() >= 9) {
                checkAIDForVisible();
            }
        } else {
            aID.length();
        }

        isMusic_video = false;

        SongEntry tempSongEntry = tempSongList.get(position);
        // The music video flag is set only when the entry has both a non-empty mvkey and a
        // non-empty url.
        if(tempSongEntry.getMusicVideoEntry() != null) {
            if(!TextUtils.isEmpty(tempSongEntry.getMusicVideoEntry().getMvkey()) && !TextUtils.isEmpty(tempSongEntry.getMusicVideoEntry().getUrl())) {
                isMusic_video = true;
            }
        }

        // Favorite requires a non-empty kid and a logged-in user.
        if (tempSongList.get(position).getKid().length() > 0) {
            if (!SoriUtils.isLogin(this)) {
                ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            } else {
                ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
            }
        } else {
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
        }

        if (position < 0) {
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
        } else {
            if (tempSongList.get(position).getKid().length() > 0) {
                ((ImageView) findViewById(R.id.ib_player_add)).setEnabled(true);
            } else {
                ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            }

            // Download stays disabled for MP3 entries.
            if (tempSongList.get(position).getType().equals("MP3")) {
                ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
            } else {
                ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(true);
            }
        }


        // This must stay last: a permission of -1 or lower overrides every enable made above.
        if(Ticket.getInstance(this).loadUserPermission() <= -1){
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
        }

    }

    /**
     * 해당 아이템에대한 아티스트 정보를 가져와서 처리한다.
     */
    private void checkAIDForArtistDetailView() {
        try {
            // The request always uses the service's current kid, whatever song is shown.
            String kID = mService.getKid();
            String url = SoriUtils.getMusicBaseUrl(mContext) + "/music/song/%s/json?";

            url = String.format(url, kID);

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            // Adds query options musicoptions[0]=songbasic and musicoptions[1]=albumbasic.
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]",
                    0), "songbasic"));
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]",
                    1), "albumbasic"));

            RequestApiBO.requestApiCall(this, url, new ConnectionListener.BaseMessageListener() {

                @Override
                public void compleateConnection(BaseMessage aBaseMessage) {

                    if (aBaseMessage != null) {

                        // 정상적으로aID 받음
                        SongEntry songEntry = (SongEntry) aBaseMessage;
                        ArrayList<ArtistEntry> artistEntrys = songEntry.getArtistEntrys();
                        // With several artists, the user picks one from a dialog. The dialog
                        // closes only after navigating to an artist that ArtistManager knows;
                        // otherwise it stays open.
                        if(artistEntrys.size() > 1) {
                            listDialogFragment = ArtistListDialogFragment.getInstance(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ArtistEntry artistEntry = listDialogFragment.getItem( position );
                                    if( ArtistManager.isArtistData(mContext, artistEntry.getaId()) ) {
                                        ArtistManager.moveArtistActivity(mContext, artistEntry.getaId(), artistEntry.getName(), artistEntry.getPicturesExistCheckEntry());
                                        listDialogFragment.dismiss();
                                    }
                                }
                            });
                            listDialogFragment.setList(artistEntrys);
                            listDialogFragment.show(getSupportFragmentManager(),"");
                            // The title is set after show() is called on the fragment.
                            listDialogFragment.setTitle(getString(R.string.player_select_artist));
                        } else {
                            String artistID = artistEntrys.get(0).getaId();
                            String artistName = artistEntrys.get(0).getName();

                            // Only artist IDs starting with "A" open the artist screen; any other
                            // ID shows the not-exist toast.
                            if( !artistID.startsWith("A") )
                            {
                                Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                ArtistManager.moveArtistActivity(mContext, artistID, artistName, artistEntrys.get(0).getPicturesExistCheckEntry());
                            }
                        }

                    } else {

                        // A null response, meaning no parsed song, shows the same not-exist toast.
                        Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
                    }

                }

            }, new SongConverter(), values);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 해당 아이템에대한 아티스트 정보를 가져와서 존재 여부를 판단한다.
     */
    private void checkAIDForVisible() {
        try {

            String kID = mService.getKid();

            String url = SoriUtils.getMusicBaseUrl(mContext) + "/music/song/%s/json?";

            url = String.format(url, kID);

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            // Only songbasic is requested because only artist IDs are read here.
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]",
                    0), "songbasic"));

            RequestApiBO.requestApiCall(this, url, new ConnectionListener.BaseMessageListener() {

                @Override
                public void compleateConnection(BaseMessage aBaseMessage) {

                    if (aBaseMessage != null) {

                        Message msg = mArtistButtonUpdateHandler.obtainMessage();

                        // 정상적으로aID 받음
                        SongEntry songEntry = (SongEntry) aBaseMessage;
                        ArrayList<ArtistEntry> artistEntrys = songEntry.getArtistEntrys();
                        // The message is sent even when there are no artists, in which case obj
                        // stays null. A null response sends no message at all.
                        if(artistEntrys.size() > 0) {
                            msg.obj = artistEntrys.get(0).getaId();
                        }

                        mArtistButtonUpdateHandler.sendMessage(msg);

                    }
                }

            }, new SongConverter(), values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * initList must run first so the pager adapter is built from freshly loaded lists.
     */
    private void setAlbumPager() {

        initList();

        setAlbumPagerAdapter();

    }

    private void setListVisibility() {
        if (isNowPlayingListviewVisible) {
            findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            findViewById(R.id.ll_player_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_player_info2).setVisibility(View.GONE);
            findViewById(R.id.ib_player_volume).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_player_list).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_player_main_container).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_player_list).setVisibility(View.GONE);
            findViewById(R.id.ll_player_list).setVisibility(View.GONE);
            findViewById(R.id.ib_player_edit).setVisibility(View.GONE);
            findViewById(R.id.fl_player_album_mini).setVisibility(View.GONE);
            isNowPlayingListviewVisible = false;
            isNowPlayingListViewEditMode = false;
            // Leaving the list view always ends edit mode before the view is redrawn.
            setEditView();

            try {
                ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

                // Same list choice as the pager, so the service index addresses the same order.
                if(mShuffleMode == 0) {
                    tempSongList = mSongList;
                } else if (mShuffleMode == 1) {
                    tempSongList = mShuffleSongList;
                }

                int currentServiceIndex = mService.getIndex();
                // Buttons are refreshed only when the service index falls inside the current list.
                if(tempSongList.size() > currentServiceIndex) {
                    setFunctionButtons(currentServiceIndex, tempSongList);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        } else {
            findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            findViewById(R.id.ll_player_info).setVisibility(View.GONE);
            findViewById(R.id.ll_player_info2).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_player_volume).setVisibility(View.GONE);
            vVolumLayout.setVisibility(View.GONE);
            findViewById(R.id.ib_player_list).setVisibility(View.GONE);
            findViewById(R.id.ll_player_main_container).setVisibility(View.GONE);
            findViewById(R.id.tv_player_list).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_player_list)).setText(R.string.now_playlist_title_normal);

            findViewById(R.id.ll_player_list).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_player_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_player_album_mini).setVisibility(View.VISIBLE);

            // The list's add and download actions are available only to logged-in users.
            if (SoriUtils.isLogin(this)) {
                enablePlaylistAddButton();
                enablePlaylistDownloadButton();
            }
            else {
                disablePlaylistAddButton();
                disablePlaylistDownloadButton();
            }

            // The 50 ms delay lets the now-visible list lay out before selecting. One row above
            // the current one is selected so the playing row is not at the top edge: index 5
            // selects row 4, and index 0 selects row 0.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        listAdapter.notifyDataSetChanged();

                        int position = mService.getIndex();
                        if (position - 1 >= 0)
                            mListView.setSelection(position - 1);
                        else
                            mListView.setSelection(position);

                        showDoingInfo();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }, 50);
            // These flags are set before the posted runnable runs.
            isNowPlayingListviewVisible = true;
            isNowPlayingListViewEditMode = false;
        }

    }

    private void enablePlaylistDownloadButton() {
        findViewById(R.id.tv_player_list_down_area).setEnabled(true);
        findViewById(R.id.tv_player_list_down).setEnabled(true);
    }

    private void disablePlaylistDownloadButton() {
        findViewById(R.id.tv_player_list_down_area).setEnabled(false);
        findViewById(R.id.tv_player_list_down).setEnabled(false);
    }

    private void enablePlaylistAddButton() {
        findViewById(R.id.tv_player_list_add_area).setEnabled(true);
        findViewById(R.id.tv_player_list_add).setEnabled(true);
    }

    private void disablePlaylistAddButton() {
        findViewById(R.id.tv_player_list_add_area).setEnabled(false);
        findViewById(R.id.tv_player_list_add).setEnabled(false);
    }
    private void enablePlaylistDeleteButton() {
        findViewById(R.id.tv_player_list_delete_area).setEnabled(true);
        findViewById(R.id.tv_player_list_delete).setEnabled(true);
    }

    private void disablePlaylistDeleteButton() {
        findViewById(R.id.tv_player_list_delete_area).setEnabled(false);
        findViewById(R.id.tv_player_list_delete).setEnabled(false);
    }

}
