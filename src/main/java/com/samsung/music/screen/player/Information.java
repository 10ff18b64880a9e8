/*
 * Shows a track's information screen with title, artist and album rows, further category rows,
 * album art and a header, using either a detailed rich view or a basic view. setContent reads
 * MediaStore columns into the static metaDataInfo, then on a worker thread decrypts and parses an
 * .xml file that sits beside the audio file. The result is posted back to the main thread, which
 * stores mParsedData and infoType and calls showContent. showContent picks showRichInfo,
 * showBasicInfo or an online broadcast, fills the header, and starts a thread that loads album art
 * and hands it to a main-thread handler. The current track lives in the static mMyPlaylistTrack,
 * shared with setData and onResume, and trackInfoPrevId ties each load to one track so results for
 * an earlier track are dropped.
 */
package com.samsung.music.screen.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.richinfo.RichInfoData;
import com.samsung.music.common.richinfo.RichInfoParser;
import com.samsung.music.common.richinfo.RichInfoUtils;
import com.samsung.music.common.richinfo.crypto.AesCrypt;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lifecycle order matters here: onCreate sets trackInfoPrevId to -1 before the first onResume, so
 * the first refreshScreen always loads data for whatever track is current.
 */
public class Information extends Activity {
    /**
     * Display values for the current track, written by setMetaDataInfo. Title, artist, album,
     * track, year and filetype are raw MediaStore strings, and size is the byte count as text.
     * Duration and date are already formatted for display. Only title, artist and album feed the
     * info rows.
     */
    static public class MediaMetadata {
        public String artist;
        public String album;
        public String genre;
        public String duration;
        public String date;
        public String size;
        public long currentMediaId = 0;
        public String title;
        public String albumart;
        public String location;
        public String track;
        public String year;
        public String filetype;
        public String artistAlbum;
    }

    /**
     * Values of infoType. TYPE_RICH_INFO is chosen only when the .xml sidecar decrypts and parses
     * to data whose trackInfo has a title.
     */
    private static final int TYPE_RICH_INFO = 0;
    private static final int TYPE_BASIC_INFO = 1;

    /**
     * Row view types returned by RichInfoAdapter.getItemViewType. They must stay 0 and 1, because
     * getViewTypeCount reports 2 and Android expects each type in the range 0 to count minus one.
     */
    private final int TYPE_TWOLINE = 0;
    private final int TYPE_ONELINE = 1;

    /**
     * The track the screen shows. Because it is static, every instance shares it, and setData or
     * the bundle read in onResume can replace it before refreshScreen runs.
     */
    private static DBController.MyPlaylistTrack mMyPlaylistTrack = new DBController.MyPlaylistTrack();
    /**
     * Static, so it keeps its value across instances. setContent resets it to basic before each
     * new load, and the posted load result may raise it to rich.
     */
    private static int infoType = TYPE_BASIC_INFO;
    /**
     * Overwritten in place by setMetaDataInfo for each new track; the rows read it on every
     * redraw.
     */
    public static MediaMetadata metaDataInfo = new MediaMetadata();
    private LinearLayout mLlFullPlayerInfo;

    /**
     * Projection for the MediaStore query. setMetaDataInfo looks columns up by index into this
     * array (fields[1] is title, fields[6] is artist, and so on), so reordering the entries
     * changes which column feeds which value.
     */
    String[] fields = {
            "_id",
            "title",
            "_display_name",
            "_size",
            "date_modified",
            "album",
            "artist",
            "duration",
            "_data",
            "track",
            "year",
            "mime_type"
    };
    /**
     * Parsed sidecar data for the current track. It is assigned only on the main thread, by the
     * result posted from setContent, and read by getVisiblePosition.
     */
    RichInfoData mParsedData = null;
    InputStream input = null;
    /**
     * Message code that mRichInfoResponseHandler treats as a request to redraw through
     * showContent.
     */
    private static final int DISPLAY_RICHINFO_VIEW = 1;
    boolean mHasRichInfo = false;
    /**
     * Category indices. They match the order of the categories array in showRichInfo, are stored
     * as view tags, and are passed to InformationDetail.setInfomation by the click listener.
     */
    private final int INFOTYPE_TRACK = 0;
    private final int INFOTYPE_BIOGRAPHY = 1;
    private final int INFOTYPE_DISCOGRAPHY = 2;
    private final int INFOTYPE_REVIEW = 3;
    private final int INFOTYPE_CREDITS = 4;
    private final int INFOTYPE_OTHERS = 5;
    /**
     * Audio id whose data is loaded or loading; -1 forces a load on the first refresh. Each posted
     * load result compares its own id with this value and is discarded on a mismatch.
     */
    private long trackInfoPrevId;
    /**
     * Shown by handlerNetworkError when album art loading throws. Nothing is shown while it is
     * null.
     */
    private AlertDialogHelper mNetworkErrorDialog;

    /**
     * Registers for locale changes here and unregisters in onDestroy, so the receiver spans the
     * whole activity lifetime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.printAppInfo(this);

        trackInfoPrevId = -1;

        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mSystemReceiver, systemReceiverFilter);
    }

    /**
     * Each resume takes the track from FullScreenPlayer's bundle when one exists, otherwise keeps
     * the static track, and then redraws. A changed audio id triggers a fresh load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bundle b = FullScreenPlayer.getBundleData();
        if (b != null) {
            mMyPlaylistTrack = b.getParcelable("player_information_data");
        }
        refreshScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The catch lets destruction continue if the receiver is not registered, because
        // unregisterReceiver throws IllegalArgumentException in that case.
        try {
            unregisterReceiver(mSystemReceiver);
        } catch (IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered.", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Blanks the header title and subtitle. showContent calls it after choosing a layout and then
     * writes the current track's names into the same views.
     */
    private void initInformation() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_playerfull_info_title);
        tvTitle.setText("");

        TextView tvSubTitle = (TextView) findViewById(R.id.tv_playerfull_info_subtitle);
        tvSubTitle.setText("");
    }

    /**
     * Shows an empty layout first. It then either starts a full load, when the audio id differs
     * from trackInfoPrevId, or redraws straight from the data already held. setContent returns
     * after starting its worker, or draws at once when the track has no file path.
     */
    private void refreshScreen() {
        setContentView(R.layout.tab_empty);

        if (trackInfoPrevId != mMyPlaylistTrack.audioId) {
            trackInfoPrevId = mMyPlaylistTrack.audioId;
            setContent();
        } else {
            showContent();
        }
    }

    /**
     * Builds the rich view with one row per category. The first three rows show title, artist and
     * album, and become clickable when getVisiblePosition marks their category as available; the
     * remaining rows appear only when marked. It relies on mParsedData being non-null, which holds
     * because infoType becomes rich only together with a non-null parse result.
     */
    private void showRichInfo() {
        setContentView(R.layout.player_full_info);

        int[] categories = {
                R.string.info_track,
                R.string.info_biography,
                R.string.info_discography,
                R.string.info_review,
                R.string.info_credits,
                R.string.info_others
        };

        String[] contents = {
                metaDataInfo.title,
                metaDataInfo.artist,
                metaDataInfo.album
        };

        // The array must be at least six long, because getVisiblePosition writes up to index
        // INFOTYPE_OTHERS.
        boolean visiblePosition[] = getVisiblePosition(categories.length);

        // Hides the first logo view and shows the second; showBasicInfo hides both.
        ImageView musicHubLogo = (ImageView) findViewById(R.id.iv_musichub_btn_7digital);
        musicHubLogo.setVisibility(View.GONE);

        musicHubLogo = (ImageView) findViewById(R.id.iv_musichub_btn_amg);
        musicHubLogo.setVisibility(View.VISIBLE);

        mLlFullPlayerInfo = (LinearLayout) findViewById(R.id.ll_full_player_info);
        mLlFullPlayerInfo.removeAllViews();

        // order stays 0, so stripe drawables depend only on the category index.
        int position = 0;
        int order = 0;
        LayoutInflater li = getLayoutInflater();
        while (position < categories.length) {
            /* add category and value layout */
            View v = li.inflate(R.layout.full_player_info_row, null);
            TextView tvCategory = (TextView) v.findViewById(R.id.tv_category);
            ImageView ivDivider = (ImageView) v.findViewById(R.id.iv_vertical_divider);
            TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvCategory.setText(getResources().getString(categories[position]));
            // Stripes alternate by category index, not by rows actually added. For example, if
            // review at index 3 is skipped and credits at index 4 is shown, indices 2 and 4 are
            // both even, so two adjacent rows share a drawable.
            v.setBackgroundResource(
                    ((position + order) % 2 == 0) ?
                            R.drawable.selector_full_information_press :
                            R.drawable.selector_full_information_press_1);

            // Indices 0 to 2 have a value. The tag goes on the text view, so only the value area
            // reacts to clicks.
            if (position < contents.length) {
                /* has value */
                ivDivider.setVisibility(View.VISIBLE);
                tvContent.setTag(new Integer(position));

                String content = contents[position];
                // An empty value leaves the row inert even when its category has detail data.
                if (TextUtils.isEmpty(content)) {
                    tvContent.setText("");
                    tvContent.setClickable(false);
                } else {
                    tvContent.setText(content);
                    tvContent.setFocusable(true);
                    // An available detail makes the value clickable and stripes it like its row.
                    // Left and right padding are read before the background is set and restored
                    // afterwards, with top and bottom cleared, since setting a background drawable
                    // can change a view's padding.
                    if (visiblePosition[position]) {
                        tvContent.setOnClickListener(OnInfomationDetailClickListener);
                        int left, right;
                        left = tvContent.getPaddingLeft();
                        right = tvContent.getPaddingRight();
                        tvContent.setBackgroundResource(
                                ((position + order) % 2 == 0) ?
                                        R.drawable.selector_full_information_press :
                                        R.drawable.selector_full_information_press_1);
                        tvContent.setPadding(left, 0, right, 0);
                    } else {
                        tvContent.setOnClickListener(null);
                        tvContent.setBackgroundResource(android.R.color.transparent);
                    }
                }
            } else {
                // Indices 3 to 5 have no value text. The whole row becomes the click target, and
                // the row is skipped entirely when its category is unavailable. Since others is
                // always marked, its row is always added.
                if (visiblePosition[position]) {
                    v.setFocusable(true);
                    ivDivider.setVisibility(View.GONE);
                    tvContent.setText("");
                    v.setTag(new Integer(position));
                    v.setOnClickListener(OnInfomationDetailClickListener);
                } else {
                    position += 1;
                    continue;
                }
            }
            mLlFullPlayerInfo.addView(v);
            position += 1;
        }
    }

    /**
     * Returns, for each category index, whether detail data exists. Track needs trackInfo,
     * biography a performer id, discography an album id, review non-empty review text, and credits
     * a non-empty list. When albumDetailInfo is null, the three album-based flags keep Java's
     * default of false, and others is set to true unconditionally.
     */
    private boolean[] getVisiblePosition(int count) {
        boolean[] visiblePosition = new boolean[count];

        if (mParsedData.trackInfo != null) {
            visiblePosition[INFOTYPE_TRACK] = true;
        } else {
            visiblePosition[INFOTYPE_TRACK] = false;
        }

        if (mParsedData.performerDetailInfo != null &&
                mParsedData.performerDetailInfo.performerSimpleInfo != null &&
                !TextUtils.isEmpty(mParsedData.performerDetailInfo.performerSimpleInfo.id)) {
            visiblePosition[INFOTYPE_BIOGRAPHY] = true;
        } else {
            visiblePosition[INFOTYPE_BIOGRAPHY] = false;
        }

        if (mParsedData.albumDetailInfo != null) {
            if (mParsedData.albumDetailInfo.albumSimpleInfo != null &&
                    !TextUtils.isEmpty(mParsedData.albumDetailInfo.albumSimpleInfo.albumId)) {
                visiblePosition[INFOTYPE_DISCOGRAPHY] = true;
            } else {
                visiblePosition[INFOTYPE_DISCOGRAPHY] = false;
            }

            if (!TextUtils.isEmpty(mParsedData.albumDetailInfo.review)) {
                visiblePosition[INFOTYPE_REVIEW] = true;
            } else {
                visiblePosition[INFOTYPE_REVIEW] = false;
            }

            if (mParsedData.albumDetailInfo.credits != null && mParsedData.albumDetailInfo.credits.size() > 0) {
                visiblePosition[INFOTYPE_CREDITS] = true;
            } else {
                visiblePosition[INFOTYPE_CREDITS] = false;
            }
        }

        /* others is always true */
        visiblePosition[INFOTYPE_OTHERS] = true;

        return visiblePosition;
    }

    /**
     * Builds the basic view from MediaStore values only. It has four rows: the first three show
     * title, artist and album and cannot be clicked, and the fourth has no value and broadcasts
     * the current track when tapped.
     */
    private void showBasicInfo() {
        setContentView(R.layout.player_full_information_basic);

        int[] categories = {
                R.string.info_track,
                R.string.info_biography,
                R.string.info_discography,
                R.string.info_others
        };

        String[] contents = {
                metaDataInfo.title,
                metaDataInfo.artist,
                metaDataInfo.album
        };

        ImageView musicHubLogo = null;

        musicHubLogo = (ImageView) findViewById(R.id.iv_musichub_btn_7digital);
        musicHubLogo.setVisibility(View.GONE);

        musicHubLogo = (ImageView) findViewById(R.id.iv_musichub_btn_amg);
        musicHubLogo.setVisibility(View.GONE);

        mLlFullPlayerInfo = (LinearLayout) findViewById(R.id.ll_full_player_info);
        mLlFullPlayerInfo.removeAllViews();

        int position = 0;
        int order = 0;
        LayoutInflater li = getLayoutInflater();
        while (position < categories.length) {
            /* add category and value layout */
            View v = li.inflate(R.layout.full_player_info_row, null);
            TextView tvCategory = (TextView) v.findViewById(R.id.tv_category);
            ImageView ivDivider = (ImageView) v.findViewById(R.id.iv_vertical_divider);
            TextView tvContent = (TextView) v.findViewById(R.id.tv_content);

            tvCategory.setText(getResources().getString(categories[position]));
            v.setBackgroundResource(
                    ((position + order) % 2 == 0) ?
                            R.drawable.selector_full_information_press :
                            R.drawable.selector_full_information_press_1);

            if (position < contents.length) {
                /* has value */
                ivDivider.setVisibility(View.VISIBLE);
                tvContent.setSelected(true);

                String content = contents[position];
                if (TextUtils.isEmpty(content)) {
                    tvContent.setText("");
                } else {
                    tvContent.setText(content);
                }
                // Only the value rows are made non-clickable; the last row gets a listener below.
                v.setClickable(false);
            } else {
                ivDivider.setVisibility(View.GONE);
                tvContent.setText("");
                // The listener reads mMyPlaylistTrack at click time, so it sends whichever track
                // is current then, not necessarily the one the row was built for.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("full_information_others");
                        intent.putExtra("player_information_data", mMyPlaylistTrack);
                        sendBroadcast(intent);
                    }
                });
            }

            mLlFullPlayerInfo.addView(v);
            position += 1;
        }
    }

    /**
     * List adapter for RichiInfo entries, with two row shapes chosen by each item's type.
     * convertView recycling depends on getItemViewType and getViewTypeCount agreeing with those
     * types.
     */
    public class RichInfoAdapter extends ArrayAdapter<RichiInfo> {
        private ArrayList<RichiInfo> mItems;
        private LayoutInflater mInflater;

        public RichInfoAdapter(Context context, int id, ArrayList<RichiInfo> item) {
            //Call superclass constructor to set up the ArrayAdapter
            super(context, id, item);
            this.mInflater = LayoutInflater.from(context);
            mItems = item;
        }

        @Override
        public int getItemViewType(int position) {

            int type;

            // A missing list or an out-of-range position reports type 0 instead of throwing.
            if ((mItems != null) && position >= 0 && mItems.size() > 0 && mItems.size() > position) {
                type = mItems.get(position).type;
            } else {

                if (SLog.enabled) {
                    SLog.i("DetailAlbum#DetailAlbumAdapter.getItemViewType() - mItems is null ");
                }

                type = 0;
            }

            return type;
        }

        @Override
        public int getViewTypeCount() {
            // The count of types of various views
            return 2;
        }

        /**
         * Reuses convertView when given, keeping its ViewHolder in the view tag to avoid repeated
         * findViewById. Both shapes inflate the same layout but look up different title ids, and
         * the search icon is hidden in both. A type other than 0 or 1 returns convertView
         * unchanged, which may be null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RichiInfo item = mItems.get(position);
            ViewHolder holder;

            switch (item.type) {
                case TYPE_TWOLINE:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.player_full_info_row, null);
                        holder = new ViewHolder();
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_full_info_row_title);
                        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_full_info_row_subtitle);
                        holder.ivSearch = (ImageView) convertView.findViewById(R.id.music_full_player_search);

                        convertView.setTag(holder);

                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // Only two-line rows are striped, by list position.
                    if (position % 2 == 0)
                        convertView.setBackgroundResource(R.drawable.selector_full_information_press);
                    else
                        convertView.setBackgroundResource(R.drawable.selector_full_information_press_1);

                    holder.tvTitle.setText(item.title);
                    holder.tvContent.setText(item.content);

                    holder.ivSearch.setVisibility(View.GONE);

                    break;
                case TYPE_ONELINE:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.player_full_info_row, null);
                        holder = new ViewHolder();
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.ivSearch = (ImageView) convertView.findViewById(R.id.music_full_player_search);

                        convertView.setTag(holder);

                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    holder.tvTitle.setText(item.title);

                    holder.ivSearch.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvContent;
            ImageView ivSearch;
        }
    }

    /**
     * One adapter entry: text for the title and content views, plus a type of TYPE_TWOLINE or
     * TYPE_ONELINE.
     */
    private class RichiInfo {
        public String title;
        public String content;
        public int type;
        public boolean isVisible;
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss once there is at least an hour, with a leading
     * minus when isElapsed is false. Example: 3725000 becomes 3725 s and 62 min, so 1 h 2 min 5 s,
     * giving "1:02:05". 59999 gives "00:59" because partial seconds are dropped, and 0 gives
     * "00:00".
     */
    public static String getTimeString(int millisecond, boolean isElapsed) {

        int seconds = 0, minutes = 0, hours = 0;

        if (millisecond == 0) {
            seconds = 0;
            minutes = 0;
            hours = 0;
        } else {
            seconds = millisecond / 1000;
            if (seconds == 0) {
                minutes = 0;
            } else {
                minutes = seconds / 60;
            }
            seconds %= 60;
            hours = minutes / 60;
            minutes %= 60;
        }

        // Hours are not zero-padded; minutes and seconds always are.
        if (hours == 0)
            return isElapsed ? String.format("%02d:%02d", minutes, seconds) : String.format("-%02d:%02d", minutes, seconds);
        else
            return isElapsed ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("-%d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Reads the track's MediaStore row by id into metaDataInfo and returns true only when every
     * column was read. A null or empty cursor returns false and leaves the previous track's values
     * in place. An exception part way through returns false with only the fields read so far
     * updated.
     */
    private boolean setMetaDataInfo(long trackID) {

        boolean bResult = false;
        // The id is compared as a quoted string, for example _id='42'.
        String whereClause = MediaStore.Audio.Media._ID + "='" + Long.toString(trackID) + "'";
        Cursor trackCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                fields, whereClause, null, null);

        if (trackCursor == null) {

        } else if (trackCursor.getCount() == 0) {

            // Closed here for the empty case; the success path closes the cursor after reading.
            trackCursor.close();
            trackCursor = null;
        } else {

            trackCursor.moveToFirst();

            try {
                // title
                int titlePositionIdx = trackCursor.getColumnIndex(fields[1]);
                metaDataInfo.title = trackCursor.getString(titlePositionIdx);

                // artist
                int artistPositionIdx = trackCursor.getColumnIndex(fields[6]);
                metaDataInfo.artist = trackCursor.getString(artistPositionIdx);

                // album
                int albumPositionIdx = trackCursor.getColumnIndex(fields[5]);
                metaDataInfo.album = trackCursor.getString(albumPositionIdx);

                // duration
                int durationPositionIdx = trackCursor.getColumnIndex(fields[7]);
                // Stored in milliseconds and converted by getTimeString; for example, 215000
                // becomes "03:35".
                int duration = trackCursor.getInt(durationPositionIdx);
                metaDataInfo.duration = getTimeString(duration, true);

                // size
                int sizePositionIdx = trackCursor.getColumnIndex(fields[3]);
                metaDataInfo.size = trackCursor.getString(sizePositionIdx);

                // date
                int datePositionIdx = trackCursor.getColumnIndex(fields[4]);
                long date = trackCursor.getLong(datePositionIdx);

                // track
                int trackPositionIdx = trackCursor.getColumnIndex(fields[9]);
                metaDataInfo.track = trackCursor.getString(trackPositionIdx);

                // year
                int yearPositionIdx = trackCursor.getColumnIndex(fields[10]);
                metaDataInfo.year = trackCursor.getString(yearPositionIdx);

                // mime
                int mimeTypePositionIdx = trackCursor.getColumnIndex(fields[11]);
                metaDataInfo.filetype = trackCursor.getString(mimeTypePositionIdx);

                // date_modified is stored in seconds
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(date * 1000L);
                Date _date = cal.getTime();
                String moddate = String.format("%04d/%02d/%02d %02d:%02d:%02d", _date.getYear() + 1900, _date.getMonth() + 1, _date.getDate(), _date.getHours(), _date.getMinutes(), _date.getSeconds());
                metaDataInfo.date = moddate;

                // location
                metaDataInfo.location = mMyPlaylistTrack.data;

                bResult = true;

            } catch (Exception e) {
                return bResult;
            }

            if (trackCursor != null) {
                trackCursor.close();
            }
        }

        return bResult;
    }

    /**
     * A listener to check if the widget item was clicked.
     */
    private View.OnClickListener OnInfomationDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags are the category index set in showRichInfo, so each maps one-to-one onto an
            // INFOTYPE value.
            int informationType = (Integer) v.getTag();

            switch (informationType) {

                case INFOTYPE_TRACK:
                    InformationDetail.setInfomation(INFOTYPE_TRACK, mMyPlaylistTrack);
                    break;
                case INFOTYPE_BIOGRAPHY:
                    InformationDetail.setInfomation(INFOTYPE_BIOGRAPHY, mMyPlaylistTrack);
                    break;
                case INFOTYPE_DISCOGRAPHY:
                    InformationDetail.setInfomation(INFOTYPE_DISCOGRAPHY, mMyPlaylistTrack);
                    break;
                case INFOTYPE_REVIEW:
                    InformationDetail.setInfomation(INFOTYPE_REVIEW, mMyPlaylistTrack);
                    break;
                case INFOTYPE_CREDITS:
                    InformationDetail.setInfomation(INFOTYPE_CREDITS, mMyPlaylistTrack);
                    break;
                case INFOTYPE_OTHERS:
                    InformationDetail.setInfomation(INFOTYPE_OTHERS, mMyPlaylistTrack);
                    break;

                default:
                    break;
            }

            // The detail screen is requested by broadcast only after the chosen category and track
            // have been handed to InformationDetail, so that call must come first.
            Intent intent = new Intent("full_information_detail");
            sendBroadcast(intent);
        }
    };

    /**
     * Message handler for updating the display
     */
    private Handler mRichInfoResponseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Redraws with whatever mParsedData and infoType hold at that moment.
            switch (msg.what) {
                case DISPLAY_RICHINFO_VIEW:
                    showContent();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Draws the current state. The rich and basic builders set their own layouts; for a basic
     * track whose hostType is not 1, it only broadcasts the album id and keeps player_full_info.
     * It then fills the header from mMyPlaylistTrack and starts a new album art thread on every
     * call.
     */
    private void showContent() {

        setContentView(R.layout.player_full_info);

        switch (infoType) {
            case TYPE_RICH_INFO:
                showRichInfo();
                break;
            case TYPE_BASIC_INFO:
                if (mMyPlaylistTrack.hostType == 1) {
                    showBasicInfo();
                } else {
                    Intent intent = new Intent("full_information_online");
                    intent.putExtra("data", mMyPlaylistTrack.albumId);
                    sendBroadcast(intent);
                }
                break;
            default:
                break;
        }

        initInformation();

        TextView tvTrackName = (TextView) findViewById(R.id.tv_playerfull_info_title);
        tvTrackName.setText(mMyPlaylistTrack.title);
        tvTrackName.setSelected(true);
        TextView tvArtistName = (TextView) findViewById(R.id.tv_playerfull_info_subtitle);
        tvArtistName.setText(mMyPlaylistTrack.artist);
        tvArtistName.setSelected(true);

        (new Thread(getAlbumImageThread)).start();
    }


    /**
     * Starts a load for the track in mMyPlaylistTrack. It resets infoType to basic and reads
     * MediaStore metadata on the calling thread. When the track has a file path, it decrypts and
     * parses the sidecar on a worker thread; without one, it draws the basic state at once.
     */
    private void setContent() {
        infoType = TYPE_BASIC_INFO;

        setMetaDataInfo(mMyPlaylistTrack.audioId);

        if (mMyPlaylistTrack.data != null) {

            // Copied into finals so the worker keeps using this track even if mMyPlaylistTrack
            // changes in the meantime.
            final long audioId = mMyPlaylistTrack.audioId;
            final String data = mMyPlaylistTrack.data;
            Thread xml = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Passes null to RichInfoUtils before loading. It receives parsed data again
                    // only when the result is rich.
                    RichInfoUtils.setRichInfoData(null);
                    InputStream input = null;
                    RichInfoData parsedData = null;
                    int type = TYPE_BASIC_INFO;
                    try {
                        // the rich info file sits next to the track with an .xml extension
                        int lastDotIndex = data.lastIndexOf(".");
                        // Example: /music/a.mp3 becomes /music/a.xml. With no dot, lastIndexOf
                        // gives -1, substring throws, and the general catch leaves the type basic.
                        String path = data.substring(0, lastDotIndex).concat(".xml");
                        // A null stream keeps the basic type and skips parsing.
                        input = AesCrypt.crypt(Cipher.DECRYPT_MODE, new File(path));

                        if (input != null) {
                            // Switched to rich mode before parsing. It falls back to basic when
                            // the parser returns null, parsing fails or the track has no title.
                            type = TYPE_RICH_INFO;
                            parsedData = RichInfoParser.parsingRichInfoXML(input);

                            if (parsedData != null) {
                                if (parsedData.trackInfo == null || parsedData.trackInfo.title == null) {
                                    type = TYPE_BASIC_INFO;
                                }
                            } else {
                                type = TYPE_BASIC_INFO;
                            }
                        }

                    } catch (FileNotFoundException e) {
                        // This branch leaves type unchanged; it is still basic when the exception
                        // comes before a stream is returned.
                        e.printStackTrace();
                    } catch (Exception e) {
                        // Any other failure, including a parser error after type was set to rich,
                        // forces basic.
                        type = TYPE_BASIC_INFO;
                        e.printStackTrace();
                    } finally {
                        // Closes the decrypted stream on every path.
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Effectively final copies for the posted runnable.
                    final RichInfoData result = parsedData;
                    final int resultType = type;
                    // Posted on every path, including exceptions, so the screen is always drawn once
                    // loading ends. The result is applied on the main thread, only for the current track.
                    mRichInfoResponseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if another track was loaded after this one started,
                            // for example when refreshScreen moved trackInfoPrevId from 7 to 9
                            // before parsing for 7 finished.
                            if (audioId != trackInfoPrevId) {
                                return;
                            }
                            mParsedData = result;
                            infoType = resultType;
                            // RichInfoUtils receives the data only for a rich result.
                            if (resultType == TYPE_RICH_INFO) {
                                RichInfoUtils.setRichInfoData(result);
                            }
                            showContent();
                        }
                    });
                }
            });

            xml.start();
        } else {
            // Without a file path there is no sidecar to read, so the basic state is drawn now.
            showContent();
        }
    }

    /**
     * Worker body for album art. Any Throwable, not only the declared XML and IO exceptions, is
     * routed to handlerNetworkError.
     */
    private Runnable getAlbumImageThread = new Runnable() {
        public void run() {
            try {
                getAlbumImage();
            } catch (Throwable t) {
                t.printStackTrace();
                handlerNetworkError.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Created on the main thread along with the activity, so the dialog is shown on that thread.
     */
    private Handler handlerNetworkError = new Handler() {
        public void handleMessage(Message msg) {
            if (mNetworkErrorDialog != null) {
                mNetworkErrorDialog.show();
            }
        }
    };

    /**
     * Runs on a worker thread and fills mMyPlaylistTrack.image only when it is missing or
     * hasAlbumArt is false. hostType 0 looks the albumArt URI up in the web image cache. Any other
     * host type decodes albumArt as a file path and falls back to a default thumbnail.
     */
    private void getAlbumImage() throws XmlPullParserException, IOException {
        String albumImageUri = mMyPlaylistTrack.albumArt;

        if (mMyPlaylistTrack.hostType == 0) {
            if (mMyPlaylistTrack.image == null || !mMyPlaylistTrack.hasAlbumArt) {

                Drawable drawable = WebImage.getInstance().getCachedwebImage(albumImageUri);

                if (drawable != null) {
                    mMyPlaylistTrack.image = drawable;
                    mMyPlaylistTrack.hasAlbumArt = true;
                }
            }
        } else { // LOCAL
            if (mMyPlaylistTrack.image == null || !mMyPlaylistTrack.hasAlbumArt) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inPurgeable lets the system reclaim the decoded pixels under memory pressure.
                options.inPurgeable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(albumImageUri, options);
                if (bitmap != null) {
                    mMyPlaylistTrack.image = new BitmapDrawable(null, bitmap);
                    mMyPlaylistTrack.hasAlbumArt = true;
                } else {
                    // The cast applies before %, so albumId 12 picks variant 2; for non-negative
                    // ids, the result is one of five values from 0 to 4.
                    int resId = Utils.getDefaultThumbnailSmallResourceId((int) mMyPlaylistTrack.albumId % 5);
                    mMyPlaylistTrack.image = getResources().getDrawable(resId);
                    mMyPlaylistTrack.hasAlbumArt = true;
                }
            }
        }

        // Reached only for hostType 0 with no cache hit, since the local branch always leaves
        // hasAlbumArt true.
        if (mMyPlaylistTrack.hasAlbumArt == false) {
            mMyPlaylistTrack.image = getResources().getDrawable(R.drawable.musichub_album_art_small);
        }

        // Hands the result to the main thread, where views may be touched.
        handlerGetAlbumImage.sendEmptyMessage(0);
    }

    /**
     * Shows the art, then tells the action bar about the updated track.
     */
    private Handler handlerGetAlbumImage = new Handler() {
        public void handleMessage(Message msg) {
            showAlbumImage();
            setInformationInActionBar();
        }
    };

    private void showAlbumImage() {
        ImageView ivAlbumImage = (ImageView) findViewById(R.id.iv_playerfull_info_album_image);
        ivAlbumImage.setImageDrawable(mMyPlaylistTrack.image);
    }

    /**
     * Broadcasts the current track under the extra key player_information_data, the same key
     * onResume reads from FullScreenPlayer's bundle.
     */
    private void setInformationInActionBar() {
        Bundle data = new Bundle();
        data.putParcelable("player_information_data", mMyPlaylistTrack);
        Intent intent = new Intent();
        intent.setAction("com.samsung.music.ACTION_PLAYER_UPDATE_INFORMATION_ACTION_BAR");
        intent.putExtras(data);
        sendBroadcast(intent);
    }

    /**
     * Replaces the shared track for every instance. The next refreshScreen loads it if its audio
     * id differs from trackInfoPrevId.
     */
    public static void setData(DBController.MyPlaylistTrack myPlaylistTrack) {
        mMyPlaylistTrack = myPlaylistTrack;
    }

    /**
     * Only logs locale changes; no view is rebuilt.
     */
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
            }
        }
    };

}
