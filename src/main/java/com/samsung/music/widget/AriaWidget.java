/*
 * Home-screen playback widget. onUpdate builds one WidgetViews, wires the control buttons to
 * service intents and the thumbnail and title to an activity, and binds the list to one of two
 * RemoteViewsServices depending on whether the current song list is radio. WidgetViews is also the
 * WidgetRenderer that the current media draws into; its applyState publishes the shown song list
 * and the radio node list into static fields. onReceive reads those fields to act on list-row
 * taps. Station data for radio is fetched through ClientMessage callbacks into epgData, and
 * another fetch is scheduled 180 seconds after each result.
 */
package com.samsung.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.client.api.node.NodeList;
import com.lanbedex.radio.client.model.RadioStation;
import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.parser.ResponseNode;
import com.samsung.music.AriaLauncherActivity;
import com.samsung.music.Main;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.epg.EpgFetchTask;
import com.samsung.music.media.CurrentMedia;
import com.samsung.music.media.MusicPlayer;
import com.samsung.music.media.ThumbsRatedMedia;
import com.samsung.music.model.SongList;
import com.samsung.music.model.RadioModel;
import com.samsung.music.view.WidgetRenderer;

import java.util.Hashtable;

public class AriaWidget extends AppWidgetProvider implements ClientListener {
	private static String TAG = "AriaWidget";	
	/**
	 * Written by WidgetViews.applyState. onUpdate compares it by reference with the app's
	 * widgetTrack, and onReceive uses it for list-mode taps.
	 */
	public static SongList currentNode;
	/**
	 * Set to the tapped node's name on radio list taps.
	 */
	static String selectedNodeName;
	/**
	 * Filled by applyState only in radio mode; read by radio taps in onReceive and by
	 * fetchEpgIfNeeded.
	 */
	public static NodeList nodeList;
	/**
	 * Instance state, shared only with callbacks that reach this same object, as the EPG messages
	 * do because they are addressed to this listener.
	 */
	private long nextEpgFetchTime;
	private String lastClickedKey;
	private ClientMessage epgRequest;
	private EpgFetchTask epgTask;
    /**
     * Cleared on every radio-mode update and replaced when an epg_fetched message arrives.
     */
    public static Hashtable epgData;
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
        
        WidgetViews updateViews = new WidgetViews(context.getPackageName(), R.layout.widget_layout);
        Intent nextTrackIntent = new Intent("com.samsung.music.intent.action.PLAYBACK_NEXT").setPackage(context.getPackageName());
        // Every button uses request code 0 with no flags; the PendingIntents stay distinct because
        // each intent has its own action.
        PendingIntent nextPendingIntent = PendingIntent.getService(context, 0, nextTrackIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);              
        
        Intent playPauseIntent = new Intent("com.samsung.music.intent.action.PLAYBACK_TOGGLE").setPackage(context.getPackageName());        
        PendingIntent playPausePendingIntent = PendingIntent.getService(context, 0, playPauseIntent, 0);        
        updateViews.setOnClickPendingIntent(R.id.play, playPausePendingIntent);
        
        Intent prevIntent = new Intent("com.samsung.music.intent.action.PLAYBACK_PREVIOUS").setPackage(context.getPackageName());
        PendingIntent prevPendingIntent = PendingIntent.getService(context, 0, prevIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.prev, prevPendingIntent);
        
        Intent shuffleIntent = new Intent("com.samsung.music.intent.action.PLAYBACK_SHUFFLE").setPackage(context.getPackageName());
        PendingIntent shufflePendingIntent = PendingIntent.getService(context, 0, shuffleIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.shuffle, shufflePendingIntent);
        
        Intent repeatIntent = new Intent("com.samsung.music.intent.action.PLAYBACK_REPEAT").setPackage(context.getPackageName());
        PendingIntent repeatPendingIntent = PendingIntent.getService(context, 0, repeatIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.repeat, repeatPendingIntent);
        
        Intent favoriteUpIntent = new Intent("com.samsung.music.intent.action.SONG_THUMBS_UP").setPackage(context.getPackageName());
        PendingIntent favoriteUpPendingIntent = PendingIntent.getService(context, 0, favoriteUpIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.widget_thumbs_up, favoriteUpPendingIntent);
        
        Intent favoriteDownIntent = new Intent("com.samsung.music.intent.action.SONG_THUMBS_DOWN").setPackage(context.getPackageName());
        PendingIntent favoriteDownPendingIntent = PendingIntent.getService(context, 0, favoriteDownIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.widget_thumbs_down, favoriteDownPendingIntent);        
        
        Intent LauchState = null;
        
		// The tap target is chosen at update time: while playing it opens AriaLauncherActivity
		// with ACTION_VIEW, otherwise Main in a new, cleared task.
		if(MusicApplication.getInstance().playbackController.isPlaying()){ //from Playing State
			LauchState = new Intent(context, AriaLauncherActivity.class);
			LauchState.setAction(Intent.ACTION_VIEW);
		}else{ //from Aria State
            LauchState = new Intent(context, Main.class);
            LauchState.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            LauchState.setAction(Intent.ACTION_MAIN);
		}
		PendingIntent ThumbnailIntent = PendingIntent.getActivity(context, 0, LauchState, 0);
		updateViews.setOnClickPendingIntent(R.id.thumbnail, ThumbnailIntent);
		PendingIntent AriaLauchTtile = PendingIntent.getActivity(context, 0, LauchState, 0);
        updateViews.setOnClickPendingIntent(R.id.song_title, AriaLauchTtile);
               
        // Lets the current media write its state into these views before they are pushed to the
        // widget.
        MusicApplication.getInstance().currentMedia.updateViews(updateViews);
        
        MusicApplication musicApp = MusicApplication.getInstance();

        Intent listViewService;
        SongList candidateTrack = musicApp.playbackController.getCurrentSongList();
        // A null song list counts as not radio.
        boolean isRadioMode = candidateTrack != null?candidateTrack.isRadio():false;
        if (isRadioMode) { //radio mode
            epgData = null; //clear prev data
			listViewService = new Intent(context, AriaRadioWidgetService.class);
			// Fetches for the nodeList left by the previous applyState, because this update's
			// views have not been applied yet.
			fetchEpgIfNeeded();
        } else if(candidateTrack == null){
			currentNode = null;	
			listViewService = new Intent(context, AriaWidgetService.class);        	
        } else{ //list mode
            listViewService = new Intent(context, AriaWidgetService.class);
        }

        // Folding the intent into its own data URI makes intents compare by their full content, so
        // the system does not reuse an adapter bound for a different intent.
        listViewService.setData(Uri.parse(listViewService.toUri(Intent.URI_INTENT_SCHEME)));
        updateViews.setRemoteAdapter(R.id.music_widget_list, listViewService);
        updateViews.setEmptyView(R.id.music_widget_list, R.id.empty_view);

        Intent clickIntent = new Intent(context, AriaWidget.class);
        clickIntent.setAction("com.samsung.music.intent.action.CLICK_WIDGET_LIST");
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME))); 

        // Each row's fill-in intent is merged into this broadcast; onReceive reads the tapped
        // position from the "selctedPostion" extra.
        PendingIntent clickPI = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setPendingIntentTemplate(R.id.music_widget_list, clickPI);
      
        // The list is told to reload only when the app's widgetTrack is a different object from
        // the one last applied.
        if(musicApp.widgetTrack != currentNode){
        	refreshWidgetList(context);        
        }        
        
        // With no ids given, every instance of this provider is updated through its component
        // name.
        if (appWidgetIds != null) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
            }
        } else {
            appWidgetManager.updateAppWidget(new ComponentName(
                    context, getClass()), updateViews);
        }
    }
    
    // RemoteView Data 갱신 함수
    private void refreshWidgetList(Context context) {
        // Notifies every instance of this provider, so each list's factory reloads its data.
        AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
        ComponentName wrinkeView = new ComponentName(context, AriaWidget.class);
        
        int[] appWidgetIds = appWidgetMgr.getAppWidgetIds(wrinkeView);
        appWidgetMgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.music_widget_list); 
    }
      
    @Override
    public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();		
        MusicApplication musicApp = MusicApplication.getInstance();
        // Only list-row taps are handled here; every action, this one included, still goes on to
        // super, which dispatches update broadcasts to onUpdate.
        if ("com.samsung.music.intent.action.CLICK_WIDGET_LIST".equals(action)) { //from list
			// A missing extra means position 0.
			int selected_position = intent.getIntExtra("selctedPostion", 0);
			SongList currentTrack = musicApp.playbackController.getCurrentSongList();
			if(currentTrack.isRadio()){
				// Tapping the station that is already playing does nothing.
				if(nodeList.get(selected_position) instanceof RadioStation
						&& ((RadioStation)nodeList.get(selected_position)).stationId.equals(getPlayingKey())
						&& musicApp.playbackController.isPlaying()){
					return;
				}
				selectedNodeName = ((MediaNode)nodeList.get(selected_position)).name;	
				MediaNode node = (MediaNode)nodeList.get(selected_position);
				MusicApplication app = MusicApplication.getInstance();
				int nodeType = node.getType();
				// Type 1 (item) just starts the player; type 2 (station) either loads the station
				// or resumes it.
				if (nodeType == 1) { //item
					app.musicPlayer.play();
				} else if (nodeType == 2) { //station
					MusicPlayer playbackController = app.playbackController;
					RadioStation tappedStation = (RadioStation) node;
					boolean isStationChange = !tappedStation.stationId
							.equals(getPlayingKey());
					// A different station, or a player that is neither playing nor paused, loads
					// the station through the navigator; the same station while paused is resumed.
					if (isStationChange
							|| !(playbackController.isPlaying() || playbackController
									.isPaused())) {
						String prevTappedStationKey = lastClickedKey;
						lastClickedKey = tappedStation.stationId;
						app.navigator.load(app.requestFactory.create(tappedStation), true);
					} else {
						app.musicPlayer.resume();
					}
				} else {
					Log.e(TAG,"handleNodeSelect: unsupported node type: " + node);
				}
			}else {
		    	// In list mode, tapping the current row while not busy restarts playback only if
		    	// already playing. For example, with current index 3, tapping row 3 while paused
		    	// does nothing, and tapping row 5 calls playAt(currentNode, 5).
		    	if( selected_position == currentNode.getCurrentIndex() && !musicApp.playbackController.isBusy()) {
		    		if(MusicApplication.getInstance().playbackController.isPlaying()){
						musicApp.playbackController.startPlayback();
		    		}
		    	} else {
		    		musicApp.playbackController.playAt(currentNode, selected_position);
		    	}	
			}
			// Reloads the list after any row tap so it reflects the new selection.
			refreshWidgetList(MusicApplication.getInstance().context);			
		} 		
        super.onReceive(context, intent);
    }
    
    /**
     * Returns the key of the current ThumbsRatedMedia track, else null. A null key never equals a
     * station id, so callers treat the tap as a station change.
     */
    private String getPlayingKey() {
		CurrentMedia currentMedia = MusicApplication.getInstance().currentMedia;
		if (currentMedia instanceof ThumbsRatedMedia)
			return ((ThumbsRatedMedia) currentMedia).getTrack().getKey();

		return null;
	}

    @Override
	public final void onClientMessage(ClientMessage msg) {
		switch (msg.what) {
		// Stores the fetched data and schedules a fetch_epg message to this listener 180000 ms (3
		// minutes) out. Because epgRequest has just been cleared, only the time check gates
		// scheduling: nextEpgFetchTime starts at 0, so the first result always schedules, while a
		// second result within 3 minutes does not.
		case R.message.epg_fetched:
			epgRequest = null;
			epgTask = null;
			epgData = (Hashtable) msg.data;
			long now = System.currentTimeMillis();
			if (epgRequest == null && now - nextEpgFetchTime >= 0) {
				epgRequest = ClientMessage.obtain();
				epgRequest.listener = this;
				epgRequest.what = R.message.fetch_epg;
				epgRequest.sendDelayed(180000L);
			}
			nextEpgFetchTime = System.currentTimeMillis()+ 180000L;	
			refreshWidgetList(MusicApplication.getInstance().context);
			break;	
		// Clearing the task and the request lets the next fetchEpgIfNeeded start again; no retry
		// is scheduled here.
		case R.message.epg_error:
			epgTask = null;
			epgRequest = null;
			Log.w(TAG, "Error fetching EPG.",(Exception) msg.data);
			break;

		case R.message.fetch_epg:
			// Runs the fetch, which starts only if the session is connected and no task is in
			// flight.
			fetchEpgIfNeeded();
			break;
		default:
			break;
		}

	}
    private void fetchEpgIfNeeded() {
		MusicApplication app = MusicApplication.getInstance();
		// Requires a connected session and no pending task, so at most one fetch runs at a time.
		if (ClientApi.getInstance().getSession().isConnected() && epgTask == null) {
				NodeList list = nodeList;
				final int listSize = list.size();
				if (listSize > 0) {
					// Slots follow list positions and stay null for non-stations and type-109
					// stations; the second loop compacts them. For example, [station A, item,
					// station B of type 109, station C] gives [A, null, null, C] with epgCount 2,
					// so the request list is [A, C].
					String[] stationArray = new String[listSize];
					int epgCount = 0;
					for (int i = 0; i < listSize; ++i) {
						ResponseNode node = list.get(i);
						if (node.getType() == 2) { //station
							RadioStation station = (RadioStation) node;
							switch (station.stationType) {
							case 109: //station type without EPG
								break;
							default:
								stationArray[i] = station.stationId;
								++epgCount;
								break;
							}
						}
					}
					if (epgCount > 0) {
						String[] epgStationList = new String[epgCount];
						for (int i = 0, count = 0; count < epgCount
								&& i < listSize; ++i) {
							if (stationArray[i] != null) {
								epgStationList[count++] = stationArray[i];
							}
						}
						// Results come back to onClientMessage as epg_fetched or epg_error.
						epgTask = new EpgFetchTask(app, this,R.message.epg_fetched, R.message.epg_error,
								epgStationList, 1);
						DataRequests.submit(epgTask.getRequest(), epgTask,false);
					}
				}			
		}
	}

	/**
	 * A RemoteViews that doubles as a WidgetRenderer: its getters read from app.nowPlaying, and
	 * its setters queue view operations that onUpdate later pushes.
	 */
	static class WidgetViews extends RemoteViews implements WidgetRenderer {
	        
	    private final MusicApplication app = MusicApplication.getInstance();
	    
		public WidgetViews(String packageName, int layoutId) {
			// Always inflates widget_layout, whatever layoutId it is given.
			super(packageName, R.layout.widget_layout);
		}
	    
	    @Override
	    public final int getPositionSeconds() {
	        return app.nowPlaying.getPositionSeconds();
	    }
   
	    @Override
	    public final BitmapDrawable getAlbumArt() {
	        return app.nowPlaying.getAlbumArt();
	    }

	    //Song Image & Radio Default Icon
	    @Override
	    public final void setAlbumArt(String image, BitmapDrawable albumArt) {
	        // A null image name shows the default cover; a named image without a bitmap sets a
	        // null bitmap.
	        if (image == null) {
	            setImageViewResource(R.id.thumbnail, R.drawable.widget_default_album_cover);
	        } else {
	            setImageViewBitmap(R.id.thumbnail, albumArt != null ? albumArt.getBitmap() : null); 
	        }
	    }

	    @Override
		public final void applyState(WidgetState state) {
			// Publishes the shown song list into the static field that onUpdate compares and
			// onReceive indexes.
			currentNode = state.track; //Widget Data Update

			SongList currentTrack = app.playbackController.getCurrentSongList();	        
			if( currentTrack != null &&  currentTrack.isRadio()){
				// Radio mode 1 lists all nodes from the request factory, and any other mode lists
				// the recent nodes; the cast requires a radio song list to be a RadioModel.
				int stationMode = ((RadioModel)currentTrack).getRadioMode();				
				if(stationMode == 1){ //Live 
					nodeList = app.requestFactory.getNodeList();
				}else{
					nodeList = app.requestFactory.getRecentNodes();
				}
			}

	        // With no title, the empty-list controls and the "no songs playing" text replace the
	        // normal ones, and the radio icon is hidden.
	        if (state.title != null) {
	            setTextViewText(R.id.song_title, state.title);
	            setTextViewText(R.id.artist_name, state.artist);
	            //control 
	            setViewVisibility(R.id.emptylist_controlbutton_layout, View.GONE);
	            setViewVisibility(R.id.normal_controlbutton_layout, View.VISIBLE);
	            setContentDescription(R.id.thumbnail, state.title);
	        } else {
	        	setTextViewText(R.id.song_title, app.context.getResources().getString(R.string.no_songs_playing));
	            setTextViewText(R.id.artist_name, "");
	            //control
	            setViewVisibility(R.id.emptylist_controlbutton_layout, View.VISIBLE);
	            setViewVisibility(R.id.normal_controlbutton_layout, View.GONE);
	            setViewVisibility(R.id.widget_radio_icon, View.GONE); //RedioView
	            setContentDescription(R.id.thumbnail, app.context.getResources().getString(R.string.no_songs_playing));
	        }
	        
	        final MusicPlayer playbackController = app.playbackController;
	        	    
	        final Resources resources = app.context.getResources();
	        
	        final boolean shuffle = playbackController.isShuffleOn();
	        final int repeat = playbackController.getRepeatMode();

	    	//Shuffle & Repeat
	        if( (AriaWidget.currentNode == null) || (AriaWidget.currentNode != null && AriaWidget.currentNode.isRadio())){
	        	setViewVisibility(R.id.shuffle, View.GONE);
	        	setViewVisibility(R.id.repeat, View.GONE);
	        }else{
	        	setViewVisibility(R.id.shuffle, View.VISIBLE);
	        	setViewVisibility(R.id.repeat,  View.VISIBLE);
	        
	        	if (shuffle) {
	        		setImageViewResource(R.id.shuffle, R.drawable.widget_shuffle_on);
	        		setContentDescription(R.id.shuffle, resources.getText(R.string.toast_shuffle_on));
	        	} else {
	        		setImageViewResource(R.id.shuffle, R.drawable.widget_shuffle_off);
	        		setContentDescription(R.id.shuffle, resources.getText(R.string.toast_shuffle_off));
	        	}

	        	switch (repeat) {
	        		case 0: //repeat off
	        			setImageViewResource(R.id.repeat, R.drawable.widget_repeat_off);
	        			setContentDescription(R.id.repeat, resources.getText(R.string.toast_repeat_off));
	        			break;
	        		case 1: //repeat list
	        			setImageViewResource(R.id.repeat, R.drawable.widget_repeat_all);
	        			setContentDescription(R.id.repeat, resources.getText(R.string.toast_repeat_list));
	        			break;
	        		case 2: //repeat song
	        			setImageViewResource(R.id.repeat, R.drawable.widget_repeat_song);
	        			setContentDescription(R.id.repeat, resources.getText(R.string.toast_repeat_song));
	        			break;
	        		default:
	        			break;
	        	}
	        }
	        
	    }

	    @Override
		public final void updateNavigationButtons(boolean isPlaying, boolean isProvider, boolean enableNavButtons) {
	            
	        // Prev shows only while playing, and next only when navigation is enabled.
	        setViewVisibility(R.id.prev, (isPlaying) ? View.VISIBLE : View.INVISIBLE);
	        setViewVisibility(R.id.next, (enableNavButtons) ? View.VISIBLE : View.INVISIBLE);
	        
	        CurrentMedia adHoc = MusicApplication.getInstance().currentMedia;
	        if (adHoc != null && adHoc instanceof ThumbsRatedMedia) {
                setImageViewResource(R.id.widget_thumbs_up, ((ThumbsRatedMedia) adHoc).isLiked() ? R.drawable.player_thumbs_up_on : R.drawable.player_thumbs_up_off);
            }
	        // Thumbs buttons show only when not playing, a provider is present and navigation is
	        // enabled; in that case prev is removed from layout (GONE) rather than left INVISIBLE.
	        setViewVisibility(R.id.widget_thumbs_up, (!isPlaying && isProvider && enableNavButtons) ? View.VISIBLE : View.GONE);
	        setViewVisibility(R.id.widget_thumbs_down, (!isPlaying && isProvider && enableNavButtons) ? View.VISIBLE : View.GONE);
	        if(!isPlaying && isProvider && enableNavButtons){
	        	setViewVisibility(R.id.prev, isPlaying ? View.VISIBLE : View.GONE);
	        }
	        // The radio icon shows whenever not playing.
	        setViewVisibility(R.id.widget_radio_icon, isPlaying ? View.GONE : View.VISIBLE);
	    }

	    @Override
		public final void setSeekEnabled(boolean enable) {
	    }

	    @Override
		public final void setPlayButtonState(boolean showPlay, boolean showPause, boolean showStop) {
	        /*Play & Stop*/
	        if (showPlay) { 
	            // Play takes priority over pause, and pause over stop; if all three are false the
	            // button is left unchanged.
	            setImageViewResource(R.id.play, R.drawable.widget_play);
	            setContentDescription(R.id.play, app.context.getResources().getString(R.string.tts_play_button));
	        } else if (showPause) {
	            setImageViewResource(R.id.play, R.drawable.widget_pause);
	            setContentDescription(R.id.play, app.context.getResources().getString(R.string.tts_pause_button));
	        } else if (showStop) {
	            setImageViewResource(R.id.play, R.drawable.widget_stop);
	            setContentDescription(R.id.play, app.context.getResources().getString(R.string.tts_stop_button));
	        }
	    }

	    @Override
		public final void setLoadingVisible(boolean loadingVisible) {
	    	setViewVisibility(R.id.thumbnail_loading, loadingVisible ? View.VISIBLE : View.GONE);            
	    }              
	}    
}
