/*
 * Shows a pop-up of actions for one song. A header shows the cover art, title and artists,
 * followed by buttons to play, add to a list, share, download in two variants, open the song,
 * album, artist or music video pages, and toggle a favorite star. onCreateDialog builds the view
 * and wires every button to the shared songEntry; without a song it dismisses itself at once. A
 * single SoriProgressDialog held in mDialog is shown before slow work and later closed by the
 * download callbacks or the favorite listener, or handed to the music video check. A check request
 * sets isFavorite and arms the star, and each add or delete reply flips that flag; play and
 * download taps also send analytics events whose labels depend on the host activity, its fragments
 * and mMusicCardName.
 */
package com.samsung.music.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.MqsDownloadCartActivity;
import com.samsung.music.MyMusicBaseActivity;
import com.samsung.music.R;
import com.samsung.music.SongInfoActivity;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.fragment.store.MusicCardFragment;
import com.samsung.music.fragment.store.MusicChartFragment;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.manager.MusicVideoManager;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the constructors that take arguments. When Android recreates a
 * fragment it uses the no-argument constructor, so songEntry and picturesExistCheckEntry come back
 * null, and onCreateDialog then dismisses the dialog instead of drawing an empty one.
 */
@SuppressLint("ValidFragment")
public class MusicChartMoreDialog extends DialogFragment {

    /**
     * The song every button acts on. It is set only through a constructor, so it is null after the
     * framework rebuilds the fragment.
     */
    private SongEntry songEntry = null;
    /**
     * Optional picture-existence data. When present, it replaces the album's own entry when both
     * cover URLs (sizes "120" and "200") are built.
     */
    private PicturesExistCheckEntry picturesExistCheckEntry = null;

	/**
	 * The favorite star. It is assigned in onCreateDialog and updated by both favorite listeners,
	 * which rely on the view having been built first.
	 */
	private ImageView starImg = null;
	
	/**
	 * The one spinner shared by downloads, favorite toggling and the music video check. It is
	 * created lazily in onCreateDialog or onResume, whichever runs first, and the other reuses it.
	 */
	private SoriProgressDialog mDialog = null;
	
	/**
	 * Last known favorite state of the song. The star's click reads it to choose between delete
	 * and add, and AlbumFavoriteMessageListener flips it after each reply.
	 */
	private boolean isFavorite = false;

    /**
     * Kept in a field because the onShowAlertDialog callbacks call showDownloadDialog on it. Each
     * download tap replaces it from a background thread.
     */
    private DownloadCartManager mDownloadCartManager;
    
    /**
     * Label for the analytics events sent while a MusicCardFragment is in the host. It stays empty
     * unless setMusicCardName is called before a play or download tap.
     */
    private String mMusicCardName = "";

    /**
     * Used by the framework on recreation; it leaves songEntry null, which makes onCreateDialog
     * dismiss.
     */
    public MusicChartMoreDialog() {}

    /**
     * Builds the dialog for a song using the album's own picture-existence data for the cover.
     */
    public MusicChartMoreDialog(SongEntry songEntry) {
        this.songEntry = songEntry;
    }
    
    /**
     * Same as the one-argument form, but the given picture entry overrides the album's for both
     * cover sizes.
     */
    public MusicChartMoreDialog(SongEntry songEntry, PicturesExistCheckEntry picturesExistCheckEntry) {
        this.songEntry = songEntry;
        this.picturesExistCheckEntry = picturesExistCheckEntry;
    }
    
    /**
     * Only affects events sent after it is called, so it must run before the user can tap play or
     * download.
     */
    public void setMusicCardName(String musicCardName) {
        this.mMusicCardName = musicCardName;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated without a parent because CustomDialog receives the finished view
        // and hosts it.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.music_chart_more_dialog , null);
        
        // The dialog is returned even when songEntry is null, after dismiss() has been requested,
        // so the framework always gets a Dialog object back.
        CustomDialog dialog = new CustomDialog(getActivity(), view);
        
        // With no song none of the views can be filled. The dismiss here pairs with the early
        // return in onResume.
        if(songEntry == null) {
            dismiss();
        } else {
            
            final ImageView thumnailImg = (ImageView) view.findViewById(R.id.music_chart_more_dialog_thumnail_img);
            TextView titleText = (TextView) view.findViewById(R.id.music_chart_more_dialog_title);
            TextView subTitleText = (TextView) view.findViewById(R.id.music_chart_more_dialog_sub_title);
            
            // The small cover URL is built from the album tId at size "120", using the album's
            // picture-existence data unless the constructor supplied its own.
            String url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "120", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
            
            if(picturesExistCheckEntry != null) {
                url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "120", picturesExistCheckEntry);
            }
            
            // The key matches the form Volley's ImageLoader uses for an unbounded width and height
            // with CENTER_INSIDE. A 120 cover already cached under that key therefore appears at
            // once, while the larger image loads.
            Bitmap bitmap = VolleyInstance.getLruCache().get("#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url);
            
            // A recycled bitmap cannot be drawn, so it is skipped and the image view keeps
            // whatever its layout sets.
            if(bitmap != null && !bitmap.isRecycled()) {
                thumnailImg.setImageBitmap(bitmap);
            }

            // The same URL is rebuilt at size "200" for the sharper image, with the same override
            // rule as the 120 one.
            url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "200", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
            
            if(picturesExistCheckEntry != null) {
                url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "200", picturesExistCheckEntry);
            }
            
            // When the image is not cached, Volley first calls onResponse immediately with a null
            // bitmap. The null check keeps the 120 cover until the real response arrives, and an
            // error falls back to the default list thumbnail.
            VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(thumnailImg != null) {
                    	thumnailImg.setImageResource(R.drawable.default_thumbnail_list);
                    }
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if(response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                    	thumnailImg.setImageBitmap(response.getBitmap());
                    }
                }
            });

            // Runs when the duration string is longer than three characters (for example "3:45"
            // passes but "345" does not) and the album entry exists with a non-null tId. In that
            // case the URL-based thumbnail is hidden and the first album picture is shown in the
            // second image view instead.
            if(songEntry
                    .getDurationTime() != null 
                    && songEntry
                    .getDurationTime().length() > 3
                    && ((songEntry != null && songEntry.getAlbumEntry() != null && songEntry.getAlbumEntry()
                            .gettId() != null)
                            || (songEntry != null && songEntry.getAlbumEntry() != null && "".equals(songEntry
                            .getAlbumEntry().gettId())))) {
                // The second image view is the only one visible on this path, because thumnailImg
                // is set to GONE just below.
                ImageView music_chart_more_dialog_thumnail_img_origin = (ImageView) view.findViewById(R.id.music_chart_more_dialog_thumnail_img_origin);
                try {
                    thumnailImg.setVisibility(View.GONE);
        	        // The first picture's URL is tried first as a cache key, then as a local file
        	        // path. A decoded file is copied to a mutable ARGB_8888 bitmap and cached
        	        // under that same string, so the next dialog for this album skips the decode.
        	        Bitmap vBackBitmap = VolleyInstance.getLruCache().get(songEntry.getAlbumEntry()
                            .getPicturesEntrys().get(0).getUrl());
        	        
        	        if(vBackBitmap == null) {
        	            vBackBitmap = BitmapFactory.decodeFile(songEntry.getAlbumEntry()
                                .getPicturesEntrys().get(0).getUrl())
                                .copy(Bitmap.Config.ARGB_8888, true);
        	            
        	            if(vBackBitmap != null) {
        	                VolleyInstance.getLruCache().put(songEntry.getAlbumEntry()
                                    .getPicturesEntrys().get(0).getUrl(), vBackBitmap);
        	            }
        	        }
        	        
                    // A cached bitmap may already have been recycled elsewhere, so that case also
                    // shows the default thumbnail.
                    if(vBackBitmap == null || vBackBitmap.isRecycled()) {
                    	music_chart_more_dialog_thumnail_img_origin.setImageResource(R.drawable.default_thumbnail_list);
                    } else {
                    	music_chart_more_dialog_thumnail_img_origin.setImageBitmap(vBackBitmap);
                    }
                } catch (Exception e) {
                    // An empty picture list, or a file that decodes to no bitmap, throws before
                    // any image is set. The default thumbnail then fills the second view while the
                    // first stays hidden.
                    e.printStackTrace();
                    music_chart_more_dialog_thumnail_img_origin.setImageResource(R.drawable.default_thumbnail_list);
                }
            }
            
            
            titleText.setText(songEntry.getName());
            // The combined artist string, passed through StringUtils.changeChar with "&" and "",
            // is the subtitle. It is final because the music video click reuses it as the artist
            // label.
            final String artistName = StringUtils.changeChar(StringUtils.convertStrArtistNames(songEntry.getArtistEntrys())
                            , "&", "");
            subTitleText.setText(artistName);
            
            // Every id looked up here must exist in music_chart_more_dialog. The music video and
            // UHQ rows and their dividers are shown or hidden later from the song's data.
            ImageView cancelImg = (ImageView) view.findViewById(R.id.music_chart_more_dialog_cancel_img);
            starImg = (ImageView) view.findViewById(R.id.music_chart_more_dialog_star_img);
            LinearLayout playImg = (LinearLayout) view.findViewById(R.id.music_chart_more_dialog_play_img);
            LinearLayout addImg = (LinearLayout)view.findViewById(R.id.music_chart_more_dialog_add_img);
            LinearLayout shareImg = (LinearLayout)view.findViewById(R.id.music_chart_more_dialog_share_img);
            LinearLayout downImg = (LinearLayout) view.findViewById(R.id.music_chart_more_dialog_down_img);
            LinearLayout uhqDownImg = (LinearLayout) view.findViewById(R.id.music_chart_more_dialog_uhq_down_img);
            LinearLayout songImg = (LinearLayout)view.findViewById(R.id.music_chart_more_dialog_song_img);
            LinearLayout albumImg = (LinearLayout)view.findViewById(R.id.music_chart_more_dialog_album_img);
            LinearLayout artistImg = (LinearLayout)view.findViewById(R.id.music_chart_more_dialog_artist_img);
            LinearLayout mvImg = (LinearLayout)view.findViewById(R.id.music_chart_more_dialog_mv_img);
            
            View uhqDownDivier = view.findViewById(R.id.more_popup_uhq_divider);
            View mvDivider = view.findViewById(R.id.music_chart_more_dialog_mv_divider);
            
            cancelImg.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    dismiss();
                }
            });
            
            // Sharing needs a network and a signed-in user. Without a login, the shared login
            // pop-up replaces the share sheet, and the share dialog attaches to the activity's
            // fragment manager rather than this fragment's.
            shareImg.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    if (getActivity() != null && !SoriUtils.isNetworkUseable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    if (!SoriUtils.isLogin(getActivity())) {
                        showLoginPopup();
                        return;
                    }
                    
                    ShareDialogFragment dialog = new ShareDialogFragment(getActivity());
                    dialog.setSongData(songEntry);
                    dialog.show(getActivity().getSupportFragmentManager(), "");
                }
            });
            
            playImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A held song only gets a toast. Otherwise a one-song list goes through the
                    // adult check, and playback starts only when onCheckAdult returns false; the
                    // listener is empty, so any follow-up after the adult prompt is left to that
                    // check.
                    if(MusicPlayManager.getInstance().isHoldSong(songEntry) && getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.player_owner_limit2, Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                        songList.add(songEntry);
                        
                        if(!MusicPlayManager.getInstance().onCheckAdult(getActivity(), songList, getString(R.string.play), new MusicPlayManager.OnAdultDialogClickListener() {

                            @Override
                            public void onAdultClick(CustomDialog dialog) {
                            }
                        })) {
                            // The song is started in ADD_PLAY mode. The analytics below are sent
                            // only after this call, so a blocked play sends no event.
                            MusicPlayManager.getInstance().startPlay(getActivity(), songList, MusicPlayManager.ADD_PLAY);
                            
                            // In MainActivity every fragment in the manager's list is scanned, so
                            // one event is sent per chart or card fragment found, which can be
                            // more than one per tap.
                            if(getActivity() instanceof MainActivity) {
                                List<Fragment> fragmetnList = getActivity().getSupportFragmentManager().getFragments();
                                
                                if(fragmetnList != null 
                                        && fragmetnList.size() > 0) {
                                    
                                    for (Fragment f : fragmetnList) {
                                        if(f instanceof MusicChartFragment) {
                                            // Permissions 1 and 3 count as metric 1; 2 and non-positive as metric 2
                                            if (Ticket.getInstance(getActivity()).loadUserPermission() == 1
                                                    || Ticket.getInstance(getActivity()).loadUserPermission() == 3) {
                                                new GoogleAnalyticsManager(getActivity()).sendEvent("\uc778\uae30\ucc28\ud2b8",
                                                        Fields.contentGroup(1), "\ud648",
                                                        Fields.contentGroup(2), "\uc778\uae30\ucc28\ud2b8",
                                                        Fields.customMetric(1), String.valueOf(1));
                                            } else {
                                                // Positive permissions other than 1, 2 and 3 (for
                                                // example 4) skip to the next fragment without
                                                // sending anything.
                                                if (Ticket.getInstance(getActivity()).loadUserPermission() > 0
                                                        && Ticket.getInstance(getActivity()).loadUserPermission() != 2) {
                                                    continue;
                                                }
                                                
                                                new GoogleAnalyticsManager(getActivity()).sendEvent("\uc778\uae30\ucc28\ud2b8",
                                                        Fields.contentGroup(1), "\ud648",
                                                        Fields.contentGroup(2), "\uc778\uae30\ucc28\ud2b8",
                                                        Fields.customMetric(2), String.valueOf(1));
                                            }
                                        } else if (f instanceof MusicCardFragment) {
                                            // The same permission rule as the chart branch, but
                                            // the event carries mMusicCardName as its second
                                            // content group.
                                            if (Ticket.getInstance(getActivity()).loadUserPermission() == 1
                                                    || Ticket.getInstance(getActivity()).loadUserPermission() == 3) {
                                                new GoogleAnalyticsManager(getActivity()).sendEvent("\ubba4\uc9c1\uce74\ub4dc",
                                                        Fields.contentGroup(1), "\ubba4\uc9c1\uce74\ub4dc",
                                                        Fields.contentGroup(2), mMusicCardName,
                                                        Fields.customMetric(1), String.valueOf(1));
                                            } else {
                                                if (Ticket.getInstance(getActivity()).loadUserPermission() > 0
                                                        && Ticket.getInstance(getActivity()).loadUserPermission() != 2) {
                                                    continue;
                                                }
                                                
                                                new GoogleAnalyticsManager(getActivity()).sendEvent("\ubba4\uc9c1\uce74\ub4dc",
                                                        Fields.contentGroup(1), "\ubba4\uc9c1\uce74\ub4dc",
                                                        Fields.contentGroup(2), mMusicCardName,
                                                        Fields.customMetric(2), String.valueOf(1));
                                            }
                                        }
                                    }
                                }
                                
                            } else if(getActivity() instanceof MyMusicBaseActivity) {
                                
                                // The My Music host has no fragment loop, so a single event is
                                // sent per tap.
                                if (Ticket.getInstance(getActivity()).loadUserPermission() == 1
                                        || Ticket.getInstance(getActivity()).loadUserPermission() == 3) {
                                    new GoogleAnalyticsManager(getActivity()).sendEvent("\ub9c8\uc774 \uc0bc\uc131\ubba4\uc9c1",
                                            Fields.contentGroup(1), "\ub9c8\uc774 \uc0bc\uc131\ubba4\uc9c1",
                                            Fields.contentGroup(2), "\ub0b4 \uc74c\uc545",
                                            Fields.customMetric(1), String.valueOf(1));
                                } else {
                                    // return plays the role that continue plays above. Nothing
                                    // follows in this listener, so a permission like 4 again sends
                                    // no event.
                                    if (Ticket.getInstance(getActivity()).loadUserPermission() > 0
                                            && Ticket.getInstance(getActivity()).loadUserPermission() != 2) {
                                        return;
                                    }
                                    
                                    new GoogleAnalyticsManager(getActivity()).sendEvent("\ub9c8\uc774 \uc0bc\uc131\ubba4\uc9c1",
                                            Fields.contentGroup(1), "\ub9c8\uc774 \uc0bc\uc131\ubba4\uc9c1",
                                            Fields.contentGroup(2), "\ub0b4 \uc74c\uc545",
                                            Fields.customMetric(2), String.valueOf(1));
                                }
                            }
                        }
                    }
                }
            });
            
            addImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Uses the same hold and adult checks as play, but with the add label. If they
                    // pass, the song-add dialog opens with both flags false and an empty
                    // completion callback, so nothing here reacts to the add finishing.
                    if(MusicPlayManager.getInstance().isHoldSong(songEntry) && getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.player_owner_limit2, Toast.LENGTH_SHORT).show();
                    } else {

                        ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                        songList.add(songEntry);
                        
                        if(!MusicPlayManager.getInstance().onCheckAdult(getActivity(), songList, getString(R.string.add), new MusicPlayManager.OnAdultDialogClickListener() {
                            
                            @Override
                            public void onAdultClick(CustomDialog dialog) {
                            }
                        })) {
                            MusicChartSongAddDialog.showSongAddDialog(getActivity(), songList, new MusicChartSongAddDialog.OnSongAddComplete() {
                                @Override
                                public void onSongAddComplete() {
                                }
                            }, false, false);
                        }
                    }
                }
            });
            
            downImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // The spinner is shown on the UI thread before the worker starts. mDialog is
                    // already set, because it is created at the end of onCreateDialog, before any
                    // tap can happen.
                    mDialog.viewDialog();
                    
                    // DownloadCartManager is built on a new thread, so its callbacks may arrive
                    // off the UI thread. Each callback that touches views posts through
                    // runOnUiThread and first checks that the fragment still has an activity.
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            final ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                            songList.add(songEntry);
                            // The false flag marks the standard download; the UHQ button below
                            // passes true and opens a different cart screen. Each tap overwrites
                            // mDownloadCartManager, so the alert callback uses the most recent
                            // manager.
                            mDownloadCartManager = new DownloadCartManager(
                                getActivity(), false, 1, 
                                songList, new DownloadCartManager.CartEventListener() {
                                    
                                    @Override
                                    public void onDownloadStart() {
                                        final Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                    // The "nid" extra is the notification id that
                                                    // DeepLinkManager keeps for the current activity
                                                    // class. REORDER_TO_FRONT brings an existing cart
                                                    // screen forward instead of stacking another one.
                                                    Intent intent = new Intent(getActivity(), DownloadCartActivity.class);
                                                    intent.putExtra("nid", DeepLinkManager.notificationIdStack.get(getActivity().getClass()));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                        }

                                        // The download event uses custom metric 3 whatever the
                                        // user's permission. It runs on the callback's own thread,
                                        // right after the UI post is queued.
                                        if(getActivity() instanceof MainActivity) {
                                            List<Fragment> fragmetnList = getActivity().getSupportFragmentManager().getFragments();
                                            
                                            if(fragmetnList != null 
                                                    && fragmetnList.size() > 0) {
                                                
                                                for (Fragment f : fragmetnList) {
                                                    if(f instanceof MusicChartFragment) {
                                                        
                                                        new GoogleAnalyticsManager(getActivity()).sendEvent("\uc778\uae30\ucc28\ud2b8",
                                                            Fields.contentGroup(1), "\ud648",
                                                            Fields.contentGroup(2), "\uc778\uae30\ucc28\ud2b8",
                                                            Fields.customMetric(3), String.valueOf(1));
                                                    } else if(f instanceof MusicCardFragment) {
                                                        new GoogleAnalyticsManager(getActivity()).sendEvent("\ubba4\uc9c1\uce74\ub4dc",
                                                                Fields.contentGroup(1), "\ubba4\uc9c1\uce74\ub4dc",
                                                                Fields.contentGroup(2), mMusicCardName,
                                                                Fields.customMetric(3), String.valueOf(1));
                                                    }
                                                }
                                            }
                                        } else if (getActivity() instanceof MyMusicBaseActivity) {
                                            new GoogleAnalyticsManager(getActivity()).sendEvent("\ub9c8\uc774 \uc0bc\uc131\ubba4\uc9c1",
                                                    Fields.contentGroup(1), "\ub9c8\uc774 \uc0bc\uc131\ubba4\uc9c1",
                                                    Fields.contentGroup(2), "\ub0b4 \uc74c\uc545",
                                                    Fields.customMetric(3), String.valueOf(1));
                                        }
                                    }
                                    
                                    // A failure only closes the spinner; any message to the user
                                    // is left to the manager.
                                    @Override
                                    public void onDownloadFail() {
                                        Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                }
                                            });
                                        }
                                    }
                                    // A token request goes through the host when it is a
                                    // BaseActivity. This callback does not close the spinner.
                                    @Override
                                    public void onNeedLogin() {
                                        if (getActivity() instanceof BaseActivity) {
                                            BaseActivity baseActivity = (BaseActivity) getActivity();
                                            baseActivity.requestAccessToken();
                                        }
                                    }

                                    // The login case only closes the spinner here; whatever pop-up
                                    // the callback's name refers to comes from elsewhere.
                                    @Override
                                    public void onShowLoginPopup() {
                                        Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        // On a network error, the spinner is closed and the
                                        // standard network toast is shown, both on the UI thread.
                                        final Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                    
                                    @Override
                                    public void onShowAlertDialog(final String msg, final boolean isDownloadStart, final boolean isAdult, final DownloadCartManager.CartEventListener cartListener) {
                                        // The manager asks for its confirmation dialog through
                                        // this callback so that it is shown on the UI thread.
                                        // cartListener is handed back unchanged.
                                        Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDownloadCartManager.showDownloadDialog(msg, isDownloadStart, isAdult, cartListener);
                                                }
                                            });
                                        }
                                    }
                                });
                        }
                    }).start();
                }
            });
            
            uhqDownImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // The UHQ download mirrors the standard flow, with the spinner shown first and
                    // the manager built on a worker thread.
                    mDialog.viewDialog();
                    
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            final ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                            songList.add(songEntry);
                            // The true flag selects the UHQ variant. onDownloadStart opens
                            // MqsDownloadCartActivity and, unlike the standard download, sends no
                            // analytics.
                            mDownloadCartManager = new DownloadCartManager(
                                getActivity(), true, 1, 
                                songList, new DownloadCartManager.CartEventListener() {
                                    
                                    @Override
                                    public void onDownloadStart() {
                                        final Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                    Intent intent = new Intent(getActivity(), MqsDownloadCartActivity.class);
                                                    intent.putExtra("nid", DeepLinkManager.notificationIdStack.get(getActivity().getClass()));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                    
                                    @Override
                                    public void onDownloadFail() {
                                        Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                }
                                            });
                                        }
                                    }
                                    @Override
                                    public void onNeedLogin() {
                                        if (getActivity() instanceof BaseActivity) {
                                            BaseActivity baseActivity = (BaseActivity) getActivity();
                                            baseActivity.requestAccessToken();
                                        }
                                    }

                                    @Override
                                    public void onShowLoginPopup() {
                                        Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        final Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDialog.closeDialog();
                                                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                    
                                    @Override
                                    public void onShowAlertDialog(final String msg, final boolean isDownloadStart, final boolean isAdult, final DownloadCartManager.CartEventListener cartListener) {
                                        Activity activity = getActivity();
                                        if(activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDownloadCartManager.showDownloadDialog(msg, isDownloadStart, isAdult, cartListener);
                                                }
                                            });
                                        }
                                    }
                                });
                        }
                    }).start();
                }
            });
            
            songImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // Opening the song page needs a network. The adult check uses the "ADULT_NONE"
                    // label, and only a false result opens SongInfoActivity with the title, album
                    // tId, song kid and picture entry as extras.
                    if (getActivity() != null && !SoriUtils.isNetworkUseable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
                    songEntries.add(songEntry);

                    if(!MusicPlayManager.getInstance().onCheckAdult(getActivity(), songEntries, "ADULT_NONE", new MusicPlayManager.OnAdultDialogClickListener() {

                        @Override
                        public void onAdultClick(CustomDialog dialog) {
                        }
                    })) {
                        Intent intent = new Intent(getActivity(), SongInfoActivity.class);
                        intent.putExtra("TITLE_NAME", songEntry.getName());
                        intent.putExtra("TID", songEntry.getAlbumEntry().gettId());
                        intent.putExtra("KID", songEntry.getKid());
                        intent.putExtra("PICTURE_EXIST_ENTRY", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
                        startActivity(intent);
                    }
                    
                }
            });
            
            albumImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Needs a network, then opens the album page with the album's tId, name and
                    // picture data; the fourth argument is passed as 0L.
                    if(getActivity() != null && !SoriUtils.isNetworkUseable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    AlbumManager.moveAlbumActivity(getActivity(), songEntry.getAlbumEntry().gettId(), songEntry.getAlbumEntry().getName(), 0L, songEntry.getAlbumEntry().getPicturesExistCheckEntry());
                }
            });
            
            artistImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Only the first artist's aId is checked with isArtistData. When that passes
                    // and there are several artists, a chooser lists them all, and each choice is
                    // checked again before navigating. An empty artist list makes get(0) throw,
                    // which is logged, and nothing opens.
                    try {
                        if(getActivity() != null && !SoriUtils.isNetworkUseable(getActivity())) {
                            Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        } else if(ArtistManager.isArtistData(getActivity(), songEntry.getArtistEntrys().get(0).getaId())) {
                            if(songEntry.getArtistEntrys().size() > 1) {
                            	// The chooser is stored in listDialogFragment so its own
                            	// item-click callback can read the chosen entry and dismiss it.
                            	listDialogFragment = ArtistListDialogFragment.getInstance(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    	ArtistEntry entry = listDialogFragment.getItem(position);
                                        if(ArtistManager.isArtistData(getActivity(), entry.getaId())) {
                                        	listDialogFragment.dismiss();
                                        	moveArtistActivity(entry);
                                        }
                                    }
                                });
                            	// The chooser gets the full artist list, not just the artists that
                            	// passed isArtistData; the per-item check decides later.
                            	listDialogFragment.setList(songEntry.getArtistEntrys());
                        	    listDialogFragment.show(getFragmentManager(), "");
                            	listDialogFragment.setTitle(getString(R.string.player_select_artist));
                            } else {
                            	moveArtistActivity(songEntry.getArtistEntrys().get(0));
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            
            // The music video row and its divider appear only when the song has a video entry with
            // a non-null, non-empty URL. Otherwise both are GONE and no listener is attached.
            if(songEntry.getMusicVideoEntry() != null 
                    && songEntry.getMusicVideoEntry().getUrl() != null
                    && !songEntry.getMusicVideoEntry().getUrl().equals("")) {
                mvImg.setVisibility(View.VISIBLE);
                mvDivider.setVisibility(View.VISIBLE);
                mvImg.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        final ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                        songList.add(songEntry);
                        
                        // A true result from onCheckAdult stops the click, which matches the play
                        // button: the flow continues only when the check returns false.
                        if(MusicPlayManager.getInstance().onCheckAdult(getActivity(), songList, "ADULT_MUSIC_VIDEO", new MusicPlayManager.OnAdultDialogClickListener() {
                            
                            @Override
                            public void onAdultClick(CustomDialog dialog) {
                            }
                        })) {
                            return;
                        }
                        
                        // The same three conditions used to show the row are checked again, this
                        // time at click time.
                        if(songEntry.getMusicVideoEntry() != null 
                                && songEntry.getMusicVideoEntry().getUrl() != null
                                && !songEntry.getMusicVideoEntry().getUrl().equals("")) {
                            
                            FragmentActivity activity = getActivity();
                            if(activity != null && activity instanceof BaseActivity) {
                                // The spinner is shown and passed into callMusicVideoCheck along
                                // with the song, video and album details. This click handler does
                                // not close it itself.
                                if(mDialog != null) {
                                    mDialog.viewDialog();
                                }
                                MusicVideoManager.callMusicVideoCheck(activity, songEntry.getMusicVideoEntry().isYoutube()
                                        , songEntry.getKid()
                                        , songEntry.getMusicVideoEntry().getMvkey()
                                        , songEntry.getAlbumEntry().gettId()
                                        , songEntry.getMusicVideoEntry().getUrl()
                                        , songEntry.getMusicVideoEntry().getYoutubeUrl()
                                        , songEntry.getName(), artistName, songEntry.getAlbumEntry().getName(), mDialog);
                            }
                        }
                    }
                });
            } else {
                mvImg.setVisibility(View.GONE);
                mvDivider.setVisibility(View.GONE);
            }
            
            // The UHQ download row needs both the app-level isUhqAble flag and an MQS download
            // entry whose 96k or 48k format is in service. For example, a song with no 96k entry
            // but 48k in service still shows the row.
            if (HubSharedPrefHelper.getInstance(getActivity()).isUhqAble()) {
            	if(songEntry
            			.getServiceSettingsEntry() != null 
            			&& songEntry
            			.getServiceSettingsEntry().getDnMQSEntry() != null
            			&& ((songEntry
            			.getServiceSettingsEntry().getDnMQSEntry().getF96k() != null
            			&& songEntry
            			.getServiceSettingsEntry().getDnMQSEntry().getF96k().isService())
    					|| (songEntry.getServiceSettingsEntry().getDnMQSEntry().getF48k() != null
            			&& songEntry.getServiceSettingsEntry().getDnMQSEntry().getF48k().isService()))) {
            		uhqDownDivier.setVisibility(View.VISIBLE);
            		uhqDownImg.setVisibility(View.VISIBLE);
                } else {
                    uhqDownDivier.setVisibility(View.GONE);
                	uhqDownImg.setVisibility(View.GONE);
                }
            } else {
                uhqDownDivier.setVisibility(View.GONE);
                uhqDownImg.setVisibility(View.GONE);
            }
            
            // The spinner is created after the listeners are set but before any of them can fire,
            // so the download clicks can call it without a null check.
            if(mDialog == null) {
                mDialog = new SoriProgressDialog(getActivity());
            }
             
            String keyType = "KID";
            String key = songEntry.getKid();
            // This is the first favorite check. onResume sends another, so a freshly shown dialog
            // issues two requests, and the star's listener comes from whichever reply lands last.
            FavoriteManager.getInstance().makeAlbumFavoriteCheckRequest(getActivity(), keyType, key, new AlbumFavoriteCheckMessageListener());
            
            // Touching outside the dialog dismisses it; the cancel button does the same through
            // dismiss().
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }
    
    /**
     * The chooser is held here only so its item listener can reach it; a later multi-artist tap
     * replaces it.
     */
    private ArtistListDialogFragment listDialogFragment = null;
    /**
     * Opens the artist page from the entry's aId, name and picture data. Both the single-artist
     * path and the chooser use this.
     */
    private void moveArtistActivity(ArtistEntry artistEntry) {
    	ArtistManager.moveArtistActivity(getActivity(), artistEntry.getaId(), artistEntry.getName(), artistEntry.getPicturesExistCheckEntry());
    }

    /**
     * Login prompt shared by the share button and the star. When it is dismissed, the host
     * requests an access token if it is a BaseActivity.
     */
    private void showLoginPopup() {
        NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
        dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
        dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
            
            @Override
            public void onDismissDialog() {
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.requestAccessToken();
                }
            }
        });
        // The prompt attaches to the activity's fragment manager, so it stays up even if this
        // dialog goes away.
        dlg.show(getActivity().getSupportFragmentManager(), "");
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// The null check lets onResume reuse the spinner made in onCreateDialog, or create it on a
    	// path where that did not happen.
    	if(mDialog == null) {
            mDialog = new SoriProgressDialog(getActivity());
        }
        // A dialog recreated without a song has already been dismissed
        if(songEntry == null) {
            return;
        }
        // The favorite state is re-checked on every resume, so the star matches changes made on
        // other screens (for example after returning from the song page).
        String keyType = "KID";
        String key = songEntry.getKid();
        FavoriteManager.getInstance().makeAlbumFavoriteCheckRequest(getActivity(), keyType, key, new AlbumFavoriteCheckMessageListener());
    }

    /**
     * Handles add and delete replies the same way, without inspecting the message. The pre-request
     * isFavorite value picks the toast and the star image, then the flag is flipped. Example: when
     * isFavorite is true, the remove toast shows, the star turns off, and the flag becomes false.
     */
    private class AlbumFavoriteMessageListener implements FavoriteManager.IFavoriteResultListener {
        @Override
		public void compleateConnection(BaseMessage aBaseMessage) {
        	try {
        		// Without an activity the toast, image and broadcast are all skipped, leaving
        		// isFavorite unflipped, though the spinner still closes.
        		if(getActivity() != null) {
            		if (isFavorite) {
    					Toast.makeText(getActivity(), getString(R.string.favorite_remove_toast), Toast.LENGTH_SHORT).show();
                    	starImg.setImageResource(R.drawable.popup_star_off);
    				} else {
    					Toast.makeText(getActivity(), getString(R.string.favorite_add_toast), Toast.LENGTH_SHORT).show();
                    	starImg.setImageResource(R.drawable.popup_star_on);
    				}
            		// The flip comes after the toast so the toast describes the action just done,
            		// and the next star tap sends the opposite request.
            		isFavorite  = !isFavorite;
            		
            		// A favorite-song broadcast goes out through MyMusicManager after each toggle
            		// that reaches this line.
            		MyMusicManager.BroadCast.sendBroadcastFavoriteSong(getActivity());
            	}
        	} catch(Exception e) {
        		Logger.error(e);
        	} finally {
        		// The finally block closes the spinner even when the fragment has lost its
        		// activity or an exception was logged.
        		mDialog.closeDialog();
        	}
        }
    }
    
    /**
     * Reads the server's favorite state, sets the star image and then arms the star. Until this
     * reply arrives, tapping the star does nothing.
     */
    private class AlbumFavoriteCheckMessageListener implements FavoriteManager.IFavoriteResultListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				// A reply that is not a FavoritesEntry throws ClassCastException, which is logged
				// and leaves the star without a listener.
				FavoritesEntry favorites = (FavoritesEntry) aBaseMessage;
	            if(favorites != null) {
	            	isFavorite = favorites.getFavoriteEntry().isFavorite();
	            	if (isFavorite) {
		            	starImg.setImageResource(R.drawable.popup_star_on);
	                } else {
	                	starImg.setImageResource(R.drawable.popup_star_off);
	                }
	            	
	            	// Each reply installs a new listener that replaces the previous one, so
	            	// repeated checks from onCreateDialog and onResume leave only a single
	            	// handler.
	            	starImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggling needs a network and a login, matching the share button, and
							// the login prompt is the same shared pop-up.
							if(getActivity() != null && !SoriUtils.isNetworkUseable(getActivity())) {
								Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
								return;
							}
							
							if (!SoriUtils.isLogin(getActivity())) {
				                showLoginPopup();
				                return;
				            }
							
							// The spinner is closed and then shown again before the request.
							// AlbumFavoriteMessageListener closes it in its finally block when the
							// reply arrives.
							if(mDialog != null) {
								mDialog.closeDialog();
								mDialog.viewDialog();
							}
							String keyType = "KID";
							String key = songEntry.getKid();
							
							// Sends a delete when the song is currently a favorite and an add
							// otherwise. Both use the "KID" key type with the song's kid, the same
							// key used by the check request.
							if (isFavorite) {
								FavoriteManager.getInstance().makeAlbumFavoriteDeleteRequest(getActivity()
										, keyType, key, new AlbumFavoriteMessageListener());
							} else {
								FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(getActivity()
										, keyType, key, new AlbumFavoriteMessageListener());
							}
						}
					});
	            }
			} catch(Exception e) {
				Logger.error(e);
			}
		}
    }
    
}
