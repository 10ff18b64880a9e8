/*
 * Fills the large home-screen widget's RemoteViews from player state: title, artist and cover art,
 * control icons for shuffle, repeat and play, click PendingIntents, and the song list. Each value
 * is read from `service` when it is non-null, otherwise from the preferences saved in mMusicPref.
 * MP3 covers come from a local bitmap. Other covers come from the Volley LRU cache by URL, or are
 * fetched asynchronously and pushed later as a partial update. Every click broadcasts back to this
 * class with an action and extras naming the requested state. A static flag shared by all
 * instances limits list-refresh notifications when the list holds one song.
 */
package com.samsung.music.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

public class HomeLargeAppWidget extends HomeBaseAppWidget {


    /**
     * Starts true and goes false after the one-song notification below; only an empty list sets it
     * back to true. Trace: lists of 0, 1, 2, 1 notify at 1 and at 2, but not at the second 1,
     * because the flag is still false.
     */
    private static boolean canNotificationDatachange=true;
    /**
     * Applies song text and cover only when a service exists, its song name is non-empty and the
     * song manager holds at least one song; otherwise a placeholder title and the default image
     * are shown.
     */
    @Override
    public void initSongInfoToViews(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews remoteViews) {
        try {
            if (service != null && !TextUtils.isEmpty(service.getMusicName())&& MusicSongManager.getInstance(context).getSize()>0) {
                remoteViews.setTextViewText(R.id.tv_widget_title, service.getMusicName());
                remoteViews.setTextViewText(R.id.tv_widget_artist, service.getSinger());
                // A null music type throws here; the outer catch absorbs it, leaving title and
                // artist set but the cover views untouched.
                if(service.getMusicType().equals("MP3")){
                    final Bitmap bm = getBitmapisLocal(context, service.getAlbumId());
                    // A null or recycled local bitmap changes no visibility, so the cover views
                    // keep what the RemoteViews already had.
                    if (bm != null && !bm.isRecycled()) {
                        remoteViews.setImageViewBitmap(R.id.iv_jarket, bm);
                        remoteViews.setViewVisibility(R.id.iv_jarket, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.iv_default, View.GONE);
                    }
                }
                else{
                    // The same URL string is the cache key, the request URL and the value the
                    // callback compares against the playing song.
                    String url = GenerateUrls.getJaketPictureURL(service.getAlbumId(), "200");
                    // A cache hit applies the cover synchronously, inside this same update.
                    Bitmap bitmap = VolleyInstance.getLruCache().get(url);
                    if (bitmap != null) {
                        try {
                            remoteViews.setImageViewBitmap(R.id.iv_jarket,Utils.getCircleBitmap(bitmap));
                            remoteViews.setViewVisibility(R.id.iv_jarket, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.iv_default, View.GONE);
                        }catch(Exception e){
                            e.printStackTrace();
                            remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
                            remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
                        }catch (OutOfMemoryError ome){
                            ome.printStackTrace();
                            remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
                            remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
                        }
                    } else {
                        VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {
                            @Override
                            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                                // Results for which isPlayingCover(url) is false are dropped
                                // without touching the widget, so a late image cannot overwrite a
                                // newer song's cover.
                                if (!isPlayingCover(url))
                                    return;
                                // A fresh RemoteViews with the same layout carries only the cover
                                // actions, not the text or button state.
                                RemoteViews cover = new RemoteViews(context.getPackageName(), getLayoutResource());
                                // Volley's ImageLoader can first call onResponse with isImmediate
                                // true and a null bitmap while the load is pending. That call
                                // shows the default image until a later call brings the bitmap.
                                if (response.getBitmap() != null) {
                                    final Bitmap bitmap = Utils.getCircleBitmap(response.getBitmap());
                                    cover.setImageViewBitmap(R.id.iv_jarket, bitmap);
                                    cover.setViewVisibility(R.id.iv_jarket, View.VISIBLE);
                                    cover.setViewVisibility(R.id.iv_default, View.GONE);
                                }
                                else{
                                    cover.setViewVisibility(R.id.iv_jarket, View.GONE);
                                    cover.setViewVisibility(R.id.iv_default, View.VISIBLE);
                                }
                                // The callback can arrive after the surrounding update has already
                                // been applied and the player has changed the widget since, so only
                                // the cover is pushed, as a partial update.
                                for (int id : appWidgetIds)
                                    appWidgetManager.partiallyUpdateAppWidget(id, cover);
                            }

                            // Load errors are ignored, so the widget keeps whatever cover it last
                            // showed.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }
                }
            }else{
                remoteViews.setTextViewText(R.id.tv_widget_title, context.getString(R.string.mini_player_title_default_text));
                remoteViews.setTextViewText(R.id.tv_widget_artist, "");
                remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
            }
        }catch (Exception e){
            // Any failure is only logged, so the caller's update still goes out with whatever was
            // set before the throw.
            e.printStackTrace();
        }

    }
    /**
     * Also used by the image callback to build its partial update on the same layout.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.layout_home_appwidget;
    }
    /**
     * Reads state the same way as initViews and wires each control to a broadcast back to this
     * class. Each extra holds the state the click should switch to, computed from the current one.
     */
    @Override
    public void initViewOnClick(final Context context,AppWidgetManager appWidgetManager, final int[] appWidgetIds, RemoteViews remoteViews) {
        final int want_shuffle,want_repeat,number;
        final boolean want_play;
        if(service!=null){
            want_shuffle=getShuffleState();
            want_repeat=getRepeatState();
            want_play=isPlaying();
            number=getCurrentMusicPosition(context);
        }else{
            want_shuffle=mMusicPref.loadShuffleMode();
            want_repeat=mMusicPref.loadRepeatMode();
            want_play=mMusicPref.loadisPlaying();
            number = mMusicPref.loadLatelySong();
        }

        if(number==INVALID_VALUE){
            try {
                MusicSongManager.getInstance(context).getNormalConvertIndexer(mMusicPref.loadLatelySong());
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        Intent intent=new Intent(context,HomeLargeAppWidget.class);
        intent.setAction("com.samsung.milkmusic.widget.activity.start");
        intent.putExtra("START_ACTIVITY_FROM_WHERE", 64);
        // PendingIntent matching ignores extras. With FLAG_UPDATE_CURRENT, a shared request code
        // would overwrite one intent's extras with another's. The distinct codes (64, 65, 48, 32,
        // 0 or 1, 17, 16, 80) keep intents that share an action apart, such as 64 and 65 or
        // previous and next.
        PendingIntent pendingIntent_=PendingIntent.getBroadcast(context,64,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_jarket,pendingIntent_);
        remoteViews.setOnClickPendingIntent(R.id.iv_default,pendingIntent_);

        Intent songInfoIntent=new Intent(context,HomeLargeAppWidget.class);
        songInfoIntent.setAction("com.samsung.milkmusic.widget.activity.start");
        songInfoIntent.putExtra("START_ACTIVITY_FROM_WHERE", 65);
        PendingIntent pendingSongInfo_=PendingIntent.getBroadcast(context,65,songInfoIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget_songinfo,pendingSongInfo_);

        Intent repeatIntent=new Intent(context,HomeLargeAppWidget.class);
        repeatIntent.setAction("com.samsung.milkmusic.widget.repeat");
        // Cycles through the three repeat values drawn in initViews: 0 becomes 1, 1 becomes 2, and
        // 2 wraps to 0.
        repeatIntent.putExtra("REPEAT_STATE",(want_repeat+1)%3);
        PendingIntent pendingRepeat_=PendingIntent.getBroadcast(context,48,repeatIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_repeat,pendingRepeat_);

        Intent shuffleIntent=new Intent(context,HomeLargeAppWidget.class);
        shuffleIntent.setAction("com.samsung.milkmusic.widget.shuffle");
        // Toggles shuffle: 0 becomes 1 and 1 becomes 0.
        shuffleIntent.putExtra("SHUFFLE_STATE",(want_shuffle+1)%2);
        PendingIntent pendingShuffle_=PendingIntent.getBroadcast(context,32,shuffleIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_shuffle,pendingShuffle_);

        Intent playIntent=new Intent(context,HomeLargeAppWidget.class);
        playIntent.setAction("com.samsung.milkmusic.widget.play");
        playIntent.putExtra("PLAY_STATE",!want_play);
        // The request code is 1 while playing and 0 otherwise, so the play and pause variants are
        // separate PendingIntents, each carrying its own PLAY_STATE.
        int state=0;
        if(want_play){
            state=1;
        }
        PendingIntent pendingPlay_=PendingIntent.getBroadcast(context,state,playIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_play,pendingPlay_);

        Intent prevIntent=new Intent(context,HomeLargeAppWidget.class);
        prevIntent.setAction("com.samsung.milkmusic.widget.movesong");
        // Previous and next share one action and differ only in PLAY_STATE: false here, true for
        // next.
        prevIntent.putExtra("PLAY_STATE",false);
        PendingIntent pendingPrev_=PendingIntent.getBroadcast(context,17,prevIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_prev,pendingPrev_);


        Intent nextIntent=new Intent(context,HomeLargeAppWidget.class);
        nextIntent.setAction("com.samsung.milkmusic.widget.movesong");
        nextIntent.putExtra("PLAY_STATE",true);
        PendingIntent pendingNext_=PendingIntent.getBroadcast(context,16,nextIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_next,pendingNext_);

        Intent PlayList_=new Intent(context,HomeWidgetList.class);
        // The extra holds the list's view id, not an app widget id; HomeWidgetList is the class
        // named as the list's adapter source.
        PlayList_.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,R.id.widget_songlist);
        remoteViews.setRemoteAdapter(R.id.widget_songlist,PlayList_);

        Intent onclicklistitem = new Intent(context, HomeLargeAppWidget.class);
        onclicklistitem.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, R.id.widget_songlist);
        // The item-click template is FLAG_MUTABLE, unlike the others, so fill-in intents from list
        // rows can add their extras when a row is clicked.
        PendingIntent onclicklistitempending=PendingIntent.getBroadcast(context,80,onclicklistitem,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setPendingIntentTemplate(R.id.widget_songlist,onclicklistitempending);

    }
    /**
     * Draws the button icons, list visibility, scroll position and list refresh. mMusicPref is
     * created lazily because the no-service branch reads from it.
     */
    @Override
    @SuppressLint("NewApi")
    public void initViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews remoteViews) {

        if(mMusicPref==null){
            mMusicPref=new MusicPrefManager(context);
        }
        final int want_shuffle,want_repeat,number;
        final boolean want_play;
        if(service!=null){
            want_shuffle=getShuffleState();
            want_repeat=getRepeatState();
            want_play=isPlaying();
            number=getCurrentMusicPosition(context);
        }else{
            want_shuffle=mMusicPref.loadShuffleMode();
            want_repeat=mMusicPref.loadRepeatMode();
            want_play=mMusicPref.loadisPlaying();
            number=mMusicPref.loadLatelySong();
        }
        // latelysong keeps `number` unless that equals INVALID_VALUE. In that case the converted
        // index replaces it; if the conversion throws, it stays INVALID_VALUE.
        int latelysong=number;
        if(number==INVALID_VALUE){
            try {
                latelysong=MusicSongManager.getInstance(context).getNormalConvertIndexer(mMusicPref.loadLatelySong());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Only the value 1 gets the shuffle-on icon; any other value gets the default.
        switch (want_shuffle){
            case 1:
                remoteViews.setImageViewResource(R.id.iv_widget_shuffle, R.drawable.widget_btn_shuffle_on_press);
                break;
            default:
                remoteViews.setImageViewResource(R.id.iv_widget_shuffle, R.drawable.widget_btn_shuffle_on_nor);
                break;
        }
        // Values 1 and 2 get their own icons; any other value, including 0, falls to the default.
        switch (want_repeat){
            case 1:
                remoteViews.setImageViewResource(R.id.iv_widget_repeat, R.drawable.widget_btn_repeat_1_press);
                break;
            case 2:
                remoteViews.setImageViewResource(R.id.iv_widget_repeat, R.drawable.widget_btn_repeat_all_press);
                break;
            default:
                remoteViews.setImageViewResource(R.id.iv_widget_repeat, R.drawable.widget_btn_rep_noff_press);
                break;
        }
        if(want_play){
            remoteViews.setImageViewResource(R.id.iv_widget_play, R.drawable.selector_widget_btn_stop);
        }else{
            remoteViews.setImageViewResource(R.id.iv_widget_play, R.drawable.selector_widget_btn_play);
        }

        // The list is fetched for the current shuffle mode, so its order, size and the empty-list
        // check below follow that mode.
        ArrayList<SongEntry> arr=MusicSongManager.getInstance(context).getSongList(want_shuffle);


        remoteViews.setViewVisibility(R.id.layout_widget_list,View.VISIBLE);

        // A negative index sets no scroll position, leaving the list where it was.
        if(latelysong>=0){
            remoteViews.setScrollPosition(R.id.widget_songlist,latelysong );
        }
        if(arr.size()>0){
            remoteViews.setViewVisibility(R.id.widget_songlist,View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_widget_list_empty,View.GONE);
        }
        else{
            remoteViews.setViewVisibility(R.id.widget_songlist,View.GONE);
            remoteViews.setViewVisibility(R.id.tv_widget_list_empty,View.VISIBLE);
        }

        // setViewPadding on RemoteViews needs API 16 (JELLY_BEAN), hence the version check and the
        // NewApi suppression.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            remoteViews.setViewPadding(R.id.iv_bottom_background, (int)context.getResources().getDimension(R.dimen.widget_home_list_margin_left),0,0,0);
        }
        // Two or more songs notify on every update. One song notifies only while the flag is true,
        // then clears it. An empty list sends no notification and only re-arms the flag.
        if(arr.size()>1) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_songlist);
        }else if(arr.size()==1) {
           if(canNotificationDatachange){//-> 리스트에 아이템이 0건이다가 1건으로 늘때만 방어 한다.
               canNotificationDatachange=false;
               appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_songlist);
           }
        }
        else if(arr.size()==0){
            canNotificationDatachange = true;
        }
    }

}
