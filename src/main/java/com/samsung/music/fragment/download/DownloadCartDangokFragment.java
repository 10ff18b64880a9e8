/*
 * Runs the single-song purchase tab of the download cart, from selection through payment to
 * queuing downloads. A selection callback installed in onCreate keeps the footer, mini player and
 * header counts and cost in step with the list. processButtonAction routes by processState: state
 * 20 confirms and starts paid billing (dangokDownload, then processPayDangokMP3, whose billing
 * callbacks call checkUserHadSongMP3), and state 30 buys the selected free songs
 * (dangokFreeSongBuyThenProcessDownload, then onSuccessDownloadCartPayInfoVO). Both routes end in
 * processDownload, which sends every HAS_SONG_ALREADY item to DownloadService, removes those items
 * from the cart and opens the download queue screen. The steps share inherited state, mainly
 * templateSelectList, processState and doDownloadForDanGok, so they depend on the selection
 * callback having filled templateSelectList first.
 */
package com.samsung.music.fragment.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.music.DownloadCartActivity;
import com.samsung.music.DownloadQueActivity;
import com.samsung.music.R;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.DownloadCartPayConverter;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HandleDownloadCart;
import com.samsung.music.download.utils.HasSongRequestVo;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.model.entry.ProductBuyEntry;
import com.samsung.music.push.ParsePushManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.NewSamsungBilling;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.DownloadCartPayInfoVO;
import com.samsung.music.vo.download.cart.Enum_DownTypeOfDangok;
import com.samsung.music.vo.download.cart.Enum_DownloadSong_ItemCode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 단곡 구매 및 다운로드를 처리하는 다운로드 카트 탭
 */
public class DownloadCartDangokFragment extends DownloadCartBasicFragment {

	public static final int REQUEST_SORIBADA_BILLING = 7188;

	/**
	 * Billing result codes: success and pending are positive values, and each kind of failure has
	 * its own negative value.
	 */
	public static final int BILLING_RESULT_SUCESS               = 1;
	public static final int BILLING_RESULT_PENDING               = 999;
	public static final int BILLING_RESULT_FAIL_USER_CANCEL     = -1001;
	public static final int BILLING_RESULT_FAIL_PAYMENT_ERROR   = -1002;
	public static final int BILLING_RESULT_FAIL_UNKNOWN         = -1003;
	private static final String LOG_TAG = DownloadCartDangokFragment.class.getName();

	/**
	 * Cached listener that getOnViewPagerPositionChangeListener fills lazily and the setter can
	 * replace.
	 */
	private DownloadCartFragment.OnViewPagerPositionChangeListener onViewPagerPositionChangeListener = null;
	private View view = null;
	/**
	 * Static, so one value is shared by every instance; it records whether this tab last made the
	 * bottom mini player visible, and onCreate resets it to false.
	 */
	public static boolean isMiniPlayerVisialbe = false;
	private boolean isPayStart;
	private NewSamsungBilling newSamsungBilling;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isMiniPlayerVisialbe = false;
		// Replaces the inherited isSelected callback; each call receives the current selected
		// count and recomputes footer, mini player and header state from it.
		isSelected = new ISelectedItemStateListener() {

			@Override
			public void isSelectItem(boolean isSelec, int CountSelectedItem) {
				// Re-enabled on every selection change, so a footer disabled by an earlier action
				// becomes usable again.
				setFooterViewEnable(true);
				mSelectItemCount = CountSelectedItem;
				// While the no-data area is shown, the footer and bottom fragment are hidden
				// whatever the count, and none of the header values below are recomputed.
				if (vNoDataArea.getVisibility() == View.VISIBLE) {
					vFooterView.setVisibility(View.GONE);
					DownloadCartActivity dca = (DownloadCartActivity) getActivity();
					if (dca != null) {
						dca.setVisibleBottomFragment(false);
						isMiniPlayerVisialbe = false;
					}
				} else {
					// Any selection shows the footer and hides the mini player; exactly zero does
					// the opposite, and a negative count changes neither.
					if (CountSelectedItem > 0) {
						vFooterView.setVisibility(View.VISIBLE);
						if (getActivity() != null
								&& getActivity() instanceof DownloadCartActivity) {
							((DownloadCartActivity) getActivity()).setVisibleBottomFragment(false);
							isMiniPlayerVisialbe = false;
						}
					} else if (CountSelectedItem == 0) {
						vFooterView.setVisibility(View.GONE);
						if (getActivity() != null
								&& getActivity() instanceof DownloadCartActivity) {
							((DownloadCartActivity) getActivity()).setVisibleBottomFragment(true);
							isMiniPlayerVisialbe = true;
						}
					}
					// Select-all is checked only when every available item is selected and at
					// least one exists; for example, 0 of 0 leaves it unchecked.
					if (CountSelectedItem == mDownloadCartListAdapter.getTotalAvailableItemCount()) {
						if (CountSelectedItem == 0) {
							cartHeaderView.setSelecteAll(false);
						} else {
							cartHeaderView.setSelecteAll(true);
						}
					} else {
						cartHeaderView.setSelecteAll(false);
					}
					// First shows the normal price of the first item priced above zero as a unit
					// price; the block below overwrites it when anything is selected.
					if (contentsList != null) {
						int price = 0;
						for (DownloadCart cDto : contentsList) {
							if (cDto.getNormalPrice() > 0) {
								price = cDto.getNormalPrice();
								break;
							}
						}
						cartHeaderView.setAvailableCntOrTotalCost(price);
					} else if (payStateCallback == 101) {
					}
					// 선택된 곡 중 결제가 필요한 곡의 수와 금액을 계산한다.
					try {
						// Only selected items that cannot be re-downloaded are priced; a holdback
						// item whose date window passes the check costs its holdback price, any
						// other item costs its normal price. For example, a 700 song plus a
						// holdback song at 500 gives 1200.
						if (mDownloadCartListAdapter.getSelectedItem().size() > 0) {
							cartHeaderView.setReadyCnt(mDownloadCartListAdapter.getSelectedItemIsNotReDownAble().size());
							int totalPrice = 0;
							for (DownloadCart dto : mDownloadCartListAdapter.getSelectedItemIsNotReDownAble()) {
								int myCost = 0;
								if (dto.isHoldBack() && HandleDownloadCart.checkDateValidation(dto.getHoldbackStartDate(), dto.getHoldbackEndDate())) {
									myCost = dto.getHoldbackPrice();
								} else {
									myCost = dto.getNormalPrice();
								}
								totalPrice = totalPrice + myCost;
							}
							cartHeaderView.setAvailableCntOrTotalCost(totalPrice);
							setDangokPayInfo();
						} else {
							cartHeaderView.setReadyCnt(0);
							cartHeaderView.setAvailableCntOrTotalCost(0);
						}
					} catch (Exception e) {
						// Any failure while pricing shows a cost of zero rather than a partial
						// sum.
						cartHeaderView.setAvailableCntOrTotalCost(0);
					}
					try {
						// Free count is selected minus ready; for example, 5 selected with 3
						// needing payment shows 2 free.
						cartHeaderView.setFreeCnt(CountSelectedItem - cartHeaderView.getReadycnt());
					} catch (Exception e) {
						cartHeaderView.setFreeCnt(0);
					}
					// Snapshot of the selection that the payment, free-buy and download steps read
					// instead of asking the adapter again.
					templateSelectList = mDownloadCartListAdapter.getSelectedItem();
					cartHeaderView.setSongCount(mSelectItemCount, contentsList.size());
					vFooterDeleteBtn.setText(getString(R.string.remove));
					vFooterDownloadBtn.setText(getString(R.string.purchase));
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanchState) {
		super.onCreateView(inflater, container, savedInstanchState);
		// Puts the header in mode 101, the same code onResume passes to setPayStateCallback and
		// onTabSelect.
		cartHeaderView.setTicketMode(101);
		view = getBasicView();
		// Looks for the ticket tab in the same fragment manager; if several match, the last one
		// wins.
		List<Fragment> lists = getFragmentManager().getFragments();
		if(lists != null) {
			for (Fragment fm : lists) {
				if (fm instanceof DownloadCartTicketFragment) {
					siblingFragment = (DownloadCartTicketFragment) fm;
				}
			}
		}
		return view;

	}

	@Override
	public void onResume() {
		// Set before super.onResume, so any resume logic in the base class already sees pay state
		// 101.
		setPayStateCallback(101);		
		super.onResume();
		// A null, empty or whitespace-only vid counts as logged out: every content area is hidden
		// and only the login layout is shown.
		if (userManager.loadVid() == null || userManager.loadVid().trim().length() == 0) {
			vContentsLayout.setVisibility(View.GONE);
			vNoDataArea.setVisibility(View.GONE);
			vNoTicketArea.setVisibility(View.GONE);
			vLoginLayout.setVisibility(View.VISIBLE);
			if(mParentFragment != null) mParentFragment.showNotLoginLayout(true);
		} else {
			if(mParentFragment != null) mParentFragment.showNotLoginLayout(false);
			vLoginLayout.setVisibility(View.GONE);
			// Reloads tab 101 when the list is empty or its size no longer matches the stored cart
			// count; equal sizes keep the current list and selection.
			int nowCount = getCartDataCount();
			if (contentsList == null || contentsList.size() == 0) {
				onTabSelect(101);
			} else if (contentsList.size() != nowCount) {
				onTabSelect(101);
			}
		}
	}
	/**
	 * 서브탭중에 선택된 것이 없을때 받아 올 리스너
	 */
	public DownloadCartFragment.OnViewPagerPositionChangeListener getOnViewPagerPositionChangeListener() {
		// Resolves the listener from the first DownloadCartFragment in the activity and calls
		// setMiniPlayer only then; with no activity or no match it returns null and tries again on
		// the next call.
		if (onViewPagerPositionChangeListener == null) {
			FragmentActivity activity = getActivity();
			if(activity != null) {
				for (int i = 0; i < activity.getSupportFragmentManager().getFragments()
						.size(); i++) {
					Fragment fragment = activity.getSupportFragmentManager().getFragments()
							.get(i);
					if (fragment instanceof DownloadCartFragment) {
						onViewPagerPositionChangeListener = ((DownloadCartFragment) fragment).onViewPagerPositionChangeListener;
						setMiniPlayer();
						break;
					}
				}
			}
		}
		return onViewPagerPositionChangeListener;
	}

	/**
	 * 서브탭중에 선택된 것이 없을때 받아 타이틀 상태 변환을 해 줄 리스너
	 */
	public void setOnViewPagerPositionChangeListener(
			DownloadCartFragment.OnViewPagerPositionChangeListener listener) {
		// Unlike the lazy getter, this setter does not call setMiniPlayer.
		onViewPagerPositionChangeListener = listener;
	}

	@Override
	protected void processButtonAction() {
		// State 10 does nothing, 20 runs the paid flow and 30 runs the free-song buy and download;
		// any other value also does nothing.
		if (processState == 10) return;
		if (processState == 20) {
			// When the overall network check fails, a prompt appears only if mobile data use is
			// turned off and only mobile connectivity is reported. Dismissing the prompt
			// continues, cancel or the adult callback re-enables the footer, and any other case
			// shows a toast.
			if (!NetworkUtils.isNetworkAvailableTotal(mCtx)) {
				if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx)) {
					networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {

						@Override
						public void onDismissDialog() {
							setFooterViewEnable(false);
							dangokDownload();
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

				} else {
					setFooterViewEnable(true);
					Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
				}
			} else {
				// The footer is disabled before the flow starts, so repeated taps cannot start it
				// twice.
				setFooterViewEnable(false);
				dangokDownload();
			}
		} else if (processState == 30) {
			// Same network handling as state 20, but continues with the free-song purchase.
			if (!NetworkUtils.isNetworkAvailableTotal(mCtx)) {
				if (!HubSharedPrefHelper.getInstance(mCtx).isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(mCtx)) {
					networkAlertDialog(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
						@Override
						public void onDismissDialog() {

							setFooterViewEnable(false);
							dangokFreeSongBuyThenProcessDownload();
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

				} else {
					setFooterViewEnable(true);
					Toast.makeText(mCtx, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
				}
			} else {
				setFooterViewEnable(false);
				dangokFreeSongBuyThenProcessDownload();
			}
		}
	}

	private void dangokDownload() {
		// Cleared here; only the billing callbacks in processPayDangokMP3 set it to true again.
		doDownloadForDanGok = false;
		final DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
		int mustPuchaseItemCount = cartHeaderView.getReadycnt();
		// In limited mode the message names a limit of 20 and the dialog receives selected minus
		// ready; for example, 25 selected with 22 ready passes 3. Otherwise it receives the ready
		// count.
		if (popupLimitPay) {
			dlg.setMessage(getString(
					R.string.popup_download_cart_limit_number_of_songs,
					20));
			dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_LIMITED);
			mustPuchaseItemCount = templateSelectList.size() - cartHeaderView.getReadycnt();
		} else {
			dlg.setMessage(getString(R.string.popup_download_cart_not_limit_additem_alc, "",
					mustPuchaseItemCount));
			dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_DOWNLOAD_REQUEST);
		}
		dlg.setTicketDownload(false);
		dlg.showDeleteDialog(mustPuchaseItemCount, new DownloadCartDialogFragmnet.DownloadCartDialogListener() {

			@Override
			public void onDismissDialog() {
				// On confirm, the adapter trims the selection to its maximum and the list scrolls
				// to the top before the payment is built.
				mDownloadCartListAdapter.setSelectMaximumItem();
				vDataList.setSelection(0);
				processPayDangokMP3();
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
		// Needs the fragment to be attached, because getActivity() is dereferenced directly.
		dlg.show(getActivity().getSupportFragmentManager(), "");
	}

	@Override
	protected void processDownload() {
		// If a notification id is stacked for this context's class, a download log is sent for it;
		// failures are only printed and the download goes on.
		ParsePushManager mParsePushManager = new ParsePushManager();
		try {
			if(!DeepLinkManager.notificationIdStack.isEmpty()){
				String notificationId = DeepLinkManager.notificationIdStack.get(mCtx.getClass());
				if(notificationId != null && !notificationId.trim().equals("")){
					mParsePushManager.sendDownloadLog(mCtx,notificationId);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Only items already marked HAS_SONG_ALREADY are queued; paid or free items not yet
		// converted stay in the cart.
		ArrayList<DownloadCart> downloadList = new ArrayList<DownloadCart>();
		for (DownloadCart cartDto : templateSelectList) {
			if (cartDto.getDownTypeOfDangok() != null) {
				if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAS_SONG_ALREADY) {
					downloadList.add(cartDto);
				}
			}
		}
		// Storage is checked before anything is queued; on failure a dialog is shown, the footer
		// is re-enabled, the flag is cleared and the cart stays as it was.
		if (!StorageUtils.checkAvailableStorageLimit200MB()) {
			final DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
			dialogFragment.setMessage(getString(R.string.popup_download_cart_alert_storage_200mb_limit));
			dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_EXCEED_LIMIT_STORAGE);
			setFooterViewEnable(true);
			doDownloadForDanGok = false;
			dialogFragment.show(getActivity().getSupportFragmentManager(), "");
			return;
		}
		ArrayList<MusicDTO> arList = new ArrayList<MusicDTO>();
		try {
			Activity activity;
			try {
				// Each cart item becomes a MusicDTO carrying the current user's vid, device id and
				// auth key. The bitrate is "320k" only when the preference equals "320"; any other
				// value gives "192k".
				for (int i = 0; i < downloadList.size(); i++) {
					DownloadCart dto = downloadList.get(i);
					MusicDTO musicDto = new MusicDTO();
					musicDto.setTitle(Utils.nullCheck(dto.getTitle()));
					musicDto.setConnectionInfo_kid(Utils.nullCheck(dto.getKid()));
					musicDto.setConnectionInfo_mid(Utils.nullCheck(dto.getMid()));
					musicDto.setAlbum(Utils.nullCheck(dto.getAlbum()));
					musicDto.setArtist(Utils.nullCheck(dto.getArtist()));
					musicDto.setJacketM(Utils.nullCheck(dto.getJacketM()));
					musicDto.setTid(Utils.nullCheck(dto.getTid()));
					musicDto.setAid(Utils.nullCheck(dto.getAid()));
					musicDto.setLimitAudult(dto.getLimitAudult());
					musicDto.setConnectionInfo_vid(Utils.nullCheck(userManager.loadVid()));
					musicDto.setConnectionInfo_deviceId(Utils.nullCheck(userManager.loadUniqueDeviceID()));
					musicDto.setConnectionInfo_authKey(Utils.nullCheck(userManager.loadAuthKey()));
					musicDto.setDownloadType(Enum_DownloadType.MP3);
					if (hubPref.getDownloadloadBitrate().equals("320")) {
						musicDto.setConnectionInfo_bitRate("320k");
					} else {
						musicDto.setConnectionInfo_bitRate("192k");
					}
					arList.add(musicDto);
				}
				activity = getActivity();
				if (activity != null) {
					// Sends one ADD_MULTI request holding all DTOs to the download service,
					// addressed to this app's package.
					Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(activity.getPackageName());
					downloadIntent.putExtra("type", DownloadConstants.Types.ADD_MULTI);
					downloadIntent.putExtra("music_dto", DownloadUtils.convertMusicDtoArray(arList));
					activity.startService(downloadIntent);
			    }
			} catch (Exception e) {
				// A failure while building or sending returns before the cart deletion, so no item
				// is removed; the finally block still clears the flag.
				e.printStackTrace();
				Toast.makeText(mCtx,
						R.string.popup_download_cart_failed_add_to_download_queue,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 다운로드 서비스로 다운로드를 처리하고 나서 아래의 리스트도 지워 준다.
			// 파일 리스트를 지우고 다운로드 카트 아이템도 지운다.
			HandleDownloadCart.deleteDownloadCartAll(mCtx, downloadList);
			contentsList = new ArrayList<DownloadCart>();
			mDownloadCartListAdapter.setContentsList(contentsList);
			listStateChange();

			// Blocks the calling thread for one second, then closes this activity and opens the
			// download queue at position 2.
			SystemClock.sleep(1000);
			activity = getActivity();
			if(activity != null){
				activity.finish();
				Intent intent = new Intent(mCtx, DownloadQueActivity.class);
				intent.putExtra("POSITION", 2);
				startActivity(intent);
			}
		} catch (Exception e) {
			setFooterViewEnable(true);
			Toast.makeText(mCtx,
					R.string.popup_download_cart_failed_add_to_download_queue,
					Toast.LENGTH_SHORT).show();
		}
		finally {
			// Runs on every exit from the outer try, including the early return in the inner
			// catch.
			doDownloadForDanGok = false;
		}


	}
	@Override
	protected  void dangokFreeSongBuyThenProcessDownload() {
		// Gathers IS_FREE_SONG items from the snapshot; a null or empty snapshot gives an empty
		// list, which goes straight to processDownload in state 30.
		ArrayList<DownloadCart> downloadList = new ArrayList<DownloadCart>();
		if (templateSelectList != null && templateSelectList.size() > 0) {
			for (DownloadCart cartDto : templateSelectList) {
				if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
					downloadList.add(cartDto);
				}
			}
		}
		// 0원상품 존재
		// 선택된 0원 상품의 구매를 요청한다.
		if (downloadList != null && downloadList.size() > 0) {
			try {
				ArrayList<HasSongRequestVo> arList = new ArrayList<HasSongRequestVo>();

				// A missing vid or auth key closes the activity without sending any request.
				if (Utils.nullCheck(userManager.loadVid()).equals("")
						|| Utils.nullCheck(userManager.loadAuthKey()).equals("")) {
					// 잘못된 로그인 경우임.
					Activity activity = getActivity();
					if (activity != null) activity.finish();
					return;
				} else {
					StringBuffer kidList = new StringBuffer();
					// Joins kids with commas and leaves the separator off the last index; for
					// example, k1, k2 and k3 give "k1,k2,k3". An item with an empty kid is left
					// out of the string but still adds a blank request entry.
					for (int i = 0; i < downloadList.size(); i++) {
						HasSongRequestVo fileInfo = new HasSongRequestVo();
						DownloadCart dto = downloadList.get(i);
						if (!Utils.nullCheck(dto.getKid()).equals("")) {
							if (i == downloadList.size() - 1) {
								kidList.append(dto.getKid());
							} else {
								kidList.append(dto.getKid() + ",");
							}
							fileInfo.setItemStr(Enum_DownloadSong_ItemCode.MP3.toString());
							fileInfo.setKid(dto.getKid());
						}
						arList.add(fileInfo);
					}

					// The buy request sends the kid list, the cloud auto-upload setting as cType,
					// the user credentials, a fixed device name and the JSON file-type list. The
					// progress dialog cannot be cancelled while the request is open.
					String url = SoriUtils.getServiceBaseUrl(mCtx) + "/user/music/buy";
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("musics", kidList.toString());
					params.put("cType", commonManager.loadCloudAutoUpload() + "");
					params.put("vid",userManager.loadVid());
					params.put("device", "ssandroid");
					params.put("authKey", userManager.loadAuthKey());
					params.put("fileType",DownloadUtils.convertObjToJSon(arList));
					mDialog.setCancelable(false);
					mDialog.viewDialog();

					RequestApiBO.requestApiCall(mCtx,
							url,
							new ConnectionListener.BaseMessageListener() {
								@Override
								public void compleateConnection(BaseMessage aBaseMessage) {
									// A null message means the call failed: the dialog is closed,
									// cancelling is allowed again and a failure toast is shown.
									if(aBaseMessage == null) {
										mDialog.closeDialog();
										mDialog.setCancelable(true);
										Logger.d(LOG_TAG, "onErrorResponse called !!");
										Toast.makeText(mCtx,
												R.string.popup_download_cart_failed_add_to_download_queue,
												Toast.LENGTH_SHORT).show();
									} else {
										mDialog.closeDialog();
										mDialog.setCancelable(true);
										// The cast relies on DownloadCartPayConverter turning the
										// response into a DownloadCartPayInfoVO.
										onSuccessDownloadCartPayInfoVO((DownloadCartPayInfoVO)aBaseMessage);
									}

								}
							},
							new DownloadCartPayConverter(),
							params);
				}
			} catch (Exception e) {
				// Exceptions here are only printed.
				e.printStackTrace();
			}
		} else {
			processState = 30;
			processDownload();
		}
	}

	@Override
	protected  void onSuccessDownloadCartPayInfoVO(DownloadCartPayInfoVO payResult) {
		if (payResult != null) {
			// Both 200 and 90301 count as success; free items are promoted to HAS_SONG_ALREADY, so
			// processDownload then queues them too.
			if (payResult.getSystemCode() == 200
					|| payResult.getSystemCode() == 90301) {
				for (DownloadCart cartDto : templateSelectList) {
					if (cartDto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.IS_FREE_SONG) {
						cartDto.setDownTypeOfDangok(Enum_DownTypeOfDangok.HAS_SONG_ALREADY);
					}
				}
				processState = 30;
				processDownload();
			} else {
				// On failure, selected items that are not free are counted; if any exist, the
				// toast adds that count and the download still runs. For example, 4 selected with
				// 1 free gives 3. A null result does nothing.
				int downloadCount = 0;
				for (DownloadCart cartDto : templateSelectList) {
					if (cartDto.getDownTypeOfDangok() != Enum_DownTypeOfDangok.IS_FREE_SONG) {
						downloadCount++;
					}
				}
				String toastMsg = mCtx.getString(R.string.popup_download_cart_failed_pay_free_song);
				if (downloadCount > 0) {
					toastMsg = toastMsg + mCtx.getString(R.string.popup_download_cart_failed_pay_free_song_ps_msg, downloadCount);
					processState = 30;
					processDownload();
				}
				Toast.makeText(mCtx, toastMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void processPayDangokMP3() {
		// Walks the snapshot for HAVE_TO_PAY items with a non-empty kid, building comma-joined kid
		// and price lists and taking "title - artist" from the first match.
		StringBuffer kidList = new StringBuffer();
		StringBuffer priceList = new StringBuffer();
		String firstItemName = "";
		int cnt = 0;
		for (int i = 0 ; i < templateSelectList.size(); i++) {
			DownloadCart dto = templateSelectList.get(i);
			if (!Utils.nullCheck(dto.getKid()).equals("")) {
				if (dto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
					if (cnt == 0) {
						kidList.append(dto.getKid());
						priceList.append(dto.getPrice());
						firstItemName = Utils.nullCheck(dto.getTitle()) + " - " +Utils.nullCheck(dto.getArtist());
						cnt++;
					} else {
						kidList.append("," + dto.getKid());
						priceList.append("," + dto.getPrice());
						cnt++;
					}	
				}
			}
		}
		String requestBillingAddr = SoriUtils.getMobileWebBaseUrl(mCtx)
				+ "/mobile30_login_check";
		String itemName;
		try {
			// With more than one paid song the name gets " 외 N곡" with N = count - 1; for example,
			// 3 songs give "Title - Artist 외 2곡". The name is UTF-8 URL-encoded, and if encoding
			// fails the raw text is kept.
			itemName = URLEncoder.encode(firstItemName + ((cnt > 1) ? " 외 " + (cnt - 1) + "곡" : ""), "UTF-8");
		} catch (Exception e) {
			itemName = firstItemName + ((cnt > 1) ? " 외 " + (cnt - 1) + "곡" : "");
		}

		// One ProductBuyEntry per payable song, with fixed code 10043, bitrate "0" and file type
		// "dn". Tax is price times 0.1 as a double string, so 700 gives "70.0", and the medium
		// jacket is used for all three thumbnail densities.
		List<ProductBuyEntry> mProductBuyList = new ArrayList<ProductBuyEntry>();
		for (int i = 0 ; i < templateSelectList.size(); i++) {
			ProductBuyEntry item = null;
			DownloadCart dto = templateSelectList.get(i);
			if (!Utils.nullCheck(dto.getKid()).equals("")) {
				if (dto.getDownTypeOfDangok() == Enum_DownTypeOfDangok.HAVE_TO_PAY) {
					item = new ProductBuyEntry();
					item.setItemCode("10043");
					item.setBitRate("0");
					item.setFileType("dn");
					item.setKid(dto.getKid());
					item.setProductName(dto.getTitle());
					item.setAlbumName(dto.getAlbum());
					item.setArtistName(dto.getArtist());
					item.setAmount(dto.getPrice()+"");
					item.setTax(dto.getPrice()*0.1+"");
					item.setThumUrlmdpi(dto.getJacketM());
					item.setThumUrlxhdpi(dto.getJacketM());
					item.setThumUrlxxhdpi(dto.getJacketM());
					mProductBuyList.add(item);
				}
			}
			
		}
		// Billing is shown only when the host is a DownloadCartActivity; with any other host
		// nothing happens.
		if (getActivity() != null && getActivity() instanceof DownloadCartActivity) {
			((DownloadCartActivity) getActivity()).showSamsungBliling(mProductBuyList, new DownloadCartActivity.SamsungBillingListener() {
				@Override
				public void onStartDownload() {
					// On success, the expected count is the whole selection size, not only the
					// paid songs, before the ownership check runs.
					doDownloadForDanGok = true;
					willHaveSontCount = templateSelectList.size();
					checkUserHadSongMP3();
					return;
				}

				@Override
				public void onPending() {
					// Pending also sets isStatePending, then runs the same ownership check as
					// success.
					isStatePending = true;
					doDownloadForDanGok = true;
					willHaveSontCount = templateSelectList.size();
					checkUserHadSongMP3();
				}

				@Override
				public void onError() {
					// A billing error only re-enables the footer; nothing is queued.
					setFooterViewEnable(true);
				}
			});
		}
	}
}
