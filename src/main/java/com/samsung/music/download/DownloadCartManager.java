/*
 * Turns a list of songs into an add-to-download-cart request and tells a CartEventListener how it
 * went. All the work happens in the constructor, which runs gates in a fixed order: adult songs
 * without adult auth, a missing login, no usable network, then a null list. Next it picks the
 * download type, drops repeated songs, calls HandleDownloadCart.addDownloadCartAll and reads the
 * counts in the response. From those counts it builds a summary message, starts the download,
 * reports failure, or shows the over-200 dialog. The private dialog helpers turn each way a dialog
 * can close into a listener callback.
 */
package com.samsung.music.download;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.download.utils.HandleDownloadCart;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.common.song.SongVO;
import com.samsung.music.vo.download.cart.DownloadCartResponseVO;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;

import java.util.ArrayList;

public class DownloadCartManager {
	private final String LOG_TAG = DownloadCartManager.class.getName();
	/**
	 * Used for strings and preferences, and cast to FragmentActivity to show dialogs and to
	 * Activity for the toast, so it must be an activity of that kind for those paths.
	 */
	private Context context;
	private int songDataType;
	private UserPrefManager userManager;
	/**
	 * Download type passed to addDownloadCartAll; set once in the constructor after the login and
	 * network gates pass.
	 */
	private Enum_DownloadSongType type;


	/**
	 * Song-type codes: 1, 3 and 4 mean the list holds SongEntry objects; any other value,
	 * including 2, makes the constructor treat it as SongVO.
	 */
	public static final int DOWNLOAD_SONG_ENTRY = 1;
	public static final int DOWNLOAD_SONG_VO = 2;
	public static final int DOWNLOAD_SONG_ENTRY_FROM_PLAYER = 3;
	public static final int DOWNLOAD_SONG_ENTRY_FROM_CLOUD = 4;
	/**
	 * Receives every outcome; the dialog callbacks check it for null, but several constructor
	 * paths call it directly.
	 */
	private CartEventListener cartListener = null;
	/**
	 * Outcome callbacks. onDownloadStart and onDownloadFail are the final results; the others
	 * report which gate stopped the request.
	 */
	public static abstract interface CartEventListener {
		public void  onDownloadStart();
		public void  onNetworkError();
		public void  onNeedLogin();
		public void  onDownloadFail();
		public void onShowLoginPopup();
		/**
		 * isDownload tells the receiver whether any song can go on to download; isAdult is true
		 * when the response counted adult songs.
		 */
		public void onShowAlertDialog(String message, boolean isDownload, boolean isAdult, CartEventListener cartListener);
	}


	/**
	 * songType decides how songEntryList is cast: SongEntry for the three entry types, SongVO
	 * otherwise. Elements of the wrong class fail with ClassCastException inside the loops.
	 */
	public DownloadCartManager(Context cxt, boolean isHq, int songType, ArrayList<?>songEntryList, CartEventListener listener) {
		context = cxt;	
		cartListener = listener;
		userManager = new UserPrefManager(context);
		// Runs before the login check, so a user without adult auth sees the adult dialog even
		// when not logged in. A null list skips this check and is handled further down.
		if(!userManager.loadAdultAuth() && songEntryList != null){
			boolean vodSongs = true;
			if(songType == DOWNLOAD_SONG_ENTRY || songType == DOWNLOAD_SONG_ENTRY_FROM_PLAYER
					|| songType == DOWNLOAD_SONG_ENTRY_FROM_CLOUD) {
				for (SongEntry songEntry: (ArrayList<SongEntry>)songEntryList) {
					if (songEntry.isAdult()) {
						vodSongs = false;
						break;
					}
				}
			} else {
				for (SongVO song: (ArrayList<SongVO>)songEntryList) {
					if (song.isAdult()) {
						vodSongs = false;
						break;
					}
				}
			}
			// One adult song is enough to stop the whole request; the adult-auth dialog reports
			// onDownloadFail when closed.
			if(!vodSongs) {
				showDownloadDialog(context.getString(R.string.adult_text_0004), false, true ,cartListener);
				return;
			}
		}
		
		// An empty vid means no login. The login popup is shown and onShowLoginPopup is called at
		// once, while onNeedLogin comes later, when the popup is dismissed.
		if(userManager.loadVid().length() <= 0){
			showLoginPopup();
			cartListener.onShowLoginPopup();
			return;
		} else if(NetworkUtils.isNetworkAvailableTotal(context)){
			// 네트워크 사용 가능
		} else if(HubSharedPrefHelper.getInstance(context).isMobileDataUse()
				|| !NetworkUtils.isNetworkAvailableOnlyMobile(context)){
			// Reached only when isNetworkAvailableTotal is false. The request goes on only if the
			// mobile-data preference is off and isNetworkAvailableOnlyMobile returns true; any
			// other combination reports a network error.
			listener.onNetworkError();
			return;
		}


		// HQ requests always use UHQ; otherwise the stored download-type preference chooses MP3
		// when it equals "MP3" and DRM for any other value.
		if (isHq) {
			type = Enum_DownloadSongType.UHQ;
		} else {
			CommonPrefManager mp = new CommonPrefManager(context);

			if (mp.loadDownloadType().equals("MP3")) {
				type = Enum_DownloadSongType.USER_PASS_MP3;
			} else {
				type = Enum_DownloadSongType.USER_PASS_DRM;
			}
		}
		// Counts songs dropped as repeats within the given list, not songs the server already
		// holds; the messages below report it.
		int dupCount = 0;

		// A null list gets the abnormal-songs dialog, which reports onDownloadFail on dismiss.
		if(songEntryList == null) { // songlist is null so show dialog
			showDownloadDialog(context.getString(R.string.popup_download_cart_abnormal_songs), false, false, cartListener);
			return;
		}

		long s = System.currentTimeMillis();
		DownloadCartResponseVO responseVO = null;
		if (songType == DOWNLOAD_SONG_ENTRY || songType == DOWNLOAD_SONG_ENTRY_FROM_PLAYER 
				|| songType == DOWNLOAD_SONG_ENTRY_FROM_CLOUD) {
			// Keeps the first song for each mid or kid. Example: mids m1, m1 and kid k2 keep two
			// songs, and dupCount is 1.
			ArrayList<SongEntry> passdata = new ArrayList<SongEntry>();
			ArrayList<SongEntry> sourceList = (ArrayList<SongEntry>)songEntryList;
			boolean isOriginal = false;
			boolean isDuplication = false;
			for(SongEntry entry : sourceList) {
				isOriginal = false;
				isDuplication = false;
				// Compares only against songs already kept. The mid match is tried first, then the
				// kid match; a non-blank id matches only an equal id.
				for(SongEntry entry2 : passdata) {
					if(entry.getMid() != null && entry.getMid().trim().length() > 0 
							&& entry.getMid().equals(entry2.getMid())) {
						dupCount++;
						isDuplication = true;
						break;
					}
					if(entry.getKid() != null && entry.getKid().trim().length() > 0
							&& entry.getKid().equals(entry2.getKid())) {
						dupCount++;
						isDuplication = true;
						break;
					}
					// A song with both ids blank is dropped without adding to dupCount. Because
					// this test sits inside the inner loop, it only applies once passdata is
					// non-empty, so a blank first song is still kept.
					if((entry.getKid() == null || entry.getKid().trim().length() == 0)
							&& (entry.getMid() == null || entry.getMid().trim().length() == 0)) {
						isOriginal = true;
						break;
					} 
				}
				if(!isDuplication && !isOriginal) {
					passdata.add(entry);
				} 
			}
			responseVO = HandleDownloadCart.addDownloadCartAll(context, songType, type, passdata);
		}  else {
			// Same filtering as the SongEntry branch, using the SongVO getters getMID and getKID.
			ArrayList<SongVO> passdata = new ArrayList<SongVO>();
			ArrayList<SongVO> sourceList = (ArrayList<SongVO>)songEntryList;
			boolean isOriginal = false;
			boolean isDuplication = false;
			for(SongVO entry : sourceList) {
				isOriginal = false;
				isDuplication = false;
				for(SongVO entry2 : passdata) {
					if(entry.getMID() != null && entry.getMID().trim().length() > 0 
							&& entry.getMID().equals(entry2.getMID())) {
						dupCount++;
						isDuplication = true;
						break;
					}
					if(entry.getKID() != null && entry.getKID().trim().length() > 0
							&& entry.getKID().equals(entry2.getKID())) {
						dupCount++;
						isDuplication = true;
						break;
					}
					if((entry.getKID() == null || entry.getKID().trim().length() == 0)
							&& (entry.getMID() == null || entry.getMID().trim().length() == 0)) {
						isOriginal = true;
						break;
					} 
				}
				if(!isDuplication && !isOriginal) {
					passdata.add(entry);
				} 
			}
			responseVO = HandleDownloadCart.addDownloadCartAll(context, songType, type, passdata);
		}

		long f = System.currentTimeMillis();
		Logger.d(LOG_TAG, "donwload cart insert count = " +  responseVO.getProcessInsertCount());

		boolean isSuccess = responseVO.isSucess(); //추가 성공
		boolean overInsert = responseVO.isOverInsertCount(); //200곡 초과
		int requestCount = responseVO.getProcessRequestCount(); //정상 카운트
		int originalRequest = responseVO.getOriginalCount();
		int processCount = responseVO.getProcessInsertCount(); //장바구니 처리 된 곡 카운트
		int alreadyCount = responseVO.getHasSongAlreadyCartCount(); //이미 장바구니에 있는 곡 카운트
		int queueCount = responseVO.getHasSongAlreadyQueueCount(); //이미 다운로드 중인 카운트
		// Songs counted as in the cart after the call: newly added plus already present. Example:
		// 150 added and 60 already there give 210, which trips the limit below.
		int insertCount = processCount + alreadyCount; //다운로드 추가가능한 곡
		int vodCount = responseVO.getAdultSongCount(); //vod가 있는 경우
		int alreadyDownloadCount = responseVO.getHasSongAlreadyDownloadCount(); // 이미 다운 받은 경우
		int notDownloadCount = responseVO.getNotAvailablePurchaseSongCount();
		int notOwnCloudSongCount = responseVO.getNotOwnCloudSongCount();
		int onDownloadCount = originalRequest - alreadyDownloadCount; // 전체 곡수 - 이미 다운 받은 곡수
		// Either the server's flag or the local sum can trigger this; the over-limit dialog then
		// decides between start and fail.
		if(overInsert || insertCount > 200) { // 벨크 200곡초과 추가 불가능
			showInsertOverDialog(insertCount);
			return;
		}
		String message = "";
		boolean isDownalod = false;
		// Sets a fallback text; most branches below overwrite it, so it reaches the listener only
		// on paths that leave message alone.
		if(!isSuccess) { // 추가 실패 : 추가할 곡 없음
			Logger.d(LOG_TAG, "donwload cart insert failed");
			message = context.getString(R.string.popup_download_cart_all_already_songs); // 통곡 이미 다운 받았다네요		
		}
		//download from cloud
		if (notOwnCloudSongCount > 0) { //클라우드에 의해서 들어온 경우
			// Cloud results are checked first. If every requested song is not owned in the cloud,
			// the message says so and no download follows. Otherwise the exclusions are joined
			// with ", ".
			if (requestCount == notOwnCloudSongCount) { 
				message = context.getString(R.string.popup_download_cart_all_not_own_cloud_songs); //곡이 모두 클라우드가 아닙니다.
				isDownalod = false;
			} else {
				message = "";
				if (vodCount > 0) { //vod곡이 있을 경우
					message = context.getString(R.string.popup_download_cart_except_adult_songs, vodCount); //vod제외
					message += ", "; 
				}
				if(dupCount > 0) {
					message += context.getString(R.string.popup_download_cart_duplicated_list_songs, dupCount);; //중복제외
					message += ", ";
				}
				message += context.getString(R.string.popup_download_cart_not_own_cloud_songs, notOwnCloudSongCount); //클라우드가 아닌 곡은 제외
				if (alreadyDownloadCount > 0) { //이미 다운 받은 경우
					message += ", ";
					message += context.getString(R.string.popup_download_cart_except_already_songs, alreadyDownloadCount);//이미 다운우드한 곡 제외					
				}
				if(queueCount > 0) {
					message += ", ";
					message += context.getString(R.string.popup_download_cart_except_already_downloading, queueCount);// 다운로드 중인 곡 제외
				}

				//곡개수 부분
				if(insertCount > 0) {
					// Builds the already-in-cart part. Example: alreadyCount 2 and processCount 3
					// give ", " plus the already-in-cart text for 2; with processCount 0 there is
					// no leading ", ".
					String conCount = "";
					if(alreadyCount > 0) {
						if(processCount > 0)
							conCount += ", ";
						conCount += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyCount);//이미 장바구니에 있는 곡
					}
					if(processCount > 0) {
						// With added songs, the count template gets the already-in-cart part, the
						// added count and the songs suffix.
						message += context.getString(R.string.popup_download_cart_append_msg_except_songs, conCount, processCount, context.getString(R.string.popup_download_cart_append_msg_songs));
					} else {
						// With nothing newly added, the already-in-cart part fills the second slot
						// and the other slots are empty.
						message += context.getString(R.string.popup_download_cart_append_msg_except_songs, "", conCount, "");
					}
					// Download goes ahead whenever at least one song was added or already in the
					// cart.
					isDownalod = true;
				} else { //insertCount <= 0
					message += context.getString(R.string.popup_download_cart_append_msg_unable_songs); //다운로드 가능한 곡이 없습니다.
					isDownalod = false;
				}
				if (vodCount > 0) {
					message += context.getString(R.string.popup_download_cart_append_msg_adult_songs); //성인인증곡은 다운로드되지 않습니다.
				}
			}

		} 
		else { 
			// Used only when no cloud exclusions were reported. If every requested song is
			// unavailable, a toast is shown and the result is onDownloadFail with no dialog.
			if(notDownloadCount > 0) {				
				if (requestCount == notDownloadCount) { //요청한 곡이 모두 다운로드 불가능
					Activity activity = (Activity) context;
					// Toast must be shown on the UI thread, so it is posted through the activity.
					activity.runOnUiThread(new Runnable() {
						public void run(){
        					Toast.makeText(context, context.getString(R.string.popup_download_cart_all_not_downloadable_songs), Toast.LENGTH_SHORT).show(); // 다운로드 할 곡이 모두.....
						}
					});
					listener.onDownloadFail();
					return;				
				} else {
					// Partial case: same message layout as the cloud branch, with the
					// not-downloadable count in place of the not-owned count.
					message = "";
					if (vodCount > 0) { //vod곡이 있을 경우
						message = context.getString(R.string.popup_download_cart_except_adult_songs, vodCount); //vod제외
						message +=", "; 
					}
					if(dupCount > 0) {
						message += context.getString(R.string.popup_download_cart_duplicated_list_songs, dupCount);; //중복제외
						message += ", ";
					}
					message += context.getString(R.string.popup_download_cart_except_not_downloadable_songs, notDownloadCount); //다운로드 불가능한 곡은 제외
					if (alreadyDownloadCount > 0) { //이미 다운 받은 경우
						message += ", ";
						message += context.getString(R.string.popup_download_cart_except_already_songs, alreadyDownloadCount);//이미 다운우드한 곡 제외					
					}
					if(queueCount > 0) {
						message += ", ";
						message += context.getString(R.string.popup_download_cart_except_already_downloading, queueCount);// 다운로드 중인 곡 제외
					}

					//곡개수 부분
					if(insertCount > 0) {
						String conCount = "";
						if(alreadyCount > 0) {
							if(processCount > 0)
								conCount += ", ";
							conCount += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyCount);//이미 장바구니에 있는 곡
						}
						if(processCount > 0) {
							message += context.getString(R.string.popup_download_cart_append_msg_except_songs, conCount, processCount, context.getString(R.string.popup_download_cart_append_msg_songs));
						} else {
							message += context.getString(R.string.popup_download_cart_append_msg_except_songs, "", conCount, "");
						}
						isDownalod = true;
					} else { //insertCount <= 0
						message += context.getString(R.string.popup_download_cart_append_msg_unable_songs); //다운로드 가능한 곡이 없습니다.
						isDownalod = false;
					}
					if (vodCount > 0) {
						message += context.getString(R.string.popup_download_cart_append_msg_adult_songs); //성인인증곡은 다운로드되지 않습니다.
					}
					
				}
			}
			else {
				// Next in order are already-downloaded songs; when all requested songs were
				// downloaded before, only that text is shown and the download does not start.
				if (alreadyDownloadCount > 0) { //이미 다운 받은 경우
					if(requestCount == alreadyDownloadCount) {
						message = context.getString(R.string.popup_download_cart_all_already_songs); // 통곡 이미 다운 받았다네요					
						isDownalod = false;
					} else {
						message = "";
						if (vodCount > 0) { //vod곡이 있을 경우
							message = context.getString(R.string.popup_download_cart_except_adult_songs, vodCount); //vod제외
							message +=", "; 
						}
						if(dupCount > 0) {
							message += context.getString(R.string.popup_download_cart_duplicated_list_songs, dupCount);; //중복제외
							message += ", ";
						}
						message += context.getString(R.string.popup_download_cart_except_already_songs, alreadyDownloadCount);//이미 다운우드한 곡 제외					
						if(queueCount > 0) {
							message += ", ";
							message += context.getString(R.string.popup_download_cart_except_already_downloading, queueCount);// 다운로드 중인 곡 제외
						}
						
						//곡개수 부분
						if(insertCount > 0) {
							String conCount = "";
							if(alreadyCount > 0) {
								if(processCount > 0)
									conCount += ", ";
								conCount += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyCount);//이미 장바구니에 있는 곡
							}
							if(processCount > 0) {
								message += context.getString(R.string.popup_download_cart_append_msg_except_songs, conCount, processCount, context.getString(R.string.popup_download_cart_append_msg_songs));
							} else {
								message += context.getString(R.string.popup_download_cart_append_msg_except_songs, "", conCount, "");
							}
							isDownalod = true;
						} else { //insertCount <= 0
							message += context.getString(R.string.popup_download_cart_append_msg_unable_songs); //다운로드 가능한 곡이 없습니다.
							isDownalod = false;
						}
						if (vodCount > 0) {
							message += context.getString(R.string.popup_download_cart_append_msg_adult_songs); //성인인증곡은 다운로드되지 않습니다.
						}
					}
				}
				else {
					// Adult songs are checked only after the earlier counts are all zero. When
					// every requested song is adult the message alone is shown; otherwise the
					// adult-exclusion text comes after any repeat and in-progress parts.
					if (vodCount > 0) { //vod곡이 있을 경우
						if(requestCount == vodCount) { // 전부 vod
							message = context.getString(R.string.popup_download_cart_all_adult_songs);
							isDownalod = false;
						} else {
							if(dupCount > 0) {
								message = context.getString(R.string.popup_download_cart_duplicated_list_songs, dupCount);// 중복리스트
								message += ", ";
							}
							if(queueCount > 0) {
								message += context.getString(R.string.popup_download_cart_except_already_downloading, queueCount);// 다운로드 중인 곡
								message += ", ";
							}
							//성인인증 필요한곡 제외
							message += context.getString(R.string.popup_download_cart_except_adult_songs, vodCount);

							if(insertCount > 0) {								
								String conCount = "";
								if(alreadyCount > 0) {
									if(processCount > 0)
										conCount += ", ";
									conCount += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyCount);//이미 장바구니에 있는 곡
								}
								if(processCount > 0) {
									message += context.getString(R.string.popup_download_cart_append_msg_except_songs, conCount, processCount, context.getString(R.string.popup_download_cart_append_msg_songs));
								} else {
									message += context.getString(R.string.popup_download_cart_append_msg_except_songs, "", conCount, "");
								}
								isDownalod = true;
							} else {
								message += context.getString(R.string.popup_download_cart_append_msg_unable_songs); // 다운로드 가능한 곡이 없습니다.
								isDownalod = false;
							}
							// Added whenever this partial adult branch runs, whatever the insert
							// count.
							message += context.getString(R.string.popup_download_cart_append_msg_adult_songs);
						}
					} else { //vod아님
						// With no exclusions from the server, the message lists in-list repeats,
						// then in-progress songs, then the count part, and the download goes on.
						if(dupCount > 0 && insertCount > 0) { //리스크리 내부에 중복 곡이 있을 경우
							message = context.getString(R.string.popup_download_cart_duplicated_list_songs, dupCount);// 중복리스트
							if(queueCount > 0) {
								message += ", ";
								message += context.getString(R.string.popup_download_cart_except_already_downloading, queueCount);// 다운로드 중인 곡
							}
							//곡개수 부분
							String conCount = "";
							if(alreadyCount > 0) {
								if(processCount > 0)
									conCount += ", ";
								conCount += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyCount);//이미 장바구니에 있는 곡
							}
							if(processCount > 0) {
								message += context.getString(R.string.popup_download_cart_append_msg_except_songs, conCount, processCount, context.getString(R.string.popup_download_cart_append_msg_songs));
							} else {
								message += context.getString(R.string.popup_download_cart_append_msg_except_songs, "", conCount, "");
							}
							isDownalod = true;
						} else {
							// A zero request count, for example when filtering left nothing to
							// send, gets the abnormal-songs text.
							if(requestCount == 0) {  // 리스트가 비어있을 경우
								message = context.getString(R.string.popup_download_cart_abnormal_songs);
								isDownalod = false;
							}  else {
								// Songs already downloading are the only remaining reason to show
								// a message; the count part follows as in the other branches.
								if(queueCount > 0) {
									message = context.getString(R.string.popup_download_cart_except_already_downloading, queueCount);// 다운로드 중인 곡
									//곡개수 부분
									if(insertCount > 0) {
										String conCount = "";
										if(alreadyCount > 0) {
											if(processCount > 0)
												conCount += ", ";
											conCount += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyCount);//이미 장바구니에 있는 곡
										}
										if(processCount > 0) {
											message += context.getString(R.string.popup_download_cart_append_msg_except_songs, conCount, processCount, context.getString(R.string.popup_download_cart_append_msg_songs));
										} else {
											message += context.getString(R.string.popup_download_cart_append_msg_except_songs, "", conCount, "");
										}
										isDownalod = true;
									} else { //insertCount <= 0
										message += context.getString(R.string.popup_download_cart_append_msg_unable_songs); //다운로드 가능한 곡이 없습니다.
										isDownalod = false;
									}
								} else { // 정상 추가... 다이얼로그 안띄움
									// Nothing to report, so the download starts with no dialog.
									// This is also where dupCount above zero with insertCount zero
									// ends when nothing is downloading.
									listener.onDownloadStart();
									return;
								}
							}
						}
					}
				}
			}
		}		
		// Every message path ends here; the listener shows the dialog and gets itself back so it
		// can handle how the dialog closes.
		listener.onShowAlertDialog(message, isDownalod, vodCount > 0, cartListener);
	}

	/**
	 * Shown when the 200-song limit is exceeded. A positive insertCount means some songs fit, so
	 * dismissing the dialog starts the download; otherwise it reports failure.
	 */
	private void showInsertOverDialog(final int insertCount) {
		DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
		if(insertCount > 0) {
			// The count shown is capped at 200. Example: insertCount 250 shows 200.
			dlg.setMessage(context.getString(R.string.popup_download_cart_over_200_songs, (insertCount > 200 ? 200 : insertCount)));
		} else {
			dlg.setMessage(context.getString(R.string.popup_download_cart_over_200_songs_dont_go_to_cart));
		}
		dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_LIMITED);

		// Only a plain dismiss with insertCount above zero starts the download; cancel and the
		// adult action always report failure.
		dlg.setDissmissListener(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
			@Override
			public void onDismissDialog() {
				if(cartListener != null) {
					if(insertCount > 0) {
						cartListener.onDownloadStart();
					} else {
						cartListener.onDownloadFail();
					}
				}
			}

			@Override
			public void onCancelDialog() {
				if(cartListener != null) {
					cartListener.onDownloadFail();
				}				
			}

			@Override
			public void onAdultDialog() {
				if(cartListener != null) {
					cartListener.onDownloadFail();
				}				
			}
		});

		FragmentManager fm = null;
		try{
			// A context that is not a FragmentActivity leaves fm null. The dialog is then not
			// shown and onDownloadFail is reported.
			fm = ((FragmentActivity)context).getSupportFragmentManager();
		}catch(Exception e){
		}
		// Returns right after a successful show; if show throws, the code falls through to report
		// failure.
		if(fm != null && dlg != null && !dlg.isVisible()){
			try {
				dlg.show(fm, "");
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when the dialog could not be shown, so the caller still gets a final result.
		if(cartListener != null) {
			cartListener.onDownloadFail();
		}
	}

	/**
	 * Dismissing the popup calls onNeedLogin. Only IllegalStateException from show is caught and
	 * logged, so a context that is not a FragmentActivity still throws.
	 */
	private void showLoginPopup() {
		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {			
			@Override
			public void onDismissDialog() {
				if (cartListener != null) {
					cartListener.onNeedLogin();
				}
			}
		});
		try {
			dlg.show(((FragmentActivity) context).getSupportFragmentManager(), "");
		} catch (IllegalStateException e) {
			Logger.error(e);
		}
	}

	/**
	 * Public helper also used by the constructor's gates. The cartListener parameter shadows the
	 * field, so callbacks go to the listener passed in, which may differ from the constructor's.
	 */
	public void showDownloadDialog(String dialogString, final boolean isDownloadStart, boolean isAdultSongs, final CartEventListener cartListener){
		DownloadCartDialogFragmnet df = new DownloadCartDialogFragmnet();
		df.setMessage(dialogString);
		if(isAdultSongs){
			// The adult-auth type is used only when isAdultSongs is set; every other message uses
			// the insert type.
			df.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ADULT_AUTH);
		}else {
			df.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_INSERT);
		}
		// Dismiss follows isDownloadStart; cancel and the adult action always report
		// onDownloadFail.
		df.setDissmissListener(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
			@Override
			public void onDismissDialog() {
				if(cartListener != null){
					if(isDownloadStart){
						cartListener.onDownloadStart();						
					}else{
						cartListener.onDownloadFail();						
					}
				}
			}

			@Override
			public void onCancelDialog() {
				if(cartListener != null){
					cartListener.onDownloadFail();
				}				
			}

			@Override
			public void onAdultDialog() {
				if(cartListener != null){
					cartListener.onDownloadFail();
				}				
			}
		});
		// The context must be a FragmentActivity; this cast has no try around it.
		FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		ft.add(df, "");
		// Commits even after the activity has saved its state, avoiding IllegalStateException; a
		// dialog added then can be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}
}
