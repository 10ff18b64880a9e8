/*
 * Supplies the rows of a collection widget that lists featured albums. The service's factory takes
 * the shared MusicHubWidgetProvider.mFeaturedAlbums list in onCreate and builds one RemoteViews
 * per position. Each row gets a cover, a title, an artist and a click fill-in intent. Covers are
 * drawn into a 51- or 100-pixel bitmap depending on screen configuration, with a bundled drawable
 * used when no cached image exists.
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
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.music.CommonStructure;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class FeaturedAlbumsWidgetService extends RemoteViewsService {
    /**
     * Pixel size of the cover bitmap on ordinary screens; the XLARGE pair applies when the screen
     * configuration equals 31.
     */
    public static final int IMAGE_W = 51;
    public static final int IMAGE_H = 51;
    public static final int XLARGE_IMAGE_W = 100;
    public static final int XLARGE_IMAGE_H = 100;

    /**
     * An inner class, so that it can call the service's setImageView and setTextView helpers.
     */
    class FeaturedAlbumsRemoteViewsFactory implements RemoteViewsFactory {
        private ArrayList<CommonStructure.AlbumInfo>   featuredAlbums;
        private Context                mContext;
        private int                    mAppWidgetId;

        public FeaturedAlbumsRemoteViewsFactory(Context context, Intent intent) {
            Log.d("MH", "FeaturedAlbumsRemoteViewsFactory");
            mContext = context;
            // Copied into every row's fill-in extras; it falls back to INVALID_APPWIDGET_ID when
            // the intent has no id.
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
            Log.d("MH", "FeaturedAlbums, onCreate");

            // Holds a reference to the provider's list rather than a copy, so later changes to
            // that list show in getCount and getViewAt.
            featuredAlbums = MusicHubWidgetProvider.mFeaturedAlbums;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return featuredAlbums.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.d("MH", "FeaturedAlbums, getViewAt, position : " + position);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_featured_albums_item_1);

            // If the list has shrunk below position, the row is returned with the layout's
            // defaults and no click intent.
            if(featuredAlbums.size() > position ) {
                CommonStructure.AlbumInfo info = featuredAlbums.get(position);
                // 31: extra large screen configuration
                if(Utils.getDeviceScreenConfiguration(mContext) == 31) {
                    setImageView(rv, R.id.iv_featured_albums_cover, XLARGE_IMAGE_W, XLARGE_IMAGE_H, info);
                } else {
                    setImageView(rv, R.id.iv_featured_albums_cover, IMAGE_W, IMAGE_H, info);
                }
                setTextView(rv, R.id.tv_featured_albums_title, info.m_AlbumTitle);
                setTextView(rv, R.id.tv_featured_albums_artist, info.m_Artist);

                Bundle extras = new Bundle();
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // The click handler reads the item index and a type code; these rows send 3, while
                // the new-releases rows send 2.
                extras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
                extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE", 3);
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                // The fill-in intent is merged into the pending-intent template that the
                // collection view sets for its items.
                rv.setOnClickFillInIntent(R.id.featured_albums_item, fillInIntent);
            }
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the widget host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, and hasStableIds reports true.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Left empty, so no reload happens here; featuredAlbums stays the list reference taken in
         * onCreate.
         */
        @Override
        public void onDataSetChanged() {
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d("MH", "FeaturedAlbums, onGetViewFactory");
        return new FeaturedAlbumsRemoteViewsFactory(this.getApplicationContext(), intent);
    }


    /**
     * Stores the drawable fetched from the web-image cache on info.m_Image, so later calls skip
     * the lookup. The drawable is scaled to w×h and drawn into an ARGB_8888 bitmap.
     */
    private void setImageView(RemoteViews remoteViews, int resourceId, int w, int h, CommonStructure.AlbumInfo info) {
        if(info.m_Image == null) {
            info.m_Image = WebImage.getInstance().getCachedwebImage(info.m_AlbumArtUrl);
        }
        if(info.m_Image == null) {
            remoteViews.setImageViewResource(resourceId, R.drawable.musichub_album_art_large);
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
