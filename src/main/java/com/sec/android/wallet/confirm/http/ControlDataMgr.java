/*
 * Holds the state of the current availability request in one process-wide instance. This state is
 * a polling flag, true while a request is outstanding, and the wallet state that request produced.
 * CheckWalletAvaliable resets it with setInitControlDatas before each request and reads it
 * afterwards.
 */
package com.sec.android.wallet.confirm.http;

public class ControlDataMgr {
	private static ControlDataMgr mInst = null;
	private boolean	 mIsPoling = true;
	private int mCanUseWallet = 0;	// 0 = can not use, 1 = can use wallet
	
	private ControlDataMgr()
	{
		
	}
	
	public static ControlDataMgr getInst()
	{
		if(mInst == null)
		{
			mInst = new ControlDataMgr();
		}
		
		return mInst;
	}
	
	/**
	 * Resets to pending with state 0, so a request that ends without setting a state reads as
	 * "cannot use".
	 */
	public void setInitControlDatas()
	{
		mIsPoling = true;
		mCanUseWallet = WALLET_STATE_CAN_NOT_USE; // can not use by default
	}
	
	public boolean getPolingState()
	{
		return mIsPoling;
	}
	
	public void setPolingState(boolean isPoling)
	{
		mIsPoling = isPoling;
	}
	
	public int getUseWalletState()
	{
		return mCanUseWallet;
	}
	
	public void setUseWalletState(int state)
	{
		mCanUseWallet = state;
	}

	//WALLET_State Value
	public final static int WALLET_STATE_CAN_USE = 1;
	public final static int WALLET_STATE_CAN_NOT_USE = 0;
	/**
	 * Negative values are error outcomes, and WalletStateCache never serves them from cache.
	 */
	public final static int WALLET_STATE_EXCEPTION_HTTP_ALL = -1;
	public final static int WALLET_STATE_EXCEPTION_HTTP_SOCKET_TIMEOUT = -2;
	public final static int WALLET_STATE_EXCEPTION_HTTP_CONNECTION_TIMEOUT = -3;
	public final static int WALLET_STATE_EXCEPTION_HTTP_CLIENT_PROTOCOL = -4;
	public final static int WALLET_STATE_EXCEPTION_PARSE_ALL = -5;
	public final static int WALLET_STATE_EXCEPTION_PARSE = -6;
	
	
}
