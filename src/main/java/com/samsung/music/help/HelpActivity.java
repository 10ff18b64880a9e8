/*
 * Builds the help screen: an expandable list of feature entries, each with a title, a description
 * and an image, plus a button that opens customer support. onCreate fills three parallel lists in
 * display order. It adds the radio entry only when settings report radio enabled, then joins the
 * lists into HelpItems for a HelpAdapter. onResume logs a page view each time the screen returns
 * to the front, and the options menu drops the help item.
 */
package com.samsung.music.help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.util.WebtrendsUtil;
import com.samsung.music.view.EvergladesActionBar;
import com.sec.everglades.util.FontUtils;

import java.util.ArrayList;

public class HelpActivity extends MusicHubActivity implements ClientListener{
        HelpAdapter adapter;
        private Button customerSupportButton;
        
        
        protected static final String TAG = HelpActivity.class.getSimpleName();
        
        protected MusicApplication appContainer;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                this.setTitle(R.string.option_help);
                
                appContainer = MusicApplication.getInstance();
                
                // drawable, helpText and bubbleTitle are parallel: entry i of each list forms one
                // HelpItem, so every add must go to all three in the same order.
                ArrayList<HelpItem> helpList = new ArrayList<HelpItem>();
                ArrayList<String> helpText = new ArrayList<String>();
                ArrayList<String> bubbleTitle = new ArrayList<String>();
                ArrayList<Integer> drawable = new ArrayList<Integer>();

                drawable.add(R.drawable.help_store);

                helpText.add(appContainer.context.getString(R.string.help_store_desc));
				bubbleTitle.add(appContainer.context.getString(R.string.help_store_title));
				// With radio enabled there are eight entries, otherwise seven. The radio entry
				// sits second, right after store.
				if (appContainer.settings.isRadioEnabled()) {
					drawable.add(R.drawable.help_radio);
					helpText.add(appContainer.context.getString(R.string.help_radio_desc));
					bubbleTitle.add(appContainer.context.getString(R.string.radio));
				}
				drawable.add(R.drawable.help_my_music);
				helpText.add(appContainer.context.getString(R.string.help_my_music_desc));
				bubbleTitle.add(appContainer.context.getString(R.string.library));

				drawable.add(R.drawable.help_playlist);
				helpText.add(appContainer.context.getString(R.string.help_playlist_desc));
				bubbleTitle.add(appContainer.context.getString(R.string.hover_playlist));
				drawable.add(R.drawable.help_add_to_playlist);
				helpText.add(appContainer.context.getString(R.string.help_add_to_playlist_desc));
				bubbleTitle.add(appContainer.context.getString(R.string.hover_add_to_playlist));
				drawable.add(R.drawable.help_lyrics);
				helpText.add(appContainer.context.getString(R.string.help_lyrics_desc));
				bubbleTitle.add(appContainer.context.getString(R.string.lyrics));

				drawable.add(R.drawable.help_star);
				helpText.add(appContainer.context.getString(R.string.help_favorite_desc));
				bubbleTitle.add(appContainer.context.getString(R.string.help_favorite_title));
				drawable.add(R.drawable.help_save_for_offline);
				helpText.add(appContainer.context.getString(R.string.help_save_offline_desc));
				bubbleTitle.add(appContainer.context.getString(R.string.help_save_offline_title));
                
                
                // The count comes from bubbleTitle, so if either other list were shorter, get(i)
                // would throw.
                for (int i = 0; i < bubbleTitle.size(); i++) {
                        HelpItem helpItem = new HelpItem();
                        helpItem.setTitle(bubbleTitle.get(i));
                        helpItem.setDescription(helpText.get(i));

                        helpItem.setImage(drawable.get(i).intValue());
                        helpList.add(helpItem);
                }
                ExpandableListView elv = (ExpandableListView) findViewById(R.id.listHelp);
                // A null group indicator removes the default expand arrows.
                elv.setGroupIndicator(null);

                adapter = new HelpAdapter(this, helpList);
                elv.setAdapter(adapter);
                EvergladesActionBar actionBar = getEvergladesActionBar();
                if(actionBar != null) {
                	int options = actionBar.getOptions();
                	// flip option bit 2
                	options = options ^ 2;
                	actionBar.setOptions(options);
                }
            
                customerSupportButton = (Button) findViewById(R.id.customer_support_button);
        		// The font is loaded through FontUtils from the application context, not from this
        		// activity.
        		Typeface regularFont = FontUtils.getTypeface(
        				MusicApplication.getInstance().context,
        				"Roboto-Regular.ttf");
        		customerSupportButton.setTypeface(regularFont);
        		
        		// A click opens customer support through HelpNavigator, using the application
        		// context.
        		customerSupportButton.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public final void onClick(View v) {
        				HelpNavigator.open(appContainer.context, HelpNavigator.CUSTOMER_SUPPORT);
        			}
        		});
        } 
        @Override
    	protected void onResume() {    		
    		super.onResume();
    		// This runs on every resume, not only the first show, so coming back from customer
    		// support logs the page again.
    		WebtrendsUtil.logPage(this);
    	}
        @Override
    	protected final int getLayoutResId() {
    		return R.layout.help;
    	}
        
    	@Override
    	protected final int getFocusViewId() {
    		// Names the help list as the view to focus.
    		return R.id.listHelp;
    	}
    	@Override
    	public boolean onPrepareOptionsMenu(Menu p_menu) {
    		// The help item is removed before the base class prepares the rest of the menu.
    		p_menu.removeItem(R.id.option_help);
    		return super.onPrepareOptionsMenu(p_menu);
    	}
		@Override
		public final void onClientMessage(ClientMessage msg) {
			switch(msg.what){
			
	
			}
			
		}
}
