/*
 * Shows a details screen for the current track: a title block, an album image and a list of
 * labelled metadata rows. onResume reads the track from the bundle held by FullScreenPlayer and
 * clears its image. It then starts a worker thread that loads the image and hands it back through
 * handlerGetAlbumImage; any throwable on that thread goes to handlerNetworkError instead. The rows
 * come from the static Information.metaDataInfo, not from the bundled track, and only non-empty
 * values get a row. A locale-change receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.samsung.music.screen.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.io.IOException;
import java.text.DecimalFormat;

import org.xmlpull.v1.XmlPullParserException;

public class InformationOthers extends Activity
{
	/**
	 * Track shown on this screen; it is replaced on each onResume from the FullScreenPlayer bundle
	 * and written by the worker thread in getAlbumImage.
	 */
	private DBController.MyPlaylistTrack mMyPlaylistTrack;
	
	/**
	 * Body of the worker thread started in onResume; it catches Throwable so a failed image load
	 * reports through handlerNetworkError instead of propagating out of run.
	 */
	private Runnable getAlbumImageThread = new Runnable()
	{
    	public void run()
    	{
    		try {
    			getAlbumImage();
    		} catch (Throwable t) {
    			t.printStackTrace();
    			handlerNetworkError.sendEmptyMessage(0);
    		}
        }
    };
    
    private AlertDialogHelper mNetworkErrorDialog;
    
    /**
     * Created with the activity, so its messages are handled on the activity's thread; the dialog
     * appears only if mNetworkErrorDialog has been set.
     */
    private Handler handlerNetworkError = new Handler() 
    {
        public void handleMessage(android.os.Message msg) 
        {
        	if (mNetworkErrorDialog != null)
        	{
        		mNetworkErrorDialog.show();
        	}
            
        };

    };  
    
    /**
     * Receives the message sent at the end of getAlbumImage, so the ImageView is updated outside
     * the worker thread.
     */
    private Handler handlerGetAlbumImage = new Handler() 
    {
        public void handleMessage(android.os.Message msg) 
        {
        	showAlbumImage();
        };

    }; 
	
    /**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.player_full_information_basic_others);
		
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Paired with unregisterReceiver in onDestroy; registering here rather than in onResume
		// keeps the pair balanced across pause and resume.
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}
	
	/**
     * @see android.app.Activity#onResume()
     */
	@Override
	protected void onResume() 
	{
	    super.onResume();
	    
	    Bundle b = FullScreenPlayer.getBundleData();
	    if (b != null)
	    {
	    	// Clearing image and hasAlbumArt forces getAlbumImage to reload the art on every
	    	// resume instead of reusing what the parcel carried.
	    	mMyPlaylistTrack = (DBController.MyPlaylistTrack)b.getParcelable("player_information_data");
	    	mMyPlaylistTrack.image = null;
	    	mMyPlaylistTrack.hasAlbumArt = false;
	    }
	    
	    // Loading starts before the text is filled in; the image arrives later via
	    // handlerGetAlbumImage.
	    new Thread(getAlbumImageThread).start();
	    
	    setTitle();
	    createOthers();    
	}
	
	/**
     * @see android.app.Activity#onPause()
     */
	@Override
	protected void onPause()
	{
        super.onPause();
        
    }
	
	/**
     * @see android.app.Activity#onDestroy()
     */
	@Override
	protected void onDestroy() 
	{
		
        super.onDestroy();
        unregisterReceiver(mSystemReceiver);
    }
	
	private void setTitle()
	{
		TextView tvTrackName= (TextView) findViewById(R.id.tv_playerfull_info_title);
		tvTrackName.setText(mMyPlaylistTrack.title);
		// Selected TextViews can scroll long titles and artist names as a marquee when the layout
		// enables it.
		tvTrackName.setSelected(true);
		
		TextView tvArtistName = (TextView) findViewById(R.id.tv_playerfull_info_subtitle);
		tvArtistName.setText(mMyPlaylistTrack.artist);
		tvArtistName.setSelected(true);
		
		// The store-link buttons of the shared layout are hidden on this screen.
		ImageView ivGoto7digital = (ImageView) findViewById(R.id.iv_musichub_btn_7digital);
		ivGoto7digital.setVisibility(View.GONE);
		
		ImageView ivGotoAmg = (ImageView) findViewById(R.id.iv_musichub_btn_amg);
		ivGotoAmg.setVisibility(View.GONE);
	}
	
	/**
	 * Runs on the worker thread. Host type 0 looks the art up only in the WebImage cache and
	 * leaves hasAlbumArt false on a miss. Any other host decodes albumArt as a file path and falls
	 * back to a default thumbnail picked by albumId modulo 5, e.g. albumId 12 gives 2. When
	 * nothing throws, it ends by posting to handlerGetAlbumImage.
	 */
	private void getAlbumImage() throws XmlPullParserException, IOException
    {
    	// get album art bitmap
		
		String albumImageUri = mMyPlaylistTrack.albumArt;	
		// host type 0 takes its album art from the web image cache
		if (mMyPlaylistTrack.hostType == 0)
		{
			if (mMyPlaylistTrack.image == null || mMyPlaylistTrack.hasAlbumArt == false)
			{
				
				Drawable albumImage = WebImage.getInstance().getCachedwebImage(albumImageUri);
				
				if ( albumImage != null)
				{
					mMyPlaylistTrack.image = albumImage;
					mMyPlaylistTrack.hasAlbumArt = true;
				}		
			} 
		}
		else
		{
			if ( mMyPlaylistTrack.image == null || mMyPlaylistTrack.hasAlbumArt == false)
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
		    	// inPurgeable lets the system reclaim the decoded pixels under memory pressure.
		    	opts.inPurgeable = true;
				Bitmap bitmapImage =  BitmapFactory.decodeFile(albumImageUri,opts);
				
				if (bitmapImage != null)
				{
					mMyPlaylistTrack.image = new BitmapDrawable(null, bitmapImage);
					mMyPlaylistTrack.hasAlbumArt = true;
				}
				else
				{
					mMyPlaylistTrack.image = getResources().getDrawable(Utils.getDefaultThumbnailSmallResourceId((int)mMyPlaylistTrack.albumId%5));
					mMyPlaylistTrack.hasAlbumArt = true;
				}
			}
		}
		
		
		// Only a host type 0 cache miss reaches this, since the file branch sets hasAlbumArt in
		// both outcomes; the generic album placeholder is used then.
		if ( mMyPlaylistTrack.hasAlbumArt == false)
		{
			mMyPlaylistTrack.image = getResources().getDrawable(R.drawable.musichub_album_art_small);
		}
		
		handlerGetAlbumImage.sendEmptyMessage(0);
    }
	
	private void showAlbumImage()
	{
		ImageView ivAlbumImage = (ImageView) findViewById(R.id.iv_playerfull_info_album_image);
		ivAlbumImage.setImageDrawable(mMyPlaylistTrack.image);
	}
	
	
	/**
	 * Builds one row per category whose value is non-empty. categories and contents are parallel
	 * arrays, so their order must match, and the index doubles as the category code that
	 * getInfoContent switches on.
	 */
	private void createOthers()
	{
		int[] categories = 
		{
			R.string.info_Artist,
			R.string.info_Title,
			R.string.info_Album,
			R.string.info_track_length,
			R.string.info_recording_date,
			R.string.info_track_number,
			R.string.info_format,
			R.string.info_size,
			R.string.info_location,
		};
		
		Information.MediaMetadata metaDataInfo = Information.metaDataInfo;
		String[] contents = 
		{
			metaDataInfo.artist,
			metaDataInfo.title,
			metaDataInfo.album,
			metaDataInfo.duration,
			metaDataInfo.year,
			metaDataInfo.track,
			metaDataInfo.filetype,
			metaDataInfo.size,
			metaDataInfo.location			
		};			
		
		LinearLayout llInfoList = (LinearLayout) this.findViewById(R.id.ll_info_list);
		// Cleared first because this runs on every onResume; without it, rows would pile up.
		llInfoList.removeAllViews();
		
		View v;
        TextView tvCategory;
        TextView tvContent;	
        String content;
        LayoutInflater li = getLayoutInflater();
        for (int position = 0; position < categories.length; position++)
	    {
            v = li.inflate(R.layout.full_player_info_row, null);
            tvCategory = (TextView)v.findViewById(R.id.tv_category);
            tvContent = (TextView)v.findViewById(R.id.tv_content);
            
            tvCategory.setText(getResources().getString(categories[position]));
            tvContent.setSelected(true);
            
            content= contents[position];
            if ( !TextUtils.isEmpty(content)) 
            {
            	tvContent.setText(getInfoContent(position, content));
            	// Shade alternates by the parity of the category index, not by the displayed row
            	// count, so a skipped category puts two rows of the same shade together.
            	v.setBackgroundResource(position%2 == 0 ? R.drawable.selector_full_information_press : R.drawable.selector_full_information_press_1);
            	llInfoList.addView(v);
            }
        }	
	}
	
	/**
	 * Formats a value by category index; only index 7, the size, is transformed, and the rest pass
	 * through unchanged. An empty value yields an empty string.
	 */
	private String getInfoContent(int category, String content)
	{
		String infoContent = null;
		
		if ( TextUtils.isEmpty(content))
		{
			infoContent = "";
		}
		else
		{
			switch (category)
			{
				case 0:// ID3.ARTIST
				case 1:// ID3.TITLE
				case 2:// ID3.ALBUM
				case 3:// ID3.DURATION			
					infoContent = content;
					break;
					
				case 4: // ID3.RECORDING_DATE
					infoContent = content;
					break;
					
				case 5: // ID3.TRACK
					infoContent = content;
					break;
					
				case 6: // ID3.FORMAT
					infoContent = content;
					break;
					
				case 7: // ID3.SIZE
				
					// Reads the value as a byte count and scales it with at most two decimals:
					// 3500000 gives 3.34MB, 2048 gives 2KB and 500 gives 500Bytes.
					int sizeValue = Integer.parseInt(content);
					double d = Integer.valueOf(sizeValue);
					DecimalFormat df = new DecimalFormat("0.##"); 
					
					double result = d / 1048576.00;
					if (result >= 1)
					{	
						infoContent = df.format(result).concat("MB");
					}
					else
					{
						result = d / 1024.00;
						if (result >= 1)
						{
							infoContent = df.format(result).concat("KB");
						}
						else
						{
							infoContent = String.valueOf(sizeValue).concat("Bytes");
						}
					}
					break;
					
				case 8: // ID3.LOCATION
					infoContent = content;
					break;
			}
		}
		
		return infoContent;
	}
		
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver()
	{
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only logs the locale change; the displayed text is not rebuilt here.
            if (action.equals(Intent.ACTION_LOCALE_CHANGED))
            {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");


            }
     
        }
        
    };	
}
