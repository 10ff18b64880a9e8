/*
 * Shows the user's UHQ download cart, stored in a local database, and lets the user delete songs
 * or buy and download them. onResume loads the cart through onTabSelect and refreshCartDataFromDB,
 * then checkUserHadSongMQS asks the server which songs the user already owns, and
 * onHaveSongSuccess hands the answer to setDangokPayInfo. That method marks each song as owned,
 * free, paid or blocked and sets processState, which decides what the download button does. Paid
 * songs go through processPayDangokMQS and the billing screen; onActivityResult then polls the
 * owned-song check until the purchase shows up. Free songs are bought through a server call, and
 * processDownload queues every owned song in DownloadService and opens the download queue. The
 * flow shares contentsList, templateSelectList, processState, didDelete and doDownloadForDanGok
 * across these asynchronous callbacks.
 */
package com.samsung.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.adapter.download.DownLoadCartListAdapter;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.DownloadCartPayConverter;
import com.samsung.music.converter.HaveSongCheckConverter;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.DownloadCartDBAdapter;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HandleDownloadCart;
import com.samsung.music.download.utils.HasSongRequestVo;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.fragment.download.DownloadCartBasicFragment;
import com.samsung.music.fragment.download.DownloadCartHeaderView;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.model.entry.HaveSongCheckEntry;
import com.samsung.music.model.entry.ProductBuyEntry;
import com.samsung.music.push.ParsePushManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.NewSamsungBilling;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.DownloadCartPayInfoVO;
import com.samsung.music.vo.download.cart.Enum_DownTypeOfDangok;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps all cart, selection and payment state in fields so that server callbacks, dialog listeners
 * and the billing result can continue one flow across many calls. Most of these fields are read
 * and written on the main thread.
 */
public class MqsDownloadCartActivity extends BaseActivity {
	
	protected static final String LOG_TAG = MqsDownloadCartActivity.class.getSimpleName();	
	/**
	 * Holds the shown list and the user's selection. The counts, selections and redownload flags
	 * read throughout this class come from it.
	 */
	private DownLoadCartListAdapter mDownloadCartListAdapter;
	private Context mCtx;
	/**
	 * Shared by both footer buttons, so a tap on one button also starts the 1000 ms debounce
	 * window for the other.
	 */
	protected long mLastClickTime;
	protected int mSelectItemCount;
	/**
	 * Set when billing reports a pending payment. It is cleared when the owned-song retries run
	 * out, and while it is set a purchase-success toast is shown before the download starts.
	 */
	protected boolean isStatePending;

	private UserPrefManager userPrefManager;
	private CommonPrefManager commonPrefManager;
	private SoriProgressDialog mDialog;
	private DownloadCartHeaderView cartHeaderView;
	/**
	 * The full cart in memory. refreshCartDataFromDB replaces it as a whole and passes the same
	 * reference to the adapter, so removing items from it also changes what the adapter shows.
	 */
	private ArrayList<DownloadCart> contentsList;
	/**
	 * Snapshot of the selected items, refreshed on every selection change in isSelectItem. Delete,
	 * payment, free-song purchase and download all work on this list, not on the adapter directly.
	 */
	protected ArrayList<DownloadCart> templateSelectList;

	private RelativeLayout vContentsLayout;	
	private ListView vDataList;
	private LinearLayout vFooterView;
	private TextView vFooterDeleteBtn;
	private TextView vFooterDownloadBtn;
	/** 로그인 영역. **/
	private View vLoginLayout;
	/** 결과값 없음 영역. **/
	private View vNotataLayout;
	
	/** >>>> START "DANGOK" RELATED **/	
	private int processState;
	/**
	 * Sum of the prices of the counted HAVE_TO_PAY items. setDangokPayInfo recomputes it from zero
	 * on every call.
	 */
	private int payAmountForDangok;
	/**
	 * The paid-item count. setPayInfoDangok uses it to choose between processState 20 and 30.
	 */
	private int payCountForDangok;
	/**
	 * Counts both owned songs and free songs, so free songs also count as downloadable when
	 * processState is chosen.
	 */
	private int hasCountForDangok;
	private int blockCountForDangok;
	/**
	 * Created fresh on each payment attempt. onActivityResult looks at its request code only when
	 * this is not null.
	 */
	private NewSamsungBilling newSamsungBilling;
	/**
	 * Counts how many times the owned-song check has been repeated while waiting for a purchase to
	 * appear.
	 */
	private int requestHasSongRetryCount;
	/**
	 * Together with the 1950 ms wait, this caps the polling after a payment at about 25 × 1.95 s =
	 * 48.75 s.
	 */
	private final int LIMIT_REQUEST_HASSONG_RETRY_COUNT = 25;
	private final int LIMIT_WAIT_TIME_BEFORE_RETRY = 1950;
	/**
	 * True once billing has returned success or pending. It is passed as didBuy to
	 * onHaveSongSuccess, so a matching owned-song count moves straight on to download.
	 */
	private boolean doDownloadForDanGok;
	/**
	 * Number of songs that should be owned after payment. It is taken from the selection size when
	 * the billing result arrives and compared with the server's count.
	 */
	private int willHaveSontCount;
	private final int REQUEST_SORIBADA_BILLING = 7188;
	/**
	 * Compared with resultCode in the first billing branch; the cancel, failure and pending
	 * branches use literal numbers.
	 */
	private final int BILLING_RESULT_SUCESS = 1;
	private final int BILLING_RESULT_PENDING = 999;
	private final int BILLING_RESULT_FAIL_USER_CANCEL = -1001;
	private final int BILLING_RESULT_FAIL_PAYMENT_ERROR = -1002;
	private final int BILLING_RESULT_FAIL_UNKNOWN = -1003;
	/**
	 * True from the start of showSamsungBliling until any activity result arrives or the billing
	 * setup throws.
	 */
	private boolean isPayStart;
	/**
	 * Keeps errorAlertDialog from stacking a second error dialog on top of one already showing.
	 */
	private boolean isShowingErrorDialog;
	/** <<<< END "DANGOK" RELATED **/

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a network the activity finishes before the layout, the preference managers or
		// the progress dialog are created.
		if (!SoriUtils.isNetworkUseable(this)) {
			Toast.makeText(this, R.string.error_network_error, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.activity_download_cart);
			mCtx = this;
			userPrefManager = new UserPrefManager(mCtx);
			commonPrefManager = new CommonPrefManager(mCtx);
			mDialog = new SoriProgressDialog(mCtx);

			setActionBar();
			initViewComponent();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows the completion message when the activity was started with the download-completed
		// action, passing along the intent's extras.
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (action != null
					&& action.equals("com.samsung.music.download.action.action.success.downloadcompleted")) {
				showDownloadMessageDialog(action, intent.getExtras());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing or blank vid counts as logged out and shows only the login area. When logged
		// in, the cart is loaded only if the list is empty, so coming back to the screen keeps the
		// current list and selection.
		if (userPrefManager.loadVid() == null
				|| userPrefManager.loadVid().trim().length() == 0) {
			vContentsLayout.setVisibility(View.GONE);
			vNotataLayout.setVisibility(View.GONE);
			vLoginLayout.setVisibility(View.VISIBLE);
			setVisibleBottomFragment(false); // 하단 Mini Player 미적용.
		} else {
			vLoginLayout.setVisibility(View.GONE);
			if (contentsList == null || contentsList.size() == 0)
				onTabSelect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first, for every request code, because any returning result ends the payment
		// screen.
		isPayStart = false;
		String errorId = "";
		String errorMSG = "";

		// SoribadaBilling
		super.onActivityResult(requestCode, resultCode, data);
		// Handled only when this activity created the billing helper and the request code is the
		// helper's payment code. On success it waits one second, shows a toast, records the
		// expected owned count from the selection and restarts the owned-song check. That check
		// then polls until the server reports the purchase.
		if(newSamsungBilling != null && NewSamsungBilling.getREQUEST_CODE_FOR_PAYMENT() == requestCode) {
			switch (resultCode) {
			case BILLING_RESULT_SUCESS:
				String receiptID = data.getStringExtra("PAYMENT_RECEITE");
				String signature = data.getStringExtra("SIGNATURE");
				System.out.println("success " + receiptID + " " + signature);
				System.out.println("### sysdate 1 " + System.currentTimeMillis());
				try {
					Thread.sleep(1000);
					Toast.makeText(mCtx, R.string.toast_message_payment_success, Toast.LENGTH_LONG).show();
					doDownloadForDanGok = true;
					willHaveSontCount = templateSelectList.size();						
					checkUserHadSongMQS();
				} catch(Exception e){
					
				}
				System.out.println("### sysdate 2 " + System.currentTimeMillis());
				System.out.println("### UnifiedPaymentMainActivity.RESULT_OK : 1");
				break;
			// User cancelled payment, so the footer buttons are enabled again for another try.
			case 2:
				System.out.println("cancel ");
				setFooterViewEnable(true);
				break;
			// Payment failed. The error id and message are logged and the footer is enabled again.
			case 3:
				errorId = data.getStringExtra("ERROR_ID");
				errorMSG = data.getStringExtra("ERROR_MESSAGE");
				System.out.println("fail " + errorId + " " + errorMSG);
				if ("1201".equals(errorId)) {
				} else {
				}
				setFooterViewEnable(true);
				break;
			// A pending payment follows the success path without the delay and toast, and marks
			// isStatePending so a success toast appears once ownership is confirmed.
			case 4:
				String receiptPENDING = data.getStringExtra("PAYMENT_RECEITE");
				System.out.println("pending " + receiptPENDING);
				isStatePending = true;
				doDownloadForDanGok = true;				
				willHaveSontCount = templateSelectList.size();						
				checkUserHadSongMQS();
				break;
			}
		}
		
		/////////////////////////////////////////////////////////////////////////
		if(1 == requestCode) {
			switch (resultCode) {
			case 1:
				String receiptID = data.getStringExtra("PAYMENT_RECEITE");
				String signature = data.getStringExtra("SIGNATURE");
				System.out.println("success " + receiptID + " " + signature);
				System.out.println("### sysdate 1 " + System.currentTimeMillis());
				try {
					Thread.sleep(1000);
					Toast.makeText(mCtx, R.string.toast_message_payment_success, Toast.LENGTH_LONG).show();
					doDownloadForDanGok = true;
					willHaveSontCount = templateSelectList.size();						
					checkUserHadSongMQS();
				} catch(Exception e){
					
				}
				System.out.println("### sysdate 2 " + System.currentTimeMillis());
				System.out.println("### NewSamsungBilling.UP_CLIENT_ACTIVITY_RESULT_OK : 1");
				break;
			case 2:
				System.out.println("cancel ");
				setFooterViewEnable(true);
				break;
			case 3:
				errorId = data.getStringExtra("ERROR_ID");
				errorMSG = data.getStringExtra("ERROR_MESSAGE");
				System.out.println("fail " + errorId + " " + errorMSG);
				if ("1201".equals(errorId)) {
				} else {
				}
				setFooterViewEnable(true);
				break;
			case 4:
				String receiptPENDING = data.getStringExtra("PAYMENT_RECEITE");
				System.out.println("pending " + receiptPENDING);
				isStatePending = true;
				doDownloadForDanGok = true;				
				willHaveSontCount = templateSelectList.size();						
				checkUserHadSongMQS();
				break;
			}
		}
		/////////////////////////////////////////////////////////////////////////
	}

	/**
	 * When HubUtil reports the billing APK, the helper starts payment for the product list.
	 * Otherwise it only runs checkUPClient, and this call starts no payment. Any exception clears
	 * isPayStart and leaves the footer state unchanged.
	 */
	public void showSamsungBliling(final List<ProductBuyEntry> productBuyList) {

		try {
			isPayStart = true;
			if(HubUtil.isBillingAPK(this)){
				newSamsungBilling = new NewSamsungBilling(mCtx, this);
				newSamsungBilling.paymentDownloadProduct(productBuyList);	
			} else{
				newSamsungBilling = new NewSamsungBilling(mCtx, this);
				newSamsungBilling.checkUPClient();
			}			
		} catch (Exception e) {
			isPayStart = false;
			e.printStackTrace();
			return;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
		startActivity(new Intent(this, MqsDownloadCartActivity.class));
		overridePendingTransition(R.anim.anim_activity_stay,
				R.anim.anim_activity_stay);
	}

	/**
	 * UI 기본정보 설정
	 */
	private void setActionBar() {
		setActionBackLayoutVisible(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.tv_action_title);
		title.setText(R.string.left_menu_item_array_0011);
		setSearchViewVisibility(View.GONE);
	}

	/**
	 * UI Widget 초기화.
	 */
	private void initViewComponent() {
		vDataList = (ListView) findViewById(R.id.cartList);

		// Gives the adapter a non-null empty list before the first database load.
		if (contentsList == null)
			contentsList = new ArrayList<DownloadCart>();

		cartHeaderView = (DownloadCartHeaderView) findViewById(R.id.headerView);
		// Uses the same value 102 that onTabSelect passes to the adapter's setTabType.
		cartHeaderView.setTicketMode(102);
		cartHeaderView.setListener(downloadHeaderViewListener);
		// isSelected and deleteItemListener are field initializers, which run when the object is
		// constructed, so they are already set when onCreate reaches this line.
		mDownloadCartListAdapter = new DownLoadCartListAdapter(this, true,
				contentsList, deleteItemListener, isSelected);
		vDataList.setAdapter(mDownloadCartListAdapter);

		/** Footer영역. **/
		vFooterView = (LinearLayout) findViewById(R.id.footer_view);
		vFooterDeleteBtn = (TextView) vFooterView.findViewById(R.id.download_cart_footer_delete_btn_text);
		vFooterDownloadBtn = (TextView) vFooterView.findViewById(R.id.download_cart_footer_down_btn_text);
		setFooterView();

		/** 구매내역이 있을 경우. **/
		vContentsLayout = (RelativeLayout) findViewById(R.id.layout_cart_contents);

		/** 로그인이 안되어 있는 경우. **/
		vLoginLayout = findViewById(R.id.layout_cart_login);
		Button goLoginButton = (Button) vLoginLayout.findViewById(R.id.btn_inc_login);
		if (goLoginButton != null) {
			goLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goLoginAction();
				}
			});
		}

		/** 다운로드 가능한 항목이 없는 경우. **/
		vNotataLayout = findViewById(R.id.layout_cart_no_data);
		((TextView) vNotataLayout.findViewById(R.id.tv_inc_no_data)).
		setText(R.string.popup_download_cart_no_item);
		Button goMusicStore = (Button) vNotataLayout.findViewById(R.id.btn_inc_no_data);
		if (goMusicStore != null) {
			goMusicStore.setText(R.string.btn_go_to_uhq_store_page);
			goMusicStore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goMusicStoreAction();
				}
			});
		}

		// With a selection, the mini player stays hidden because the footer takes its place.
		// Without a selection, the player is shown unless the last cart row is on screen and ends
		// inside the list. For example, with 10 rows and no header, a last visible position of 9
		// whose bottom is within the list hides the player so it does not cover that row.
		vDataList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (contentsList != null && vDataList != null) {
					if (mDownloadCartListAdapter.getSelectedItem().size() > 0) {
						setVisibleBottomFragment(false);
					} else {
						int last = vDataList.getLastVisiblePosition() - vDataList.getHeaderViewsCount();
						if (last == contentsList.size() - 1) {
							View v = vDataList.getChildAt(vDataList.getLastVisiblePosition() - vDataList.getHeaderViewsCount());
							if (v != null && v.getBottom() > vDataList.getBottom()) {
								Logger.d("", v.getBottom() + "               " + vDataList.getBottom());
								setVisibleBottomFragment(true);
							} else {
								setVisibleBottomFragment(false);
							}
						} else {
							setVisibleBottomFragment(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}

	public void setVisibleBottomFragment(boolean visible) {
		// GONE removes the player from layout rather than just hiding it, so the list can use that
		// space.
		findViewById(R.id.player_bottom_fragment).setVisibility(visible ? View.VISIBLE : View.GONE);
		Logger.d("", "setVisibleBottomFragment");
	}

	/**
	 * 하단 버튼(다운로드 큐에 추가, 곡 삭제) 기능 설정.
	 */
	private void setFooterView() {
		// Debounce: a tap within 1000 ms of the stored time only updates the time. For taps at 0,
		// 600 and 1400 ms, only the first runs: the 1400 ms tap is 800 ms after the 600 ms stamp.
		vFooterView.findViewById(R.id.download_cart_footer_delete_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
					mLastClickTime = SystemClock.elapsedRealtime();
				} else {
					mLastClickTime = SystemClock.elapsedRealtime();
					// Falls back to the adapter's selection only when isSelectItem has not yet
					// stored a snapshot.
					if (MqsDownloadCartActivity.this.templateSelectList == null && mDownloadCartListAdapter != null)
						MqsDownloadCartActivity.this.templateSelectList = mDownloadCartListAdapter.getSelectedItem();
					
					// 삭제시 선택항목이 있는 경우에만 진행.
					if (MqsDownloadCartActivity.this.templateSelectList != null) {						
						DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
						final String msg = getString(R.string.popup_download_cart_comfirm_delete_songs, templateSelectList.size());
						dlg.setMessage(msg);
						dlg.setDialogType(DownloadCartDialogFragmnet.DONWLOAD_CART_DELETE);
						dlg.showDeleteDialog(MqsDownloadCartActivity.this.templateSelectList.size(),
								new DownloadCartDialogFragmnet.DownloadCartDialogListener() {				
									@Override
									public void onDismissDialog() {
										// The progress dialog opens on the main thread, the
										// database delete runs on a worker thread, and the list
										// update is posted back to the main thread through
										// vDataList.post.
										mDialog.viewDialog(); // DB작업을 위해 Dialog 세팅(본 작업은 thread안에서 수행됨)
										new Thread(new Runnable() {
											@Override
											public void run() {
												HandleDownloadCart.deleteDownloadCartAll(mCtx, templateSelectList);							
												final int count = templateSelectList.size();
												vDataList.post(new Runnable() {																
													@Override
													public void run() {																
														// Removes the deleted items from the in-memory list.
														// didDelete is set before setPayInfoTotal runs, so
														// onTabSelect skips the database reload and the
														// scroll, and onHaveSongSuccess later clears the
														// flag.
														for (DownloadCart data: templateSelectList) {
															contentsList.remove(data);
														}
														mDownloadCartListAdapter.setContentsList(contentsList);
														didDelete = true;
														mDialog.closeDialog(); // DB 작업 완료후 Dialog 종료.
														listStateChange();
														isSelected.isSelectItem(false, 0); // 선택 해제 후 화면 갱신.
														
														// One toast text is used for several songs, with the
														// count, and another for a single song.
														if (count > 1) {
															Toast.makeText(mCtx, mCtx.getString(R.string.downloadque_completed_deleting, count), Toast.LENGTH_SHORT).show();
														} else {
															Toast.makeText(mCtx, mCtx.getString(R.string.downloadque_completed_selected_deleting), Toast.LENGTH_SHORT).show();
														}
														setPayInfoTotal();
													}
												});
												
											}
										}).start();										
									}											
									@Override
									public void onCancelDialog() {}

									@Override
									public void onAdultDialog() {}
								});
						dlg.show(getSupportFragmentManager(), "");
					}
				}
			}
		});

		// Uses the same 1000 ms debounce as the delete button, then branches on processState.
		vFooterView.findViewById(R.id.download_cart_footer_down_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
					mLastClickTime = SystemClock.elapsedRealtime();
				} else {
					mLastClickTime = SystemClock.elapsedRealtime();
					processDownButtonAction();
				}
			}
		});
		
		vFooterDeleteBtn.setText(getString(R.string.remove));
		vFooterDownloadBtn.setText(getString(R.string.purchase));
	}
	
	/**
	 * 화면 갱신 
	 */
	private void listStateChange() {
		// Posts to the main thread so it can be called from worker threads and network callbacks
		// alike.
		runOnUiThread(new Runnable() {
			public void run() {
				mDownloadCartListAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 로그인 클릭시 처리.
	 */
	protected void goLoginAction() {
		// Without a network no token request is made. Otherwise login is handed to
		// BaseActivity.requestAccessToken.
		if (!SoriUtils.isNetworkUseable(this)) {
			Toast.makeText(this, R.string.error_network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (this instanceof BaseActivity) {
			((BaseActivity) this).requestAccessToken();
		}
	}

	/**
	 * 뮤직스토어 클릭시 처리.
	 */
	protected void goMusicStoreAction() {
		// Closes the cart and opens MainActivity at the UHQ store index. CLEAR_TOP with SINGLE_TOP
		// reuses a running MainActivity and removes the activities above it.
		if (!SoriUtils.isNetworkUseable(mCtx)) {
			Toast.makeText(mCtx, R.string.error_network_error, Toast.LENGTH_SHORT).show();
			return;
		} else {
			finish();
			Intent intent = new Intent(mCtx, MainActivity.class);
			intent.putExtra("startIndex", StoreFragment.INDEX_MAIN_UHQ);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}		
	}

	/**
	 * adapter에서 x 버튼이 클릭되면 처리.
	 * @param position
	 */
	protected void deleteListItem(int position) {
		// Accepts only positions up to size − 1; with 3 items, positions 0 to 2 pass. The row is
		// deleted from the database by kid, mid and item status code, removed from the list, and
		// setPayInfoTotal runs. Because didDelete is false here, that reloads the cart from the
		// database and checks ownership again.
		if (contentsList != null && contentsList.size() - 1 >= position) {
			mDialog.viewDialog(); // DB작업을 위해 Dialog 세팅
			final String kid = Utils.nullCheck(contentsList.get(position).getKid());
			final String mid = Utils.nullCheck(contentsList.get(position).getMid());
			final int itemCode = contentsList.get(position).getSongItemCode().getStatusCode();
			DownloadCartDBAdapter db = new DownloadCartDBAdapter(mCtx);

			try {
				db.open();
				db.deleteDownloadCart(kid, mid, itemCode);
				contentsList.remove(position);
				setPayInfoTotal();
				// 목록에서 위에 삭제되어 다시 구매 결과(무료, 과금요) 계산 해야함.						
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mCtx, mCtx.getString(R.string.downloadque_completed_deleting), Toast.LENGTH_SHORT).show();
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// The database is closed even if the delete throws, and the progress dialog is
				// closed afterwards in both cases.
				db.close();
			}
			mDialog.closeDialog(); // DB 작업 완료후 Dialog 종료.
		}
	}

	/**
	 * 목록 및 결제 정보 재구성.
	 */
	private void setPayInfoTotal() {
		// A full reload and ownership check through onTabSelect. Prices and counts are never
		// patched in place.
		onTabSelect();
	}

	/**
	 * 다운로드 카트 항목 갱신.
	 */
	private void refreshCartDataFromDB() {
		// Loads only items whose song type is UHQ. A non-empty result sets the header to 0
		// selected out of N and shows the list. An empty or null result hides the list and the
		// footer and shows the no-data area. If the database throws, the previous list stays.
		DownloadCartDBAdapter db = new DownloadCartDBAdapter(mCtx);
		try {
			db.open();
			contentsList = db.getDownloadCartAllItems(Enum_DownloadSongType.UHQ.getStatusCode());
			mDownloadCartListAdapter.setContentsList(contentsList);
			if (contentsList != null && contentsList.size() > 0) {				
				cartHeaderView.setSongCount(0, contentsList.size());
				listStateChange();
				vNotataLayout.setVisibility(View.GONE);
				vContentsLayout.setVisibility(View.VISIBLE);
			} else {
				vContentsLayout.setVisibility(View.GONE);				
				vFooterView.setVisibility(View.GONE);
				vNotataLayout.setVisibility(View.VISIBLE);
				setVisibleBottomFragment(false); // 하단 Mini Player 미적용.
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Dangok check
	 */
	private void processDownButtonAction() {
		// Only states 20 and 30 do anything. State 10, or −1 set when nothing is payable or
		// downloadable, makes the click do nothing.
		if (processState == 10) { // 다른 프로세스(결제,다운로드) 진행 중이면 버튼작동 X
		} else if (processState == 20) {//유료항목 선택된 경우.
			// With no network, the footer is enabled again. If mobile data is turned off in the
			// settings but mobile is the only network, a dialog asks to allow it; otherwise a
			// toast reports the error.
			if (!NetworkUtils.isNetworkAvailableTotal(mCtx)) {
				setFooterViewEnable(true);
				if (!HubSharedPrefHelper.getInstance(this).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx)) {
					networkAlertDialog();
				} else {
					Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
				}
				return;
			} else {
				// Reset so that owned-song checks before the payment finishes cannot start a
				// download.
				doDownloadForDanGok = false;

				DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
				// MQS는 1회 결제시 20곡 제한 
				if (popupLimitPay) {
					dlg.setMessage(getString(R.string.popup_download_cart_limit_number_of_songs, 20));
				} else {
					templateSelectList.size();
					mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size();
					dlg.setMessage(getString(R.string.popup_download_cart_not_limit_additem_alc, "",
							templateSelectList.size()));
				}
				dlg.setDialogType(1);
				dlg.setTicketDownload(false);
				// Confirming calls the adapter's setSelectMaximumItem, scrolls to the top,
				// disables the footer against double submission and starts payment. Cancelling
				// enables the footer again.
				dlg.showDeleteDialog(templateSelectList.size(),
						new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
					@Override
					public void onDismissDialog() {
						mDownloadCartListAdapter.setSelectMaximumItem();
						vDataList.setSelection(0);
						setFooterViewEnable(false);
						processPayDangokMQS();											
					}

					@Override
					public void onCancelDialog() {
						setFooterViewEnable(true);
					}

					@Override
					public void onAdultDialog() {
						setFooterViewEnable(true);
					}
				});
				dlg.show(getSupportFragmentManager(), "");
			}
		} else if (processState == 30) { //무료항목만 선택된 경우.
			if (!NetworkUtils.isNetworkAvailableTotal(mCtx)) {
				setFooterViewEnable(true);
				if (!HubSharedPrefHelper.getInstance(this).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx)) {
					networkAlertDialog();
				} else {
					Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
				}
			} else {				
				// Only owned and free songs are selected, so the footer is locked and the free
				// songs are bought before the download starts.
				setFooterViewEnable(false);
				dangokFreeSongBuyThenProcessDownload();
			}
		}
	}

	/**
	 * 무료곡 구매 요청 후 다운로드 진행.
	 */
	private void dangokFreeSongBuyThenProcessDownload() {
		// Only songs marked IS_FREE_SONG are sent to the buy request. When there are none, the
		// download runs at once for the songs already owned.
		ArrayList<DownloadCart> list = new ArrayList<DownloadCart>();
		for (DownloadCart cartDto : templateSelectList) {
			if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG)
				list.add(cartDto);
		}

		if (list != null && list.size() > 0) { // 무료곡이 있으면 request message 생성
			try {
				ArrayList<HasSongRequestVo> requestList = new ArrayList<HasSongRequestVo>();

				// Without a vid or auth key the request cannot be signed, so the activity closes.
				if (Utils.nullCheck(userPrefManager.loadVid()).equals("")
						|| Utils.nullCheck(userPrefManager.loadAuthKey()).equals("")) {
					finish();
					return;
				}

				StringBuffer kidBuffer = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					DownloadCart cart = list.get(i);

					if (!Utils.nullCheck(cart.getKid()).equals("")) {
						// A comma follows every kid except the one at the last index; kids A, B, C
						// become "A,B,C". Items with an empty kid are left out of both the kid
						// string and the JSON list.
						if (i == (list.size() - 1))
							kidBuffer.append(cart.getKid());
						else
							kidBuffer.append(cart.getKid() + ",");

						HasSongRequestVo requestVo = new HasSongRequestVo();
						// The fileType parameter carries a JSON list that pairs each kid with its
						// song item code.
						requestVo.setItemStr(cart.getSongItemCode().toString());
						requestVo.setKid(cart.getKid());
						requestList.add(requestVo);
					}
				}

				String url = SoriUtils.getServiceBaseUrl(mCtx)
						+ "/user/music/buy";
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("musics", kidBuffer
						.toString());
				values.put("cType", "false");
				values.put("vid", userPrefManager
						.loadVid());
				values.put("device",
						"ssandroid");
				values.put("authKey", userPrefManager
						.loadAuthKey());
				values.put("fileType", DownloadUtils
						.convertObjToJSon(requestList));

				// The progress dialog cannot be cancelled during the request. A null response
				// means failure: a toast is shown and the footer is enabled again. Any other
				// response is cast to DownloadCartPayInfoVO.
				mDialog.setCancelable(false);
				mDialog.viewDialog();
				RequestApiBO.requestApiCall(mCtx, url,
						new ConnectionListener.BaseMessageListener() {
							@Override
							public void compleateConnection(BaseMessage aBaseMessage) {
								if (aBaseMessage == null) {
									mDialog.closeDialog();
									mDialog.setCancelable(true);
									Logger.d(LOG_TAG, "onErrorResponse called !!");

									Toast.makeText(mCtx,
											R.string.popup_download_cart_failed_add_to_download_queue,
											Toast.LENGTH_SHORT).show();
									setFooterViewEnable(true);
								} else {
									mDialog.closeDialog();
									mDialog.setCancelable(true);
									onSuccessDownloadCartPayInfoVO((DownloadCartPayInfoVO) aBaseMessage);
								}
							}
						}, new DownloadCartPayConverter(), values);
			} catch (Exception e) {
				e.printStackTrace();
				setFooterViewEnable(true);
			}
		} else { // 무료 곡이 없으면
			processState = 30;
			processDownload();
		}
	}

	/**
	 * @param aResultDownloadCartPayInfoVO 
	 */
	private void onSuccessDownloadCartPayInfoVO(DownloadCartPayInfoVO aResultDownloadCartPayInfoVO) {
		// System code 200 or 90301 counts as success. Free songs are then marked HAS_SONG_ALREADY
		// so processDownload queues them with the owned ones. On any other code, the selected
		// items that are not free are counted; if there are any, the toast adds that count and the
		// download goes on. For example, 2 failed free songs and 3 others give msgCount 3.
		if (aResultDownloadCartPayInfoVO != null) {
			if ((aResultDownloadCartPayInfoVO.getSystemCode() == 200 || aResultDownloadCartPayInfoVO.getSystemCode() == 90301)) {
				for (DownloadCart cartDto : templateSelectList) {
					if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
						cartDto.setDownTypeOfDangok(Enum_DownTypeOfDangok.HAS_SONG_ALREADY); //구매된 무료곡은 소유곡으로 설정
					}
				}
				processState = 30;
				processDownload();
			} else {
				int msgCount = 0;
				for (DownloadCart cartDto : templateSelectList) {
					if (cartDto.getDownTypeOfDangok() != Enum_DownTypeOfDangok.IS_FREE_SONG) {
						msgCount++;
					}
				}

				String toastMSg = mCtx.getString(R.string.popup_download_cart_failed_pay_free_song);

				if (msgCount > 0) {
					toastMSg = toastMSg
							+ mCtx.getString(R.string.popup_download_cart_failed_pay_free_song_ps_msg, msgCount);
					processState = 30;
					processDownload();
				}
				Toast.makeText(mCtx, toastMSg, Toast.LENGTH_SHORT).show();
			}
		} else {
			// A null result only enables the footer again; nothing is downloaded.
			setFooterViewEnable(true);
		}
	}
	
	/**
	 * 소유곡을 다운로드 큐에 추가하고 다운로드 큐로 이동.
	 */
	private void processDownload() {		
		// 다운로드 카운트 로그 보내기
		ParsePushManager pm = new ParsePushManager();
		// Sends a download log when a notification id is stored for this activity class. Any
		// failure here is caught so that it cannot stop the download.
		try {
			if (!DeepLinkManager.notificationIdStack.isEmpty()) {
				String nid = DeepLinkManager.notificationIdStack.get(mCtx.getClass());
				if (nid != null && !nid.trim().equals("")) {
					pm.sendDownloadLog(mCtx, nid);
				}
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Only HAS_SONG_ALREADY items are queued. Paid songs not yet confirmed, free songs not
		// bought and blocked songs stay in the cart.
		ArrayList<DownloadCart> list = new ArrayList<DownloadCart>();
		for (DownloadCart cartDto : templateSelectList) {
			if (cartDto.getDownTypeOfDangok() != null && cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY)
				list.add(cartDto);
		}
		
		// Below the storage limit nothing is queued. An error dialog opens, the footer is enabled
		// again and the download flag is cleared.
		if (!StorageUtils.checkAvailableStorageLimit200MB()) {
			DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
			dialogFragment.setMessage(getString(R.string.popup_download_cart_alert_storage_200mb_limit));
			dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_EXCEED_LIMIT_STORAGE);
			setFooterViewEnable(true);
			doDownloadForDanGok = false;
			dialogFragment.show(getSupportFragmentManager(), "");			
		} else {
			ArrayList<MusicDTO> downloadList = new ArrayList<MusicDTO>();
			try {
				try {
					StringBuffer kidBuffer = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						DownloadCart cartDto = list.get(i);

						// nullCheck turns null cart fields into strings before they are copied.
						// The current vid, device id and auth key are attached, and the type is
						// set to UHQ.
						MusicDTO musicDto = new MusicDTO();
						musicDto.setTitle(Utils.nullCheck(cartDto.getTitle()));
						musicDto.setConnectionInfo_kid(Utils.nullCheck(cartDto.getKid()));
						musicDto.setAlbum(Utils.nullCheck(cartDto.getAlbum()));
						musicDto.setArtist(Utils.nullCheck(cartDto.getArtist()));
						musicDto.setJacketM(Utils.nullCheck(cartDto.getJacketM()));
						musicDto.setTid(Utils.nullCheck(cartDto.getTid()));
						musicDto.setAid(Utils.nullCheck(cartDto.getAid()));
						musicDto.setLimitAudult(cartDto.getLimitAudult());
						musicDto.setConnectionInfo_vid(Utils.nullCheck(userPrefManager.loadVid()));
						musicDto.setConnectionInfo_deviceId(Utils.nullCheck(userPrefManager.loadUniqueDeviceID()));
						musicDto.setConnectionInfo_authKey(Utils.nullCheck(userPrefManager.loadAuthKey()));
						musicDto.setConnectionInfo_bitRate(cartDto.getBitRate());
						musicDto.setDownloadType(Enum_DownloadType.UHQ);									
						
						downloadList.add(musicDto);
					}

					// The service intent is tied to this package and carries the whole batch as
					// one ADD_MULTI request.
					Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
					intent.putExtra("type", DownloadConstants.Types.ADD_MULTI);
					intent.putExtra("music_dto",
							DownloadUtils.convertMusicDtoArray(downloadList));
					startService(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mCtx, "다운로드 추가 실패 했습니다. 다시 이용하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
								
				// Only the queued items are removed from the database. The in-memory list is then
				// emptied, so the screen does not show them before the activity closes.
				HandleDownloadCart.deleteDownloadCartAll(this, list); // 다운로드 요청한 항목 삭제

				// Cart에 있는 항목 삭제.
				contentsList = new ArrayList<DownloadCart>();
				mDownloadCartListAdapter.setContentsList(contentsList);
				listStateChange();
				// 다운로드 시작후 delay
				SystemClock.sleep(1000);
				// 다운로드 큐로 이동.
				finish();
				// Opens the download queue screen with a POSITION extra of 2 after this activity
				// finishes.
				Intent intent = new Intent(this, DownloadQueActivity.class);
				intent.putExtra("POSITION", 2);
				startActivity(intent);

			} catch (Exception e) {
				setFooterViewEnable(true);
				Toast.makeText(mCtx, "다운로드 추가 실패 했습니다. 다시 이용하세요.", Toast.LENGTH_SHORT).show();
			} finally {
				doDownloadForDanGok = false;
			}
		}
	}
	
	/**
	 * 카트의 정보를 재구성하여 결제 / 다운로드 방식을 결정
	 */
	public void setDangokPayInfo() {
		// Songs not yet owned are first set to free at price 0 and to paid otherwise. The blocking
		// checks then run on every item, owned ones included, and set BLOCKED when the filter is
		// null, empty, FILTERING, HOLD or UNIDENT, when the song is adult-only without adult auth,
		// or when either service flag is false.
		for (DownloadCart cartVo : contentsList) {
			//FREE, Pay 설정.
			if (cartVo.getDownTypeOfDangok() != Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
				if (cartVo.getPrice() == 0) {
					cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.IS_FREE_SONG); //무료곡
				} else {
					cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.HAVE_TO_PAY); //유료곡
				}
			}
			
			//필터링 설정.
			if (cartVo.getFilter() == null || cartVo.getFilter().equals("") || 
					cartVo.getFilter().equals("FILTERING") || cartVo.getFilter().equals("HOLD")
					|| cartVo.getFilter().equals("UNIDENT")) {
				cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.BLOCKED); //차단곡
				continue;
			} else if (cartVo.getLimitAudult() == Enum_LimitAdult.ADULT && !userPrefManager.loadAdultAuth()) {
				cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.BLOCKED); //차단곡
				continue;
			} else if (!cartVo.isServieTotal()) {
				cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.BLOCKED); //차단곡
				continue;
			} else if (!cartVo.isServiceSong()) {
				cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.BLOCKED); //차단곡
				continue;
			}
		}

		// MQS는 1회 결제시 20곡 제한
		{
			// Counts paid songs in the selection, or in the whole cart when nothing is selected.
			// popupLimitPay becomes true only past 20: 21 paid songs set it and 20 do not.
			int limit20Count = 0;
			popupLimitPay = false;

			// 2.선택한 항목이 있는 경우.
			if (mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0) {
				for (DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem()) {
					if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
						limit20Count++;
						if (limit20Count > 20) {
							popupLimitPay = true;
						}
					}
				}
			}
			// 3.선택한 항목이 없는 경우.
			else {
				for (DownloadCart cartVo : contentsList) {
					if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
						limit20Count++;
						if (limit20Count > 20) {
							popupLimitPay = true;
						}
					}
				}
			}
		} // ~MQS

		// The counters start from zero on each call. With a selection of one paid song at 600, one
		// owned and one blocked, the result is pay 1, amount 600, has 1 and block 1, which leads
		// to processState 20.
		blockCountForDangok = 0;
		payCountForDangok = 0;
		hasCountForDangok = 0;
		payAmountForDangok = 0;

		// 2.선택한 항목이 있는 경우.
		if (mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0) {
			for (DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem()) {
				if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
					payCountForDangok += 1;
					payAmountForDangok = payAmountForDangok + cartVo.getPrice();
				} else if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.BLOCKED) {
					blockCountForDangok += 1;
				} else if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
					hasCountForDangok += 1;
				} else if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
					hasCountForDangok += 1;
				}
			}
		}
		// 3.선택한 항목이 없는 경우.
		else {
			for (DownloadCart cartVo : contentsList) {
				if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
					payCountForDangok += 1;
					payAmountForDangok = payAmountForDangok + cartVo.getPrice();
				} else if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.BLOCKED) {
					blockCountForDangok += 1;
				} else if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
					hasCountForDangok += 1;
				} else if (cartVo.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
					hasCountForDangok += 1;
				}
			}
		}
		
		runOnUiThread(new Runnable() {
			public void run() {
				// The header's unit price is the normal price of the first cart item that has a
				// positive price. 1800 is used only when contentsList is null; a list with no
				// priced item gives 0.
				int payValue = 1800;
				if (contentsList != null) {
					payValue = 0;
					for (DownloadCart item : contentsList) {
						if (item.getNormalPrice() > 0) {
							payValue = item.getNormalPrice();
							break;
						}
					}
				}
				cartHeaderView.setMqsPrice(payValue);
				
				try {
					if (mDownloadCartListAdapter
							.getSelectedItem().size() > 0) {
						// The header's free count is set to payCountForDangok. The total adds, for
						// each selected song the adapter reports as not redownloadable, the
						// holdback price when holdback is on and the date check passes, or the
						// normal price otherwise. For example, two songs at 700 and one valid
						// holdback song at 500 give 1200.
						cartHeaderView.setFreeCnt(payCountForDangok);
						
						int totalPrice = 0;
						for (DownloadCart cartDto : mDownloadCartListAdapter.getSelectedItemIsNotReDownAble()) {
							int price;
							if (cartDto.isHoldBack() && HandleDownloadCart.checkDateValidation(cartDto.getHoldbackStartDate(), cartDto.getHoldbackEndDate())) {
								price = cartDto.getHoldbackPrice();
							} else {
								price = cartDto.getNormalPrice();
							}
							totalPrice = totalPrice + price;
						}
						cartHeaderView.setAvailableCntOrTotalCost(totalPrice);
					} else {
						cartHeaderView.setFreeCnt(0);
						cartHeaderView.setReadyCnt(0);
						cartHeaderView.setAvailableCntOrTotalCost(0);
					}
				} catch (Exception e) {
					cartHeaderView.setFreeCnt(0);
					cartHeaderView.setReadyCnt(0);
					cartHeaderView.setAvailableCntOrTotalCost(0);
				}

				// Runs on the main thread after the counters are final, so the button state
				// matches the header.
				setPayInfoDangok(payCountForDangok, hasCountForDangok);
			}
		});
	}

	/**
	 * @param payCount
	 * @param hasCount
	 */
	protected void setPayInfoDangok(int payCount, int hasCount) {
		// Pay 0 and has 2 gives 30, the free-only download. Any pay count above 0 gives 20,
		// whatever has is. Pay 0 and has 0, such as an all-blocked selection, gives −1, which the
		// download button ignores.
		if (payCount <= 0 && hasCount > 0) { //무료항목만 선택된 경우.
			processState = 30;
		} else if (payCount > 0) { //유료항목 선택된 경우.
			processState = 20;
		} else {
			processState = -1;
		}
	}

	
	/**
	 * Right after a bulk delete, the list in memory is already current, so the database reload and
	 * the scroll to the end are skipped. The ownership check runs either way.
	 */
	protected void onTabSelect() {
		mDownloadCartListAdapter.setTabType(102);
		if(!didDelete ){
			refreshCartDataFromDB();
		}
		
		checkUserHadSongMQS();
		if(!didDelete) {
			final int lastPos = contentsList.size() - 1;
			if (lastPos >= 0) {
				vFooterView.setVisibility(View.VISIBLE);
				// The 500 ms delay lets the list lay out its rows before it jumps to the last
				// item.
				vDataList.postDelayed(new Runnable()
				{
				    public void run()
				    {
				        vDataList.setSelection(lastPos);
				    }
				}, 500);
			}
		}		
	}
	
	/**
	 * 장바구니 내 곡 결제여부 확인.
	 */
	public void checkUserHadSongMQS() {
		// An empty cart shows the no-data area and enables the footer again. No server call is
		// made, so a payment result that arrives with an empty list does not lead to a download.
		if (contentsList != null && contentsList.size() > 0) {
			vContentsLayout.setVisibility(View.VISIBLE);
			vNotataLayout.setVisibility(View.GONE);
			clearPayDangokInfo();
			checkPayDangok_1_HaveSongs();
		} else {
			setFooterViewEnable(true);
			vContentsLayout.setVisibility(View.GONE);
			vNotataLayout.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * Set by the bulk delete and when the purchase polling gives up. onHaveSongSuccess consumes
	 * it, so only the next refresh behaves differently.
	 */
	private boolean didDelete = false;

	public void clearPayDangokInfo() {
		// Reset here so the 20-song warning reflects only the next setDangokPayInfo run.
		popupLimitPay = false;
		runOnUiThread(new Runnable() {
			public void run() {
				cartHeaderView.clearInfo();
			}
		});
	}

	/**
	 * 사용자소유곡 검색 API principal
	 */
	private void checkPayDangok_1_HaveSongs() {
		// Asks about the whole cart, not only the selection. A comma goes before each kid except
		// the first, so kids A, empty and B become "A,B". The serviceId and version values are
		// fixed. A null response only shows a toast, and the counts and processState keep their
		// old values.
		try {
			if (contentsList != null && contentsList.size() > 0) {
				StringBuffer kidBuffer = new StringBuffer();
				ArrayList<HasSongRequestVo> requestList = new ArrayList<HasSongRequestVo>();
				for (int i = 0; i < contentsList.size(); i++) {
					DownloadCart cartDto = contentsList.get(i);
					if (!Utils.nullCheck(cartDto.getKid()).equals("")) {
						if (kidBuffer.length() == 0) {
							kidBuffer.append(cartDto.getKid());
						} else {
							kidBuffer.append("," + cartDto.getKid());
						}

						HasSongRequestVo requestVo = new HasSongRequestVo();
						requestVo.setKid(cartDto.getKid());
						requestVo.setItemStr(cartDto.getSongItemCode().toString());
						requestList.add(requestVo);
					}
				}

				String url = SoriUtils.getServiceBaseUrl(mCtx) + "/soribada/song/haveSong";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("kids", kidBuffer.toString());
				params.put("fileType", DownloadUtils.convertObjToJSon(requestList));
				params.put("vid", userPrefManager.loadVid());
				params.put("authKey", userPrefManager.loadAuthKey());
				params.put("serviceId", "223");
				params.put("version", "3.0");

				mDialog.setCancelable(false);
				mDialog.viewDialog();
				RequestApiBO.requestApiCall(mCtx, url, new ConnectionListener.BaseMessageListener() {
					@Override
					public void compleateConnection(BaseMessage aBaseMessage) {
						if (aBaseMessage == null) {
							mDialog.closeDialog();
							mDialog.setCancelable(true);
							Logger.d(LOG_TAG, "onErrorResponse called !!");
							Toast.makeText(mCtx,
									R.string.popup_download_cart_failed_get_havesong,
									Toast.LENGTH_SHORT).show();
						} else {
							mDialog.closeDialog();
							mDialog.setCancelable(true);
							// The doDownloadForDanGok value at the moment the response arrives
							// decides whether a match leads to download.
							onHaveSongSuccess(doDownloadForDanGok,(HaveSongCheckEntry) aBaseMessage);
						}
					}
				}, new HaveSongCheckConverter(), params);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * 유저의 구매이력 체크후 그결과를 다운로드 카트에 업데이트.
	 * @param didBuy
	 * @param aResultHaveSongCheckVo
	 */
	private void onHaveSongSuccess(boolean didBuy, HaveSongCheckEntry aResultHaveSongCheckVo) {
		// With no API response object, a toast is shown and the method returns before the list is
		// refreshed. With a null result list, only the classification is rerun; retry and download
		// are skipped even after a payment.
		if (aResultHaveSongCheckVo != null) {
			HaveSongCheckEntry hasSongDto = aResultHaveSongCheckVo;
			if (hasSongDto == null
					|| hasSongDto.getSoribadaApiResponse() == null) {
				Toast.makeText(mCtx,
						R.string.popup_download_cart_failed_get_havesong,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (hasSongDto.getSoribadaApiResponse().getResultValue() == null) {
				setDangokPayInfo();
				return;
			}

			// 2. check count, update dangok info
			int hasSongCount = 0;
			// An empty returned kid is replaced with "-" so it cannot match a cart item whose kid
			// is empty. Each returned kid marks and counts at most one item, looking in the
			// selection if there is one and otherwise in the whole cart. For example, a result of
			// [A, B] with a selection of A and C counts 1 and marks A as owned.
			for (String kid : hasSongDto.getSoribadaApiResponse().getResultValue()) {
				if (Utils.nullCheck(kid).equals("")) {
					kid = "-";
				}

				// 2.1 선택한 항목이 있는 경우.
				if (mDownloadCartListAdapter != null && mDownloadCartListAdapter.getSelectedItem().size() > 0) {
					for (DownloadCart cartVo : mDownloadCartListAdapter.getSelectedItem()) {
						if (Utils.nullCheck(cartVo.getKid()).equals(kid)) {
							hasSongCount += 1;
							cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.HAS_SONG_ALREADY);
							break;
						}
					}
				}
				// 2.2 선택한 항목이 없는 경우.
				else {
					for (DownloadCart cartVo : contentsList) {
						if (Utils.nullCheck(cartVo.getKid()).equals(kid)) {
							hasSongCount += 1;
							cartVo.setDownTypeOfDangok(Enum_DownTypeOfDangok.HAS_SONG_ALREADY);
							break;
						}
					}
				}
			}
			
			// Copies the owned state of every cart item into its redownload flag, which the
			// adapter's not-redownloadable lists depend on.
			int idx = 0;
			for (DownloadCart item : contentsList) {
				int i = idx++;
				contentsList.get(i).setReDownLoads(item.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY);
			}

			// 결제(HAS SONG 값 업데이트) 재시도
			if (didBuy && willHaveSontCount != hasSongCount) {
				if (requestHasSongRetryCount < LIMIT_REQUEST_HASSONG_RETRY_COUNT) {
					mDialog.setCancelable(false);
					mDialog.viewDialog();
					requestHasSongRetryCount++;
					vDataList.postDelayed(new Runnable() {
						public void run() {
							checkPayDangok_1_HaveSongs(); //재검색.
						}
					}, LIMIT_WAIT_TIME_BEFORE_RETRY); // 1.95sec
					return;
				} else {
					didBuy = false;
					didDelete = true;
					isStatePending = false;
					errorAlertDialog(getString(R.string.popup_download_cart_purchase_fail_unknown));				
					setFooterViewEnable(true);
				}
			}		
			
			setDangokPayInfo();
		}

		listStateChange();

		// 결제할 항목이 없을 경우에만 항목 선택해제.
		if ((didBuy == false && didDelete == false)) {
			try {
				mDownloadCartListAdapter.allDeSelectItem(true);
			} catch(Exception e) {}
		} else if (didDelete == true) {
			didDelete = false;
		}

		// 4. 결제할게 있으면, 넘어가.
		if (didBuy) {
			if (isStatePending)
				Toast.makeText(mCtx, R.string.popup_download_cart_purchase_success, Toast.LENGTH_SHORT).show();
			dangokFreeSongBuyThenProcessDownload();
		}
	}
	
	/**
	 * 네트워크 상태에 따른 알림 Dialog.
	 */
	protected void networkAlertDialog() {
		// Confirming only stores permission to use mobile data and broadcasts the change. It does
		// not resume the blocked action, so the user presses the button again.
		DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
		dialogFragment.setMessage(getString(R.string.popup_text_0006));
		dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_MOBILEDATA_ACCEPT);
		dialogFragment.showDeleteDialog(templateSelectList.size(),
				new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
					@Override
					public void onDismissDialog() {
						HubSharedPrefHelper.getInstance(MqsDownloadCartActivity.this).setMobileDataUse(true);
						sendBroadcast(new Intent("com.samsung.music.mobiledataaccept"));
						Toast.makeText(mCtx, R.string.popup_download_cart_change_allow_mobile_network, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancelDialog() {
					}

					@Override
					public void onAdultDialog() {
					}
				});
		dialogFragment.show(getSupportFragmentManager(), "");
	}
	
	/**
	 * 에러 알림 Dialog 표시.
	 * @param res
	 */
	protected void errorAlertDialog(int res) {
		errorAlertDialog(getString(res));
	}
	
	/**
	 * 에러 알림 Dialog 표시. 이미 표시 중이면 무시.
	 * @param message
	 */
	protected void errorAlertDialog(String message) {
		// The flag is set after show and cleared by every listener path, so at most one error
		// dialog is open.
		if (!isShowingErrorDialog) {			
			DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
			dialogFragment.setMessage(message);
			dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_ETC);
			dialogFragment.showDeleteDialog(0,
					new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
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
			dialogFragment.show(getSupportFragmentManager(), "");
			isShowingErrorDialog = true;
			
		}
	}

	/**
	 * 선택된 유료곡 결제 요청.
	 */
	private void processPayDangokMQS() {
		// Picks selected songs that have a kid, are HAVE_TO_PAY and whose trimmed bit rate is not
		// "192k" in any letter case. The display name is the first such song's title and artist;
		// with 3 songs, " 외 2곡" is appended.
		StringBuffer kidBuffer = new StringBuffer();
		StringBuffer priceBuffer = new StringBuffer();
		StringBuffer bitRateBuffer = new StringBuffer();
		String itemName = "";
		int count = 0;
		for (int i = 0; i < templateSelectList.size(); i++) {
			DownloadCart cartDto = templateSelectList.get(i);
			if (!Utils.nullCheck(cartDto.getKid()).equals("")
					&& cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
				if (count == 0) {
					if (!cartDto.getBitRate().trim().equalsIgnoreCase("192k")) {
						kidBuffer.append(cartDto.getKid());
						priceBuffer.append(cartDto.getPrice());
						bitRateBuffer.append(cartDto.getBitRate());
						itemName = "[UHQ]" + Utils.nullCheck(cartDto.getTitle()) + " - "
								+ Utils.nullCheck(cartDto.getArtist());
						count++;
					}
				} else if (!cartDto.getBitRate().trim().equalsIgnoreCase("192k")) {
					kidBuffer.append("," + cartDto.getKid());
					priceBuffer.append("," + cartDto.getPrice());
					bitRateBuffer.append("," + cartDto.getBitRate());
					count++;
				}
			}
		}

		String url = SoriUtils.getMobileWebBaseUrl(mCtx) + "/mobile30_login_check";
		String encodedItemName;
		try {
			encodedItemName = URLEncoder.encode(itemName + (count > 1 ? " 외 " + (count - 1) + "곡" : ""), "UTF-8");
		} catch (Exception e) {
			encodedItemName = itemName + (count > 1 ? " 외 " + (count - 1) + "곡" : "");
		}

		// Builds one product for each song that passes the same filter, with a fixed item code and
		// file type. The list then goes to showSamsungBliling.
		List<ProductBuyEntry> productBuyList = new ArrayList<ProductBuyEntry>();
		for (int i = 0; i < templateSelectList.size(); i++) {
			DownloadCart cartDto = templateSelectList.get(i);
			if (!Utils.nullCheck(cartDto.getKid()).equals("")
					&& cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY
					&& !cartDto.getBitRate().trim().equalsIgnoreCase("192k")) {
				ProductBuyEntry entry = new ProductBuyEntry();
				entry.setItemCode("10015");
				entry.setBitRate(cartDto.getBitRate());
				entry.setFileType("dnMQS");
				entry.setKid(cartDto.getKid());
				entry.setProductName(cartDto.getTitle());
				entry.setAlbumName(cartDto.getAlbum());
				entry.setArtistName(cartDto.getArtist());
				entry.setThumUrlmdpi(cartDto.getJacketM());
				entry.setThumUrlxhdpi(cartDto.getJacketM());
				entry.setThumUrlxxhdpi(cartDto.getJacketM());
				productBuyList.add(entry);
			}
		}
		showSamsungBliling(productBuyList);
	}
			
	/*******************************************************************************************************
	 * 
	 * AdapterListener & Listener
	 * 
	 *******************************************************************************************************/
			
	DownloadCartBasicFragment.ISelectedItemStateListener isSelected = new DownloadCartBasicFragment.ISelectedItemStateListener() {
		// Called by the adapter on every selection change. It updates the footer, the mini player,
		// the select-all checkbox, the header prices and counts, the classification and the
		// templateSelectList snapshot, in that order.
		@Override
		public void isSelectItem(boolean isSelected, int CountSelectedItem) {
			// The footer is shown only while the list has no footer views; a count of 0 hides it
			// and brings back the mini player.
			if (CountSelectedItem > 0 && vDataList.getFooterViewsCount() == 0) {
				vFooterView.setVisibility(View.VISIBLE);
				setVisibleBottomFragment(false); // 하단 Mini Player 미적용.
			} else if (CountSelectedItem == 0) {
				vFooterView.setVisibility(View.GONE);
				setVisibleBottomFragment(true);
			}
			// Select-all is checked only when the selected count equals the adapter's total of
			// available items and is not 0, so an empty cart is never shown as fully selected.
			if (CountSelectedItem == mDownloadCartListAdapter.getTotalAvailableItemCount()) {
				if (CountSelectedItem == 0) {
					cartHeaderView.setSelecteAll(false);
				} else {
					cartHeaderView.setSelecteAll(true);
				}
			} else {
				cartHeaderView.setSelecteAll(false);
			}

			// 선택된 항목 수 저장.
			mSelectItemCount = CountSelectedItem;
			
			//결제/무료/ 총금액 및 카운트 설정.
			if (contentsList != null) {
				// This first-price value is replaced by the calls below in the same callback, so
				// the header ends up with the selection total or 0.
				int payValue = 0;
				for (DownloadCart item : contentsList) {
					if (item.getNormalPrice() > 0) {
						payValue = item.getNormalPrice();
						break;
					}
				}
				cartHeaderView.setAvailableCntOrTotalCost(payValue);
			}
 
			try {
				// 다운로드 준비중 Setting 및 결제곡 재설정 Setting.
				if (mDownloadCartListAdapter.getSelectedItem().size() > 0) {
					// Ready count is the number of selected songs not yet redownloadable. The
					// classification runs again only when something is selected; with no
					// selection, processState keeps its previous value.
					cartHeaderView.setReadyCnt(mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());
					
					int totalPrice = 0;
					for (DownloadCart cartDto : mDownloadCartListAdapter.getSelectedItemIsNotReDownAble()) {
						int price;
						if (cartDto.isHoldBack() && HandleDownloadCart.checkDateValidation(cartDto.getHoldbackStartDate(), cartDto.getHoldbackEndDate())) {
							price = cartDto.getHoldbackPrice();
						} else {
							price = cartDto.getNormalPrice();
						}
						totalPrice = totalPrice + price;
					}
					cartHeaderView.setAvailableCntOrTotalCost(totalPrice);
					setDangokPayInfo();
				} else {
					cartHeaderView.setReadyCnt(0);
					cartHeaderView.setAvailableCntOrTotalCost(0);
				}
			} catch (Exception e) {
				cartHeaderView.setAvailableCntOrTotalCost(0);
			}
			
			try {
				// Free count is the selected count minus the ready count; 5 selected with 3 ready
				// gives 2.
				cartHeaderView.setFreeCnt(CountSelectedItem - cartHeaderView.getReadycnt());
			} catch (Exception e) {
				cartHeaderView.setFreeCnt(0);
			}
			/////////////////////////////////////////////////////////////////////////////////////

			//삭제/다운 선택된 항목. 갯수.
			templateSelectList = mDownloadCartListAdapter.getSelectedItem();
			
			cartHeaderView.setSongCount(mSelectItemCount, contentsList.size());
			
			vFooterDeleteBtn.setText(getString(R.string.remove));
			vFooterDownloadBtn.setText(getString(R.string.purchase));		
		}
	};

	/**
	 * Passes the header checkbox state straight to the adapter's allDeSelectItem.
	 */
	DownloadCartHeaderView.DownloadHeaderViewListener downloadHeaderViewListener = new DownloadCartHeaderView.DownloadHeaderViewListener() {

		@Override
		public void onSeletedBtnClick(boolean isSeleted) {
			if (isSeleted) {
				mDownloadCartListAdapter.allDeSelectItem(true);
			} else {
				mDownloadCartListAdapter.allDeSelectItem(false);
			}
		}

		@Override
		public void onTicketListClick() {
		}

		@Override
		public void onBuyTicketClick() {
		}
	};

	/**
	 * Row x-button taps come here with the row position and are deleted one at a time through
	 * deleteListItem.
	 */
	DownloadCartBasicFragment.DeleteItemStateListener deleteItemListener = new DownloadCartBasicFragment.DeleteItemStateListener() {
		@Override
		public void deleteItem(int position) {
			deleteListItem(position);
		}
	};

	@Override
	public void onBackPressed() {
		// While the footer is visible, Back clears the selection and enables the buttons instead
		// of closing the screen.
		if (vDataList != null && vFooterView != null
				&& vFooterView.getVisibility() == View.VISIBLE) {
			setFooterViewEnable(true);
			mDownloadCartListAdapter.allDeSelectItem(false);
			mDownloadCartListAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 삭제 및 다운 버튼 Enable 설정. 따블클릭 방지.
	 * @param isEnable
	 */
	public void setFooterViewEnable(boolean isEnable) {
		// Both footer buttons are enabled or disabled together, which blocks repeated taps during
		// network and payment steps. The null checks allow calls before the footer exists.
		if (vFooterView != null) {
			LinearLayout downBtnLayout = (LinearLayout) vFooterView.findViewById(R.id.download_cart_footer_down_btn);
			LinearLayout deleteBtnLayout = (LinearLayout) vFooterView.findViewById(R.id.download_cart_footer_delete_btn);
			if (downBtnLayout != null) {
				downBtnLayout.setEnabled(isEnable);
				downBtnLayout.setClickable(isEnable);									
			}
			if (deleteBtnLayout != null) {
				deleteBtnLayout.setEnabled(isEnable);
				deleteBtnLayout.setClickable(isEnable);									
			}
		}
	}
	
	/**
	 * Set by setDangokPayInfo, reset by clearPayDangokInfo, and read by the download button to
	 * choose the confirmation message.
	 */
	boolean popupLimitPay = false;
}
