/*
 * Draws a vertical alphabet index strip and scrolls a ListView to the touched letter through the
 * adapter's SectionIndexer. Dragging left past x 45 opens a second column of sub-letters, whose
 * letters, count and list positions come from the parent screen chosen in setParent. Vertical
 * movement then steps through those sub-letters. onTouchEvent updates the shared touch state
 * (selectIndex, secondselectIndex, mNextSection, lsecond, isTouchPress), and onDraw reads that
 * state to paint both columns and place the overlay views. Callers need setParent, setListView,
 * setHandler (which reads the list) and setOrientation (which looks up the overlays) before
 * setStateIndexBar(true) enables the bar.
 */
package com.samsung.music.screen.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.screen.mymusic.Downloaded;
import com.samsung.music.screen.mymusic.MyGalaxyMusic;

public class IndexBar extends View {
	AbsoluteLayout mAlIndexBg; 
	ImageView mivIndexBg; 
	public static final int PARENT_MY_DEVICE_MUSIC_TRACKS = 0;
	public static final int PARENT_MY_DOWNLOAD_TRACKS = 1;
	private char[] alphabet;
	private char[] lsecond;
	/**
	 * Number of valid entries in lsecond, from the parent screen; 0 until a letter is touched and
	 * again after release.
	 */
	private int lsecondCount = 0;
	private SectionIndexer sectionIndexter = null;
	private ListView list;
	private boolean isTouchPress = false;  
	/**
	 * Index into alphabet of the last letter applied, or -1 before any touch.
	 */
	private int selectIndex = -1;
	private Handler mHandler;
	/**
	 * 0 until a gesture has started at x greater than 60, then 1 until release.
	 */
	private int mOntouched;
	private int mCurX;
	private int mCurY;
	/**
	 * 0 while only the letter column is active, 1 while the sub-letter column is open.
	 */
	private int mNextSection;
	/**
	 * List positions for each sub-letter, indexed like lsecond.
	 */
	private int[] secondIndex;
	private float mSizeSecond;
	private float mExceedY;
	/**
	 * Index into lsecond/secondIndex of the highlighted sub-letter; kept in 0..lsecondCount-1 when
	 * lsecondCount is positive.
	 */
	private int secondselectIndex;
	
	private RelativeLayout mSingleIndexBg;
	private RelativeLayout mDoubleIndexBg;
	
	private int mOrientation = 0;
	private boolean mStateIndexBar = false;
	/**
	 * 1 while the released letters fade in onDraw, otherwise 0.
	 */
	private int isAnim = 0;
	/**
	 * Runs during construction, after the View superclass constructor, so getResources is
	 * available; showIndexBar sets it again on each new letter.
	 */
	private int mAnimTextColor = getResources().getColor(R.color.index_scrolling);
	/**
	 * Vertical drag accumulated in the second column; positive means upward.
	 */
	private int mMovementY = 0;
	private int mOffsetY;
	private int mPastY;
	private Context mContext;
	
	private MyGalaxyMusic mMyGalaxyMusic;
	private Downloaded mDownloaded;
	private RelativeLayout mRlIndexBg;
	/**
	 * Last letter index handled in single-column mode, used to skip repeat work while the finger
	 * stays on one row.
	 */
	private int mPostIdx = -1;
	
	private int mParentScreen;
	
	
	public IndexBar(Context context) {
		super(context);
		init(context);
	}
	
	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public IndexBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	/**
	 * Also called on release, so lsecond and secondIndex are replaced by blank arrays sized to the
	 * alphabet until the parent supplies new ones.
	 */
	private void init(Context context){
		mContext = context;
		
		String alpha = getResources().getString(R.string.fast_scroll_alphabet);
		alphabet = new char[alpha.length()];
		for(int i=0;i<alpha.length();i++){
			alphabet[i] = alpha.charAt(i);
		}
		
		// A placeholder of alphabet length, so onDraw can size sub-letter rows before the parent
		// provides real data.
		lsecond = new char[alpha.length()];
		
		secondIndex = new int[alpha.length()];
		
		mOntouched = 0;
		mCurX = 0;
		mNextSection = 0;
				
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * parent_idx picks which screen field is set and cast; onTouchEvent later calls only the
	 * matching one, so the two arguments must agree.
	 */
	public void setParent(Object parent, int parent_idx){
		mParentScreen = parent_idx;
		switch(mParentScreen){
			case PARENT_MY_DEVICE_MUSIC_TRACKS : 
				mMyGalaxyMusic = (MyGalaxyMusic)parent;
			break;
			
			case PARENT_MY_DOWNLOAD_TRACKS :
				mDownloaded = (Downloaded)parent;
			break;
			
		}
		
	}
	
	@Override
	public Animation getAnimation(){
		return super.getAnimation();
	}
	
	/**
	 * Fades from fully opaque to transparent over 1000 ms.
	 */
	private Animation createFadeOutAnimation(){
		Animation progressBarFadeOut = new AlphaAnimation(1.0f , 0.0f);
		progressBarFadeOut.setDuration(1000);
		progressBarFadeOut.startNow();
		return progressBarFadeOut;
	}
		
	private void showIndexBar(){
		mRlIndexBg.setVisibility(View.VISIBLE);
		mAnimTextColor = getResources().getColor(R.color.index_scrolling);
		isAnim = 0;
	}
	
	/**
	 * The fade is attached just before the view goes GONE, and isAnim 1 starts the letter color
	 * fade in onDraw.
	 */
	private void hideIndexBar(){
		Animation progressBarFadeOut = createFadeOutAnimation();
		mRlIndexBg.setAnimation(progressBarFadeOut);
		mRlIndexBg.setVisibility(View.GONE);
		isAnim = 1;
	}
	
	
	public void setStateIndexBar(boolean setState){
		mStateIndexBar = setState;
	}
	  
	/**
	 * The adapter must implement SectionIndexer or the cast throws.
	 */
	public void setListView(ListView listView){
		list = listView;
		sectionIndexter = (SectionIndexer)listView.getAdapter();
	}
	
	/**
	 * setListView must come first because the list is read here; an empty list sends message 2 at
	 * once.
	 */
	public void setHandler(Handler handler){
		mHandler = handler;
		if(list.getCount() == 0){
			mHandler.sendEmptyMessage(2);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		// A disabled bar still consumes every touch so it does not pass through.
		if(mStateIndexBar == false){
			return true;
		}
		
		// The parent receives mNextSection before this event updates it, so it sees the column
		// state from the previous event.
		switch(mParentScreen){
		case PARENT_MY_DEVICE_MUSIC_TRACKS:
			mMyGalaxyMusic.setSelectedSecondSection(mNextSection);
		break;
		
		case PARENT_MY_DOWNLOAD_TRACKS:
			mDownloaded.setSelectedSecondSection(mNextSection);
			break;
		
		}
		
		// Any other action, such as up or cancel, falls to the reset branch at the end.
		if( (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE) ){
			if(sectionIndexter == null){
				sectionIndexter = (SectionIndexer)list.getAdapter();
			}
			
			mRlIndexBg = (RelativeLayout)((Activity) mContext).findViewById(R.id.rl_Index_bg);
			
			mSingleIndexBg = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_focus_single_searchIndex);
			
			mDoubleIndexBg = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_focus_double_searchIndex);
			
			TextView tvSingle = (TextView) ((Activity) mContext).findViewById(R.id.tv_focus_single_searchIndex);
			
			TextView tvFirst = (TextView) ((Activity) mContext).findViewById(R.id.tv_focus_first_searchIndex);
			TextView tvSecond = (TextView) ((Activity) mContext).findViewById(R.id.tv_focus_second_searchIndex);
			
			// Integer row height, for example 780 px / 26 letters = 30, so a touch at y 95 gives
			// idx 3.
			int size = getMeasuredHeight() / alphabet.length;
			
			int temp;
			temp = (int)event.getY();
			
			int idx;
			idx = temp / size;

			// clamp the touched row to the alphabet range
			if(idx >= alphabet.length){
				idx = alphabet.length - 1;
			}else if(idx < 0){
				idx = 0;
			}
			
			// A gesture must start at x greater than 60; otherwise it is refused, and for a down
			// event Android then withholds the rest of that gesture.
			if(mOntouched == 0){ 
				mCurX = (int)event.getX();
				if(mCurX > 60){
					mOntouched = 1;
				}else{
					return false;
				}
			}else{
				mCurX = (int)event.getX();
				mCurY = (int)event.getY();
				// dragging to the left opens the second index column
				if(mCurX < 45 && mNextSection == 0){
					mNextSection = 1;
					mPastY = mCurY;
				}else if(mCurX > 60){
					mNextSection = 0;
				}
			}
			
			isTouchPress = true;
			
			if(mNextSection == 0){
				mDoubleIndexBg.setVisibility(View.GONE);
				mSingleIndexBg.setVisibility(View.VISIBLE);
				if(idx == mPostIdx){
					return true;
				}else{
					mPostIdx = idx;
					showIndexBar();
					
					// The letter's char value is passed as the section number, not idx.
					int position = sectionIndexter.getPositionForSection(alphabet[idx]);
					int orientationIndexLength = 26;
					
					switch(mParentScreen){
					case PARENT_MY_DEVICE_MUSIC_TRACKS:
						lsecond = mMyGalaxyMusic.getSecondSectionChar();
						lsecondCount = mMyGalaxyMusic.getSecondSectionCharCount();
					break;
					
					case PARENT_MY_DOWNLOAD_TRACKS:
						lsecond = mDownloaded.getSecondSectionChar();
						lsecondCount = mDownloaded.getSecondSectionCharCount();
						break;
					
					}
					
					String tvText;
					selectIndex = idx;
					// A position of 0 is applied only for the first letter; for other letters the
					// list keeps its place.
					if(position != 0 || idx == 0){
						list.setSelection(position);
					}
					
					tvText = String.valueOf(alphabet[idx]);
					tvSingle.setText(tvText);
					tvFirst.setText(tvText);
					
					mHandler.sendEmptyMessage(1);
					
					// Aligns the starting sub-letter with the touched row counted from the bottom
					// of 26 rows; for example lsecondCount 5 and idx 24 give 5 - 2 = 3, and idx 10
					// gives -11, clamped to 0.
					secondselectIndex = lsecondCount - (orientationIndexLength - selectIndex);
					if(secondselectIndex < 0){
						secondselectIndex = 0;
					}else if(secondselectIndex > lsecondCount - 1){
						secondselectIndex = lsecondCount - 1;
					}
			}
		}else{
			// The second column opens only with at least two sub-letters; otherwise the single
			// overlay is shown again.
			if(lsecondCount > 1){
				mSingleIndexBg.setVisibility(View.GONE);
				mDoubleIndexBg.setVisibility(View.VISIBLE);
				mRlIndexBg.setVisibility(View.GONE);
				
				String tvText = String.valueOf(alphabet[selectIndex]);
				tvSingle.setText(tvText);
				
				tvFirst.setTextColor(getResources().getColor(R.color.black));
				tvFirst.setText(tvText);
				
				tvText = String.valueOf(lsecond[secondselectIndex]);
				tvSecond.setText(tvText);
				
				// accumulate vertical movement until it passes the step threshold
				if(mMovementY <= 20 && mMovementY >= -20){
					mMovementY = mMovementY + (mPastY - mCurY);
				}else{
					mMovementY = 0;
				}
				mPastY = mCurY;
				
				switch(mParentScreen){
				case PARENT_MY_DEVICE_MUSIC_TRACKS:
					secondIndex = mMyGalaxyMusic.getSecondSectionCharIndex();
				break;
				
				case PARENT_MY_DOWNLOAD_TRACKS:
					secondIndex = mDownloaded.getSecondSectionCharIndex();
					break;
				
				}
				// Upward movement moves to the previous sub-letter and downward to the next; both
				// stop at the ends.
				if(mMovementY > 20){
					if(secondselectIndex == 0 ){
						secondselectIndex = 0;
					}else if(secondselectIndex > 0 && secondselectIndex <= (lsecondCount -1) ){
						secondselectIndex--;
					}
				}else if(mMovementY < -20){
					if(secondselectIndex >= 0 && secondselectIndex < (lsecondCount-1)){
						secondselectIndex++;
					}else if(secondselectIndex == (lsecondCount-1)){
						secondselectIndex = (lsecondCount-1);
					}
				}
			
			
				// Scrolls the list to the stored position of the current sub-letter.
				list.setSelection(secondIndex[secondselectIndex]);
				
				mHandler.sendEmptyMessage(1);
			}else{
				mDoubleIndexBg.setVisibility(View.GONE);
				mSingleIndexBg.setVisibility(View.VISIBLE);
				showIndexBar();
			}
		}
		}else{
			// The overlay fields used here must already have been looked up by setOrientation,
			// onDraw or an earlier down or move event.
			hideIndexBar();
			init(mContext);
			isTouchPress = false;
			lsecondCount = 0;
			mOntouched = 0;
			mCurX = 0;
			mNextSection = 0;
			mPostIdx = -1;
				
			// Message 0 on release; 1 is sent on each selection change and 2 for an empty list.
			mHandler.sendEmptyMessage(0);
			
			mivIndexBg.setVisibility(View.GONE);
			mAlIndexBg.setVisibility(View.GONE);
			
			mSingleIndexBg.setVisibility(View.GONE);
			mDoubleIndexBg.setVisibility(View.GONE);
		}
		return true;
	}
	
	public int getIndexPosition(){
		return selectIndex;
	}
	
	public boolean getIndexBarPress(){
		return isTouchPress;
	}
	
	/**
	 * Needs mContext to be an Activity; looks up the overlay views, resets touch state and hides
	 * every overlay.
	 */
	public void setOrientation(int orientation){
		mOrientation = orientation;
		
		mAlIndexBg = (AbsoluteLayout)((Activity) mContext).findViewById(R.id.al_secondIndex_bg);
		mivIndexBg = (ImageView)((Activity) mContext).findViewById(R.id.iv_secondIndex_bg);
		mRlIndexBg = (RelativeLayout)((Activity) mContext).findViewById(R.id.rl_Index_bg);
		mSingleIndexBg = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_focus_single_searchIndex);
		mDoubleIndexBg = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_focus_double_searchIndex);
		
		isTouchPress = false;
		lsecondCount = 0;
		mOntouched = 0;
		mCurX = 0;
		mNextSection = 0;
		mPostIdx = -1;
			
		mRlIndexBg.setVisibility(View.GONE);
		mivIndexBg.setVisibility(View.GONE);
		mAlIndexBg.setVisibility(View.GONE);
		
		mSingleIndexBg.setVisibility(View.GONE);
		mDoubleIndexBg.setVisibility(View.GONE);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		
		// A disabled bar draws nothing, not even the superclass content.
		if(mStateIndexBar == false){
			return ;
		}
		Paint paint = new Paint();
		paint.setTextSize(14);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		mAlIndexBg = (AbsoluteLayout)((Activity) mContext).findViewById(R.id.al_secondIndex_bg);
		mivIndexBg = (ImageView)((Activity) mContext).findViewById(R.id.iv_secondIndex_bg);
	
		// only the first drawn second-index row positions the background
		boolean top = true;
		int secondIndexTop = 0;
		// Vertical nudge for the sub-letter background, for example 7 sub-letters give 3 + 2*2 =
		// 7.
		mOffsetY = 3 + (lsecondCount/3) *2;
		 
		float size; 
		if(lsecond != null){
			// Integer division before storage, for example 520 px / 26 = 20.
			mSizeSecond = getMeasuredHeight() / lsecond.length; 
		}
		// Bottom edge the sub-letter column would reach if it began at the selected letter's row;
		// for example (22 + 6) * 20 = 560 exceeds 520, so the column is shifted up by 40.
		mExceedY = selectIndex * mSizeSecond + lsecondCount * mSizeSecond;
		
		if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
			// fade the index text color out after release
			if(isAnim == 1){
				// A negative color keeps stepping down; a non-negative one steps only while above
				// the compared bound, after which isAnim returns to 0 and the fade stops.
				if(mAnimTextColor < 0){
					mAnimTextColor = mAnimTextColor - 0x4000000;
				}else{
					if(mAnimTextColor > 1083285930){
						mAnimTextColor = mAnimTextColor - 0x4000000;
					}else{
						isAnim = 0;
					}
				}
			}

			size = getMeasuredHeight() / alphabet.length;
			for(int i=0;i<alphabet.length;i++){
				// While the second column is open, the letters use the plain color. The column
				// opens only with two or more sub-letters.
				if(mNextSection != 0 && lsecondCount > 1){
					paint.setColor(getResources().getColor(R.color.index_scroll));
				}else{
				if(isTouchPress && selectIndex == i){
					paint.setColor(getResources().getColor(R.color.index_scroll_pressed));
				}else if(isTouchPress){
					paint.setColor(getResources().getColor(R.color.index_scrolling));
				}else if(isAnim == 1){
					paint.setColor(mAnimTextColor);
				}else{
					paint.setColor(getResources().getColor(R.color.index_scroll));
				}
				}
					
				// Each letter is centred at x 77 with its baseline at the bottom of its row, (i +
				// 1) * size.
				canvas.drawText(String.valueOf(alphabet[i]), 77, i*size+size, paint);	
				// The overlays are hidden on every row and shown again only when a sub-letter row
				// is drawn, so they stay visible only while the second column has content.
				mivIndexBg.setVisibility(View.GONE);
				mAlIndexBg.setVisibility(View.GONE);		
				// Sub-letters share this loop's index, so at most alphabet.length of them are
				// drawn.
				if(mNextSection == 1){
					
					if(isTouchPress && secondselectIndex == i){
						paint.setColor(getResources().getColor(R.color.index_color));
					}else if(isTouchPress){
						paint.setColor(getResources().getColor(R.color.index_scrolling));
					}else{
						paint.setColor(getResources().getColor(R.color.index_scroll));
					}
					if(lsecondCount > 1){
						if(lsecondCount > i){
						if(mExceedY < getMeasuredHeight()){
							// Sub-letter i sits at x 60 with baseline (selectIndex + i + 1) *
							// mSizeSecond, beside the selected letter.
							canvas.drawText(String.valueOf(lsecond[i]) , 60 , mSizeSecond+(selectIndex *mSizeSecond + i *mSizeSecond) , paint );
							
							// Only the first drawn sub-letter sets the background top, because top
							// is cleared just below.
							if(top == true){
								secondIndexTop = (int)( ( (selectIndex*mSizeSecond) + (i*mSizeSecond) ) - mOffsetY );
							}
						}else{
							// the second column would run past the bottom, so shift it up
							canvas.drawText(String.valueOf(lsecond[i]) , 60 , (selectIndex*mSizeSecond + i *mSizeSecond) - (mExceedY - getMeasuredHeight()), paint );
							if(top == true){
								secondIndexTop = (int)( ( (selectIndex*mSizeSecond) + (i*mSizeSecond) ) - mOffsetY - ((mExceedY - getMeasuredHeight()) + 20 ) );
							}
						}
						// Background 24 wide and 25 per sub-letter tall, placed at x 13.
						mivIndexBg.setLayoutParams(new AbsoluteLayout.LayoutParams(24, lsecondCount * 25, 13, secondIndexTop ));
						top = false;
					
						mivIndexBg.setVisibility(View.VISIBLE);
						mAlIndexBg.setVisibility(View.VISIBLE);	
						}
					}
				}
			}	
		}else{
			// Same fade step as the landscape branch.
			if(isAnim == 1){
				if(mAnimTextColor < 0){
					mAnimTextColor = mAnimTextColor - 0x4000000;
				}else{
					if(mAnimTextColor > 1083285930){
						mAnimTextColor = mAnimTextColor - 0x4000000;
					}else{
						isAnim = 0;
					}
				}
			}

			size = getMeasuredHeight() / alphabet.length;
			for(int i=0;i<alphabet.length;i++){
				// Same drawing as the orientation-2 branch; the first column turns plain only
				// when there are two or more sub-letters.
				if(mNextSection != 0 && lsecondCount > 1){
					paint.setColor(getResources().getColor(R.color.index_scroll));
				}else{
				if(isTouchPress && selectIndex == i){
					paint.setColor(getResources().getColor(R.color.index_scroll_pressed));
				}else if(isTouchPress){
					paint.setColor(getResources().getColor(R.color.index_scrolling));
				}else if(isAnim == 1){
					paint.setColor(mAnimTextColor);
				}else{
					paint.setColor(getResources().getColor(R.color.index_scroll));
				}
				}
					
				canvas.drawText(String.valueOf(alphabet[i]), 77, i*size+size, paint);	
				mivIndexBg.setVisibility(View.GONE);
				mAlIndexBg.setVisibility(View.GONE);		
				if(mNextSection == 1){
				
					if(isTouchPress && secondselectIndex == i){
						paint.setColor(getResources().getColor(R.color.index_color));
					}else if(isTouchPress){
						paint.setColor(getResources().getColor(R.color.index_scrolling));
					}else{
						paint.setColor(getResources().getColor(R.color.index_scroll));
					}
					if(lsecondCount > 1){
						if(lsecondCount > i){
						if(mExceedY < getMeasuredHeight()){
							canvas.drawText(String.valueOf(lsecond[i]) , 60 , mSizeSecond+(selectIndex *mSizeSecond + i *mSizeSecond) , paint );
							
							if(top == true){
								secondIndexTop = (int)( ( (selectIndex*mSizeSecond) + (i*mSizeSecond) ) - mOffsetY );
							}
						}else{
							canvas.drawText(String.valueOf(lsecond[i]) , 60 , (selectIndex*mSizeSecond + i *mSizeSecond) - (mExceedY - getMeasuredHeight()), paint );
							if(top == true){
								secondIndexTop = (int)( ( (selectIndex*mSizeSecond) + (i*mSizeSecond) ) - mOffsetY - ((mExceedY - getMeasuredHeight()) + 20 ) );
							}
						}
						mivIndexBg.setLayoutParams(new AbsoluteLayout.LayoutParams(24, lsecondCount * 25, 13, secondIndexTop ));
						top = false;
				
						mivIndexBg.setVisibility(View.VISIBLE);
						mAlIndexBg.setVisibility(View.VISIBLE);	
						}
					}
				}
			}
		}
		super.onDraw(canvas);
	}
		
	/**
	 * Measured height capped at 720.
	 */
	private int getIndexBarHeight(){
		int indexbarHeight;
		if(getMeasuredHeight() > 720){
			indexbarHeight = 720;
		}else{
			indexbarHeight = getMeasuredHeight();
		}
		return indexbarHeight;
	}
}
