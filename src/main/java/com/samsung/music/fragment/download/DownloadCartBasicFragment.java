/*
 * Runs one tab of a download cart screen: it loads cart rows from a local database into a list,
 * asks server endpoints either what a download plan would cover (the simulation) or which songs
 * the user already owns, and classifies each row so the header and footer can show counts and
 * costs. payStateCallback selects the tab mode (plan, à la carte, MQS). It drives which request is
 * made, how rows are classified and which download branch runs. contentsList holds every row and
 * templateSelectList holds the rows captured at the last delete. Network callbacks update both
 * lists, then setInfoUserPlan_Button or setPayInfoDangok writes processState. The download path
 * ends by queueing MusicDTO items in the download service and opening the queue screen.
 */
package com.samsung.music.fragment.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.DownloadQueActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.R;
import com.samsung.music.UserPassWebActivity;
import com.samsung.music.adapter.download.DownLoadCartListAdapter;
import com.samsung.music.common.SoriConstants;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.ConnectionListener.BaseMessageListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.DownloadCartPayConverter;
import com.samsung.music.converter.HaveSongCheckConverter;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.dialog.DownloadCartDialogFragmnet.DownloadCartDialogListener;
import com.samsung.music.dialog.ListDialogFragment;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.DownloadCartDBAdapter;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HandleDownloadCart;
import com.samsung.music.download.utils.HasSongRequestVo;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.fragment.download.DownloadCartHeaderView.DownloadHeaderViewListener;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.HaveSongCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.push.ParsePushManager;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.DownloadCartPayInfoVO;
import com.samsung.music.vo.download.cart.Enum_DownTypeOfDangok;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;
import com.samsung.music.vo.download.cart.Enum_DownloadSong_ItemCode;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;
import com.samsung.music.vo.download.cart.MusicsVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The anonymous scroll listener installed in initViewComponent replaces this fragment as the
 * list's scroll listener, so the onScroll and onScrollStateChanged overrides below do not receive
 * list events. Per-tab behaviour comes from payStateCallback and from methods a subclass may
 * override, such as processButtonAction.
 */
public class DownloadCartBasicFragment extends BasicFragment implements OnScrollListener, OnClickListener, OnBackPressedListener {


	// Download
	private static final int			LIMIT_REQUEST_HASSONG_RETRY_COUNT 	= 25;
	private static final int			LIMIT_WAIT_TIME_BEFORE_RETRY 		= 1950;
	private static final String 		LOG_TAG 							= DownloadCartBasicFragment.class.getName();
	
	public static final String		DOWNLOAD_CART_INTENT_CALLING_KEY					= "FLAG";
	public static final String		DOWNLOAD_CART_INTENT_CALLING_VALUE_DRM 				= "DRM";
	public static final String		DOWNLOAD_CART_INTENT_CALLING_VALUE_MP3 				= "MP3";
	public static final String		DOWNLOAD_CART_INTENT_CALLING_VALUE_MQS 				= "MQS";

	/**
	 * Request code that buyTicket passes to startActivityForResult when it opens the ticket
	 * purchase web activity.
	 */
	public static final int 		CALL_BUY_TICKET_WEBVIEW     = 7872;
	/**
	 * onCreateView reads these three bundle keys to restore payStateCallback, willHaveSontCount
	 * and requestHasSongRetryCount. Each key is read only when the bundle contains it.
	 */
	private static final String		KEY_TAB_CURRENT_STATE 	  	= "TAB_CURRENT_STATE";
	private static final String		KEY_WILL_HAVE_SONG_COUNT  	= "TAB_WILL_HAVE_SONG_COUNT";
	private static final String		KEY_HASSONG_RETYR_COUNT   	= "TAB_HASSONG_RETYR_COUNT";
	/**
	 * setDangokPayInfo sets popupLimitPay once more than this many rows are HAVE_TO_PAY. For
	 * example, 20 paid rows leave it false and 21 set it true.
	 */
	public static final int 		LIMIT_PAY_PROCESS_COUNT		= 20;
	/**
	 * These are the processState values. setInfoUserPlan_Button and setPayInfoDangok assign them
	 * and use -1 when no case applies.
	 */
	public static final int 		PROCESS_CART_1_BUY			=10;
	public static final int 		PROCESS_CART_2_PAY			=20;
	public static final int 		PROCESS_CART_3_DOWN			=30;

	
	/**
	 * The tab type constants double as values of payStateCallback and as arguments to the
	 * adapter's setTabType and to onTabSelect.
	 */
	public static final int 		TAB_TYPE_PLANS  					= 100;
	public static final int 		TAB_TYPE_ALC	 						= 101;
	public static final int 		TAB_TYPE_MQS	 							= 102;
				
	private View                             view                = null;
	
	protected DownloadCartFragment				mParentFragment;
	protected Context 							mCtx;	
	protected ListView 						vDataList;
		
	protected LinearLayout 					vFooterView;
	protected TextView 						vFooterDeleteBtn;
	protected TextView 						vFooterDownloadBtn;
	protected RelativeLayout 				vContentsLayout;
 	protected View       					vLoginLayout;
 	protected View 							vNoTicketArea;
	protected DownloadNoDataView 			vNoDataArea; 
	
	protected DownLoadCartListAdapter 		mDownloadCartListAdapter;
	protected DownloadCartHeaderView   	 	cartHeaderView;
	protected SoriProgressDialog 			mDialog;

	protected OnClickListener 				mDeleteListener;
	protected OnClickListener 				mDownloadListener;
	

	// Pay State Change
	protected UserPrefManager 					userManager;
	protected CommonPrefManager 				commonManager;
	protected HubSharedPrefHelper				hubPref;

	

	
	protected long mLastClickTime;
	
		
	protected DownloadCartBasicFragment	siblingFragment;
 
	 
	
 
	/**
	 * The default 100 equals TAB_TYPE_PLANS. Any other value outside the three tab constants
	 * matches no case in the switch statements that read this field.
	 */
	protected int  payStateCallback	= 100;
	/**
	 * When true, a have-song response may trigger a retry and then the download step.
	 * checkUsePlan_3_Down clears it in its finally block.
	 */
	protected boolean doDownloadForDanGok= false;
	protected boolean  hasNoTicket	= false;
	
	/**
	 * Copied from the "CHANGED" intent extra that onSettingChanged puts on the relaunched
	 * activity. When true, checkUserPlanSimulation skips the header toast.
	 */
	private boolean isAlreadyShown;
	/**
	 * Allows only one error dialog at a time. It is set after show() and cleared by any of the
	 * dialog's three callbacks.
	 */
	private boolean isShowingErrorDialog;
	
	/**
	 * The number of owned songs expected after a purchase. onHaveSongSuccess and processCloudSongs
	 * compare it with the hasSongCount they tally from the response before they allow the
	 * download.
	 */
	protected int   willHaveSontCount;
	protected int   requestHasSongRetryCount;
	protected boolean isStatePending;
	
	/**
	 * contentsList is shared with the adapter. Any method that reassigns it must call
	 * setContentsList, or the list view keeps showing the old instance.
	 */
	protected ArrayList<DownloadCart> contentsList;
	/**
	 * Holds the selection captured by the delete handler. prcessPlanPay and processDownload read
	 * it, so it must be non-null before they run.
	 */
	protected ArrayList<DownloadCart> templateSelectList;

	protected  boolean isPassOnSaveInstanceState;
	
	private   int hasCountForDangok;
	private   int payCountForDangok;
	private   int blockCountForDangok;
	private   int payAmountForDangok;
	/**
	 * Set after a delete, or when the retries are exhausted. While set, onTabSelect does not
	 * reload from the database and the response handlers skip the selection reset. The next
	 * handler that sees the flag clears it.
	 */
	private   boolean didDelete	        = false;
 
	
	protected int mSelectItemCount = -1;

	boolean popupLimitPay =false;
	private String userPlanTitle;
	private int plusCount;
	/**
	 * Starts as PROCESS_CART_3_DOWN until a simulation or have-song result recomputes it.
	 */
	protected int processState=PROCESS_CART_3_DOWN;
	

	
	public interface ISelectedItemStateListener {
		public void isSelectItem( boolean isSeleted , int CountSelectedItem );
		
	}
	
	public interface DeleteItemStateListener{
		public void deleteItem(int position);
	}
	
	
	ISelectedItemStateListener isSelected = new ISelectedItemStateListener() {
		
		@Override
		public void isSelectItem(boolean isSeleted, int CountSelectedItem) {
		}
	};
	
	DownloadHeaderViewListener  downloadHeaderViewListener = new DownloadHeaderViewListener() {
		
		@Override
		public void onSeletedBtnClick(boolean isSelect) {		
			// The header's boolean is passed straight to allDeSelectItem. setMiniPlayer then runs
			// because a non-empty selection hides the bottom fragment.
			if(isSelect){
				mDownloadCartListAdapter.allDeSelectItem(true);
			}else{
				mDownloadCartListAdapter.allDeSelectItem(false);
			}
			setMiniPlayer();
		}
		
		@Override
		public void onBuyTicketClick(){
			buyTicket();
		}
		
		@Override
		public void onTicketListClick() {				
			// The ticket list dialog is filled from the Ticket singleton. When a setting changes,
			// the dialog is dismissed and DownloadCartActivity is finished and started again with
			// CHANGED=true, using the same stay animation for both directions. onCreate reads that
			// flag into isAlreadyShown.
			final ListDialogFragment listDialogFragment = ListDialogFragment.getInstance( mCtx );
			listDialogFragment.setList(  Ticket.getInstance( mCtx ).getTicketInfoEntry() );
			
			listDialogFragment.setOnTicketActionListener( new ListDialogFragment.OnTicketActionListener() {
				
				@Override
				public void onSettingChanged() {
					listDialogFragment.dismiss();
					FragmentActivity activity = getActivity();
					if(activity != null){
						Intent intent = new Intent(activity, DownloadCartActivity.class);
						intent.putExtra("CHANGED", true);
						activity.finish();
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_stay);
					}
					
				}
			});
			
			listDialogFragment.show(getFragmentManager(), LOG_TAG);
		}
	};
	
	
	
	/**
	 * Opens the ticket purchase web activity for a result only when the network is usable.
	 * Otherwise it shows a long network error toast.
	 */
	protected void buyTicket(){
        if(SoriUtils.isNetworkUseable(getActivity())){
            Intent intent = new Intent( getActivity(),  UserPassWebActivity.class );
            startActivityForResult(intent, CALL_BUY_TICKET_WEBVIEW);
        }else{
            Toast.makeText(getActivity(), R.string.err_network, Toast.LENGTH_LONG).show();
        }
	}
	
	

	
	/**
	 * Creates the progress dialog that most request and delete paths show and close. It also reads
	 * the CHANGED extra from the hosting activity's intent.
	 */
	@Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);  
    	 mDialog = new SoriProgressDialog(getActivity());
    	 
		 Intent intent = getActivity().getIntent();
	  	 if (intent != null) {
	  		 isAlreadyShown = intent.getBooleanExtra("CHANGED", false);
	  	 }
     }
 
     @Override
     public View onCreateView( LayoutInflater    inflater,  ViewGroup container, Bundle savedInstanceState) {

    	 // The layout is inflated without a parent, and mCtx is taken from container, so container
    	 // must be non-null here. Later code casts mCtx to DownloadCartActivity in setMiniPlayer.
    	 view = inflater.inflate(R.layout.activity_download_cart, null);
    	 this.mCtx=container.getContext();
    	 userManager=new UserPrefManager( getActivity() );
		  commonManager=new CommonPrefManager( getActivity() );
		 hubPref = HubSharedPrefHelper.getInstance( getActivity() );
		 // A restored bundle can override the tab mode and the retry counters before
		 // initViewComponent wires the views.
		 if(savedInstanceState!=null){
			 if(savedInstanceState.containsKey(KEY_TAB_CURRENT_STATE)){
				 payStateCallback=savedInstanceState.getInt(KEY_TAB_CURRENT_STATE,-1);
			 }
			 if(savedInstanceState.containsKey(KEY_WILL_HAVE_SONG_COUNT)){
				 willHaveSontCount=savedInstanceState.getInt(KEY_WILL_HAVE_SONG_COUNT,0);
			 }
			 if(savedInstanceState.containsKey(KEY_HASSONG_RETYR_COUNT)){
				 requestHasSongRetryCount=savedInstanceState.getInt(KEY_HASSONG_RETYR_COUNT,0);
			 }
		 }
		 initViewComponent();
		 
		 
		// Takes the first DownloadCartFragment found among the fragment manager's fragments as the
		// parent. goToAlcTabAction calls changeTab on this reference.
		List<Fragment> lists=null;
		lists=getFragmentManager().getFragments();
		if(lists!=null){
			for(Fragment fm:lists){
				if(fm instanceof DownloadCartFragment){
					mParentFragment= (DownloadCartFragment) fm;
					break;
				}
			}
		}
    	 return view;
     }
     
 
     
     protected View getBasicView(){
    	 return view;
     }
    
     /**
      * Subclasses call this to choose the tab mode before onTabSelect or setPayInfoTotal run,
      * because both switch on the value.
      */
     protected void setPayStateCallback(int callbackValue){
    	 payStateCallback=callbackValue;
     }
    
    

    /**
     * Requires view to be inflated and mCtx set. contentsList is created before the adapter, so
     * both start out sharing one list. The no-data view is added as a footer before setAdapter,
     * which older ListView versions require.
     */
    private void initViewComponent(){
		vDataList = (ListView) view.findViewById( R.id.cartList );
		if( this.contentsList == null ){
			this.contentsList = new ArrayList<DownloadCart>();
		}
		
		cartHeaderView = (DownloadCartHeaderView) view.findViewById( R.id.headerView );
		cartHeaderView.setListener( downloadHeaderViewListener );
		
		this.mDownloadCartListAdapter = new DownLoadCartListAdapter( mCtx ,false, contentsList ,  deleteItemListener , isSelected );

		vFooterView = (LinearLayout) view.findViewById( R.id.footer_view );
		vFooterDeleteBtn = (TextView)vFooterView.findViewById( R.id.download_cart_footer_delete_btn_text );
		vFooterDownloadBtn = (TextView)vFooterView.findViewById( R.id.download_cart_footer_down_btn_text );
		setFooterView();
		
		vContentsLayout  	= (RelativeLayout) view.findViewById( R.id.layout_cart_contents );
		vLoginLayout        = view.findViewById( R.id.layout_cart_login );
        Button goLoginButton = (Button)vLoginLayout.findViewById( R.id.btn_inc_login );        
        
        if(goLoginButton  != null){
        	goLoginButton.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
  					goLoginAction();
				}
			});
		}

		// The no-data view is the only footer this class adds. setNoDataFooter uses
		// getFooterViewsCount to decide whether to add it again or remove it.
		vNoDataArea     	= new DownloadNoDataView(mCtx);
		vDataList.addFooterView(vNoDataArea.getBasicView());

		vDataList.setAdapter( mDownloadCartListAdapter );
		vDataList.setOnScrollListener( this );
		
		vNoTicketArea 		= view.findViewById( R.id.layout_cart_no_ticket );

        TextView popupContent = (TextView)vNoTicketArea.findViewById( R.id.tv_inc_no_ticket );
        popupContent.setText( R.string.popup_download_cart_no_ticket );
        
        Button goToAlcTab = (Button)vNoTicketArea.findViewById( R.id.btn_inc_no_ticket );
        if(goToAlcTab != null){
            goToAlcTab.setText( R.string.download_cart_tab_alc );
            goToAlcTab.setOnClickListener( new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    goToAlcTabAction();                 
                }
            });
        }

		// This second call replaces the fragment set as scroll listener just above. From here on,
		// only an idle scroll state triggers setMiniPlayer.
		vDataList.setOnScrollListener( new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if( arg1 == SCROLL_STATE_IDLE){
					if( contentsList != null && vDataList != null ){
							setMiniPlayer();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		} );
	}
    
   /**
    * The bottom fragment is hidden when any row is selected, when the no-data view is showing, or
    * when the last visible position is the last cart row and that row's view is missing or reaches
    * the list's bottom edge. Otherwise it is shown. mCtx must be a DownloadCartActivity.
    */
   protected void setMiniPlayer(){
	   DownloadCartActivity baseActivity = (DownloadCartActivity)mCtx;
	   if( baseActivity != null && contentsList != null && vDataList != null && vNoDataArea.getVisibility() != View.VISIBLE ){

		   if(mDownloadCartListAdapter.getSelectedItem().size()>0){
			   baseActivity.setVisibleBottomFragment( false );
		   }else{
			   int totalItemCount = vDataList.getLastVisiblePosition() - vDataList.getHeaderViewsCount();
			   View contentsView = vDataList.getChildAt(vDataList.getLastVisiblePosition() - vDataList.getFirstVisiblePosition());
			   View view = vDataList.getChildAt(vDataList.getChildCount()-1);
			   Logger.d("", "getLastVisiblePosition               "+vDataList.getLastVisiblePosition()+"          contentsList.size() -1 = "+(contentsList.size() -1)   );
			   // Example: with 10 rows, a last visible position of 9 and the child at that
			   // position reaching the list bottom, the bottom fragment is hidden. A last visible
			   // position of 7 shows it.
			   if( vDataList.getLastVisiblePosition() == contentsList.size()-1  &&   (  contentsView == null ||  contentsView.getBottom() >= vDataList.getBottom() )){
				   baseActivity.setVisibleBottomFragment( false );
			   }else{
				   baseActivity.setVisibleBottomFragment( true );
			   }
		   }

	   }else{
		   baseActivity.setVisibleBottomFragment( false );
	   }
   }
    
    /**
     * Each footer button ignores taps that come within 1000 ms of the previous one. Every ignored
     * tap also resets the timer. Example: taps at 0, 800 and 1600 ms. The tap at 800 is ignored
     * and moves the mark to 800, so the tap at 1600 is only 800 ms later and is ignored as well.
     */
    private void setFooterView() {
    	vFooterView.findViewById(R.id.download_cart_footer_delete_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
					mLastClickTime = SystemClock.elapsedRealtime();
			        return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// templateSelectList is captured from the current selection on every delete.
				templateSelectList  	= mDownloadCartListAdapter.getSelectedItem();
				
				final DownloadCartDialogFragmnet dlg =  new DownloadCartDialogFragmnet();
	 			// The confirmation message and showDeleteDialog both use the captured selection's
	 			// size as the count of songs to delete.
	 			final String msg=getString(R.string.popup_download_cart_comfirm_delete_songs,templateSelectList.size());
	 			dlg.setMessage(msg);
	 			dlg.setDialogType( DownloadCartDialogFragmnet.DONWLOAD_CART_DELETE );
	 			
	 			dlg.showDeleteDialog( templateSelectList.size(), 
	 			new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
	 				@Override
	 				public void onDismissDialog() {

	 					// onDismissDialog is the confirm path here. onCancelDialog leaves the cart
	 					// unchanged.
	 					mDialog.viewDialog();
	 					
	 					// The database delete runs on a worker thread. The list removal and all
	 					// view work are posted back through view.post.
	 					new Thread(new Runnable() {
							@Override
							public void run() {
								
								HandleDownloadCart.deleteDownloadCartAll( mCtx ,  templateSelectList );
								final int count=templateSelectList.size();

	                	        didDelete	        = true;
	                	        
	                	       // Rows are removed by equality from the same contentsList instance,
	                	       // and the count was taken before the post. setPayInfoTotal then
	                	       // re-runs the tab logic. Because didDelete is true, onTabSelect
	                	       // keeps this in-memory list instead of reloading it from the
	                	       // database.
	                	       view.post(new Runnable() {
								
								@Override
								public void run() {
									for(  DownloadCart  data : templateSelectList ){
					                    contentsList.remove(data);
					                }

									mDownloadCartListAdapter.setContentsList( contentsList );
						            mDialog.closeDialog();
						            setNoDataFooter();
									
									listStateChange();
		                			isSelected.isSelectItem( false, 0 );
									
		                			Toast.makeText(mCtx,mCtx.getString(R.string.downloadque_completed_deleting,count), Toast.LENGTH_SHORT).show();
		                			setPayInfoTotal();
									
								}
							});
							}
						}).start();
	 				}
	 				
	 				@Override
	 				public void onCancelDialog() {
	 					
	 				}

					@Override
					public void onAdultDialog() {
						
					}
	 			});
	 			dlg.show( getActivity().getSupportFragmentManager() , "" );
			}
		});
    	
		vFooterView.findViewById(R.id.download_cart_footer_down_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
					mLastClickTime = SystemClock.elapsedRealtime();
			        return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// The storage check is repeated in checkUsePlan_3_Down because the state can
				// change between this tap and the actual download.
				if ( !StorageUtils.checkAvailableStorageLimit200MB() ) {
					DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
					dialogFragment.setMessage( getString( R.string.popup_download_cart_alert_storage_200mb_limit ) );
					dialogFragment.setDialogType( DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_EXCEED_LIMIT_STORAGE );
					dialogFragment.show( getActivity().getSupportFragmentManager(), "" );
					return;
				}
				
				processButtonAction();
			}
		});
		
		// The delete label starts with a count of 0 and the download button starts with the
		// purchase label.
		vFooterDeleteBtn.setText( getString( R.string.remove , 0 ) );
		vFooterDownloadBtn.setText( getString( R.string.purchase ) );
	}

    /**
     * Asks the user to allow mobile data. On confirm it stores the preference, sends the
     * mobile-data-accept broadcast and a toast, then calls the caller's onDismissDialog. Cancel
     * does nothing, so the caller's listener is not called. templateSelectList must be non-null
     * for the size argument.
     */
    protected void networkAlertDialog( final DownloadCartDialogListener listener ){
    	final DownloadCartDialogFragmnet dialogFragment= new DownloadCartDialogFragmnet();
    	dialogFragment.setMessage(getString(R.string.popup_text_0006));
    	dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_MOBILEDATA_ACCEPT);
    	dialogFragment.showDeleteDialog( templateSelectList.size(), new DownloadCartDialogListener() {
			@Override
			public void onDismissDialog() {
				 Activity activity = getActivity();
				 if(activity != null){
					 HubSharedPrefHelper.getInstance(activity).setMobileDataUse(true);
					 activity.sendBroadcast( new Intent( "com.samsung.music.mobiledataaccept" ) );
				     Toast.makeText( mCtx, R.string.popup_download_cart_change_allow_mobile_network, Toast.LENGTH_SHORT).show();
				     listener.onDismissDialog();
				 }
			}
			@Override
			public void onCancelDialog() {
			}
			@Override
			public void onAdultDialog() {
			}
		});
    	dialogFragment.show(getActivity().getSupportFragmentManager(), "");
    }
     
    protected void errorAlertDialog(final int resId){
    	errorAlertDialog(getString(resId));
    }
    
    /**
     * A call made while another error dialog is showing is dropped, not queued. The flag is raised
     * only after show() returns.
     */
    protected void errorAlertDialog(final String message){
    	if(!isShowingErrorDialog){
    		final DownloadCartDialogFragmnet dialogFragment= new DownloadCartDialogFragmnet();
        	dialogFragment.setMessage(message);
        	dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_ETC);
        	dialogFragment.showDeleteDialog( 0, new DownloadCartDialogListener() {
    			@Override
    			public void onDismissDialog() {
    				isShowingErrorDialog = false;
    			}
    			@Override
    			public void onCancelDialog() {
    				isShowingErrorDialog = false;
    			}
				@Override
				public void onAdultDialog() {
    				isShowingErrorDialog = false;
				}
    		});
        	dialogFragment.show(getActivity().getSupportFragmentManager(), "");
        	isShowingErrorDialog = true;
    	}
    }
    
	 /**
	  * Starts token acquisition only when the host activity is a BaseActivity. Otherwise nothing
	  * happens beyond the network check.
	  */
	 protected void goLoginAction(){
		 
			if(!SoriUtils.isNetworkUseable(getActivity())){
				Toast.makeText(getActivity(),R.string.error_network_error, Toast.LENGTH_SHORT).show();
			} else {
				Activity activity = getActivity();
				if(activity instanceof BaseActivity){
					BaseActivity baseActivity = (BaseActivity)activity;
					baseActivity.requestAccessToken();				
				}
			}
	 }
		
	 /**
	  * Finishes this activity and then starts MainActivity at the store home index with
	  * FLAG_ACTIVITY_CLEAR_TOP, so existing activities above MainActivity in the task are cleared.
	  */
	 protected void goToMusicStoreAction(){
	    	if(!SoriUtils.isNetworkUseable(getActivity())){
	    		Toast.makeText(getActivity(),R.string.error_network_error, Toast.LENGTH_SHORT).show();
	    	}else{
	    		Activity	activity= getActivity();
	    		if(activity!=null){
	    			activity.finish();
	    			Intent intent = new Intent(mCtx, MainActivity.class);
					intent.putExtra("startIndex", StoreFragment.INDEX_MAIN_HOME);                 
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			startActivity(intent);
	            }
	    	}
    }
	 
	 /**
	  * Switches the parent fragment to tab index 1. onDownloadSimulSuccess also calls this when
	  * the plan reports no downloads left.
	  */
	 protected void goToAlcTabAction(){
	     mParentFragment.changeTab(1);
	 }

	 	
	 /*****************  Tab Layout Selector   ****************/
	 	protected void mainTabSelector(RelativeLayout vLinear , boolean isSelect ){
			if(vLinear!=null){
				vLinear.setSelected(isSelect);
			}

		}
	 	
	 	/**
	 	 * PLANS clears the header counts, reloads the rows and runs the plan simulation without
	 	 * downloading. ALC reloads and runs the have-song check. MQS only reloads, and does so
	 	 * even when didDelete is set. The database reload is skipped after a delete, because the
	 	 * rows were already removed in memory.
	 	 */
	 	protected void onTabSelect(int position){
	 		switch ( position ) {
		 			case TAB_TYPE_PLANS: 
		 				mDownloadCartListAdapter.setTabType(TAB_TYPE_PLANS);
		 				clearPayUserPlanInfo();
		 				if( !didDelete ){
		 					refreshCartDataFromDB();
		 				}
		 				checkUserPlanSimulation(false);
		 				break;
			 		case TAB_TYPE_ALC: 
			 			mDownloadCartListAdapter.setTabType(TAB_TYPE_ALC);
			 			if( !didDelete ){
			 				refreshCartDataFromDB();
			 			}
			 			checkUserHadSongMP3();		 
			 			break;	
			 		case TAB_TYPE_MQS:
			 			mDownloadCartListAdapter.setTabType(TAB_TYPE_MQS);
			 			refreshCartDataFromDB();
			 			break;						 			
	 		}
	 		if( !didDelete ){
		    	// focusCnt is the size of contentsList minus the footer count minus 1. Example: 5
		    	// rows and 1 footer give position 3. A negative result skips both the footer
		    	// reveal and the delayed selection.
		    	int focusCnt = this.contentsList.size()-this.vDataList.getFooterViewsCount()-1;
		    	if(focusCnt >= 0){
		    		vFooterView.setVisibility( View.VISIBLE );
					vDataList.postDelayed( new Runnable() {
						
						@Override
						public void run() {
							vDataList.setSelection(focusCnt);
						}
					}, 500);
		    	}
	    	}
	 	}
	 	
	
   /**
    * The header reset is posted to the view so it runs on the UI thread even when this method is
    * called from elsewhere. Both header counts go to 0.
    */
   public void clearPayUserPlanInfo(){
	    if(view!=null){
	        view.post(new Runnable() {
                
                @Override
                public void run() {
                 
                 Utils.nullCheck( userPlanTitle ).trim().equals( "" );
                 cartHeaderView.setFreeCnt( 0 );
                 cartHeaderView.setReadyCnt( 0 );
                 
                }
            });
	    }
 }
	
   
     /**
      * Loads rows with the USER_PASS_MP3 status code whatever the current tab is. The contentsList
      * reference is replaced and handed to the adapter. Any exception is printed and the database
      * is closed in finally, so a failure leaves the previous list in place.
      */
     protected void refreshCartDataFromDB(){

    	 DownloadCartDBAdapter  mDB  = new DownloadCartDBAdapter ( mCtx );

    	 try {
			 mDB.open();
			 CommonPrefManager manager=new CommonPrefManager(mCtx);
			 Enum_DownloadSongType loadDownloadType = Enum_DownloadSongType.USER_PASS_MP3;
			 
			contentsList = mDB.getDownloadCartAllItems( loadDownloadType.getStatusCode() );
		
			mDownloadCartListAdapter.setContentsList( contentsList );
			
			setNoDataFooter();
			listStateChange();
			
			setSongCount();
			// The list scrolls to the size of contentsList minus the footer count, so it moves
			// toward the end of the cart after each reload.
			vDataList.smoothScrollToPosition(contentsList.size() - vDataList.getFooterViewsCount());

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			mDB.close();
		}
     }
     
     /**
      * When the list is empty, the no-data view fills the screen below the header, the footer and
      * bottom fragment are hidden and the header shows 0 songs. Otherwise the no-data footer is
      * removed and the footer buttons are shown. Both branches end with listStateChange.
      */
     protected void setNoDataFooter(){
		 DownloadCartActivity baseActivity = (DownloadCartActivity)getActivity();
		 if( (contentsList == null || contentsList.size() <= 0)  && baseActivity != null ){
			 
			if(vDataList.getFooterViewsCount() == 0){
				vDataList.addFooterView(vNoDataArea.getBasicView());
			}		
			
  	        // The header is measured without constraints to get its height. Example: a 1920 px
  	        // tall display and a 300 px header give a no-data height of 1620 px.
  	        cartHeaderView.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
  	        int headerHeight = cartHeaderView.getMeasuredHeight();
  	        Display display = getActivity().getWindowManager().getDefaultDisplay();
  	        int vNoDataAreaWidth = display.getWidth();
  	        int vNoDataAreaHeight = display.getHeight()- headerHeight;

  	        ListView.LayoutParams params = new ListView.LayoutParams( vNoDataAreaWidth, vNoDataAreaHeight );  	                       
  			vNoDataArea.getBasicView().setLayoutParams( params );
  			Logger.d(LOG_TAG, "vNoDataArea height = "+vNoDataAreaHeight);
			vNoDataArea.setVisibility(View.VISIBLE);
			baseActivity.setVisibleBottomFragment( false );
			vFooterView.setVisibility(View.GONE);
			int songCount = 0;
			int availableCnt = 0;
			cartHeaderView.setSongCount( songCount, availableCnt );
		}else{
			if(vDataList.getFooterViewsCount() > 0){
				vDataList.removeFooterView( vNoDataArea.getBasicView() );
			}
			vNoDataArea.setVisibility(View.GONE);
			vFooterView.setVisibility(View.VISIBLE);
			
		}
		 listStateChange();
     }
     
     /**
      * Opens the cart database just to count USER_PASS_MP3 rows. It returns 0 when the read
      * throws.
      */
     protected int getCartDataCount(){
    	 
    	 DownloadCartDBAdapter  mDB  = new DownloadCartDBAdapter ( mCtx );

    	 int dataCount = 0;
    	 try {
			mDB.open();
			ArrayList<DownloadCart> data = mDB.getDownloadCartAllItems( Enum_DownloadSongType.USER_PASS_MP3.getStatusCode() );
			dataCount = data.size();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			mDB.close();
		}
    	 return dataCount;
     }
     
     DeleteItemStateListener deleteItemListener = new DeleteItemStateListener() {
		
		@Override
		public void deleteItem(int position) {
			deleteListItem(position);
		}
	};
     /**
      * Deletes one row by kid, mid and item code, both from the database and from contentsList, on
      * the calling thread. It then recomputes the totals through setPayInfoTotal. A position past
      * the end does nothing. The progress dialog is closed after the database is closed.
      */
     protected void deleteListItem( final int position ){
     	
    	 if( this.contentsList != null && this.contentsList.size() -1 >= position) {

    		 mDialog.viewDialog();
    		 
    		 final String kid		= Utils.nullCheck(contentsList.get(position).getKid());
        	 final DownloadCartDBAdapter  mDB  = new DownloadCartDBAdapter ( mCtx );
        	 String mid        = Utils.nullCheck(contentsList.get(position).getMid());
        	 int itemCode      = contentsList.get(position).getSongItemCode().getStatusCode() ;
        	 

        	 try {
        		 mDB.open();
        		 mDB.deleteDownloadCart( kid, mid, itemCode);
        		 contentsList.remove(position);
        		
        		 setPayInfoTotal();
        		 view.post(new Runnable() {
					
					@Override
					public void run() {
						 Toast.makeText(mCtx , mCtx.getString(R.string.downloadque_completed_selected_deleting) , Toast.LENGTH_SHORT).show();
					}
				});
        		    		    
  			} catch (Exception e) {
  				e.printStackTrace();
  			} finally{
  				mDB.close();
  			}
        	 
         	mDialog.closeDialog();
    	 } 
 	}

    /**
     * Recomputes this tab and asks the sibling fragment to recompute the other tab. The cast
     * depends on the mode: in PLANS mode the sibling must be a DownloadCartDangokFragment, and in
     * ALC mode a DownloadCartTicketFragment. For ALC, setDangokPayInfo runs right away, before any
     * have-song response started by onTabSelect arrives.
     */
    protected void setPayInfoTotal(){
    	switch (payStateCallback) {
		case TAB_TYPE_PLANS:
			onTabSelect(TAB_TYPE_PLANS);
			if(siblingFragment!=null){
				((DownloadCartDangokFragment) siblingFragment).onTabSelect(TAB_TYPE_ALC);				
			}
			break;
		case TAB_TYPE_ALC:
			onTabSelect(TAB_TYPE_ALC);	
			if(siblingFragment!=null){
				((DownloadCartTicketFragment) siblingFragment).onTabSelect(TAB_TYPE_PLANS);				
			}
			
			setDangokPayInfo();
			
			break;
		case TAB_TYPE_MQS:
			setDangokPayInfo();
			break;
		}
    }
    /**
     * Maps the tab mode to the matching header reset. ALC and MQS share the single-track reset.
     */
    private  void clearPayInfoTotal(){
    	switch (payStateCallback) {
		case TAB_TYPE_PLANS:
			clearPayUserPlanInfo();
			break;
		case TAB_TYPE_ALC:
			clearPayDangokInfo();
			break;
		case TAB_TYPE_MQS:
			clearPayDangokInfo();
			break;
		}
    }
    
    
    /**
     * Posting to the view lets worker threads and network callbacks call this. The bottom fragment
     * visibility and the adapter refresh then happen together on the UI thread.
     */
    protected void listStateChange(){
    	 view.post(new Runnable() {
             
             @Override
             public void run() {
             	setMiniPlayer();
             	mDownloadCartListAdapter.notifyDataSetChanged();   
             }
         });
    	
	}
     
    /**
     * After 30 ms the header shows 1 of 1 for a single row, the selected count out of the total
     * for more rows, and zeros, including zero pay info, for an empty cart.
     */
    private void setSongCount(){
		 cartHeaderView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(contentsList != null && contentsList.size() > 0){
					if(contentsList.size() == 1){
						 cartHeaderView.setSongCount( 1 , 1  );
					}else{
						 cartHeaderView.setSongCount( mDownloadCartListAdapter.getSelectedItem().size() , contentsList.size()  );
					}
				}else{
					cartHeaderView.setSongCount( 0 , 0  );
					cartHeaderView.setDownloadPayInfo(0, 0, 0);
				}
				
			}
		}, 30);
    	int songCount = 0;
		int availableCnt = 0;
		
		if ( contentsList != null ) {
			availableCnt = contentsList.size();
			songCount = contentsList.size();
		}

    }


   /***************** Pay State Change  *****************/
     
     private void checkUserPlanSimulation(final boolean doDownload){
     	
    	// A null list returns without doing anything, and an empty list shows the no-data view.
    	if(contentsList!=null){
    		if(contentsList==null || contentsList.size()<=0){
    			setNoDataFooter();
    			return;
    		}
    	}else{
    		return;
    	}
    	if(!isAlreadyShown){
	 		cartHeaderView.showToast();
	 	}
    	
    	// Rows that have a mid skip the kid list and are collected separately. Example: rows [kid
    	// A], [mid M], [kid B] give the kids "A,B" and the mids "M,". When there are kids, the
    	// server is asked. When there are only mids, processCloudSongs handles them locally. When
    	// there are neither, nothing happens.
    	StringBuffer kidBuffer = new StringBuffer();
 		DownloadCart cartVo = null;
 		
 		String midBuffer = "";
 		for(int i=0; i<contentsList.size(); i++)  {
 			cartVo = contentsList.get(i) ;
 			if( ! Utils.nullCheck( cartVo.getMid() ).equals( "" ) ){
 				midBuffer += cartVo.getMid()+",";
 				continue;
 			}
 			
 			if( ! Utils.nullCheck( cartVo.getKid() ).equals( "" ) ){
 				// The comma rule is the same as in checkPayDangok_1_HaveSongs: a comma goes before
 				// every kid but the first, so a mid-only last item leaves no trailing comma.
 				if( kidBuffer.length() > 0 ){
 					kidBuffer.append( "," );
 				}
 				kidBuffer.append( cartVo.getKid() );
 			}
 		}
    	
         if(  kidBuffer.toString().trim().length() > 0 ){
        	 // The simulation request sends the kids with the user's vid and authKey. The dialog
        	 // stays non-cancelable until the callback closes it.
        	 String url = SoriUtils.getServiceBaseUrl(mCtx)+"/user/music/buy/simul";		
        	 final UserPrefManager userPref	= new UserPrefManager(mCtx);
        	 HashMap<String,String> values = new HashMap<String,String>();
         	 values.put("musics",kidBuffer.toString());
         	 values.put("cType",commonManager.loadCloudAutoUpload()+"");
         	 values.put("vid",userPref.loadVid());
         	 values.put("device","ssandroid");
         	 values.put("authKey",userPref.loadAuthKey());
         	 values.put("serviceId", "223");
    		
         	mDialog.setCancelable(false);
             mDialog.viewDialog();
    		 
         	RequestApiBO.requestApiCall( mCtx, url, new BaseMessageListener() {
				
				@Override
				public void compleateConnection(BaseMessage aBaseMessage) {
					// A null message is treated as a failed request. The dialog is closed and the
					// rows keep their previous MusicsVO values.
					if(aBaseMessage == null){
					     mDialog.closeDialog();
					     mDialog.setCancelable(true);
					     Logger.d(LOG_TAG, "onErrorResponse called !!");
						 Toast.makeText( mCtx, R.string.popup_download_cart_no_response_simulation , Toast.LENGTH_SHORT).show();					
				    } else {
					     mDialog.closeDialog();
					     mDialog.setCancelable(true);
					     onDownloadSimulSuccess( doDownload, (DownloadCartPayInfoVO) aBaseMessage);
					     
				    }
				}
			}, new DownloadCartPayConverter(), values);

         }else if( midBuffer.trim().length() > 0 ){
        	 
        	 processCloudSongs(doDownload);
         }
     }
     
     /**
      * The re-download flags in the first pass are computed before this response's MusicsVO values
      * are attached, so they reflect whatever each row held beforehand. Example for the mapping
      * below: rows [K1, M1, K2] and musics [r1, r2]. K1 takes r1, M1 gets the shared cloud entry,
      * and K2 takes r2.
      */
     private void onDownloadSimulSuccess(boolean doDownload, DownloadCartPayInfoVO response){

             int position = 0;
             for(DownloadCart cartVo : contentsList){
             	contentsList.get(position).setReDownLoads( setReDownloads( cartVo , payStateCallback ) );
             	position++;
             }
             
             ArrayList<MusicsVO> musics = response.getMusics();
      
	   		 if(musics!=null){
	   			position = 0;
	   			// One MusicsVO instance, downloadable and not purchased, is shared by every mid
	   			// row this loop reaches. Mid rows after the last kid are not visited.
	   			MusicsVO cloudMusic = new MusicsVO();
	   			cloudMusic.setDownloadable(true);
	   			cloudMusic.setPurchase(false);
		         for( MusicsVO music : musics ) {
		        	
		        	 // position is a cursor into contentsList, not into musics. Cart items with a
		        	 // mid were not sent, so the cursor steps past them before each server entry
		        	 // is applied. contentsList.get(position) throws
		        	 // IndexOutOfBoundsException if musics holds more entries than the cursor can
		        	 // reach in the cart.
		        	 while( position < contentsList.size() && (contentsList.get(position).getMid() != null) && (contentsList.get(position).getMid().trim().length() > 0) ) {
		        		 // mid
		        		 contentsList.get(position).setMusicsVo( cloudMusic );
		        		 contentsList.get(position).setReDownLoads( true );
		        		 position++;
		        	 }
		        	 // kid
		        	 contentsList.get(position).setMusicsVo( music );
			        	 
		        	 position++;
		         }
	   		 }      
  
             // The header takes the plan's download count, and processState is derived from that
             // count and the subtract count. Only then does the optional download run, so it sees
             // the updated state.
             setPayUserPlanInfo( response.getDownloadCnt() , response.getSubtractCount() );
			 if( doDownload  ){
				 processDownload();
			 }
			 
			 listStateChange();
             
             // When no download was requested and no delete is pending, the selection is reset
             // through allDeSelectItem(true) and any exception is swallowed. Otherwise a pending
             // didDelete is consumed here.
             if(!doDownload && !didDelete)
             {
            	 try { mDownloadCartListAdapter.allDeSelectItem(true); } catch(Exception ex) {}
             }
             else
             {
            	 if(didDelete) 
            		 didDelete = false;
             }
             
             // no downloads left on the plan: switch to the a-la-carte tab
             if(response.getDownloadCnt()<=0)
             {
            	 goToAlcTabAction();
             }
      }
     

    /**
     * Resets popupLimitPay at once, but clears the header on the UI thread. Nothing happens to the
     * header if the fragment has no activity.
     */
    public void clearPayDangokInfo(){
	    popupLimitPay= false;
		Activity activity= getActivity();
		 if(activity != null){
			 activity.runOnUiThread( new Runnable( ) {
				 
				 public void run() {
					 cartHeaderView.clearInfo();
				 }
			 });
		 }
    }
    
	/**
	 * Enables or disables both footer buttons, matching enabled and clickable. Missing views are
	 * skipped.
	 */
	public void setFooterViewEnable(boolean isEnable)
	{
		if(vFooterView != null)
		{
			LinearLayout downBtnLayout = (LinearLayout)vFooterView.findViewById( R.id.download_cart_footer_down_btn );
			LinearLayout deleteBtnLayout = (LinearLayout)vFooterView.findViewById( R.id.download_cart_footer_delete_btn );
			
			if(downBtnLayout != null)
			{
				downBtnLayout.setEnabled( isEnable );
				downBtnLayout.setClickable( isEnable );
			}
			
			if(deleteBtnLayout != null)
			{
				deleteBtnLayout.setEnabled( isEnable );
				deleteBtnLayout.setClickable( isEnable );
			}
		}
	}
	
	/**
	 * Counts rows with reason code 46006 or 46007 into plusCount, from the first non-empty source:
	 * the captured list, then the adapter selection, then every row. The header update and
	 * setInfoUserPlan_Button then run on the UI thread.
	 */
	public void setPayUserPlanInfo( final int downloadCnt , final int subCount){
		
		plusCount = 0;
		if( templateSelectList != null && templateSelectList.size() > 0 ){
			
			for( DownloadCart cartVo : templateSelectList ){
				if( cartVo != null && cartVo.getMusicsVo() != null && ( cartVo.getMusicsVo().getReasonCode() == 46006 || cartVo.getMusicsVo().getReasonCode() == 46007 )   ){
					plusCount++;
				}
			}
			
		}else if( mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0 ){
			
			for( DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem() ){
				if( cartVo != null && cartVo.getMusicsVo() != null && ( cartVo.getMusicsVo().getReasonCode() == 46006 || cartVo.getMusicsVo().getReasonCode() == 46007 )   ){
					plusCount++;
				}
			}
			 
		}else{
			
			for( DownloadCart cartVo : contentsList ){
				if( cartVo != null && cartVo.getMusicsVo() != null && ( cartVo.getMusicsVo().getReasonCode() == 46006 || cartVo.getMusicsVo().getReasonCode() == 46007 )   ){
					plusCount++;
				}
			}
			
		}

		Logger.d( LOG_TAG , " subCount : " + subCount + "  plusCount : " + plusCount );
		
		Activity activity = getActivity();
		 if(activity != null){
			 activity.runOnUiThread( new Runnable( ) {
				 
				 public void run() {
					 cartHeaderView.setAvailableCntOrTotalCost(downloadCnt);
					 int total = 0;
					 if(contentsList != null){
						 total = contentsList.size();
					 }
					 if( mDownloadCartListAdapter.getSelectedItem().size() == 0 ){
						 cartHeaderView.setFreeCnt( 0 );
						 cartHeaderView.setReadyCnt( 0 );
					 }
				    setInfoUserPlan_Button( downloadCnt , subCount );
				 }
			 });
		 }

	}
	
     /**
      * processState is reset to -1 first and stays -1 for an empty cart. The counts come from
      * templateSelectList when it has items, and otherwise from all rows. Examples: 0 downloads
      * and only rows with reason codes 46006/46007 that are not downloadable give BUY. 10
      * downloads with 3 to subtract give remainingCnt 7, so PAY. 5 downloads with 7 to subtract
      * give -2, so -1.
      */
     protected void setInfoUserPlan_Button( final int hadDownloadCnt , final int subCount ){
    	 
    	processState = -1;
    			 
    	 final int remainingCnt  = hadDownloadCnt - subCount;

    	 if( contentsList != null && contentsList.size() != 0){
    		 
    		 int cnt46007 = 0;
    		 int cntDownAble = 0;
    		 int cntFreeSong = 0;
    		 
    		 
    		 if( templateSelectList != null && templateSelectList.size() > 0 ){
    			 
    			 for( DownloadCart cartDto : templateSelectList  ){
    				 if( cartDto.getMusicsVo() != null &&  (  cartDto.getMusicsVo().getReasonCode() == 46006 || cartDto.getMusicsVo().getReasonCode() == 46007 ) ){	    				
 	    				 cnt46007++;
    				 }
    				 if( cartDto.getMusicsVo() != null &&  cartDto.getMusicsVo().isDownloadable() && ! cartDto.getMusicsVo().isPurchase() ){
    					 // price 0 = free song
    					 if(cartDto.getPrice() == 0) {
    						 cntFreeSong++;
    					 }
    					 cntDownAble++;
    				 }
    			 }
    			 
    		 }else{
	    		 for( DownloadCart cartDto : contentsList  ){
	    			 if( cartDto.getMusicsVo() != null &&  (  cartDto.getMusicsVo().getReasonCode() == 46006 || cartDto.getMusicsVo().getReasonCode() == 46007 ) ){	    				
	    				 cnt46007++;
	    			 }
	    			 if( cartDto.getMusicsVo() != null &&  cartDto.getMusicsVo().isDownloadable() && ! cartDto.getMusicsVo().isPurchase() ){
	    				 // price 0 = free song
	    				 if(cartDto.getPrice() == 0) {
	    					 cntFreeSong++;
	    				 }
	    				 cntDownAble++;
	    			 }
	    		 }
    		 }
    		 
    		 // all selected cart item's reason code is 46006 or 46007
    		 if( cnt46007 > 0 && cntDownAble <= 0 && hadDownloadCnt == 0 ) {
    			 processState = PROCESS_CART_1_BUY ;
    		 }
    		 // at least one song to pay or, already paid songs(rebuy = move to PC storage) .. but, free song is the exception.
    		 else if( remainingCnt >= 0 && ( subCount >= 0 || cntFreeSong > 0 ) ) {
    			 // it is assumed that 46006, 46007 songs are included
    			 processState = PROCESS_CART_2_PAY ;
    		 }
    		 // no songs to pay but, downloadable songs
    		 else if( remainingCnt>= 0 && subCount==0 && cntDownAble > 0 ) {
    			 processState = PROCESS_CART_3_DOWN;
    		 } else {
   			 	processState = -1;
   			 }
    		 
    	 }

     }
          
     /**
      * An empty cart only re-enables the footer and refreshes the list. Otherwise the header pay
      * info is cleared before the have-song request starts.
      */
     public void checkUserHadSongMP3(){
    	  
    	 if(contentsList != null && contentsList.size() > 0){
    		 clearPayDangokInfo();
    		 checkPayDangok_1_HaveSongs();
    	 }else{
    		setFooterViewEnable(true);
    		listStateChange();
    	 }
        
     }
     
     
     /***************** Pay Dangok           *****************/ 

     private void checkPayDangok_1_HaveSongs(){
   	  // Builds the same comma-separated kid list as the simulation, plus one request object per
   	  // kid. ALC always requests MP3, MQS uses the row's own item code, and PLANS leaves the item
   	  // string unset. Any exception is printed and the method returns.
   	  try {

   		  if( contentsList != null && contentsList.size() > 0 ){
   		 
		   		StringBuffer kidBuffer = new StringBuffer();
		   		String midBuffer = "";
		   		
	    		 ArrayList<HasSongRequestVo> hasSongRequestVoList =  new ArrayList<HasSongRequestVo>();
	    		 
	    		 for(int i=0; i<contentsList.size(); i++)  {
	    			 DownloadCart cartVo = contentsList.get(i) ;
	  
	    			 if(! Utils.nullCheck(cartVo.getMid()).equals("")){
	    				 midBuffer += cartVo.getMid()+",";
	    				 continue;
	    			 }
	    			 
	    			 if( !Utils.nullCheck(cartVo.getKid()).equals("") ){
	    				 
	    				 if( kidBuffer.length() > 0 ){
	    					 kidBuffer.append( "," );
	    				 }
	    				 kidBuffer.append( cartVo.getKid() );
	    				 HasSongRequestVo requestVo = new HasSongRequestVo();
	    				 requestVo.setKid(cartVo.getKid());
	    				 switch (payStateCallback) {
						
					 		case TAB_TYPE_ALC:
					 			requestVo.setItemStr(Enum_DownloadSong_ItemCode.MP3.toString());
								break;
					 		
					 		case TAB_TYPE_MQS:
					 			requestVo.setItemStr(cartVo.getSongItemCode().toString());
								break;
					 		
						}
	    				 
	    				hasSongRequestVoList.add(requestVo);
	    			 }
	    			 

	    		 }
	    		 
                 if(  kidBuffer.toString().trim().length() > 0 ){
 
                     String url = SoriUtils.getServiceBaseUrl(mCtx)+"/soribada/song/haveSong";    
                     HashMap<String,String> values = new HashMap<String,String>();
                     values.put( "kids",kidBuffer.toString() );
                     // fileType carries the per-kid request objects as JSON, next to the plain
                     // kids list. The version parameter is sent as "3.0".
                     values.put( "fileType",DownloadUtils.convertObjToJSon(hasSongRequestVoList) );
                     values.put( "vid",userManager.loadVid() );
                     values.put( "authKey",userManager.loadAuthKey() );
                     values.put( "serviceId", "223" );
                     values.put( "version", "3.0" );
                     
                     mDialog.setCancelable( false );
                     mDialog.viewDialog();
                     RequestApiBO.requestApiCall( mCtx, url, new BaseMessageListener() {
                         
                         @Override
                         public void compleateConnection(BaseMessage aBaseMessage) {
                             if(aBaseMessage == null){
            					     mDialog.closeDialog();
            					     mDialog.setCancelable(true);
            					     Logger.d(LOG_TAG, "onErrorResponse called !!");
                        			 Toast.makeText( mCtx, R.string.popup_download_cart_failed_get_havesong , Toast.LENGTH_SHORT).show();					
            				    } else {
            					     mDialog.closeDialog();
            					     mDialog.setCancelable(true);
            					     onHaveSongSuccess( doDownloadForDanGok, (HaveSongCheckEntry) aBaseMessage);
            					     
            				    }   					
                        }
                    }, new HaveSongCheckConverter(), values);

                 }else if( midBuffer.trim().length() > 0 ){
                	 
                 	 // A mid-only cart skips the server and goes straight to processCloudSongs
                 	 // with the current doDownloadForDanGok.
                 	 processCloudSongs( doDownloadForDanGok );
                 }
     		 }
   	  } catch (Exception e) {
   		  e.printStackTrace();
   		  return ;
   	  }
     }
 
     /**
      * The parameter shadows the field of the same name. The local copy controls this call, while
      * the give-up branch clears both. A null result does nothing beyond the list refresh and the
      * selection handling below.
      */
     private void onHaveSongSuccess( boolean doDownloadForDanGok , HaveSongCheckEntry result ){

	  		 if( result != null ){
	  		 if( result.getSoribadaApiResponse() != null ){
	  			if(result.getSoribadaApiResponse().getResultValue() != null){
		  			int hasSongCount = 0;
		  			String resultKid ;
		  			for( String kid :  result.getSoribadaApiResponse().getResultValue() ){
	  					// An empty returned kid becomes "-", so it cannot match a row whose kid is
	  					// empty.
	  					if( Utils.nullCheck(kid).equals( "" )  ){
		  					resultKid = "-";
						}else{
							resultKid = kid;
						}
	  					// Each returned kid marks only the first matching kid-only row as owned.
	  					// The scope is the adapter selection when it is non-empty, and otherwise
	  					// all rows.
	  					if( mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0){
	  						for( DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem() ){
		  						if( Utils.nullCheck(cartVo.getKid()).equals( resultKid ) && Utils.nullCheck(cartVo.getMid()).trim().length() == 0 ){
		  							hasSongCount++;
		  							cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.HAS_SONG_ALREADY );
		  							break;
		  						}
		  					}
	  					}else{
	  						for( DownloadCart cartVo : contentsList ){
	  							if( Utils.nullCheck(cartVo.getKid()).equals( resultKid ) && Utils.nullCheck(cartVo.getMid()).trim().length() == 0 ){
	  								hasSongCount++;
		  							cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.HAS_SONG_ALREADY );
		  							break;
	  							}
	  						}
	  					}
	  				}
	  				
		  			
		  			// Every mid row in the same scope also counts as owned. Example: selection
		  			// [K1, K2, M1] and server result [K2] give hasSongCount 1 + 1 = 2.
		  			if( mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0){
		  				
	  						for( DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem() ){
	  							if( Utils.nullCheck(cartVo.getMid()).trim().length() > 0 ){
	  								hasSongCount++;
	  								cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.HAS_SONG_ALREADY );
	  							}
	  						}
		  				
		  			}else{
	  					for( DownloadCart cartVo : contentsList ){
	  						if( Utils.nullCheck(cartVo.getMid()).trim().length() > 0 ){
	  							hasSongCount++;
	  							cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.HAS_SONG_ALREADY );
	  						}
	  					}
		  			}
	  				
		  			// Re-download flags are set only from the owned state and the tab mode,
		  			// without reading MusicsVO.
		  			int position = 0;
					for( DownloadCart cartVo : contentsList ){
	  					contentsList.get(position).setReDownLoads( isPayMusicTab( cartVo , payStateCallback ) );
		  				
		  				
	  					position++;
	  				}
	  					
	  					// When downloading after a purchase, the number of songs the server
	  					// reports as owned must equal willHaveSontCount. Until it does, this
	  					// re-queries after a 1950 ms delay, up to 25 times: 25 × 1950 ms = 48,750
	  					// ms of waiting at most. The return skips the UI
	  					// refresh below, so only the final pass runs it.
	  					if( doDownloadForDanGok && willHaveSontCount != hasSongCount  ){
	  						// Each retry re-enters checkPayDangok_1_HaveSongs, which sends a fresh
	  						// have-song request and comes back here.
	  						if(requestHasSongRetryCount < LIMIT_REQUEST_HASSONG_RETRY_COUNT){
	  							mDialog.setCancelable(false);
								mDialog.viewDialog();
								// The retry is posted to the view after 1950 ms, so the thread that
								// delivered the have-song response is not blocked.
								requestHasSongRetryCount++;
								view.postDelayed(new Runnable() {
									@Override
									public void run() {
										checkPayDangok_1_HaveSongs();
									}
								}, LIMIT_WAIT_TIME_BEFORE_RETRY);
								return ;
	  						}else{
	  							// When the retries run out, the download is abandoned. Both flags
	  							// are cleared so the branch below does not run. didDelete keeps
	  							// the current selection, and the footer is enabled again before
	  							// the error dialog is shown.
	  							doDownloadForDanGok = this.doDownloadForDanGok	= false;
	  							didDelete	        = true;
	  							isStatePending		= false;
	  							setFooterViewEnable(true);
	  							errorAlertDialog(getString(R.string.popup_download_cart_purchase_fail_unknown));
	  						}
	  					}

	  				// Recomputes the classification and header totals from the owned flags just
	  				// applied.
	  				setDangokPayInfo();
		  			
		  		}else{
	  				setDangokPayInfo();
		  		}

                 
             }else{
            	 Toast.makeText( mCtx, R.string.popup_download_cart_failed_get_havesong , Toast.LENGTH_SHORT).show();
             }
	  		 }

	  		 // The selection handling below matches onDownloadSimulSuccess: it is reset unless a
	  		 // download or a delete is pending.
	  		 listStateChange();

             if(!doDownloadForDanGok && !didDelete)
             {
            	 try { mDownloadCartListAdapter.allDeSelectItem(true); } catch(Exception ex) {}
             }
             else
             {
            	 if(didDelete) 
            		 didDelete = false;
             }
             
			 // The success toast appears only when isStatePending was set before the purchase.
			 if( doDownloadForDanGok ){
				 if(isStatePending)
				 {
					 Toast.makeText( mCtx, R.string.popup_download_cart_purchase_success , Toast.LENGTH_SHORT).show();
				 }
				 dangokFreeSongBuyThenProcessDownload();
			 }
         
     }
     
     /**
      * Handles carts whose rows carry only mids, or requests that sent no kids. A payStateCallback
      * of TAB_TYPE_MQS, or any other value not handled below, matches no case, so nothing happens
      * then.
      */
     protected void processCloudSongs(boolean doDownload){

         int position = 0;
         switch (payStateCallback) {
		 	case TAB_TYPE_PLANS:
 	    		// In PLANS mode, every mid row gets one shared downloadable, non-purchased
 	    		// MusicsVO and is flagged for re-download. Kid rows are left as they are.
 	    		MusicsVO cloudMusic = new MusicsVO();
 	    		cloudMusic.setDownloadable(true);
 	    		cloudMusic.setPurchase(false);
			 	for( DownloadCart cartVo : contentsList ){
					if( cartVo.getMid() != null && cartVo.getMid().trim().length() > 0 ) {
						contentsList.get(position).setMusicsVo( cloudMusic );
						contentsList.get(position).setReDownLoads( true );
					}
					
			 		position ++;
				}
				 
				if( doDownload  ){
					processDownload();
				 }
				 
				listStateChange();
				 
             	if(!doDownload && !didDelete)
             	{
	            	 try { mDownloadCartListAdapter.allDeSelectItem(true); } catch(Exception ex) {}
	             }
	             else
	             {
	            	 if(didDelete) 
	            		 didDelete = false;
	             }
            	
				break;
	 		// In ALC mode, the mid rows in scope are marked owned and counted. With a download
	 		// pending, a count that differs from willHaveSontCount goes into the same delayed
	 		// have-song retry as onHaveSongSuccess.
	 		case TAB_TYPE_ALC:				
 				int hasSongCount = 0;
 				
 				if( mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0){
	 				for( DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem() ){
							if( Utils.nullCheck(cartVo.getMid()).trim().length() > 0 ){
								hasSongCount++;
								cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.HAS_SONG_ALREADY );
							}
						}
 				}else{
					for( DownloadCart cartVo : contentsList ){
						if( Utils.nullCheck(cartVo.getMid()).trim().length() > 0 ){
							hasSongCount++;
							cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.HAS_SONG_ALREADY );
						}
					}
				}
 				
 				for( DownloadCart cartVo : contentsList ){
 					contentsList.get(position).setReDownLoads( isPayMusicTab( cartVo , payStateCallback ) );
  				
  				
 					position++;
 				}
				if( doDownload  ){
					if( willHaveSontCount != hasSongCount  ){
						if(requestHasSongRetryCount < LIMIT_REQUEST_HASSONG_RETRY_COUNT){
							mDialog.setCancelable(false);
							mDialog.viewDialog();
							requestHasSongRetryCount++;
							view.postDelayed(new Runnable() {
								@Override
								public void run() {
									checkPayDangok_1_HaveSongs();
								}
							}, LIMIT_WAIT_TIME_BEFORE_RETRY);
							return ;
						}else{
							// The give-up path here clears the field and sets didDelete, but
							// leaves isStatePending and the footer state untouched.
							doDownloadForDanGok	= false;
							didDelete	        = true;
							errorAlertDialog(getString(R.string.popup_download_cart_purchase_fail_unknown));
						}
					}
				}

				setDangokPayInfo();
				 
				listStateChange();

			    if(!doDownload && !didDelete)
	            {
	           	 	try { mDownloadCartListAdapter.allDeSelectItem(true); } catch(Exception ex) {}
	            }
	            else
	            {
	           	 	if(didDelete) 
	           		 	didDelete = false;
	            }

 			    if( doDownload ){
 			    	dangokFreeSongBuyThenProcessDownload();
 				 }
 				 
 				break;
		
		}

         
     }
 
     
      void dangokFreeSongBuyThenProcessDownload(){
     }
     
     /**
      * A row owned in an ALC or MQS tab can always be re-downloaded. Any other row can be
      * re-downloaded only if it is not purchased and its reason code is not in the
      * do-not-redownload list. That second path needs a non-null MusicsVO.
      */
     protected boolean setReDownloads( DownloadCart cartDto , int mTabType ){
    		boolean isRedownLoadAble = false; 
					
			if( isPayMusicTab( cartDto , mTabType) ){					
				isRedownLoadAble = true;
			}else{				
				if(! cartDto.getMusicsVo().isPurchase() ){
					if( isReDownloadAble(cartDto) ){
						isRedownLoadAble = true;
					}						
				}
			}
			
    		return isRedownLoadAble;			
    }

    /**
     * True only when the row is marked HAS_SONG_ALREADY and the tab mode is ALC or MQS. PLANS rows
     * therefore never count as owned here.
     */
    private boolean isPayMusicTab(  DownloadCart cartDto , int mTabType  ){
    		return  ( cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY ) 
					&& ( mTabType == TAB_TYPE_ALC || mTabType == TAB_TYPE_MQS );
	}
    
     /**
      * A linear scan of the do-not-redownload reason codes. An empty array leaves the result true.
      */
     private boolean isReDownloadAble( DownloadCart cartDto ){
    	 
    	 boolean isResult = true;
    	 
    	 for( int i = 0; i < SoriConstants.DOWNLOADCART_APIRESPONSE_DO_NOT_REDOWNLOAD_VALUE.length; i++ ){
    		 if( SoriConstants.DOWNLOADCART_APIRESPONSE_DO_NOT_REDOWNLOAD_VALUE[i] == cartDto.getMusicsVo().getReasonCode() ){
    			 isResult = false;
    			 break;
    		 }
    	 }
    	 
    	 return isResult;
     }
     
     /**
      * Rows not marked owned are reset to free (price 0) or pay on every call, so an earlier
      * BLOCKED state is re-evaluated each time. Any row, owned or not, then becomes BLOCKED if its
      * filter is null, empty, FILTERING, HOLD or UNIDENT, if it is adult-only and the user lacks
      * adult auth, or if either service flag is false.
      */
     public void setDangokPayInfo(){
    	 
    	 for( DownloadCart cartVo : contentsList ){
				
			if( cartVo.getDownTypeOfDangok() != Enum_DownTypeOfDangok.HAS_SONG_ALREADY ){
				 if (cartVo.getPrice() == 0){
					 cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.IS_FREE_SONG);
				 }else{
					 cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.HAVE_TO_PAY );
				 }
			}
			
			if( cartVo.getFilter() != null && ! cartVo.getFilter().equals( "" ) && !cartVo.getFilter().equals( "FILTERING" ) && !cartVo.getFilter().equals( "HOLD" ) && !cartVo.getFilter().equals( "UNIDENT" )  ){

				 if(  cartVo.getLimitAudult() == Enum_LimitAdult.ADULT && ! isAdult() ){
					 cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.BLOCKED );
				 }else if( ! cartVo.isServieTotal() ){
					 cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.BLOCKED );
	    		 }else{
	    			 if( ! cartVo.isServiceSong() ){
	    				 cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.BLOCKED );
	    			 }
	    		 }
			}else{
				cartVo.setDownTypeOfDangok( Enum_DownTypeOfDangok.BLOCKED );
			}
			
    	 }
    	 // Counts the HAVE_TO_PAY rows in scope, meaning the selection or else every row, to set
    	 // popupLimitPay against LIMIT_PAY_PROCESS_COUNT.
    	 int limit20Count=0;
    	 popupLimitPay=false;
    	 if( mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0){
    		 for( DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem() ){
    			 if(cartVo.getDownTypeOfDangok()==Enum_DownTypeOfDangok.HAVE_TO_PAY){
    				 limit20Count++;
                     if(limit20Count>LIMIT_PAY_PROCESS_COUNT){
                    	 popupLimitPay=true;
                     }
    			 }
    		 }	
    	 }else{
    		 for( DownloadCart cartVo : contentsList ){
    			 if(cartVo.getDownTypeOfDangok()==Enum_DownTypeOfDangok.HAVE_TO_PAY){
    				 limit20Count++;
                     if(limit20Count>LIMIT_PAY_PROCESS_COUNT){
                    	 popupLimitPay=true;
                     }
    			 }
    		 }
    	 }
    	 
    	 // The totals are reset before counting. Free rows are added to hasCountForDangok together
    	 // with owned ones. Example: a selection of prices 0, 700 and 700, all unblocked and not
    	 // owned, gives a pay count of 2, an amount of 1400 and a has count of 1.
    	 blockCountForDangok		= 0;
    	 payCountForDangok		= 0;
    	 hasCountForDangok		= 0;
    	 payAmountForDangok		= 0;
    	 
    	 
    	 
    	 
    	 if( mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0){
        	 for( DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem() ){

					if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY ){					 						
						payCountForDangok++;
						payAmountForDangok += cartVo.getPrice();
					}else if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.BLOCKED ){
						blockCountForDangok++;
					}else if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY ){
						hasCountForDangok++;
					}else if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG ){
						hasCountForDangok++;
					}
    			}
    	 }else{
        	 for( DownloadCart cartVo : contentsList ){

					if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY ){					 						
						payCountForDangok++;
						payAmountForDangok += cartVo.getPrice();
					}else if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.BLOCKED ){
						blockCountForDangok++;
					}else if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY ){
						hasCountForDangok++;
					}else if( cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG ){
						hasCountForDangok++;
					}
    			}
    	 }
    	 
    	 
  		 // The header work runs on the UI thread, and the counter fields are read when the
  		 // runnable runs. Nothing is posted if the fragment is detached.
  		 if(getActivity() != null){
			 Activity activity= getActivity();
			 if(activity != null){
				 activity.runOnUiThread( new Runnable( ) {
					 
					 public void run() {
						 int normalPrice = 0;
						 if(contentsList != null){
							 for( DownloadCart cartVo : contentsList  ){
		  						 if(cartVo.getNormalPrice() > 0){
		  							 normalPrice = cartVo.getNormalPrice();
		  							 break;
		  						 }
		  					 }
						 }else{
							 if( payStateCallback == TAB_TYPE_ALC ){							 }
						 }


							try {
								// With a selection, the header's free count shows
								// payCountForDangok. The total cost adds up the selected rows that
								// cannot be re-downloaded, using the holdback price when the row
								// is held back and its date range validates, and otherwise the
								// normal price. Any exception zeroes all three header values.
								if( mDownloadCartListAdapter.getSelectedItem().size() > 0 ){   
									
									cartHeaderView.setFreeCnt( payCountForDangok);
									int totalCost = 0;
									int price = 0;
									 
									for(DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItemIsNotReDownAble() ){

										if( cartVo.isHoldBack() 
												&& HandleDownloadCart.checkDateValidation( cartVo.getHoldbackStartDate() , cartVo.getHoldbackEndDate() ) ){
											price = cartVo.getHoldbackPrice();
										}else{
											price = cartVo.getNormalPrice();
										}
										
										totalCost += price;
										
									}
									 
									cartHeaderView.setAvailableCntOrTotalCost( totalCost );
									
								}else{
									cartHeaderView.setFreeCnt( 0 );
									cartHeaderView.setReadyCnt( 0 );
									cartHeaderView.setAvailableCntOrTotalCost( 0 );
								}
						 	} catch (Exception e) {
								cartHeaderView.setFreeCnt( 0 );
								cartHeaderView.setReadyCnt( 0 );
								cartHeaderView.setAvailableCntOrTotalCost( 0 );
							}
							// processState is set from the same counters after the header update,
							// inside the same UI-thread runnable.
							setPayInfoDangok( payCountForDangok, hasCountForDangok );
					 }
				 });
			 }
		 }
     }
     
     
     
     /**
      * Any paid row gives PAY. Otherwise at least one owned or free row gives DOWN, and none gives
      * -1. Examples: 2 paid and 5 owned give PAY, 0 paid and 3 owned give DOWN.
      */
     protected void setPayInfoDangok(final int payCount , final int hasCount ){
       	  	 
    	 if( payCount <= 0 && hasCount > 0 ){
    		 processState=PROCESS_CART_3_DOWN;
    	 }else if( payCount > 0 ){
    		 processState=PROCESS_CART_2_PAY;
    	 }else{
    		 processState=-1;
    	 }

     }

     	public boolean isAdult(){
     		return userManager.loadAdultAuth();
     	}

          
          
        /**
         * The footer download button calls this after its debounce and storage check. The body in
         * this class is empty.
         */
        protected   void processButtonAction(){
        }	
 
     /**
      * Splits templateSelectList, which must be non-null. Rows already purchased, or with reason
      * code 200 and price 0, go to the buy request. Of the others, those flagged for re-download
      * are counted. With nothing to buy, the download proceeds only when the download type is DRM
      * or at least one row can be re-downloaded.
      */
     protected void prcessPlanPay(){

    	ArrayList<DownloadCart> list = new ArrayList<DownloadCart>();
        int redownload              = 0;

        for( DownloadCart cartDto : templateSelectList ){
				
				if( cartDto.getMusicsVo() != null && ( cartDto.getMusicsVo().isPurchase()
								|| ( cartDto.getMusicsVo().getReasonCode()==200 && cartDto.getPrice()==0) ) ){
					list.add(cartDto);
                }else{
                    if( cartDto.isReDownLoads() ){
                        redownload++;
                    }
                }
		}
        if( list.size() == 0 ) {
            if (templateSelectList.size() > 0 && (commonManager.loadDownloadType().equals("DRM") || redownload > 0)) {
				processState=PROCESS_CART_3_DOWN;
				dangokFreeSongBuyThenProcessDownload();
			}
		} else {
			checkUsePlan_2_Pay( list );

		}

     }
 
     /**
      * A missing vid or authKey shows the not-logged-in toast and finishes the activity without a
      * request. A comma follows each kid except the one at the last list index.
      */
     private void checkUsePlan_2_Pay(final ArrayList<DownloadCart> list){
         try{
           if(  list != null && list.size() > 0 ){
        	   
               UserPrefManager userPref= new UserPrefManager(mCtx);
               if(!Utils.nullCheck(userPref.loadVid()).equals("") && !Utils.nullCheck(userPref.loadAuthKey()).equals(""))
               { /* logged in */ }
               else
               {
            	   Activity activity = getActivity();
            	   if(activity != null)
            	   {
            		   Toast.makeText(mCtx, R.string.music_video_not_login_message, Toast.LENGTH_SHORT).show();
            		   activity.finish();
            	   }
            	   return;
               }
        	   
             	StringBuffer kidBuffer = new StringBuffer();

             	for(int i=0; i<list.size(); i++)  {
             		DownloadCart cartVo = list.get(i) ;
             		
               if(!Utils.nullCheck(cartVo.getKid()).equals("")){
             			
           			if( i == list.size()-1 ){
           				kidBuffer.append( cartVo.getKid() );
           			}else{
           				kidBuffer.append( cartVo.getKid() +","  );
           			}
               } 
           	} 
             	
               String url = SoriUtils.getServiceBaseUrl(mCtx)+"/user/music/buy";			
             	HashMap<String,String> values = new HashMap<String,String>();
           		values.put("musics",kidBuffer.toString());
           		values.put("cType",commonManager.loadCloudAutoUpload()+"");
           		values.put("vid",userPref.loadVid());
           		values.put("device","ssandroid");
           		values.put("authKey",userPref.loadAuthKey());
           		values.put("serviceId", "223");  		
       		
           		mDialog.setCancelable(false);
                mDialog.viewDialog();
       		 
           		RequestApiBO.requestApiCall( mCtx, url, new BaseMessageListener() {
     				
     				@Override
     				public void compleateConnection(BaseMessage aBaseMessage) {
     					// On failure, the fragment switches to PLANS mode, reloads the rows and
     					// re-runs the simulation without downloading, so the header reflects the
     					// server state again.
     					if(aBaseMessage == null){
     					     mDialog.closeDialog();
     					     mDialog.setCancelable(true);
     					     Logger.d(LOG_TAG, "onErrorResponse called !!");
     						 Toast.makeText( mCtx, R.string.popup_download_cart_failed_pay_plan , Toast.LENGTH_SHORT).show();
     						 payStateCallback = TAB_TYPE_PLANS;
     						 mDownloadCartListAdapter.setTabType(TAB_TYPE_PLANS);
     						 refreshCartDataFromDB();	
     						 checkUserPlanSimulation(false);
     				    } else {
     					     mDialog.closeDialog();
     					     mDialog.setCancelable(true);
     					     onSuccessDownloadCartPayInfoVO((DownloadCartPayInfoVO) aBaseMessage);     					     
     				    }
     				}
     			},new DownloadCartPayConverter(), values );
             }
         } catch ( Exception   e ) {
        	 e.printStackTrace();
         }
     }
 
     protected void onSuccessDownloadCartPayInfoVO( DownloadCartPayInfoVO response ){
         
    	 Logger.d( LOG_TAG , "onSuccessDownloadCartPayInfoVO called !!");
         DownloadCartPayInfoVO payInfoVo = response;
         
 		 // Only system codes 200 and 90301 continue. The rows are reloaded and the simulation is
 		 // run with doDownload true, so onDownloadSimulSuccess goes on to processDownload. Other
 		 // codes and a null response do nothing beyond logging.
 		 if( payInfoVo == null ){
			 Logger.d( LOG_TAG , "onSuccessDownloadCartPayInfoVO response null !!");
		 }else if( payInfoVo.getSystemCode() ==  Integer.valueOf("200").intValue() || payInfoVo.getSystemCode() == 90301 ){

			 payStateCallback = TAB_TYPE_PLANS;
			 mDownloadCartListAdapter.setTabType(TAB_TYPE_PLANS);
			 refreshCartDataFromDB();		    			 
			 checkUserPlanSimulation( true );
		
		 }
         

     }
     
     /**
      * Every branch selects from templateSelectList, not from the reloaded contentsList. PLANS
      * mode first sends a download log when a notification id is stored for this context's class.
      * Any failure there is printed and does not stop the download.
      */
     protected void processDownload(){
         
    	 
    	 switch (payStateCallback) {
			case TAB_TYPE_PLANS:
				
				ParsePushManager manager = new ParsePushManager();
				try {
					
					if( ! DeepLinkManager.notificationIdStack.isEmpty() ){
						String nid = DeepLinkManager.notificationIdStack.get( mCtx.getClass() );
						if(nid != null && ! nid.trim().equals( "" ) ){
							manager.sendDownloadLog( mCtx, nid );
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// With the DRM download type, rows with reason code 46006 or 46007 are queued even
				// when they are not downloadable. Other types require isDownloadable.
				ArrayList<DownloadCart> list = new ArrayList<DownloadCart>();

				for(  DownloadCart cartDto : templateSelectList ){
					if( commonManager.loadDownloadType().equals("DRM") ){
						if( cartDto.getMusicsVo() != null && (cartDto.getMusicsVo().isDownloadable() || cartDto.getMusicsVo().getReasonCode() == 46006 || cartDto.getMusicsVo().getReasonCode() == 46007) ){
							list.add( cartDto );
						 }
					}else{
						if( cartDto.getMusicsVo() != null && cartDto.getMusicsVo().isDownloadable() )
							list.add( cartDto );
					 }
				}
				checkUsePlan_3_Down( list, Enum_DownloadType.MP3  );			
				
				break;
			// The ALC and MQS tabs queue only rows marked owned. MQS asks for UHQ, and ALC for
			// MP3.
			case TAB_TYPE_ALC:
				list = new ArrayList<DownloadCart>();
				
				for(  DownloadCart cartDto : templateSelectList ){
					if( cartDto.getDownTypeOfDangok() != null && cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY ){
						list.add( cartDto );
					}
				}
				checkUsePlan_3_Down( list, Enum_DownloadType.MP3  );			
				
				break;
			case TAB_TYPE_MQS:
				list = new ArrayList<DownloadCart>();
				
				for(  DownloadCart cartDto : templateSelectList ){
					if( cartDto.getDownTypeOfDangok() != null && cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY ){
						list.add( cartDto );
					}
				}
				checkUsePlan_3_Down( list, Enum_DownloadType.UHQ );
				
				break;
    	 
    	 }

     }
     
     
     /**
      * Turns rows into MusicDTO entries, sends them to the download service, removes them from the
      * cart database, empties the list and opens the download queue screen. Exceptions show a
      * failure toast, and doDownloadForDanGok is cleared in every case.
      */
     private void checkUsePlan_3_Down( ArrayList<DownloadCart> list, Enum_DownloadType downloadType ){

			if ( !StorageUtils.checkAvailableStorageLimit200MB() ) {
				DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
				dialogFragment.setMessage( getString( R.string.popup_download_cart_alert_storage_200mb_limit ) );
				dialogFragment.setDialogType( DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_EXCEED_LIMIT_STORAGE );
				dialogFragment.show( getActivity().getSupportFragmentManager(), "" );
				return;
			}

    	 try {
    		 ArrayList<MusicDTO> downloadList = new ArrayList<MusicDTO>();

			 // For PLANS mode with the MP3 download type, the ticket API is called with empty
			 // callbacks, so its result does not affect this download.
			 if(payStateCallback == TAB_TYPE_PLANS 
					&& commonManager.loadDownloadType().equals("MP3")
					)
			 {
				 LoginManager manager = new LoginManager( mCtx );
				 
				 manager.callUserTicketAPI( userManager.loadVid(),  userManager.loadAuthKey(),  new ConnectionListener.BaseResultListener() {
						
						@Override
						public void onSuccess() {
						}
						
						@Override
						public void onFailed(ResultEntry resultEntry) {
						}
					});
			 }
             for( int i = 0 ; i < list.size(); i ++ ) {
                 DownloadCart cartDto   = list.get(i);
                 MusicDTO musicDto              = new MusicDTO();
                 musicDto.setTitle(Utils.nullCheck( cartDto.getTitle() ));
                 musicDto.setConnectionInfo_kid(Utils.nullCheck( cartDto.getKid() ));
                 musicDto.setConnectionInfo_mid(Utils.nullCheck( cartDto.getMid() ));
                 musicDto.setAlbum(Utils.nullCheck( cartDto.getAlbum() ));
                 musicDto.setArtist(Utils.nullCheck( cartDto.getArtist() ));
                 musicDto.setJacketM( Utils.nullCheck( cartDto.getJacketM() ) );
                 musicDto.setTid( Utils.nullCheck( cartDto.getTid() ) );
                 musicDto.setAid( Utils.nullCheck( cartDto.getAid() ) );
                 
                 // The bitrate comes from the row for UHQ. For MP3 and DRM it comes from the
                 // preference: "320" gives "320k", and any other value gives "192k".
                 if( downloadType == Enum_DownloadType.UHQ ){
                     musicDto.setConnectionInfo_bitRate( cartDto.getBitRate() );
                 }

                 musicDto.setLimitAudult( cartDto.getLimitAudult() );

                 musicDto.setConnectionInfo_vid(Utils.nullCheck(userManager.loadVid()));
                 musicDto.setConnectionInfo_deviceId(Utils.nullCheck( userManager.loadUniqueDeviceID() ));
                 musicDto.setConnectionInfo_authKey(Utils.nullCheck( userManager.loadAuthKey() ));

                 if( downloadType == Enum_DownloadType.MP3 || downloadType == Enum_DownloadType.DRM ){
                	 if( hubPref.getDownloadloadBitrate().equals("320") ){
                		 musicDto.setConnectionInfo_bitRate("320k");
                	 }else{
                		 musicDto.setConnectionInfo_bitRate("192k");
                	 }
                	 
                	 
                 }
                 
                 // Each entry is DRM only when the preference is DRM, the row has no mid and it is
                 // not flagged for re-download. All other entries, UHQ ones included, are set to
                 // MP3.
                 if( commonManager.loadDownloadType().equals( "DRM" )  && Utils.nullCheck( cartDto.getMid() ).trim().length() == 0  && !cartDto.isReDownLoads() ){
                	 musicDto.setDownloadType( Enum_DownloadType.DRM );
                 }else{
                	 musicDto.setDownloadType( Enum_DownloadType.MP3 );
                 }
                 
                 downloadList.add(musicDto);

             }

             // The service intent is limited to this app's package and carries the whole batch as
             // one ADD_MULTI request.
             Intent intent = new Intent( DownloadService.DOWNLOAD_SERVICE ).setPackage( mCtx.getPackageName() );
             intent.putExtra( "type", DownloadConstants.Types.ADD_MULTI );
             intent.putExtra( "music_dto",  DownloadUtils.convertMusicDtoArray(downloadList) );
             mCtx.startService( intent );
                
             try {
            	 HandleDownloadCart.deleteDownloadCartAll( mCtx , list );
                 
    			 contentsList = new ArrayList<DownloadCart>();

    			 mDownloadCartListAdapter.setContentsList( contentsList );
    			 listStateChange();
    			 // Pauses the calling thread for 1000 ms before this activity is finished and the
    			 // queue activity is started with POSITION 2.
    			 SystemClock.sleep(1000);
                 Activity activity = getActivity();
                 if(activity != null){
                     activity.finish();
                     Intent queueIntent = new Intent(activity, DownloadQueActivity.class);
                     queueIntent.putExtra("POSITION", 2);
                     startActivity(queueIntent);
                 }

    		} catch (Exception e) {
    			Toast.makeText( mCtx, R.string.popup_download_cart_fail_to_send_to_download_queue , Toast.LENGTH_SHORT).show();
    		}
         } catch( Exception   e ) {
             e.printStackTrace();
             Toast.makeText( mCtx, R.string.popup_download_cart_fail_to_send_to_download_queue , Toast.LENGTH_SHORT).show();	
         } finally {
        	 doDownloadForDanGok = false;
         }
     }
     
     
     
     /**
      * Takes kids from templateSelectList when it has items, and otherwise from the adapter
      * selection. With neither, it returns without a request. A comma goes before every kid except
      * the first, so rows with an empty kid leave no gaps.
      */
     protected void checkPayUsePlan_1_Simple_Simulation(){

		 try{
		  Logger.d(LOG_TAG, "checkPayUsePlan_1_Simple_Simulation called");
		  
		  StringBuffer kidBuffer = new StringBuffer();
		  
      if(templateSelectList != null && templateSelectList.size() > 0){
		  for(int i=0; i<templateSelectList.size(); i++)  {
			  
				 DownloadCart cartVo = templateSelectList.get(i) ;
				 
           if(!Utils.nullCheck(cartVo.getKid()).equals("")){
         	   if( kidBuffer.length() > 0 ){
         		   kidBuffer.append( "," );
         	   }
         	   kidBuffer.append( cartVo.getKid() );
            } 
		  }	
		 }else{
			 if(mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0){
				 for(int i=0; i<mDownloadCartListAdapter.getSelectedItem().size(); i++)  {
					  
					 DownloadCart cartVo = mDownloadCartListAdapter.getSelectedItem().get(i) ;
					 
		           if(!Utils.nullCheck(cartVo.getKid()).equals(""))
		           {
		         	   if( kidBuffer.length() > 0 )
		         	   {
		         		   kidBuffer.append( "," );
		         	   }
		         	   kidBuffer.append( cartVo.getKid() );
		            } 
				  }					 
			 }
			 else
			 {
				 return;
			 }
		 }	
		
		  String url = SoriUtils.getServiceBaseUrl(mCtx)+"/user/music/buy/simul";
		  UserPrefManager userPref= new UserPrefManager(mCtx);
		  HashMap<String,String> values = new HashMap<String,String>();
		   values.put("musics",kidBuffer.toString());
		   values.put("cType",commonManager.loadCloudAutoUpload()+"");
		   values.put("vid",userPref.loadVid());
		   values.put("device","ssandroid");
		   values.put("authKey",userPref.loadAuthKey());
			
			mDialog.setCancelable(false);
			mDialog.viewDialog();
		 
			RequestApiBO.requestApiCall( mCtx, url, new BaseMessageListener() {
				
				@Override
				public void compleateConnection(BaseMessage aBaseMessage) {
					if(aBaseMessage == null){
					     mDialog.closeDialog();
					     mDialog.setCancelable(true);
					     Logger.d(LOG_TAG, "onErrorResponse called !!");
						 Toast.makeText( mCtx, R.string.popup_download_cart_no_response_simulation , Toast.LENGTH_SHORT).show();					
				    } else {
					     mDialog.closeDialog();
					     mDialog.setCancelable(true);
					     onSimpleSimulationSuccess( (DownloadCartPayInfoVO) aBaseMessage );
				    }
				}
			}, new DownloadCartPayConverter() , values);

		 } catch ( Exception  e ) {
			 e.printStackTrace();
		 }
     }
          
     
     /**
      * Only system code 200 continues, and a null musics list shows the no-response toast. Each
      * MusicsVO is attached to the first selected row with the same kid, and only when the
      * response holds exactly as many entries as templateSelectList.
      */
     private void onSimpleSimulationSuccess( DownloadCartPayInfoVO result ){
         
         DownloadCartPayInfoVO payInfoVo = result;

 		 if( payInfoVo == null ){
			 Logger.d( LOG_TAG , "onSimpleSimulationSuccess payInforVO null ");
		 }else{
			 if( payInfoVo.getSystemCode() ==  Integer.valueOf("200").intValue() ){

				 if(payInfoVo.getMusics() == null){
					 Toast.makeText( mCtx, R.string.popup_download_cart_no_response_simulation , Toast.LENGTH_SHORT).show();		
				 }else{
					 if(templateSelectList == null){
						return ;
					 }
					
					 
					 if(templateSelectList == null || payInfoVo.getMusics().size() == templateSelectList.size()){
						 for( MusicsVO musicVo : payInfoVo.getMusics() ){
							String resultKid ;
							if( Utils.nullCheck(musicVo.getKid()).equals( "" )  ){
								resultKid = "-";
							}else{
								resultKid = musicVo.getKid();
							}
							
							if(mDownloadCartListAdapter.getSelectedItem() != null && mDownloadCartListAdapter.getSelectedItem().size() > 0){							
								for( DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem() ){
									if( Utils.nullCheck(cartVo.getKid()).equals( resultKid ) ){
										cartVo.setMusicsVo( musicVo );
										break;
									}
								}
							}
						 }
					 }
				 }
		
				 // Re-download flags are recomputed for the captured rows with the current tab
				 // mode. In PLANS mode the header then splits the selection. Example: 5 selected
				 // rows with 2 that cannot be re-downloaded give a free count of 3 and a ready
				 // count of 2.
				 int position = 0;
				 for( DownloadCart cartVo : templateSelectList ){
					 templateSelectList.get(position).setReDownLoads( setReDownloads( cartVo , payStateCallback) );
					 position++;
				 }
				
				 listStateChange();
				 
				 if( payStateCallback == TAB_TYPE_PLANS ){
					 cartHeaderView.setFreeCnt( mDownloadCartListAdapter.getSelectedItem().size()  - mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size()  );
					 cartHeaderView.setReadyCnt( mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size() );
				 }

			 }else{
				 Toast.makeText( mCtx, R.string.popup_download_cart_no_response_simulation , Toast.LENGTH_SHORT).show();		
			 }
		 }

         
     }
    
	/**
	 * The list events handled by this empty interface method go to the anonymous listener from
	 * initViewComponent instead.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * Consumes the back press only when this fragment is visible to the user and the footer is
	 * shown. The footer is re-enabled, allDeSelectItem(false) is applied and the list is
	 * refreshed. It returns false otherwise, so the press is left to the caller.
	 */
	@Override
	public boolean onBackPressed() {
		boolean result = true;
		if(getUserVisibleHint() && vDataList != null && vFooterView != null && vFooterView.getVisibility() == View.VISIBLE){
			setFooterViewEnable(true);
			mDownloadCartListAdapter.allDeSelectItem(false);
			mDownloadCartListAdapter.notifyDataSetChanged();
		}else{
			result = false;
		}
		
		return result;
	}
	
}
