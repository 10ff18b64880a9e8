/*
 * Fetches the user's purchase locker one page at a time, buys a basket or individual releases and
 * tracks, and keeps the shared MusicHub card and basket state in step with the result. Each
 * request is built from a fresh server time and the static access token and secret in CommonInfo,
 * then fetched with GetHttpClient and handed to SevenDigitalParserPurchase. When a purchase
 * reply's int "response" is anything other than 12288, MusicHub's payment card list is fetched
 * again through PaymentInfo.responseCardInfo. After a successful basket purchase, the old basket
 * is copied into MusicHub's temp basket and the basket is reloaded with album track details.
 */
package com.samsung.music.sp;

import android.os.Bundle;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserPurchase;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiUser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PurchaseInfo {

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static final Integer		PAGE_SIZE	= 15;
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Static field
	///////////////////////////////////////////////////////////////////////////////////////////////
	private static int mCurrentAlbumSize = 0;
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Static function
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static ArrayList<CommonStructure.PurchaseListInfo> responseGetLocker() throws IOException, XmlPullParserException, ParseException, Exception
	{
		ArrayList<CommonStructure.PurchaseListInfo>	purchase_locker = new ArrayList<CommonStructure.PurchaseListInfo>();
		String						getRequest;
		String						response;
		String						serverTime;
		String						currentPage;
		
		serverTime = CommonInfo.response7DigitalServerTime();
		// Integer division: with mCurrentAlbumSize 29 the page is 29/15+1 = 2, and with 30 it is
		// 3.
		currentPage = Integer.toString(mCurrentAlbumSize / PAGE_SIZE + 1);
		// The trailing true fills the same purchaseDate parameter that the two-argument overload
		// takes from its caller.
		getRequest = SevenDigitalApiUser.makeRequestUserLocker(serverTime, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret, currentPage, Integer.toString(PAGE_SIZE), true);
		// A null request or null reply returns null; otherwise the returned list may still be
		// empty.
		if (getRequest == null) {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseGetLocker request is null");
			}
			purchase_locker = null;
		} else {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseGetLocker request : " + getRequest);
			}
			
			response = GetHttpClient.getContent(getRequest);
			if (response == null) {
				if (SLog.enabled) {
					SLog.i("[Music Hub] responseGetLocker response is null");
				}
				purchase_locker = null;
			} else {
				if (SLog.enabled) {
					// The "ok" substring test only chooses the log message.
					if (response.indexOf("ok") != -1) {
						SLog.i("[Music Hub] responseGetLocker response is ok");
					} else {
						SLog.i("[Music Hub] responseGetLocker response :\n" + response);
					}
				}
				
				// The parser adds items to purchase_locker in place; its return value is not used.
				SevenDigitalParserPurchase.parsePurchaseItems(response, purchase_locker);
			}
		}

		return purchase_locker;
	}
	
	/**
	 * Fetches one locker page by explicit number. Page 1 asks for 20 items and each later page
	 * asks for 10, so page 3 is requested with size "10". It returns null when the request or the
	 * reply is null, and otherwise the items parsed in place.
	 */
	public static ArrayList<CommonStructure.PurchaseListInfo> responseGetLocker(int currentPage, boolean purchaseDate) throws IOException, XmlPullParserException, ParseException, Exception
	{
		ArrayList<CommonStructure.PurchaseListInfo>  purchase_locker = new ArrayList<CommonStructure.PurchaseListInfo>();
		String						getRequest;
		String						response;
		String						serverTime;
		int							pageSize = 20;
		
		serverTime = CommonInfo.response7DigitalServerTime();
		if(currentPage > 1){
          pageSize = 10;
		  }
				
		getRequest = SevenDigitalApiUser.makeRequestUserLocker(serverTime, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret, Integer.toString(currentPage),  Integer.toString(pageSize),purchaseDate);
		if (getRequest == null) {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseGetLocker request is null");
			}
			purchase_locker = null;
		}
		else {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseGetLocker request : " + getRequest);
			}
			
			response = GetHttpClient.getContent(getRequest);
			if (response == null) {
				if (SLog.enabled) {
					SLog.i("[Music Hub] responseGetLocker response is null");
				}
				purchase_locker = null;
			}
			else {
				if (SLog.enabled) {
					if (response.indexOf("ok") != -1) {
						SLog.i("[Music Hub] responseGetLocker response is ok");
					}
					else {
						SLog.i("[Music Hub] responseGetLocker response :\n" + response);
					}
				}
				
				SevenDigitalParserPurchase.parsePurchaseItems(response, purchase_locker);
			}
		}

		return purchase_locker;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	public static Bundle responsePurchaseBasket(String basketID) throws Exception
	{
		// Buys the basket basketID and returns the parsed purchase Bundle, or null when no reply
		// arrives. Either result also updates the shared MusicHub state as shown below.
		String					request;
		String					response;
		String 					serverTime;
		Bundle					basketPurchaseInfo = null;
		// Filled only on the failure path, by the card-list call.
		ArrayList<PaymentInfo.CardInfo> 	paymentCardInfo =  new ArrayList<PaymentInfo.CardInfo>();
		
		serverTime = CommonInfo.response7DigitalServerTime();
		request = SevenDigitalApiUser.makePurchaseBasketURL(serverTime, basketID, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret);
		response = GetHttpClient.getContent(request);
		if (response == null) {
			basketPurchaseInfo = null;
		} else {
			// The parsed Bundle is expected to carry an int under "response"; Bundle.getInt
			// returns 0 when the key is absent, and 0 counts as a failure here.
			basketPurchaseInfo = SevenDigitalParserPurchase.responseBasketPurchase(response);
			
			// Check the OK purchase result
			if (basketPurchaseInfo.getInt("response") != 12288) {	
				// Purchase failed: refresh the stored payment cards
				PaymentInfo.responseCardInfo(null, null, paymentCardInfo);
				
				// Cleared before adding so that MusicHub holds exactly the fetched cards; if none
				// came back, the shared list is left empty.
				MusicHub.mPaymentCardInfo.clear();
				if (paymentCardInfo.size() > 0) {
					MusicHub.mPaymentCardInfo.addAll(paymentCardInfo);
				}
			} else {
				// Refresh the basket list items.
				
				// To remove the old data.
				if (MusicHub.mBasketListInfo != null) {

					// The temp basket's tracks are cleared first so the copy below does not append
					// to stale entries; count, id and price are copied only when the current
					// basket has tracks.
					if (MusicHub.mTempBasketListInfo.mBasketAlbumTracks.size() > 0) {
						MusicHub.mTempBasketListInfo.mBasketAlbumTracks.clear();
					}
					
					if (MusicHub.mBasketListInfo.mBasketAlbumTracks.size() > 0) {
						MusicHub.mTempBasketListInfo.m_BasketCount = MusicHub.mBasketListInfo.m_BasketCount;
						MusicHub.mTempBasketListInfo.mBasketID = MusicHub.mBasketListInfo.mBasketID;
						MusicHub.mTempBasketListInfo.mBasketPrice = MusicHub.mBasketListInfo.mBasketPrice;
						MusicHub.mTempBasketListInfo.mBasketAlbumTracks.addAll(MusicHub.mBasketListInfo.mBasketAlbumTracks);
					}
				}
				
				// To add the new data.
				CommonStructure.BasketListInfo basketListInfo = BasketInfo.responseGetBasketItem(basketID);
				// Each album gets its full track list fetched; the loop is bounded by
				// m_BasketCount, which must not exceed the size of mBasketAlbumTracks.
				for (int i = 0;i < basketListInfo.m_BasketCount; i++ ) {
					basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo = AlbumTracksInfo.responseAlbumTracks(basketListInfo.mBasketAlbumTracks.get(i).getAlbumId());
					// The album art URL is taken from the first track, so every album is expected
					// to return at least one track.
					basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_AlbumArtUrl = basketListInfo.mBasketAlbumTracks.get(i).mAlbumDetail.m_TrackInfo.get(0).m_AlbumArtUrl;
				}
				
				// The new basket replaces the old one only after all album details are loaded, so
				// an exception in the loop leaves the previous basket in place.
				MusicHub.mBasketListInfo = null;
				MusicHub.mBasketListInfo= basketListInfo;
			}
		}
		
		
		return basketPurchaseInfo;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	public static Bundle responseBuyNow(String basket_id, ArrayList<String> release_id, ArrayList<String> track_id, ArrayList<String> price)  throws Exception
	{
		// Buys the items one request at a time. With track_id set, item i is track track_id[i]
		// from release release_id[i] at price[i]. With track_id null, each release is bought whole
		// and its track id is sent as null. release_id and price must be at least as long as the
		// list that drives the loop.
		String					request;
		String					response;
		// Returned unchanged only when there are no items or every reply is null; otherwise it is
		// the Bundle of the last item that got a reply, because earlier results are overwritten.
		Bundle					buyNow = new Bundle();
		String 					server_time;
		ArrayList<PaymentInfo.CardInfo>		paymentCardInfo = null;
		
		if(track_id != null){
		for (int i = 0; i<track_id.size(); i++){
			// A fresh server time is fetched for each item, since every item is a separate
			// request.
			server_time = CommonInfo.response7DigitalServerTime();
			request = SevenDigitalApiUser.makePurchaseNowURL(server_time, basket_id, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret, release_id.get(i), track_id.get(i), price.get(i));
			response = GetHttpClient.getContent(request);
			if (response == null) {
				// An item with no reply is skipped and nothing records it.
				continue;
			}
			else {
				buyNow = SevenDigitalParserPurchase.responseBasketPurchase(response);
				
				// Any code other than 12288 fetches the card list into MusicHub again, once for
				// every item that gets such a reply.
				if (buyNow.getInt("response") != 12288){
					paymentCardInfo = new ArrayList<PaymentInfo.CardInfo>();
					PaymentInfo.responseCardInfo(null, null, paymentCardInfo);
					
					MusicHub.mPaymentCardInfo.clear();
					if (paymentCardInfo.size() > 0) {
						MusicHub.mPaymentCardInfo.addAll(paymentCardInfo);
					}
				}
			}
		}
		}
		else{
			// Whole-release path: the same flow as above, with the track id passed as null.
			for (int i = 0; i<release_id.size(); i++){
				server_time = CommonInfo.response7DigitalServerTime();
				request = SevenDigitalApiUser.makePurchaseNowURL(server_time, basket_id, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret, release_id.get(i), null, price.get(i));
				response = GetHttpClient.getContent(request);
				if (response == null) {
					continue;
				}
				else {
					buyNow = SevenDigitalParserPurchase.responseBasketPurchase(response);
					
					if (buyNow.getInt("response") != 12288){
						paymentCardInfo = new ArrayList<PaymentInfo.CardInfo>();
						PaymentInfo.responseCardInfo(null, null, paymentCardInfo);
						
						MusicHub.mPaymentCardInfo.clear();
						if (paymentCardInfo.size() > 0) {
							MusicHub.mPaymentCardInfo.addAll(paymentCardInfo);
						}
					}
				}
			}
		}
		
		return buyNow;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
}
