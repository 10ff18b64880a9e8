package com.sec.android.wallet.confirm.http;

/** Gets the wallet state (a ControlDataMgr.WALLET_STATE_* value) once the check is done. */
public interface ICheckWalletCallback {
	void onResponseCheckWallet(int state);
}
