/*
 * Screen that, when started with a file path in the PLAYING_URI extra, loads that track's rich
 * info on a background thread and publishes it through RichInfoUtils for other code to read.
 * Parsing never blocks onCreate. The shared data stays null until a parse succeeds, and it is
 * cleared again when the activity is destroyed.
 */
package com.samsung.music.common.richinfo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class RichInfoMainActivity extends Activity {

	private final String CLASSTAG = RichInfoMainActivity.class.getSimpleName();

    public static final String MEDIA_LAUNCHMODE = "media.launch.mode";
    public static final String MEDIA_DURATION = "media.duration";
    public static final String PLAYING_URI = "playing_uri";
    
    private String mPlayingFilePath = null;
	private RichInfoData mParsedData = null;

    	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mPlayingFilePath = getIntent().getStringExtra(PLAYING_URI);
        if( mPlayingFilePath != null ) {
        	// The parse runs off the main thread because it opens files and reads XML and ID3
        	// data; the thread is started and not joined, so onCreate returns at once.
        	Thread parsingThread = new Thread(new Runnable() {
        		InputStream input = null;
        		@Override
        		public void run(){
        			// Clears any earlier track's data first, so a failed parse leaves null rather
        			// than stale data.
        			RichInfoUtils.setRichInfoData(null);
        			// The rich info file sits beside the audio file with its extension replaced,
        			// so /music/song.mp3 becomes /music/song.xml. A path with no dot gives -1,
        			// substring throws, and the generic catch swallows the error.
        			int lastIndex = mPlayingFilePath.lastIndexOf(".");
			    	String richFilePath = mPlayingFilePath.substring(0, lastIndex).concat(".xml");
			    	try {
			    		Log.e(RichInfoConstants.TAG, CLASSTAG + " onCreate richFilePath= " + richFilePath);
			    		input = new FileInputStream(richFilePath);
		    		    if(input != null) {
			    		    Log.e(CLASSTAG,"RichInfomationMain > input != null");
		    		    	mParsedData = RichInfoParser.parsingRichInfoXML(input);
                            // the lyric is taken from the ID3 tag of the playing file
		    		    	if (mParsedData != null) {
		    		    	    mParsedData.trackInfo.lyric = RichInfoParser.parseId3TagHeader(mPlayingFilePath);
		    		    	    // The lyric is filled in before publishing, so readers of the
		    		    	    // shared data never see the object without it.
		    		    	    RichInfoUtils.setRichInfoData(mParsedData);
		    		    	}
		    		    }         
			    	} catch (FileNotFoundException e) {
			    		e.printStackTrace();
			    	} catch(Exception e){
			    		e.printStackTrace();	
	                } finally {
		    			 try {
			    			if( input != null)
			    	       		input.close();
		    			 } catch (IOException e) {
			    				e.printStackTrace();
		    			 }
		    		}
        		}
        	});
        	parsingThread.start();
        }
    } 
    
    @Override
    protected void onResume(){
        super.onResume();     	         
    }
    
    @Override
    protected void onPause(){

        super.onPause();
    }
    
    @Override
    protected void onDestroy(){
        RichInfoUtils.setRichInfoData(null);	//onDestroy시 richInfoData를 null로 설정해준다.
        super.onDestroy();	
    }
        
}
