/*
 * Collects songs for a download, sends them through HandleDownloadCart, and then starts
 * DownloadService or produces a summary message for the user. Callers build the object, call
 * addSongEntry once per song, and then call onStart. The song list and the adult count from
 * addSongEntry are read by onStart. onStart turns the counts in the DownloadCartResponseVO into
 * one of several messages, checking the cases in a fixed priority order. Results go back to the
 * caller through DownloadQueListener.
 */
package com.samsung.music.download;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.samsung.music.R;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.common.pref.DownloaderPrefManager;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.DownloadDBAdapter;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HandleDownloadCart;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.DownloadCartResponseVO;

import java.util.ArrayList;

public class DownloadQueManager {
	
	private final String LOG_TAG = DownloadQueManager.class.getName();
	/**
	 * Holds a converted MusicDTO for each owned song from addSongEntry; onStart sends it to
	 * HandleDownloadCart and DownloadServiceDTO storage.
	 */
	private ArrayList<MusicDTO> dtoList = null;
	/**
	 * Passed unchanged to HandleDownloadCart.startDownloadService in onStart; the shown code never
	 * changes it from 0.
	 */
	int notDownloadableCount = 0; // 다운로드가 불가능한곡 갯수
	/**
	 * Incremented by addSongEntry for each song that is not owned and so not added to dtoList.
	 */
	int notOwnerSongCount = 0; // 다운로드가 불가능한곡 갯수
	int returnCode = 10000;
	int entriesSize = 0;
	/**
	 * Number of owned adult songs added so far; onStart blocks the whole request when this is
	 * above zero and the user has no adult authentication.
	 */
	private int adultCount = 0;	
	protected CommonPrefManager	commonManager;
	protected UserPrefManager	userManager;

	private Context context;
	
	/**
	 * The context is stored only after the ticket call, so the ticket call uses the parameter
	 * directly, not the field.
	 */
	public DownloadQueManager(Context context)
	{
		this.dtoList = new ArrayList<MusicDTO>();	
		this.commonManager = new CommonPrefManager(context);
		this.userManager = new UserPrefManager(context);
		// Only the "MP3" download type triggers the user ticket API call; both of its callbacks
		// are empty, so its result is ignored here.
		if(commonManager.loadDownloadType().equals("MP3"))
		{
			LoginManager lgManag = new LoginManager(context);
			lgManag.callUserTicketAPI(userManager.loadVid(), userManager.loadAuthKey() , new ConnectionListener.BaseResultListener() {
				
				public void onSuccess() {
					
				}
				
				public void onFailed(ResultEntry resultEntry) {
					
				}
			});
		}
		this.context = context;
	}
	
	/**
	 * Opens the download database, reads every queued item, closes it and returns how many there
	 * are; any exception is printed and the method returns 0.
	 */
	public static int getDownloadQueCount(Context context)
	{
		int count = 0;
		try {
			DownloadDBAdapter dbAdaper = new DownloadDBAdapter(context);
			dbAdaper.open();
			ArrayList<MusicDTO> allSongs = dbAdaper.getDownloadAllItem();
			dbAdaper.close();
			count = allSongs.size();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Owned songs are converted with the stored context and the given download type and then
	 * queued; every other song only increments notOwnerSongCount.
	 */
	public void addSongEntry(SongEntry songEntry, Enum_DownloadType downloadType)
	{
		// The adult counter is only bumped inside this branch, so adult songs the user does not
		// own never affect the adult check in onStart.
		if(dtoList != null && songEntry.isOwner())
		{
			if(songEntry.isAdult()) {
				adultCount ++;
			}
			dtoList.add(HandleDownloadCart.SongEntryToMusicDTO(context, songEntry , downloadType));
		}
		else
		{
			notOwnerSongCount++;
		}
	}
	
	/**
	 * Expects addSongEntry to have been called first; an empty dtoList is still sent to
	 * HandleDownloadCart with size 0.
	 */
	public void onStart(final DownloadQueListener listener)
	{
		//성인여부 체크  
		if(userManager.loadAdultAuth() == false && adultCount > 0) {
			// Adult songs without adult authentication reject the whole request: the dialog gets a
			// null cart listener, so dismissing it triggers no callback, and the caller is told
			// onStart(false) at once.
			String message = context.getString(R.string.adult_text_0004);
			showDownloadDialog(message , false, true, null);
			listener.onStart(false);
		} else {			
			// The response counts returned here drive every message built in checkDownloadData;
			// dtoList.size() is passed as the requested total.
			DownloadCartResponseVO responseOb = HandleDownloadCart.startDownloadService(context, dtoList, notDownloadableCount, dtoList.size());
			// Each cart event is mapped onto DownloadQueListener: login, failure and need-login
			// events become onStart(false), and dialog requests are forwarded with this same cart
			// listener, so a later onDownloadStart call on it starts the service.
			checkDownloadData(context, new DownloadCartManager.CartEventListener() {
				public void onShowLoginPopup() {
					listener.onStart(false);										
				}

				public void onShowAlertDialog(String message, boolean isDownload, boolean adultAlert, DownloadCartManager.CartEventListener onCartEvent) {
					listener.onShowDialog(message, isDownload, adultAlert, onCartEvent);
				}

				public void onNetworkError() {
					listener.onNetworkError();
				}

				public void onNeedLogin() {
					listener.onStart(false);
				}

				public void onDownloadFail() {
					listener.onStart(false);
				}

				public void onDownloadStart() {
					DownloaderPrefManager mngr = new DownloaderPrefManager(context);
					// The song list is written to DownloaderPrefManager before the service starts;
					// the intent carries only the ADD_MULTI type and an "ADDED" marker, not the
					// songs themselves.
					mngr.setDownloadDTO(DownloadUtils.convertMusicDtoArray(dtoList));
					Intent service = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(context.getPackageName());
					service.putExtra("type", DownloadConstants.Types.ADD_MULTI);
					service.putExtra("music_dto_pref", "ADDED");
					context.startService(service);
					
					// The caller hears onStart(true) right after startService returns, not when
					// any download completes.
					listener.onStart(true);
				}
			}, responseOb, 0);
			// Blocks the calling thread for one second after checkDownloadData has returned,
			// whichever branch it took.
			SystemClock.sleep(1000);
		}
	}
	
	/**
	 * Picks the first case that applies, in this order: songs without cloud ownership, songs that
	 * cannot be downloaded, songs already downloaded, adult songs, duplicates with some inserted,
	 * nothing requested, songs already queued. If no case applies, it starts the download without
	 * a dialog. The only shown caller passes 0 for duplicatedListCount, so from onStart the
	 * duplicate texts are never added.
	 */
	private void checkDownloadData(final Context context, final DownloadCartManager.CartEventListener cartListener, final DownloadCartResponseVO response, final int duplicatedListCount) {
		
		// When this is false the failure text is set here, but any later branch overwrites it, and
		// the final else returns through onDownloadStart without showing it.
		boolean isSuccess = response.isSucess();
		response.isOverInsertCount();		
		
		int requestedEssentialBodyCount = response.getProcessRequestCount();
		int responseEssentialBodyCount = response.getOriginalCount();
		int processInsertCount = response.getProcessInsertCount();
		int alreadyDownloadCount = response.getHasSongAlreadyCartCount();
		int alreadyQueueCount = response.getHasSongAlreadyQueueCount();
		// Songs already in the cart count as inserted, so a dialog offers to download (isDownload
		// true) when either count is above zero.
		int totalInsertCount = processInsertCount + alreadyDownloadCount;
		int adultSongCount = response.getAdultSongCount();
		int hasSongAlreadyListCount = response.getHasSongAlreadyDownloadCount();
		int notDownloadAbleCount = response.getNotAvailablePurchaseSongCount();
		int notOwnCloudSongCount = response.getNotOwnCloudSongCount();
		int responseSongCount = responseEssentialBodyCount - hasSongAlreadyListCount;
		
		boolean isDownload = false;
		
		String downloadMessage = "";
		if(isSuccess == false) {
			Logger.d(LOG_TAG, "donwload cart insert failed");			
			downloadMessage = context.getString(R.string.popup_download_cart_all_already_songs);
		}
		
		// 클라우드에 보관한 음원폰트 처리
		if(notOwnCloudSongCount > 0) { 
			// 음원폰트 전체 해당 없을 경우
			if(requestedEssentialBodyCount == notOwnCloudSongCount) {
				// When every requested song lacks cloud ownership, this message alone is shown and
				// isDownload stays false.
				downloadMessage = context.getString(R.string.popup_download_cart_all_not_own_cloud_songs);
				isDownload = false;
			}
			// 음원폰트 일부만 해당될 경우
			else {
				// Partial case, built as: adult exclusion, duplicates, the cloud exclusion count,
				// already downloaded, already queued, then the insert summary, then the adult
				// note. Example: notOwnCloud 2, adult 1, queue 1, processInsert 2, alreadyDownload
				// 0 gives adult(1) + ", " + cloud(2) + ", " + queue(1) + append("", 2, songs) +
				// adult note, with isDownload true.
				downloadMessage = "";
				// 성인곡 있으면
				if(adultSongCount > 0) {
					downloadMessage = context.getString(R.string.popup_download_cart_except_adult_songs, adultSongCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}
				
				// 중복 있으면
				if(duplicatedListCount > 0) {
					downloadMessage += context.getString(R.string.popup_download_cart_duplicated_list_songs, duplicatedListCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}
				
				//4. 음원폰트 없어서 전송제한- n곡제외 == not_own_cloud_song_ec
				downloadMessage += context.getString(R.string.popup_download_cart_not_own_cloud_songs, notOwnCloudSongCount);
				
				//3. 다운로드 된 곡 - n곡 제외 == already_songs_list_ec
				if(hasSongAlreadyListCount > 0) {
					// ", " 기호삽입
					downloadMessage += ", ";
					// The ", " separator goes in before this text, because the cloud exclusion
					// text before it is always present.
					downloadMessage += context.getString(R.string.popup_download_cart_except_already_songs, hasSongAlreadyListCount);
				}
				
				//2. 현재 큐에 있음 - n곡 제외 == 
				if(alreadyQueueCount > 0) {
					// ", " 기호삽입
					downloadMessage += ", ";
					downloadMessage += context.getString(R.string.popup_download_cart_except_already_downloading, alreadyQueueCount);
				}
				
				//1. 다운로드 중복 곡  - n곡, 교체된 곡 - m곡, 추가한 곡 입니다. == add_msg
				// 매개변수 2개 교체된 곡 - m곡, {교체된 곡이 없는 경우빈 값}
				if(totalInsertCount > 0) {
					// 2. 교체되거나 추가한 곡
					String replaceAndInstertMessage = "";
					// The replace text gets a leading ", " only when inserted songs will also be
					// listed; with processInsert 2 and alreadyDownload 3 it becomes ", " +
					// duplicated(3).
					if(alreadyDownloadCount > 0) {
						if(processInsertCount > 0) {
							// ", " 기호삽입
							replaceAndInstertMessage += ", ";
						}
						replaceAndInstertMessage += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyDownloadCount);					
					}
					
					//5. 정상 연산-n곡 
					if(processInsertCount > 0) {
						// With inserted songs, the format gets the replace text, the inserted
						// count and the songs suffix; otherwise it gets "", the replace text and
						// "", so only the replace text appears.
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								replaceAndInstertMessage, processInsertCount,
								context.getString(R.string.popup_download_cart_append_msg_songs));	
					}
					else {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								"", replaceAndInstertMessage, "");	
					}
					// Download is offered whenever anything was inserted or was already in the
					// cart; otherwise the unable text is appended and isDownload is false.
					isDownload = true;
				}
				else {
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_unable_songs);
					isDownload = false;
				}
				
				//6.성인곡 제외
				if(adultSongCount > 0) {
					// The adult note is appended last, after the insert summary, and is separate
					// from the adult exclusion count at the start.
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_adult_songs);
				}		
			}
		}
		
		//6. 해당업체에서 다운로드 불가 음원(CT 
		else if(notDownloadAbleCount > 0) {			
			// 해당업체에서 해당 되는 경우
			if(requestedEssentialBodyCount == notDownloadAbleCount) {
				// When every requested song cannot be downloaded, only this message is shown and
				// isDownload is false.
				downloadMessage = context.getString(R.string.popup_download_cart_all_not_downloadable_songs);
				isDownload = false;
			}
			else {
				// Same layout as the cloud case, with the not-downloadable count taking the cloud
				// count's place as the fixed middle part.
				downloadMessage = "";
				//6. 성인
				if(adultSongCount > 0) {
					downloadMessage = context.getString(R.string.popup_download_cart_except_adult_songs, adultSongCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}
				
				//5. 중복 곡- n곡
				if(duplicatedListCount > 0) {
					downloadMessage += context.getString(R.string.popup_download_cart_duplicated_list_songs, duplicatedListCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}
				
				//4. 다운로드 불가 
				downloadMessage += context.getString(R.string.popup_download_cart_except_not_downloadable_songs, notDownloadAbleCount);
				
				//3. 다운로드 된 곡 - n곡 제외 == already_songs_list_ec
				if(hasSongAlreadyListCount > 0) {
					// ", " 기호삽입
					downloadMessage += ", ";
					downloadMessage += context.getString(R.string.popup_download_cart_except_already_songs, hasSongAlreadyListCount);
				}
				
				//2. 현재 큐에 있음 - n곡 제외 == 
				if(alreadyQueueCount > 0) {
					// ", " 기호삽입
					downloadMessage += ", ";
					downloadMessage += context.getString(R.string.popup_download_cart_except_already_downloading, alreadyQueueCount);
				}

				//1. 다운로드 중복 곡  - n곡, 교체된 곡 - m곡, 추가한 곡 입니다. == add_msg
				// 매개변수 2개 교체된 곡 - m곡, {교체된 곡이 없는 경우빈 값}
				if(totalInsertCount > 0) {
					// 2. 교체되거나 추가한 곡
					String replaceAndInstertMessage = "";
					if(alreadyDownloadCount > 0) {
						if(processInsertCount > 0) {
							// ", " 기호삽입
							replaceAndInstertMessage += ", ";
						}
						replaceAndInstertMessage += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyDownloadCount);					
					}
					
					//5. 정상 연산-n곡 
					if(processInsertCount > 0) {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								replaceAndInstertMessage, processInsertCount,
								context.getString(R.string.popup_download_cart_append_msg_songs));	
					}
					else {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								"", replaceAndInstertMessage, "");	
					}
					isDownload = true;
				}
				else {
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_unable_songs);
					isDownload = false;
				}
				
				//6.성인곡 제외
				if(adultSongCount > 0) {
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_adult_songs);
				}
			}
		}
		
		// 5. 이미 다운로드 된 곡이 있는 경우
		else if(hasSongAlreadyListCount > 0) {
			//모두 다운받아서, 실제로는 전송하지 않음
			if(requestedEssentialBodyCount == hasSongAlreadyListCount) {
				// When every requested song is already downloaded, nothing is offered and only
				// this message is shown.
				downloadMessage = context.getString(R.string.popup_download_cart_all_already_songs);
				isDownload = false;
			}
			else {
				// Same layout again, with the already-downloaded count as the fixed part, so it is
				// not repeated later in the message.
				downloadMessage = "";
				//6. 성인
				if(adultSongCount > 0) {
					downloadMessage = context.getString(R.string.popup_download_cart_except_adult_songs, adultSongCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}
				
				//5. 중복 곡- n곡
				if(duplicatedListCount > 0) {
					downloadMessage += context.getString(R.string.popup_download_cart_duplicated_list_songs, duplicatedListCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}
				
				//4. 다운로드 된 곡 - n곡 제외 == already_songs_list_ec
				downloadMessage += context.getString(R.string.popup_download_cart_except_already_songs, hasSongAlreadyListCount);
				
				//3. 현재 큐에 있음 - n곡 제외 == 
				if(alreadyQueueCount > 0) {
					// ", " 기호삽입
					downloadMessage += ", ";
					downloadMessage += context.getString(R.string.popup_download_cart_except_already_downloading, alreadyQueueCount);
				}

				//2. 다운로드 중복 곡  - n곡, 교체된 곡 - m곡, 추가한 곡 입니다. == add_msg
				// 매개변수 2개 교체된 곡 - m곡, {교체된 곡이 없는 경우빈 값}
				if(totalInsertCount > 0) {
					// 2. 교체되거나 추가한 곡
					String replaceAndInstertMessage = "";
					if(alreadyDownloadCount > 0) {
						if(processInsertCount > 0) {
							// ", " 기호삽입
							replaceAndInstertMessage += ", ";
						}
						replaceAndInstertMessage += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyDownloadCount);					
					}
					
					//1. 정상 연산-n곡 
					if(processInsertCount > 0) {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								replaceAndInstertMessage, processInsertCount,
								context.getString(R.string.popup_download_cart_append_msg_songs));	
					}
					else {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								"", replaceAndInstertMessage, "");	
					}
					isDownload = true;
				}
				else {
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_unable_songs);
					isDownload = false;
				}
				
				//6.성인곡 제외
				if(adultSongCount > 0) {
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_adult_songs);
				}
			}
		}
		// 6. 성인인증 받지 않은 사람 전체 성인인증곡 일경우
		else if(adultSongCount > 0) {
			// Adults-only request: only the all-adult message is shown and isDownload is false.
			if(requestedEssentialBodyCount == adultSongCount) {	
				//닫기 버튼만 남긴다.. 
				downloadMessage = context.getString(R.string.popup_download_cart_all_adult_songs);
				isDownload = false;
			}
			else {
				// The order differs here: duplicates, then the queue text followed by ", ", then
				// the adult exclusion, then the insert summary, and the adult note is always
				// appended because this branch needs adultSongCount above zero.
				downloadMessage = "";
				if(duplicatedListCount > 0) {
					downloadMessage = context.getString(R.string.popup_download_cart_duplicated_list_songs, duplicatedListCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}
				
				//3. 현재 큐에 있음 - n곡 제외
				if(alreadyQueueCount > 0) {
					downloadMessage += context.getString(R.string.popup_download_cart_except_already_downloading, alreadyQueueCount);
					// ", " 기호삽입
					downloadMessage += ", ";
				}

				//6. 성인곡 제외
				downloadMessage += context.getString(R.string.popup_download_cart_except_adult_songs, adultSongCount);	
				
				// The same insert summary rules as the other branches apply here.
				if(totalInsertCount > 0) {
					// 2. 교체되거나 추가한 곡
					String replaceAndInstertMessage = "";
					if(alreadyDownloadCount > 0) {
						if(processInsertCount > 0) {
							// ", " 기호삽입
							replaceAndInstertMessage += ", ";
						}
						replaceAndInstertMessage += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyDownloadCount);					
					}
					
					//1. 정상 연산-n곡 
					if(processInsertCount > 0) {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								replaceAndInstertMessage, processInsertCount,
								context.getString(R.string.popup_download_cart_append_msg_songs));	
					}
					else {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								"", replaceAndInstertMessage, "");	
					}
					isDownload = true;
				}
				else {
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_unable_songs);
					isDownload = false;
				}
				
				//6.성인곡 제외
				downloadMessage += context.getString(R.string.popup_download_cart_append_msg_adult_songs);
			}
		}
		
		// 3. 중복곡이 있지만, 중복 되지 않은 곡들은 다운로드도 받게 됩니다.
		else if(duplicatedListCount > 0 && totalInsertCount > 0) {
			// Reached only when duplicatedListCount is above zero, which onStart never passes, so
			// the duplicate text leads and some songs are always inserted.
			downloadMessage = context.getString(R.string.popup_download_cart_duplicated_list_songs, duplicatedListCount);
			//4. 2.현재 큐에 있음 - n곡 제외 == 
			if(alreadyQueueCount > 0) {
				// ", " 기호삽입
				downloadMessage += ", ";
				downloadMessage += context.getString(R.string.popup_download_cart_except_already_downloading, alreadyQueueCount);
			}
			// 2. 교체되거나 추가한 곡
			String replaceAndInstertMessage = "";
			if(alreadyDownloadCount > 0) {
				if(processInsertCount > 0) {
					// ", " 기호삽입
					replaceAndInstertMessage += ", ";
				}
				replaceAndInstertMessage += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyDownloadCount);					
			}
			
			//1. 정상 연산-n곡 
			if(processInsertCount > 0) {
				downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
						replaceAndInstertMessage, processInsertCount,
						context.getString(R.string.popup_download_cart_append_msg_songs));	
			}
			else {
				downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
						"", replaceAndInstertMessage, "");	
			}
			// No unable text is possible here, since the branch condition already needs
			// totalInsertCount above zero.
			isDownload = true;
		}
		else if(requestedEssentialBodyCount == 0) {
			// 전체 잘못된 리스트 일 경우- '잘못된 곡입니다.'
			downloadMessage = context.getString(R.string.popup_download_cart_abnormal_songs);
			// Nothing was requested and no other count matched, so the abnormal-list message is
			// shown without a download option.
			isDownload = false;
		}
		//9. 큐에 있는 곡이 있음 
		else if(alreadyQueueCount > 0) {
				// Only queued songs were excluded; the message starts with the queue count and
				// then adds the insert summary or the unable text.
				downloadMessage = context.getString(R.string.popup_download_cart_except_already_downloading, alreadyQueueCount);
				if(totalInsertCount > 0) {
					// 2. 교체되거나 추가한 곡
					String replaceAndInstertMessage = "";
					if(alreadyDownloadCount > 0) {
						if(processInsertCount > 0) {
							// ", " 기호삽입
							replaceAndInstertMessage += ", ";
						}
						replaceAndInstertMessage += context.getString(R.string.popup_download_cart_duplicated_songs, alreadyDownloadCount);					
					}
					
					//1. 정상 연산-n곡 
					if(processInsertCount > 0) {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								replaceAndInstertMessage, processInsertCount,
								context.getString(R.string.popup_download_cart_append_msg_songs));	
					}
					else {
						downloadMessage += context.getString(R.string.popup_download_cart_append_msg_except_songs , 
								"", replaceAndInstertMessage, "");	
					}
					isDownload = true;
				}
				else {
					downloadMessage += context.getString(R.string.popup_download_cart_append_msg_unable_songs);
					isDownload = false;
				}
		}
		else {
			// No exclusion applied, so the download starts at once and no dialog is requested.
			if(cartListener != null) {
				cartListener.onDownloadStart();
			}
			return;
		}

		if(cartListener != null) {
			// The adult flag comes from the server's adult song count, not from the local
			// adultCount.
			cartListener.onShowAlertDialog(downloadMessage, isDownload, ( adultSongCount > 0), cartListener);
		}
	}
	
	private void showLoginPopup(final DownloadCartManager.CartEventListener cartListener) {
		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
			public void onDismissDialog() {
				if(cartListener != null) {
					cartListener.onNeedLogin();
				}
			}					
		});
		try{
			dlg.show(((FragmentActivity)context).getSupportFragmentManager(), "");
		} catch (IllegalStateException ex) {
			Logger.error(ex);
		}
	}
	
	/**
	 * A null cartListener makes every dialog outcome a no-op; otherwise dismissing starts or fails
	 * the download depending on isDownload.
	 */
	public void showDownloadDialog(String message ,final  boolean isDownload , 	
			final boolean adultAlert, final DownloadCartManager.CartEventListener cartListener) {
		DownloadCartDialogFragmnet dlg = new DownloadCartDialogFragmnet();
		dlg.setMessage(message);
		dlg.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_INSERT);
			
		dlg.setDissmissListener(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
			public void onDismissDialog() {
				if(cartListener != null) {
					// A dismiss leads to a download only when the message offered one; otherwise
					// it counts as a failure.
					if(isDownload) {
						cartListener.onDownloadStart();
					}
					else {
						cartListener.onDownloadFail();
					}
				}
			}

			// Cancelling and the adult action both end in onDownloadFail, whatever the value of
			// isDownload.
			public void onCancelDialog() {
				if(cartListener != null) {
					cartListener.onDownloadFail();
				}
			}

			public void onAdultDialog() {
				if(cartListener != null) {
					cartListener.onDownloadFail();
				}
			}
		});

		// The context must be a FragmentActivity; any other context throws ClassCastException when
		// cast here.
		FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		ft.add(dlg, "");
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, instead of throwing; the dialog may then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}
		
	/**
	 * Callback contract through which onStart reports its outcome to the caller.
	 */
	public interface DownloadQueListener
	{
		/**
		 * Gets true only after DownloadService has been started; adult rejection, failure and
		 * login events all give false.
		 */
		void onStart(boolean isStart);
		/**
		 * Gets the summary message with the cart listener to call back on; calling onDownloadStart
		 * on that listener starts the service and then reports onStart(true).
		 */
		void onShowDialog(String message ,final  boolean isDownload, 	
				final boolean adultAlert , final DownloadCartManager.CartEventListener cartListener);
		void onNetworkError();
	}
}
