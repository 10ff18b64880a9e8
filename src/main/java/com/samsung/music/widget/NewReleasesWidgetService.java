/*
 * Supplies the rows of a new-releases collection widget in which each row shows up to three
 * albums. The factory reads a widget size from its intent and takes the shared
 * MusicHubWidgetProvider.mNewReleases list in onCreate, broadcasting an update request if the list
 * is empty. getViewAt fills the first slot from the row position and the later slots from the
 * albums that follow, wrapping to the start of the list. The image size depends on screen
 * configuration and orientation.
 */
package com.samsung.music.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.music.CommonStructure;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class NewReleasesWidgetService extends RemoteViewsService {

    class NewReleasesRemoteViewsFactory implements RemoteViewsFactory {

        private ArrayList<CommonStructure.AlbumInfo>   newReleases;
        private int                    mWidgetSize;
        /**
         * Indexed by mWidgetSize. Size 0 uses the single-item layout and sizes 1 to 4 the shared
         * _2 layout; any other size throws ArrayIndexOutOfBoundsException in getViewAt.
         */
        private final int[]            mLayoutId = {
                                        R.layout.widget_new_releases_item,
                                        R.layout.widget_new_releases_item_2,
                                        R.layout.widget_new_releases_item_2,
                                        R.layout.widget_new_releases_item_2,
                                        R.layout.widget_new_releases_item_2
                                       };
        private Context                mContext;
        private int                    mAppWidgetId;        
        
        /**
         * Pixel sizes of the cover bitmap: 44 in portrait and 30 in landscape on ordinary screens,
         * and 72 in both orientations when the configuration equals 31.
         */
        public static final int IMAGE_SIZE = 44;
        public static final int IMAGE_L_SIZE = 30;
        public static final int XLARGE_IMAGE_SIZE = 72;
        public static final int XLARGE_IMAGE_L_SIZE = 72;

        public NewReleasesRemoteViewsFactory(Context context, Intent intent) {
            Log.d("MH", "NewReleasesRemoteViewsFactory");
            mContext = context;
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // A missing extra gives 0, which selects the first layout and never shows a third
            // slot.
            mWidgetSize = intent.getIntExtra("com.samsung.music.widget.EXTRA_WIDGET_SIZE", 0);
        }

        @Override
        public void onCreate() {
            Log.d("MH", "NewReleases, onCreate");
            newReleases = MusicHubWidgetProvider.mNewReleases;
            
            // no data yet: ask the widget provider to refresh
            if(newReleases.size() <= 0) {
                // sendBroadcast belongs to the outer service; the list is still empty for this
                // pass, so getCount returns 0.
                Intent pintent = new Intent("com.samsung.music.widget.update");
                sendBroadcast(pintent);
            }
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return newReleases.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.d("MH", "NewReleases, getViewAt, position : " + position);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), mLayoutId[mWidgetSize]);

            // Worked values: a configuration of 31 in landscape gives 72, and an ordinary screen
            // gives 30 in landscape or 44 in portrait.
            int imageSize = 0;
            // 31: extra large screen configuration
            if(Utils.getDeviceScreenConfiguration(mContext) == 31) {
                if(Utils.isLandscape(mContext)) {
                    imageSize = XLARGE_IMAGE_L_SIZE;
                } else {
                    imageSize = XLARGE_IMAGE_SIZE;
                }
            } else {
                if(Utils.isLandscape(mContext)) {
                    imageSize = IMAGE_L_SIZE;
                } else {
                    imageSize = IMAGE_SIZE;
                }
            }
            if(newReleases.size() > position ) {
                rv.setViewVisibility(R.id.new_releases_view_1, View.VISIBLE);
                CommonStructure.AlbumInfo info = newReleases.get(position);
                setImageView(rv, R.id.iv_new_releases_cover_1, imageSize, imageSize, info);
                setTextView(rv, R.id.tv_new_releases_title_1, info.m_AlbumTitle);
                setTextView(rv, R.id.tv_new_releases_artist_1, info.m_Artist);

                Bundle extras = new Bundle();
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                extras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
                extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE", 2);
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                rv.setOnClickFillInIntent(R.id.new_releases_item_1, fillInIntent);

                // following items wrap around to the start of the list
                if(newReleases.size() > 1) {
                    rv.setViewVisibility(R.id.new_releases_view_2, View.VISIBLE);
                    // Wraps to the start: with 5 albums and position 4, the second slot shows
                    // index 0 and the third index 1.
                    if (++position == newReleases.size()) {
                        position = 0;
                    }
                    info = newReleases.get(position);
                    setImageView(rv, R.id.iv_new_releases_cover_2, imageSize, imageSize, info);
                    setTextView(rv, R.id.tv_new_releases_title_2, info.m_AlbumTitle);
                    setTextView(rv, R.id.tv_new_releases_artist_2, info.m_Artist);

                    extras = new Bundle();
                    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    // Carries the wrapped index, so a click opens the album shown in this slot
                    // rather than the one at the row's position.
                    extras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
                    extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE", 2);
                    fillInIntent = new Intent();
                    fillInIntent.putExtras(extras);
                    rv.setOnClickFillInIntent(R.id.new_releases_item_2, fillInIntent);

                    // The third slot requires a size of at least 1 that is not 2, and on a
                    // configuration of 31 also not 3. For example, size 3 shows three albums on an
                    // ordinary screen but only two on that configuration.
                    if (mWidgetSize >= 1 &&
                            (Utils.getDeviceScreenConfiguration(mContext) == 31 ?
                                    (mWidgetSize != 2 && mWidgetSize != 3) :
                                    (mWidgetSize != 2))) {
                        // Requires at least three albums; with exactly two, the wrap would show
                        // the first slot's album again.
                        if (newReleases.size() > 2) {
                            rv.setViewVisibility(R.id.new_releases_view_3, View.VISIBLE);
                            if (++position == newReleases.size()) {
                                position = 0;
                            }
                            info = newReleases.get(position);
                            setImageView(rv, R.id.iv_new_releases_cover_3, imageSize, imageSize, info);
                            setTextView(rv, R.id.tv_new_releases_title_3, info.m_AlbumTitle);
                            setTextView(rv, R.id.tv_new_releases_artist_3, info.m_Artist);

                            extras = new Bundle();
                            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            extras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
                            extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE", 2);
                            fillInIntent = new Intent();
                            fillInIntent.putExtras(extras);
                            rv.setOnClickFillInIntent(R.id.new_releases_item_3, fillInIntent);
                        }
                    }
                }
            } // end of if(newReleases.size() > position )
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Rows overlap in the albums they show, because each row starts at its own position
            // and continues with the following albums.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDataSetChanged() {
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d("MH", "NewReleases, onGetViewFactory");
        return new NewReleasesRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    /**
     * Same approach as the featured-albums helper, but it falls back to the small album-art
     * drawable.
     */
    private void setImageView(RemoteViews remoteViews, int resourceId, int w, int h, CommonStructure.AlbumInfo info) {
        if(info.m_Image == null) {
            info.m_Image = WebImage.getInstance().getCachedwebImage(info.m_AlbumArtUrl);
        }
        if(info.m_Image == null) {
            remoteViews.setImageViewResource(resourceId, R.drawable.musichub_album_art_small);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            info.m_Image.setBounds(0, 0, w, h);
            info.m_Image.draw(canvas);
            if(bitmap != null) {
                remoteViews.setImageViewBitmap(resourceId, bitmap);
            }
        }
    }

    /**
     * Null or empty text leaves the layout's own text in place.
     */
    private void setTextView(RemoteViews remoteViews, int resourceId, String Text) {
        if(!TextUtils.isEmpty(Text)) {
            remoteViews.setTextViewText(resourceId, Text);
        }
    }
}
