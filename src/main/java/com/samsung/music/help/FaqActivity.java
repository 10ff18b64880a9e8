/*
 * Builds a fixed six-entry FAQ as an expandable list. onCreate loads six questions and six answers
 * from resources. It pairs each one with a collapsed and an expanded arrow icon in a FaqItem and
 * gives the list to a FaqAdapter. It also places the group indicator near the right screen edge
 * using dpToPx and toggles an action bar option. The help menu item is hidden on this screen.
 */
package com.samsung.music.help;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.ExpandableListView;

import com.samsung.music.MusicApplication;
import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.view.EvergladesActionBar;

import java.util.ArrayList;

public class FaqActivity extends MusicHubActivity {
	FaqAdapter adapter;


	protected static final String TAG = FaqActivity.class.getSimpleName();

	protected MusicApplication appContainer;
	private DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.option_help);

		appContainer = MusicApplication.getInstance();
		int i;
		// The loop reads indexes 0 to 5 of all four arrays, so each array must keep at least six
		// entries.
		Integer[] collapsedBubbles = new Integer[] {
				R.drawable.list_btn_arrow_folding_publishing,
				R.drawable.list_btn_arrow_folding_publishing,
				R.drawable.list_btn_arrow_folding_publishing,
				R.drawable.list_btn_arrow_folding_publishing,
				R.drawable.list_btn_arrow_folding_publishing,
				R.drawable.list_btn_arrow_folding_publishing, };
		Integer[] expandedBubbles = new Integer[] {
				R.drawable.list_btn_arrow_folding_open_publishing,
				R.drawable.list_btn_arrow_folding_open_publishing,
				R.drawable.list_btn_arrow_folding_open_publishing,
				R.drawable.list_btn_arrow_folding_open_publishing,
				R.drawable.list_btn_arrow_folding_open_publishing,
				R.drawable.list_btn_arrow_folding_open_publishing, };

		String[] questions = new String[] { appContainer.context.getString(R.string.help_dummy_qn_0),
				appContainer.context.getString(R.string.help_dummy_qn_1),
				appContainer.context.getString(R.string.help_dummy_qn_2),
				appContainer.context.getString(R.string.help_dummy_qn_3),
				appContainer.context.getString(R.string.help_dummy_qn_4),
				appContainer.context.getString(R.string.help_dummy_qn_5) };
		String[] answers = new String[] { appContainer.context.getString(R.string.help_dummy_data_0),
				appContainer.context.getString(R.string.help_dummy_data_1),
				appContainer.context.getString(R.string.help_dummy_data_2),
				appContainer.context.getString(R.string.help_dummy_data_3),
				appContainer.context.getString(R.string.help_dummy_data_4),
				appContainer.context.getString(R.string.help_dummy_data_5) };

		ArrayList<FaqItem> faqList = new ArrayList<FaqItem>();
		// Index i pairs question i with answer i and icon i. Adding a question means extending all
		// four arrays and the bound 6 together.
		for (i = 0; i < 6; i++) {
			FaqItem faqItem = new FaqItem();
			faqItem.setQuestion(questions[i]);
			faqItem.setAnswer(answers[i]);
			faqItem.setCollapsedIcon(collapsedBubbles[i].intValue());
			faqItem.setExpandedIcon(expandedBubbles[i].intValue());
			faqList.add(faqItem);
		}
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.listFAQ);

		metrics = new DisplayMetrics();
		
		
		// widthPixels is the full display width, and offsets taken from it place the indicator at
		// the right.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		
		int arrowdimen = dpToPx(32.0F);
		int arrowpadding = dpToPx(10.0F);
		
		// Example at density 2.0 on a 1080 px screen: arrowdimen is 64 and arrowpadding is 20, so
		// the indicator spans 1016 to 1060. That makes it 44 px wide and 20 px from the edge.
		int startOffset = width - arrowdimen;
		int endOffset = width - arrowpadding;
		
		elv.setIndicatorBounds(startOffset,endOffset);

		adapter = new FaqAdapter(this, faqList);
		elv.setAdapter(adapter);
		EvergladesActionBar actionBar = getEvergladesActionBar();
		if(actionBar != null) {
			int options = actionBar.getOptions();
			// flip option bit 2
			options = options ^ 2;
			actionBar.setOptions(options);
		}
	}

	/**
	 * Converts density-independent pixels to pixels. Adding 0.5 before the int cast rounds to the
	 * nearest pixel; 32 dp at density 1.5 gives 48.5, which is cast to 48.
	 */
	private int dpToPx(float dp)
	{	    
	   Resources r = this.getResources();
	   return (int) (r.getDisplayMetrics().density * dp + 0.5F);
	}
	
	@Override
	protected final int getLayoutResId() {
		return R.layout.faq;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu p_menu) {
		// The help item is removed before the base class prepares the menu, since this screen is
		// already titled as help.
		p_menu.removeItem(R.id.option_help);
		return super.onPrepareOptionsMenu(p_menu);
	}
}
