/*
 * Shows the bundled license.txt asset in a scrolling text view. A background thread reads the
 * asset into chunks held in arLicense, then signals the UI handler to show the first chunk. Each
 * later message 1, which the scroll view can send through the handler it is given, appends the
 * next chunk, and the progress bar is hidden once no chunks remain.
 */
package com.samsung.music.fragment;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.widget.CustomScrollView;

import java.io.InputStream;
import java.util.ArrayList;

public class OpenSourceLicenseActivity extends BaseActivity {
	
	private CustomScrollView viewScroll;
	private TextView tvOpenSourceLicense;
    private ProgressBar mProgressBar;
    private String text;
    /**
     * Chunks are written only by the reader thread, and message 0 is sent only after all of them
     * are added.
     */
    private ArrayList<String> arLicense = new ArrayList<String>();
    /**
     * Index of the last chunk shown; it only moves forward.
     */
    private int index = 0;
	
    /**
     * Created while the activity is constructed, so it handles messages on the main thread where
     * views may be changed.
     */
    Handler mUIHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			if(msg.what == 0){//show the first chunk
				// With an empty list, for example if the asset could not be opened, the text view
				// is left unchanged.
				if(!arLicense.isEmpty()) tvOpenSourceLicense.setText(arLicense.get(index));
			}
			else if(msg.what == 1){
				Log.v("OpenSourceLicenseActivity", "load more text");
				String szMore = moreText();
				// An empty result means every chunk is already shown, so later requests only hide
				// the progress bar again.
				if(!szMore.isEmpty()){
					tvOpenSourceLicense.append(szMore);
				}
				else{
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_opensource_license);
		
		actionBarTitleView.setText(R.string.setting_open_source_license);
		
		setMiniPlayerLayoutVisibilty(View.GONE);
		
		initDisplay();
	}
	
	private void initDisplay() {
		
		tvOpenSourceLicense = (TextView) findViewById(R.id.tv_opensource);
		viewScroll = (CustomScrollView) findViewById(R.id.scrollText);
	   
		mProgressBar = (ProgressBar)findViewById(R.id.progress_horizontal);
		
		viewScroll.setHandler(mUIHandler);
		
		// The asset is read off the main thread; an exception is printed and no message is sent,
		// so nothing is displayed.
		new Thread( new Runnable(){
			
			@Override
			public void run() {

				try {
					PackageManager manager = getPackageManager();
					Resources res = manager.getResourcesForApplication(getPackageName());
					AssetManager mgr = res.getAssets();
					
					InputStream is = mgr.open("license.txt");
					
					int size = 1024 * 5;
					byte[] buffer = new byte[size];
					int readSize;
					
					// For a 12000-byte file: a 5120-byte chunk leaves 6880 available; another
					// 5120-byte chunk leaves 1760, so the buffer becomes 1761; a 1760-byte chunk
					// leaves 0, so the buffer becomes 1 and the next read returns -1.
					while((readSize = is.read(buffer))!= -1){
						arLicense.add(new String(buffer, 0, readSize));
						int availableSize = is.available();
						
						// keep the buffer at least one byte so the next read can report the end of stream
						if(availableSize < size){
							buffer = new byte[availableSize + 1];
						}
					}
					
					mUIHandler.sendEmptyMessage(0);
					is.close();
					
					Thread.yield();
					
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Pre-increments the index, so chunk 0 (shown by message 0) is never repeated and chunk 1 is
	 * the first appended; it returns an empty string once the last chunk is shown or if the list
	 * is empty.
	 */
	private String moreText(){
		String sz = "";
		if(index < arLicense.size() - 1){
			sz = arLicense.get(++index);
		}
		return sz;
		
	}

}
