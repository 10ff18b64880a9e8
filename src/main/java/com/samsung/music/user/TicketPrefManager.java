package com.samsung.music.user;

import android.content.Context;

import com.samsung.music.common.pref.SharedPrefrenceManager;

/**
 * 티켓 정보
 * 
 * 
 */
public class TicketPrefManager {
	/**
	 * Holds the first Context passed; later calls return the same instance and ignore their
	 * argument.
	 */
	private static TicketPrefManager instance = null;
	private SharedPrefrenceManager mPref;
	private static final String PREF_TICKET = "PREF_TICKET";

	private static final String TICKET_USER_PERMISSION = "TICKET_USER_PERMISSION";
	private static final String TICKET_TAKE_FREE_TICKET = "TICKET_TAKE_FREE_TICKET";
	private static final String TICKET_REMAIN_FREE_TICKET = "TICKET_REMAIN_FREE_TICKET";
	private static final String TICKET_BUY_TICKET = "TICKET_BUY_TICKET";

	/**
	 * The null check and assignment are not synchronized, so the single instance relies on callers
	 * reaching this from one thread.
	 */
	public static TicketPrefManager getInstance(Context context) {
		if (instance == null)
			instance = new TicketPrefManager(context);

		return instance;
	}

	private TicketPrefManager(Context context) {
		// Ticket values live in their own "PREF_TICKET" store, so clear() below empties only these
		// keys.
		mPref = new SharedPrefrenceManager(context, PREF_TICKET);
	}

	public boolean clear() {
		return mPref.clearPref();
	}

	/**
	 * 유저 권한 저장
	 * 
	 * @param userPermission
	 */
	public boolean saveUserPermission(int userPermission) {
		return mPref.savePref(TICKET_USER_PERMISSION, userPermission);
	}

	/**
	 * 유저 권한 불러오기
	 */
	public int loadUserPermission() {
		return mPref.loadUserPermissionPref(TICKET_USER_PERMISSION);
	}

	/**
	 * 정회원 수령 가능 무료 이용권 이력 저장
	 * 
	 * @param isTakeFreeTicket
	 */
	public boolean saveTakeFreeTicket(boolean isTakeFreeTicket) {
		return mPref.savePref(TICKET_TAKE_FREE_TICKET, isTakeFreeTicket);
	}

	/**
	 * 정회원 수령 가능 무료 이용권 이력 불러오기
	 * 
	 * @return true : 수령 가능 / false : 수령 완료 또는 회원가입 안함
	 */
	public boolean loadTakeFreeTicket() {
		return mPref.loadBoolPref(TICKET_TAKE_FREE_TICKET);
	}

	/**
	 * 무료 이용권 남아 있는지 여부 저장
	 * 
	 * @param isRemainFreeTicket
	 */
	public boolean saveRemainFreeTicket(boolean isRemainFreeTicket) {
		return mPref.savePref(TICKET_REMAIN_FREE_TICKET, isRemainFreeTicket);
	}

	/**
	 * 무료 이용권 남아 있는지 여부 불러오기
	 * 
	 * @return true : 남아있음 / false : 소진 완료
	 */
	public boolean loadRemainFreeTicket() {
		return mPref.loadBoolPref(TICKET_REMAIN_FREE_TICKET, true);
	}

	/**
	 * 이용권 구매 여부 저장
	 * 
	 * @param isBuyTicket
	 */
	public boolean saveBuyTicket(boolean isBuyTicket) {
		return mPref.savePref(TICKET_BUY_TICKET, isBuyTicket);
	}

	/**
	 * 이용권 구매 여부 불러오기
	 * 
	 * @return true : 구매 / false : 미구매
	 */
	public boolean loadBuyTicket() {
		return mPref.loadBoolPref(TICKET_BUY_TICKET);
	}

}
