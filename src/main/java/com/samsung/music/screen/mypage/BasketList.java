/*
 * Shows the user's purchase basket as an expandable list, with an albums header and a songs
 * header, and handles removing items, buying the whole basket and offering the download after a
 * purchase. Requests go out through ContentProviderHelper.sendMessage, and the returned ids are
 * kept in fields or in MyPage and MusicHub statics. mContentReceiver matches incoming RESPONSE
 * broadcasts against those ids to decide what each answer means. Most handled responses end in
 * basketListUpdate, which rebuilds the display list mBasketAlbumTracks from the shared
 * MusicHub.mBasketListInfo, refreshes the totals and lets BasketExpAdapter redraw. mBasketDialog
 * also serves as a busy flag: buy and remove-all requests are sent only while it is null, and
 * response handlers or the cancel handler dismiss and clear it. The content and player receivers
 * are live only between onResume and onPause.
 */
package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.BasketItemInfo;
import com.samsung.music.CommonStructure.BasketListInfo;
import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.sp.PaymentInfo.CardInfo;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class BasketList extends Activity {
	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Static, and reassigned on every onCreate; the adapter reads it to decide which row shows the
	 * playing indicator.
	 */
	private static MusicPlayHelper mMusicPlayHelper;
	private static DBController mDBController;
	private ExpandableListView mExpLvPurchase;
	private LinearLayout mllBasketlistItem;
	private BasketExpAdapter mBasketExpAdapter;
	private TextView tvTotalCount;
	private TextView tvTotalPrice;
	private Button tvBuy;
	/**
	 * Progress dialog for the pending buy or remove request; while it is non-null, purchase and
	 * remove-all requests are not sent again.
	 */
	private ProgressDialogHelper mBasketDialog;
	private RelativeLayout mRlShowLoading;
	/**
	 * Counts of "release" and "track" entries found by the last basketListUpdate; a zero count
	 * leaves out the matching header row.
	 */
	private int albumsize;
	private int songsize;
	/**
	 * Ids returned by sendMessage; mContentReceiver compares each response with them to find which
	 * request it answers.
	 */
	private long mRequestIdBasketDownload;
	private long mRequestIdBasketBuy;
	private long mRequestIdRemoveAllBasketList;
	/**
	 * Group position of the last row whose remove button was tapped; the group is collapsed once
	 * the updated basket arrives.
	 */
	private int deleteBasketItemIndex = 0;
	/**
	 * Values stored in BasketItemInfo.m_ListType and used by the adapter as group view types, so
	 * they must stay within 0 to getGroupTypeCount() - 1.
	 */
	private final int TYPE_TRACK_ALBUM = 0;
	private final int TYPE_LABEL_ALBUMS = 1;
	private final int TYPE_LABEL_SONGS = 2;
	
	/** ArrayList saving album info for BasketItem */
	private ArrayList<BasketItemInfo> mBasketAlbumTracks = new ArrayList<BasketItemInfo>();
	
	/**
	 * Set true by onPause or by the first handled error and cleared by onResume; handleError uses
	 * it to show at most one error per resume.
	 */
	private boolean mPause = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);

		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		// The player helper and DB controller live in static fields, so each new instance of this
		// screen overwrites them.
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mDBController = DBController.getInstance(this);

		setContentView(R.layout.basket_list);
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_basket_list_loading);

		setViews();

		// The locale receiver is removed only in onDestroy, so it lasts the whole activity, unlike
		// the receivers registered in onResume.
		IntentFilter systemIntentFilter = new IntentFilter();
		systemIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSystemReceiver);
	}	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms handleError so the next error after resuming can be shown.
		mPause = false;

		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_BASKET_LIST);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.music.contentProvider.RESPONSE");
		intentFilter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		intentFilter.addAction("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
		intentFilter.addAction("menu_item_run_selected");
		// Registered on each resume and removed in onPause, so responses that arrive while the
		// screen is hidden are not handled here; the basketListUpdate call below redraws from
		// whatever MusicHub holds now.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, intentFilter);
		
		IntentFilter commonIntentFilter = new IntentFilter();
		commonIntentFilter.addAction("com.samsung.music.PLAYER");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonIntentFilter);
		
		basketListUpdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		
        unregisterReceiver(mContentReceiver);
        unregisterReceiver(mCommonReceiver);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key release is checked, and the event always goes on to super, so normal key
		// handling is unchanged.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			int keyCode = event.getKeyCode();

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				/* Notify to list focus to MiniPlayer */
				if( mExpLvPurchase != null ) {
					if( mExpLvPurchase.isFocused() ){
						Intent intent = new Intent();
						intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
						sendBroadcast(intent);
					}
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void setViews() {
		// Looks up the views and binds the adapter and listeners. It runs again after a locale
		// change re-inflates the layout, because the earlier references then point at discarded
		// views.
		mllBasketlistItem = (LinearLayout)findViewById(R.id.ll_basket_list);
		tvTotalCount = (TextView) findViewById(R.id.tv_song);
		tvTotalPrice = (TextView) findViewById(R.id.tv_price);
		tvBuy = (Button) findViewById(R.id.tv_buy);
		mExpLvPurchase = (ExpandableListView) findViewById(R.id.lv_expandable);
		// A null indicator hides the default expand arrow on group rows.
		mExpLvPurchase.setGroupIndicator(null);
		mBasketExpAdapter = new BasketExpAdapter(BasketList.this, mBasketAlbumTracks);
		mExpLvPurchase.setAdapter(mBasketExpAdapter);

		mExpLvPurchase.setOnGroupClickListener(mOnGroupClickListener);
		mExpLvPurchase.setOnChildClickListener(OnChildClickListenerPurchase);
		tvBuy.setOnClickListener(ClickListenerPayWithCard);
	}
	
	/**
	 * Builds the item-count text for the buy confirmation from MusicHub.mBasketListInfo. Entries
	 * of type "track" count as tracks and every other type counts as an album. Example: one
	 * release and three tracks reach the mixed branch with tracks > 1 and albums <= 1, which
	 * formats buy_now_album_tracks with (1, 3). An empty basket also reaches the mixed branch and
	 * formats buy_now_album_track with (0, 0).
	 */
	private String getQuantity() {
		int albums = 0;
		int tracks = 0;

		for (int i = 0; i < MusicHub.mBasketListInfo.mBasketAlbumTracks.size(); i++) {
			if (MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i).m_Type
					.equals("track")) 
			{
				tracks++;
			} 
			else 
			{
				albums++;
			}
		}
		String message;
		if (tracks <= 0 && albums > 0)
		{
			if( albums <= 1 )
			{
				message = albums	+ " "+ getResources().getString(R.string.album);
			}
			else
			{
				message = albums	+ " "+ getResources().getString(R.string.albums);
			}		
		}
		else if (albums <= 0 && tracks > 0)
		{
			if( tracks <= 1 )
			{
				message = tracks + " "+ getResources().getString(R.string.track);
			}
			else
			{
				message = tracks + " "+ getResources().getString(R.string.tracks);
			}
		}
		else
		{
			// The mixed case picks one of four format strings by singular or plural of each count,
			// and every one receives albums first, then tracks.
			if(tracks <= 1 && albums <= 1)
			{
				message = String.format(getResources().getString(R.string.buy_now_album_track), albums, tracks);
			}
			else if(tracks > 1 && albums <= 1)
			{
				message = String.format(getResources().getString(R.string.buy_now_album_tracks), albums, tracks);
			}
			else if(tracks <= 1 && albums > 1)
			{
				message = String.format(getResources().getString(R.string.buy_now_albums_track), albums, tracks);
			}
			else
			{
				message = String.format(getResources().getString(R.string.buy_now_tracks), albums, tracks);
			}
		}
		
		return message;
	}
	
	/**
	 * True when MusicHub holds at least one payment card.
	 */
	private boolean isAvailableCreditCard()
	{
		return (MusicHub.mPaymentCardInfo.size() > 0) ? true : false;
	}

	/**
	 * First step of the buy flow, shown on MyPage.mMyPageContext like the other dialogs here. OK
	 * shows the pre-order notice if any item's release date fails Utils.compareDate. Otherwise it
	 * goes to the default-card confirmation when a card exists, or to the card registration prompt
	 * when none does.
	 */
	private void confirmPayWithCard()
	{
		final Context context = MyPage.mMyPageContext;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		String message = getQuantity();
		builder.setMessage(getText(R.string.buy_now) + "\n" + message);

		builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				boolean isPreOrderInBasket = false;
				// A single item that fails the date check is enough to show the pre-order notice
				// first.
				for(BasketItemInfo basketItem : MusicHub.mBasketListInfo.mBasketAlbumTracks) {
					if(!Utils.compareDate(basketItem.mAlbumDetail.m_ReleaseDate)) {
						isPreOrderInBasket = true;
						break;
					}
				}

				if (isPreOrderInBasket) {
					confirmPreOrder();
				} else {
					if(isAvailableCreditCard()){
						confirmPayWithAvailableCard();
					} else {
						registerCard();
					}
				}
			}
		});
		builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		final AlertDialogHelper alert = AlertDialogHelper.createDialog(context, builder);
		alert.setTitle(getText(R.string.buy));
		alert.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);

		// Returning false leaves all keys, including Back, to the dialog's default handling.
		alert.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface progressDialog, int keyCode, KeyEvent event) 
			{
				return false;
			}
		});

		alert.show();
	}
	
	/**
	 * Pre-order notice; Continue leads to the same card check as the plain path.
	 */
	private void confirmPreOrder()
	{
		final Context context = MyPage.mMyPageContext;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getText(R.string.pre_order_script));
		builder.setPositiveButton(getText(R.string.continue_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {				
				if(isAvailableCreditCard()){
					confirmPayWithAvailableCard();
				} else {
					registerCard();
				}
			}
		});

		builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		final AlertDialogHelper alert = AlertDialogHelper.createDialog(context, builder);
		alert.setTitle(getText(R.string.alert_attention));
		alert.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
		alert.show();
	}	
	
	/**
	 * Final confirmation, showing the last four digits of the first card whose isDefault is the
	 * string "true".
	 */
	private void confirmPayWithAvailableCard()
	{
		final Context context = MyPage.mMyPageContext;
		String lastCardNumber = null;
		for(CardInfo cardInfo : MusicHub.mPaymentCardInfo){
			if(cardInfo.isDefault.equals("true")){
				lastCardNumber = cardInfo.last4Digits;
				break;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getText(R.string.pay_with_default_card) + " XXXX-XXXX-XXXX-" + lastCardNumber);
		builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// The purchase is sent only when no other buy or remove request is pending. The
				// progress dialog receives the request id and mHandlerResultCancelPopup, which is
				// the path a cancelled purchase takes.
				if (mBasketDialog == null) {
					Bundle data = new Bundle();
					data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
					mRequestIdBasketBuy = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PURCHASE_BASKET_BUY, data);

					mBasketDialog = ProgressDialogHelper.show(MyPage.mMyPageContext, "", getText(R.string.pusrchasing),
										true, mHandlerResultCancelPopup, (int) mRequestIdBasketBuy);
					
					// Marks MusicHub's purchase list as not finished once a buy has been sent.
					MusicHub.setbFinishedPurchaseList(false);
				}
			}
		});

		builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		final AlertDialogHelper alert = AlertDialogHelper.createDialog(context, builder);
		alert.setTitle(getText(R.string.alert_attention));
		alert.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
		alert.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface progressDialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		alert.show();
	}
	
	/**
	 * Shown when no card is held: OK opens AddCard, while Cancel and Back set the buy button's
	 * listener again.
	 */
	private void registerCard()
	{
		final Context context = MyPage.mMyPageContext;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getText(R.string.no_registered_card));

		builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(BasketList.this, AddCard.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				tvBuy.setOnClickListener(ClickListenerPayWithCard);
			}
		});

		final AlertDialogHelper alert = AlertDialogHelper.createDialog(context, builder);
		alert.setTitle(getText(R.string.alert_attention));
		alert.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
		alert.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface progressDialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					tvBuy.setOnClickListener(ClickListenerPayWithCard);
				}
				return false;
			}
		});
		alert.show();
	}

	/**
	 * Sends one remove-all request that carries the basket id and every item id in
	 * MusicHub.mBasketListInfo; its response is matched through mRequestIdRemoveAllBasketList.
	 * Nothing is sent while mBasketDialog is non-null.
	 */
	private void deleteAllBasket() {
		if (mBasketDialog == null) {
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			ArrayList<String> basketItem = new ArrayList<String>();

			for (int i = 0; i < MusicHub.mBasketListInfo.mBasketAlbumTracks.size(); i++) {
				basketItem.add(MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i).m_BasketItemID);
			}

			data.putStringArrayList("basket_item_id", basketItem);
			mRequestIdRemoveAllBasketList = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_REMOVE_ALL, data);
			mBasketDialog = ProgressDialogHelper.show(MyPage.mMyPageContext, "", getText(R.string.removing),
								true, mHandlerResultCancelPopup, (int) mRequestIdRemoveAllBasketList);
		}
	}
	
	/**
	 * Runs menu choices delivered by the "menu_item_run_selected" broadcast, and acts only when
	 * the broadcast names this screen. Delete-all first asks for confirmation, and the answer
	 * continues in mDeleteResultHandler.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId) {
		if(currentScreen == NavigationManager.SCREEN_BASKET_LIST) {
			switch (itemId) {
			case R.id.menu_delete_all:
				/* execute menu */
				AlertDialogHelper.showConfirmDialog(MyPage.mMyPageContext,
													getString(R.string.menu_delete_all),
													getString(R.string.confrim_delete_3),
													mDeleteResultHandler);
				break;
			}
		}
	}
	
	/**
	 * Adapter over the display list built by basketListUpdate. Each group is either a header row
	 * or a basket entry, and a group's children are the tracks in its album detail. Groups use
	 * three view types so that recycled header rows and entry rows are never mixed up.
	 */
	public class BasketExpAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater;
		private ArrayList<BasketItemInfo> mBasketList;

		public BasketExpAdapter(Context context, ArrayList<BasketItemInfo> basketList) {
			mInflater = LayoutInflater.from(context);
			mBasketList = basketList;
		}

		/**
		 * Holder shared by header rows, where only tvLabel is set, and entry rows, where every
		 * other field is set; getGroupType keeps the two apart during recycling.
		 */
		class ViewHolderGroup {
			ImageView albumImage;
			TextView title;
			TextView subtitle;
			TextView tvSongs;
			TextView tvPrice;
			ImageView ivPlayingEq;
			ImageView ivRemoveBasket;
			TextView tvLabel;
		}

		class ViewHolder {
			TextView tvPosition;
			TextView title;
			ImageView ivPlayingEq;
		}
		
		class ViewHolderMore {
			TextView tvMore;
		}

		/**
		 * Return each data object for the item associated with the given child 
		 * position i.e.<code>childPosition</code> and group position 
		 * i.e.<code> groupPosition </code> 
		 * 
		 *
		 * @param groupPosition
		 *            the position of the group that contains the child
		 * @param childPosition
		 *            the position of the child (for which the data is needed)
		 * @return Returns the data associated with the child at the specified 
		 * position within the group
		 *
		 */
		public Object getChild(int groupPosition, int childPosition) {
			// Falls back to an empty TrackInfo when a position is out of range, so callers always
			// receive a TrackInfo.
			Object ret = null;
			ArrayList<TrackInfo> children = null;

			children = mBasketList.get(groupPosition).mAlbumDetail.m_TrackInfo;
			
			if (mBasketList != null && 
				mBasketList.size() > 0 && 
				mBasketList.get(groupPosition) != null && 
				groupPosition >= 0 && 
				mBasketList.size() > groupPosition &&
				children.get(childPosition) != null && 
				childPosition >= 0 && 
				children.size() > 0 &&
				children.size() > childPosition) {
				ret = children.get(childPosition);
			} 
			else {
				if (SLog.enabled) SLog.i("MyPageBasket#MyPageBasket.getChild() - children is null ");
				ret = new TrackInfo();
			}

			return ret;
		}

		/**
		 * Return the ID for the child at the given position of the group 
		 * i.e. <code>groupPosition</code> 
		 *
		 * @param groupPosition
		 *            the position of the group that contains the child 
		 * @param childPosition
		 *            the position of the child within the group for which the ID
		 *            is wanted 
		 *
		 * @return the ID associated with the child
		 * 
		 * @see ExpandableListView#setChoiceMode(int)
		 */
		public long getChildId(int groupPosition, int childPosition) {

			// A child's id is its position within the group, and a negative position maps to 0.
			long l = 0;

			if (childPosition >= 0)
				l = childPosition;
			else {
				if (SLog.enabled) SLog.i("MyPageBasket#MyPageBasket.getChildId() - position is negative");
			}

			return l;
		}

		/**
		 * Return the size of the individual list and return the size as an int
		 * i.e. number of children in the specified group
		 * 
		 *
		 * @param groupPosition the position of the group for which the children 
		 * count should be returned
		 *
		 * @return the children count in the specified group
		 */
		public int getChildrenCount(int groupPosition) {

			int ret = 0;

			ArrayList<TrackInfo> children = null;
			// The count comes from the album detail's track list.
			children = mBasketList.get(groupPosition).mAlbumDetail.m_TrackInfo;

			if (children != null && mBasketList.get(groupPosition) != null) {
				ret = children.size();
			} 
			else {
				if (SLog.enabled) SLog.i("MyPageBasket#MyPageBasket.getChildrenCount() - children is null ");
			}

			return ret;
		}

		/**
		 * Return a View that can be used to display as per your design the data 
		 * for the specified child within a particular group
		 * i.e.<code>childPosition</code> and whether the child is the last child 
		 * within the group or not i.e.<code> isLastChild</code> 
		 *
		 * @param groupPosition
		 *            the position of the group that contains the child
		 * @param childPosition
		 *            the position of the child (for which the View is returned)
		 * @param isLastChild
		 *            whether the child is the last child within the group
		 * @param convertView
		 *            the old view to reuse, if possible. You should check that
		 *            this view is non-null and of an appropriate type before 
		 *            using. If it is not possible to convert this view to 
		 *            display the correct data, this method can create a new view.
		 * @param parent 
		 *            the parent that this view will eventually be attached to
		 * @return the View corresponding to the child at the specified 
		 * position within the group
		 *
		 */
	 
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			// Reuses the given row and its tagged holder; otherwise it inflates
			// basket_list_track_row and stores a new holder in the row's tag.
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.basket_list_track_row, null);
				holder = new ViewHolder();
				holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
				holder.title = (TextView) convertView.findViewById(R.id.track_line1);
				holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (getChild(groupPosition, childPosition) instanceof TrackInfo) {
				final TrackInfo trackInfo = (TrackInfo) getChild(groupPosition, childPosition);
				// Positions are shown one-based, so child 0 reads "1".
				holder.tvPosition.setText(Integer.toString(childPosition + 1));
				holder.title.setText(trackInfo.m_TrackTitle);							
								
				// The equaliser image holds an AnimationDrawable, which is shown and animated only
				// for the track the player reports as current.
				final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();				
				if(mMusicPlayHelper.isPlayingTrack(trackInfo.m_TrackID)) {					
					holder.ivPlayingEq.setVisibility(View.VISIBLE);
					int state = mMusicPlayHelper.getPlayerState();
					// Stop, pause and buffering freeze the animation, while play and restart run
					// it.
					switch( state )
					{
					case MusicPlayHelper.PLAYER_STOP:
						case MusicPlayHelper.PLAYER_PAUSE:
			            case MusicPlayHelper.PLAYER_BUFFERING:{
							if (aniPlatingEq != null && aniPlatingEq.isRunning()) 
							{
								aniPlatingEq.stop();
							}							
			            	break;
			            }
						case MusicPlayHelper.PLAYER_PLAY:
			            case MusicPlayHelper.PLAYER_RESTART:{
							if (!aniPlatingEq.isRunning()) 
							{
								// The start is posted to the view's message queue instead of being
								// called directly, so it runs after the current binding pass.
								holder.ivPlayingEq.post(new Runnable() {								
									@Override
									public void run() {
										aniPlatingEq.start();									
									}
								});
							}	
			            	break;
			            }
					}
					holder.title.setSelected(true);
				}
				else
				{
					// A recycled row may still carry a running animation from another track, so it
					// is stopped and hidden here.
					if (aniPlatingEq != null && aniPlatingEq.isRunning()) 
					{
						aniPlatingEq.stop();
					}
					if(holder.ivPlayingEq != null)
					{
						holder.ivPlayingEq.setVisibility(View.GONE);
					}
					holder.title.setSelected(false);
				}
			} else {
				convertView = null;
			}
			
			return convertView;
		}

		/**
		 * Return the data associated with the specified group position i.e.<code>groupPosition</code> 
		 *
		 * @param groupPosition the position of the group for which the data is needed
		 *
		 * @return the data associated with the group at the specified position
		 */
		public Object getGroup(int groupPosition) {
			// Out-of-range positions return a new BasketItemInfo instead of null.
			Object ret = null;

			if (mBasketList != null && 
				groupPosition >= 0 && 
				mBasketList.size() > 0 && 
				mBasketList.size() > groupPosition) {
				ret = mBasketList.get(groupPosition);
			} 
			else {
				if (SLog.enabled) SLog.i("MyPageBasket#MyPageBasket.getGroup() - mBasketList is null ");
				ret = new BasketItemInfo();
			}
			return ret;
		}

		/**
		 * Return the current number of groups in the entire collection and return
		 * value is of type int i.e. number of groups
		 *
		 * @return the current number of groups
		 */
		public int getGroupCount() {
			int ret = 0;

			if (mBasketList != null) {
				ret = mBasketList.size();
			} 
			else {
				if (SLog.enabled) SLog.i("MyPageBasket#MyPageBasket.getCount() - mBasketList is null ");
			}

			return ret;
		}

		/**
		 * Return the ID for the group at the given position i.e.<code>groupPosition</code>
		 *
		 * @param groupPosition 
		 * 			 the position of the group for which the ID is wanted
		 *
		 * @return the ID associated with the group
		 * 
		 * @see ExpandableListView#setChoiceMode(int)
		 */
		public long getGroupId(int groupPosition) {
			// A group's id is its position, and a negative position maps to 0.
			long l = 0;

			if (groupPosition >= 0)
				l = groupPosition;
			else {
				if (SLog.enabled) SLog.i("MyPageBasket#MyPageBasket.getGroupId() - position is negative");
			}

			return l;
		}

		/**
		 * Return the group type at the specified position i.e.<code>groupPosition</code>
		 *
		 * @param groupPosition
		 *            the position of the group for which to return the type
		 *
		 * @return one of the values between 0 and <code>getGroupTypeCount()</code>.
		 */
		public int getGroupType(int groupPosition) {
			// Reads m_ListType from the entry; out-of-range positions fall back to
			// TYPE_TRACK_ALBUM.
			int listType = TYPE_TRACK_ALBUM;

			if (mBasketList != null && 
				groupPosition >= 0 &&
				mBasketList.size() > 0 &&
				mBasketList.size() > groupPosition) {
				listType = mBasketList.get(groupPosition).m_ListType;
			} 
			else {
				if (SLog.enabled) SLog.i("MyPageBasket#MyPageBasket.getGroupType() - mBasketList is null ");
			}
			return listType;
		}

		/**
		 * Three types: entry rows, the albums header and the songs header.
		 */
		public int getGroupTypeCount() {
			return 3;
		}

		/**
		 * Return the View for the group at the specified position
		 * i.e.<code>groupPosition</code> and whether the group is expanded or not i.e. <code>isExpanded</code>
		 *
		 * @param groupPosition  
		 *            the position of the group for which the View is returned  
		 * @param isExpanded 
		 *             whether the group is expanded or collapsed
		 * @param convertView  
		 *            the old view to reuse, if possible. You should check that this view is 
		 *            non-null and of an appropriate type before using. If it is not possible 
		 *            to convert this view to display the correct data, this method can create a new view.
		 * @param parent 
		 *            the parent that this view will eventually be attached to
		 * @return the View corresponding to the group at the specified 
		 *            position
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// Header types inflate common_list_header and set only its label. Every other type
			// inflates basket_list_row and fills in the art, titles, track count, price, playing
			// state and remove button.
			View ret = null;

			if (getGroup(groupPosition) instanceof BasketItemInfo) {
				final BasketItemInfo item = (BasketItemInfo) getGroup(groupPosition);

				switch (item.m_ListType) {
					case TYPE_LABEL_ALBUMS: {
						ViewHolderGroup holder = null;
						if (convertView == null) {
							convertView = mInflater.inflate(R.layout.common_list_header, null);
							holder = new ViewHolderGroup();
							holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_header);

							convertView.setTag(holder);
						} 
						else {
							holder = (ViewHolderGroup) convertView.getTag();
						}
						
						holder.tvLabel.setText(R.string.albums_header);
						
						ret = convertView;
						break;
					}
					case TYPE_LABEL_SONGS: {
						ViewHolderGroup holder = null;
						if (convertView == null) {
							convertView = mInflater.inflate(R.layout.common_list_header, null);
							holder = new ViewHolderGroup();
							holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_header);

							convertView.setTag(holder);
						} 
						else {
							holder = (ViewHolderGroup) convertView.getTag();
						}
						
						holder.tvLabel.setText(R.string.songs_header);

						ret = convertView;
						break;
					}
					default: {
						ViewHolderGroup holder = null;
						if (convertView == null) {
							convertView = mInflater.inflate(R.layout.basket_list_row, null);
							holder = new ViewHolderGroup();
							holder.albumImage = (ImageView) convertView.findViewById(R.id.iv_album_art);
							holder.title = (TextView) convertView.findViewById(R.id.track_line1);
							holder.subtitle = (TextView) convertView.findViewById(R.id.track_line2);
							holder.tvSongs = (TextView) convertView.findViewById(R.id.track_count);
							holder.tvPrice = (TextView) convertView.findViewById(R.id.track_price);
							holder.ivPlayingEq =(ImageView) convertView.findViewById(R.id.track_playing_eq);
							holder.ivRemoveBasket = (ImageView) convertView.findViewById(R.id.iv_remove);

							convertView.setTag(holder);
						} else {
							holder = (ViewHolderGroup) convertView.getTag();
						}

						/**
						 * Setting Title, album image for each Row
						 *  
						 */
						if (item.mAlbumDetail.m_Image == null) {
							// With no drawable on the item, the web-image cache is checked. A hit
							// is stored on the item so later binds skip the lookup; a miss shows
							// the placeholder until RESPONSE_IMAGE_UPDATED triggers a redraw.
							Drawable d = WebImage.getInstance().getCachedwebImage(item.mAlbumDetail.m_AlbumArtUrl);
							if (d != null) {
								item.mAlbumDetail.m_Image = d;
								holder.albumImage.setImageDrawable(item.mAlbumDetail.m_Image);
							} 
							else {
								holder.albumImage.setImageResource(R.drawable.musichub_album_art_small);
							}
						} 
						else {
							holder.albumImage.setImageDrawable(item.mAlbumDetail.m_Image);
						}
						
						holder.title.setText(item.mAlbumDetail.m_AlbumTitle);
						holder.subtitle.setText(item.mAlbumDetail.m_Artist);

						// Only "release" entries show a track count. Three tracks format
						// R.string.songs with 3, and one track formats R.string.song with 1.
						if (item.m_Type != null && item.m_Type.equals("release")) 
						{
							holder.tvSongs.setVisibility(View.VISIBLE);								
							if(item.mAlbumDetail.m_TrackInfo.size() > 1) {
								holder.tvSongs.setText(String.format(getString(R.string.songs), 
																		item.mAlbumDetail.m_TrackInfo.size()));
							} else {
								holder.tvSongs.setText(String.format(getString(R.string.song), 
																		item.mAlbumDetail.m_TrackInfo.size())); 
							}								
						} else {
							holder.tvSongs.setVisibility(View.GONE);
						}
						
						/**
						 * Setting Price for each Row
						 *  
						 */
						if(item.mAlbumDetail.m_Price.equals("")) {
							holder.tvPrice.setText(getText(R.string.NotAvailable));
						} else {
							holder.tvPrice.setText(item.mAlbumDetail.m_Price);
						}
						
						final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();

						// Only "track" entries are compared with the player's current track here.
						if (item.m_Type != null && item.m_Type.equals("track")) 
						{
							if(mMusicPlayHelper.isPlayingTrack(item.mAlbumDetail.m_TrackID)) {									
								holder.ivPlayingEq.setVisibility(View.VISIBLE);
								int state = mMusicPlayHelper.getPlayerState();
								switch( state )
								{
									case MusicPlayHelper.PLAYER_STOP:
									case MusicPlayHelper.PLAYER_PAUSE:
						            case MusicPlayHelper.PLAYER_BUFFERING:
						            {
										if (aniPlatingEq != null && aniPlatingEq.isRunning()) 
										{
											aniPlatingEq.stop();
										}	
					            		break;
					            	}
									case MusicPlayHelper.PLAYER_PLAY:
						            case MusicPlayHelper.PLAYER_RESTART:
						            {
										if (!aniPlatingEq.isRunning()) 
										{
											holder.ivPlayingEq.post(new Runnable() {								
												@Override
												public void run() {
													aniPlatingEq.start();									
												}
											});
										}	
										break;
									}
								}
								holder.title.setSelected(true);
							}
							else
							{
								if (aniPlatingEq != null && aniPlatingEq.isRunning()) 
								{
									aniPlatingEq.stop();
								}
								if(holder.ivPlayingEq != null)
								{
									holder.ivPlayingEq.setVisibility(View.GONE);
								}
								holder.title.setSelected(false);
							}
						}
						
						/**
						 * Deleting album from the list
						 *  
						 */
						holder.ivRemoveBasket.setTag(groupPosition);
						// The position travels in the view's tag, which is set on every bind. The
						// listener is also replaced on every bind, because the view may be
						// recycled for another row.
						holder.ivRemoveBasket.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								/* Do not receive a deleting request during the progress exists  */
								if( MusicHub.getProgressHandle() == null ) {
									// Kept so the row's group can be collapsed when the removal
									// response arrives.
									deleteBasketItemIndex = Integer.valueOf(arg0.getTag().toString());
									
									Bundle data = new Bundle();
									data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
									data.putString("basket_item_id", item.m_BasketItemID);
									// The remove request id is stored in MyPage, and
									// mContentReceiver matches it through
									// MyPage.getmRequestIdBasketList().
									MyPage.setmRequestIdBasketList(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_REMOVE_ITEM, data));
									mBasketDialog = ProgressDialogHelper.show(MyPage.mMyPageContext, "", getText(R.string.removing), 
																					true, mHandlerResultCancelPopup, (int)MyPage.getmRequestIdBasketList());
								}
							}
						});

						ret = convertView;
						break;
					}
				}
			} 
			else {
				ret = null;
			}

			return ret;
		}

		/**
		 * Return whether the child at the specified position is selectable.
		 *
		 * @param groupPosition
		 *            the position of the group that contains the child
		 * @param childPosition
		 *            the position of the child within the group
		 * @return whether the child is selectable
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Return a boolean value to indicate whether the expandable list view
		 * created from this instance of the BaseExpandableListAdapter will 
		 * get benefited from the stable group IDs or not
		 *
		 * @return whether the expandable list view will get benefited from the stable group IDs
		 */
		public boolean hasStableIds() {
			return true;
		}

		public void refresh() {
			notifyDataSetChanged();
		}
	}

	/**
	 * For a "track" entry, the click plays the track instead of expanding the group. The group is
	 * collapsed, and the track whose id matches the entry's m_TrackID is looked up in the album
	 * detail, using index 0 when none matches. That track is then sent in an ACTION_PLAYER_ADD
	 * broadcast. Returning true consumes the click, while other entries return false so the list
	 * expands or collapses them as usual.
	 */
	private OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView lv, View v, int position, long id) {

			if (mBasketAlbumTracks.get(position).m_Type != null &&
				mBasketAlbumTracks.get(position).m_Type.equals("track")) 
			{
				mExpLvPurchase.collapseGroup(position);

				int tempIndex = 0;

				for (int i = 0; i < mBasketAlbumTracks.get(position).mAlbumDetail.m_TrackInfo.size(); i++) {
					if (mBasketAlbumTracks.get(position).mAlbumDetail.m_TrackID
							.equals(mBasketAlbumTracks.get(position).mAlbumDetail.m_TrackInfo.get(i).m_TrackID)) {
						tempIndex = i;
						break;
					}
				}

				MyPlaylistTrack myPlaylistTrack = new MyPlaylistTrack(mBasketAlbumTracks.get(position).mAlbumDetail.m_TrackInfo
						.get(tempIndex));
				Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
				intent.putExtra("mini_player_add_track", myPlaylistTrack);

				sendBroadcast(intent);

				return true;
			} 
			else {
				return false;
			}

		}
	};
	
	/**
	 * Tapping an album's track sends it to the player with the same broadcast; returning false
	 * leaves the list's default child-click handling in place.
	 */
	private OnChildClickListener OnChildClickListenerPurchase = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			MyPlaylistTrack myPlaylistTrack = new MyPlaylistTrack(
					mBasketAlbumTracks.get(groupPosition).mAlbumDetail.m_TrackInfo
							.get(childPosition));
			Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			intent.putExtra("mini_player_add_track", myPlaylistTrack);

			sendBroadcast(intent);

			return false;
		}
	};

	/**
	 * Logged-in users start the buy flow; anyone else is sent to the sign-in screen after
	 * MyPage.mPause is cleared.
	 */
	private OnClickListener ClickListenerPayWithCard = new OnClickListener()
	{
		public void onClick(View v)
		{
			if (MusicHub.bIsLogIn) {
				confirmPayWithCard();
			} 
			else {
				MyPage.mPause = false;
			    Intent intent = new Intent(MyPage.mMyPageContext, SignIn.class);
					startActivity(intent);
			}
		}
	};

	/**
	 * Answer from the delete-all confirmation; only RESULT_OK starts deleteAllBasket, and other
	 * results do nothing.
	 */
	private Handler mDeleteResultHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case AlertDialogHelper.RESULT_OK: {
					deleteAllBasket();
					break;
				}
			}
		}
	};

	/**
	 * Handles content-provider broadcasts. For RESPONSE, a failed response goes to handleError,
	 * and a successful one is matched by request id to single-item remove, buy or remove-all in
	 * mutually exclusive branches. After that chain, the basket-info request id is checked
	 * separately.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action == null) {
				return;
			}

			if (action.equals("com.samsung.music.contentProvider.RESPONSE"))
			{
				Bundle b = intent.getExtras();
				if (b != null) {
					RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);

					boolean bResponse = b.getBoolean("response_msg");

					if (!bResponse) {
						int errorCode = b.getInt("error_code");
						String errorMsg = b.getString("error_msg");

						handleError(errorCode, errorMsg);
					} 
					else if (mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdBasketList())) 
					{
						// A successful removal returns the updated basket, which replaces
						// MusicHub.mBasketListInfo; when none comes back, the old list is emptied
						// and the screen redraws.
						BasketListInfo basketInfo = (BasketListInfo) ContentRepository.getData(reqMessage.reqId);					

						MusicHub.mBasketListInfo.mBasketAlbumTracks.clear();
						if (basketInfo != null) {
							MusicHub.mBasketListInfo = null;
							MusicHub.mBasketListInfo = basketInfo;
							basketListUpdate();
							// The same position may now hold a different group, so it is collapsed
							// to avoid showing stale children.
							mExpLvPurchase.collapseGroup(deleteBasketItemIndex);
						} 
						else {
							MusicHub.mBasketListInfo.mBasketAlbumTracks.clear();
							basketListUpdate();
							mBasketExpAdapter.notifyDataSetChanged();
						}

						if( mBasketDialog != null ) {
							mBasketDialog.dismiss();
							mBasketDialog = null;
						}
						
						AlertDialogHelper.showToast(context, R.string.removed, Toast.LENGTH_LONG);
					} 
					else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdBasketBuy)) {
						// The buy answer is a Bundle whose "response" int picks the outcome. 12288
						// redraws the list and offers the download; 12290, 12289 and 12291 each
						// lead to their own message; any other value shows the purchase-failed
						// toast. Every branch dismisses the progress dialog before showing its
						// outcome.
						Bundle data = (Bundle) ContentRepository.getData(reqMessage.reqId);
						if (data != null) {
							int response = data.getInt("response");
							switch (response) {
							case 12288:
								basketListUpdate();
								if( mBasketDialog != null ) {
									mBasketDialog.dismiss();
									mBasketDialog = null;
								}
								createAlertDialogDownload();
								break;
							case 12290:
								/* Delete BUY NOW Progressing */
								if( mBasketDialog != null ) {
									mBasketDialog.dismiss();
									mBasketDialog = null;
								}
								createAlertDialogNoCard();
								break;
							case 12289:
								/* Delete BUY NOW Progressing */
								if( mBasketDialog != null ) {
									mBasketDialog.dismiss();
									mBasketDialog = null;
								}
								createAlertDialogCardExpired();
								break;
							case 12291:
								/* Delete BUY NOW Progressing */
								if( mBasketDialog != null ) {
									mBasketDialog.dismiss();
									mBasketDialog = null;
								}
								createAlertDialogFailedPurchasePayment();
								break;
							default:
								/* Delete BUY NOW Progressing */
								if( mBasketDialog != null ) {
									mBasketDialog.dismiss();
									mBasketDialog = null;
								}
								createAlertDialogNetworkErrorPurchaseFailed();
								break;
							}
						}
					} 
					else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveAllBasketList)) {
						// Remove-all acts only when the response carries a basket, which then
						// replaces MusicHub.mBasketListInfo.
						BasketListInfo basketInfo = (BasketListInfo) ContentRepository.getData(reqMessage.reqId);					
						if (basketInfo != null) {
							MusicHub.mBasketListInfo.mBasketAlbumTracks.clear();
							if (basketInfo != null) {
								MusicHub.mBasketListInfo = null;
								MusicHub.mBasketListInfo = basketInfo;
							}
							basketListUpdate();
							
							if( mBasketDialog != null ) {
								mBasketDialog.dismiss();
								mBasketDialog = null;
							}
							
							AlertDialogHelper.showToast(context, R.string.removed, Toast.LENGTH_LONG);
						}
					}
					// For the basket-info response, only the first one after mIsGetBasketList is
					// cleared replaces MusicHub.mBasketListInfo and sets the flag. Later ones only
					// redraw, and in both cases the loading overlay is hidden.
					if( mContentProviderHelper.checkReqestId(reqMessage, MusicHub.getInstance().mRequestIdBasketInfo) )
					{
						if( bResponse )
						{
							if( MusicHub.getInstance().mIsGetBasketList == false )
							{
								MusicHub.getInstance().mIsGetBasketList = true;
		
								BasketListInfo basketInfo = (BasketListInfo) ContentRepository.getData(reqMessage.reqId);						
								MusicHub.mBasketListInfo.mBasketAlbumTracks.clear();							
								if (basketInfo != null) {
									MusicHub.mBasketListInfo = null;
									MusicHub.mBasketListInfo = basketInfo;
								}							
							}
							basketListUpdate();
							
							// Basket info has finished loading, so hide the loading layout
							hideLoading(mRlShowLoading, mllBasketlistItem);
						}
					}
				}
			} 
			else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED"))
			{
				// Image updates matter only for the request sent by the last basketListUpdate; -1
				// is the default when the extra is missing.
				long reqImgId = intent.getLongExtra("request_id", -1);
				if (reqImgId == MyPage.getmRequestIdBasketImg()) 
				{
					mBasketExpAdapter.notifyDataSetChanged();
				}
			}
			else if (action.equals("menu_item_run_selected")) 
			{
				// The -1 defaults match no screen and no item, so musicHubOnOptionsItemSelected
				// ignores them.
				int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
				int itemId = intent.getIntExtra("menu_item_selected", -1);
				musicHubOnOptionsItemSelected(currentScreen, itemId);
			}
			
			// Runs after every broadcast that reaches this receiver, whatever its action.
			MusicHub.getInstance().setOptionMenu();
		}
	};
	
	/**
	 * A locale change re-inflates the layout so the resource strings are reloaded; setViews then
	 * rebinds the views, adapter and listeners.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.basket_list);
				setViews();
			}
		}
	};	
	
	/**
	 * Shows at most one error per resume: the first call sets mPause, and later calls return early
	 * until onResume clears it; calls made while paused also return early. A non-null errorMsg is
	 * shown as it is. Otherwise three known codes map to toasts, and any other code shows nothing.
	 * The list is redrawn afterwards.
	 */
	private void handleError(int errorCode, String errorMsg) {
		if (mPause) {
			return;
		}
		else {
			mPause = true;
		}
	
		if( SLog.enabled ) SLog.i("Error Toast Display BasketList errCode = " + errorCode);
		
		//When progressbar is visible, make it invisible 
		if (mBasketDialog != null) {
			mBasketDialog.dismiss();
			mBasketDialog = null;
		}
		
		if( errorMsg == null ) {
			switch ( errorCode ) {
				case ErrorCode.ERROR_UNKNOWN: {
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				}
				case ErrorCode.ERROR_NETWORK: {
					AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				}
				case ErrorCode.ERROR_INVALID_REQUEST: {	
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				}
			}
		}
		else {
			AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);			
		}
		
		if (mBasketDialog != null) {
			mBasketDialog.dismiss();
			mBasketDialog = null;
		}		
		
		/* Refresh the basket list screen */
		basketListUpdate();
	}

	/**
	 * Flattens MusicHub.mTempBasketListInfo, not mBasketListInfo, into track ids. A "track" entry
	 * adds its own id, and any other entry adds every track of its album. Example: a release with
	 * 3 tracks plus one single track gives 4 ids.
	 */
	private ArrayList<String> addPurchaseItems() {
		ArrayList<String> arrayListTracksId = new ArrayList<String>();
		for (BasketItemInfo basketItem : MusicHub.mTempBasketListInfo.mBasketAlbumTracks) {
			if (basketItem.m_Type.equals("track")) {
				arrayListTracksId.add(basketItem.mAlbumDetail.m_TrackID);
			} else {
				for (TrackInfo trackItem : basketItem.mAlbumDetail.m_TrackInfo) {
					arrayListTracksId.add(trackItem.m_TrackID);
				}
			}
		}
		return arrayListTracksId;
	}
	
	/**
	 * Offered after a buy completes: OK sends a download request with the purchased track ids and
	 * MyPage's sort setting, and the request id is kept in MyPage. Back dismisses the dialog.
	 */
	public void createAlertDialogDownload() {

		final Context context = MyPage.mMyPageContext;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getText(R.string.download_now));

		builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ArrayList<String> arrayListTracksId = addPurchaseItems();
				if (arrayListTracksId != null) {
					Bundle data = new Bundle();
					data.putStringArrayList("basket_purchase_dw", arrayListTracksId);
					data.putBoolean("furchase_sort", MyPage.isSortByDate());
					MyPage.setmRequestIdPurchaseList(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PURCHASE_BASKET_DOWNLOAD, data));
				}
			}
		});
		builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		final AlertDialogHelper alert = AlertDialogHelper.createDialog(context, builder);
		alert.setTitle(getText(R.string.alert_attention));
		alert.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);

		alert.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface progressDialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
				return false;
			}
		});
		alert.show();
	}

	/**
	 * Outcome helpers for the buy response; each one shows its message and redraws the list.
	 */
	public void createAlertDialogNoCard() {
		AlertDialogHelper.showToast(this, getText(R.string.no_registered_card), Toast.LENGTH_SHORT);

		basketListUpdate();
	}

	public void createAlertDialogCardExpired() {
		AlertDialogHelper.showToast(this, getText(R.string.card_has_expired), Toast.LENGTH_SHORT);
		
		basketListUpdate();
	}
	
	public void createAlertDialogFailedPurchasePayment(){
		AlertDialogHelper.showFailCardAlertDialog(MyPage.mMyPageContext, null );	
		
		basketListUpdate();
	}

	public void createAlertDialogNetworkErrorPurchaseFailed() {
		AlertDialogHelper.showToast(this, getText(R.string.purchase_failed), Toast.LENGTH_SHORT);
		
		basketListUpdate();
	}

	/**
	 * Player broadcasts redraw the rows so the playing indicator follows the player.
	 */
	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();
			if (action == null)
				return;

			if (action.equals("com.samsung.music.PLAYER")) 
			{
				mBasketExpAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Rebuilds the display list from MusicHub.mBasketListInfo in this order: albums header,
	 * releases, songs header, tracks; it then updates the totals. While mIsGetBasketList is false,
	 * only the loading overlay is shown. Example: two releases with 3 and 5 tracks plus one single
	 * track give m_BasketCount 3 and the list [ALBUMS, release, release, SONGS, track]. The song
	 * total then goes from 3 to 3 - 1 + 3 = 5, and then to 5 - 1 + 5 = 9.
	 */
	private void basketListUpdate() {
		// The adapter holds this same list instance, so it is cleared and refilled in place rather
		// than replaced.
		mBasketAlbumTracks.clear();

		int totalBasketCount = 0;
		if (MusicHub.mBasketListInfo != null) {
			totalBasketCount = MusicHub.mBasketListInfo.m_BasketCount;
		}

		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);
		LinearLayout ll_Total_area = (LinearLayout) findViewById(R.id.ll_total_area);
		ivNoTrack.setVisibility(View.GONE);
		tvNoTrack.setVisibility(View.GONE);

		/**
		 * Order of displaying in Basket List screen is all "albums" then all "songs"
		 */
		if (!MusicHub.getInstance().mIsGetBasketList) 
		{
			showLoading(mRlShowLoading, mllBasketlistItem);
		} 
		else if (totalBasketCount > 0) 
		{
			hideLoading(mRlShowLoading, mllBasketlistItem);

			albumsize = 0;
			// Add "ALBUMS" label item
			for (int i = 0; i < MusicHub.mBasketListInfo.m_BasketCount; i++) {
				if (MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i).m_Type.equals("release")) {
					albumsize++;
				}
			}
			
			if (albumsize != 0) {
				BasketItemInfo basketLabel = new BasketItemInfo();
				basketLabel.m_ListType = TYPE_LABEL_ALBUMS;
				mBasketAlbumTracks.add(basketLabel);
			}

			// Add ordered albums list
			int index = 1;
			for (int i = 0; i < MusicHub.mBasketListInfo.m_BasketCount; i++) {
				if (MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i).m_Type.equals("release")) {
					mBasketAlbumTracks.add(MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i));
					totalBasketCount--;
					// Each release counts as the number of its tracks instead of as one item.
					totalBasketCount += mBasketAlbumTracks.get(index).mAlbumDetail.m_TrackInfo.size();
					index++;
				}
			}

			// Add "SONGS" label item
			songsize = 0;
			for (int i = 0; i < MusicHub.mBasketListInfo.m_BasketCount; i++) {
				if (MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i).m_Type.equals("track")) {
					songsize++;
				}
			}
			if (songsize != 0) {
				BasketItemInfo basketLabel = new BasketItemInfo();
				basketLabel.m_ListType = TYPE_LABEL_SONGS;
				mBasketAlbumTracks.add(basketLabel);
			}

			// Add ordered songs list
			for (int i = 0; i < MusicHub.mBasketListInfo.m_BasketCount; i++) {
				if (MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i).m_Type.equals("track")) {
					mBasketAlbumTracks.add(MusicHub.mBasketListInfo.mBasketAlbumTracks.get(i));
				}
			}

			// A total above 1 uses the plural string, so 9 formats R.string.songs.
			if (totalBasketCount > 1) {
				tvTotalCount.setText(String.format(getString(R.string.songs), totalBasketCount));
			} 
			else {
				tvTotalCount.setText(String.format(getString(R.string.song), totalBasketCount));
			}
			tvTotalPrice.setText(MusicHub.mBasketListInfo.mBasketPrice);
			mBasketExpAdapter.notifyDataSetChanged();

			// Requests images for every display entry, headers included; the id is stored in
			// MyPage so RESPONSE_IMAGE_UPDATED can be matched.
			ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
			imageData.addAll(mBasketAlbumTracks);
			MyPage.setmRequestIdBasketImg(mContentProviderHelper.requestImage(imageData));

			tvBuy.setEnabled(true);
			ll_Total_area.setVisibility(View.VISIBLE);
		} 
		else {
			// Empty basket: shows the no-track view and the "none" price, disables buying and
			// hides the total area.
			hideLoading(mRlShowLoading, mllBasketlistItem);

			tvTotalCount.setText(String.format(getString(R.string.song), totalBasketCount));
			tvTotalPrice.setText(getString(R.string.none));

			ivNoTrack.setVisibility(View.VISIBLE);
			tvNoTrack.setVisibility(View.VISIBLE);
			tvBuy.setEnabled(false);
			ll_Total_area.setVisibility(View.GONE);
		}
		
		MusicHub.getInstance().setOptionMenu();
	}

	/**
	 * Runs when a progress dialog created with this handler is cancelled. It dismisses the dialog
	 * and cancels the request whose id arrives as msg.what. It then clears mIsGetBasketList so the
	 * loading overlay shows, and requests the basket again using the id from DBController. The
	 * answer arrives as the basket-info response in mContentReceiver.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {
		public void handleMessage(Message msg) {

			if (mBasketDialog != null) {
				mBasketDialog.dismiss();
				mBasketDialog = null;
			}
			
			MusicHub.getInstance().mIsGetBasketList = false;
			
			mContentProviderHelper.cancelMessage(msg.what);

			showLoading(mRlShowLoading, mllBasketlistItem);
			
			String sBasketId = mDBController.queryBasketId();
			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
	};
	
	/**
	 * Shows the overlay, hides the content and disables MusicHub's option menu; null views are
	 * skipped. hideLoading below does the reverse.
	 */
	private void showLoading( View progress, View content )
	{	
		MusicHub.setbEnableOption(false);
		
		if (progress!=null)
		{
			progress.setVisibility(View.VISIBLE);
		}
		if (content!=null)
		{
			content.setVisibility(View.GONE);
		}
	}
	
	private void hideLoading( View progress, View content )
	{
		MusicHub.setbEnableOption(true);
		if (progress!=null)
		{
			progress.setVisibility(View.GONE);
		}
		if (content!=null)
		{
			content.setVisibility(View.VISIBLE);
		}
	}
}
