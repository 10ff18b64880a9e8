/*
 * Lists, adds and updates payment cards and fetches the accepted card types through the
 * SevenDigital request builders and parsers, returning results as Bundles or lists. CardInfo holds
 * one stored card and PaymentCardApi holds the fields of a card request, and both can be passed in
 * Parcels. responseCardInfo is the entry point: with no card it fetches the card list into the
 * caller's list, otherwise it posts the card and may send a second request naming a default card.
 * Each card request uses the static access token and secret in CommonInfo together with a freshly
 * fetched server time, so those tokens must be set first.
 */
package com.samsung.music.sp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserUser;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiUser;
import com.samsung.music.sp.sevendigital.request.post.SevenDigitalApiUserPost;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PaymentInfo {

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Structure
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static class CardInfo implements Parcelable {
		/**
		 * One stored card as read from the card list; every value is kept as a string, including
		 * the default flag.
		 */
		public String cardId;
		public String cardType;
		public String last4Digits;
		public String isDefault;
		
		public CardInfo() {

		}

		/**
		 * Used by CREATOR to rebuild a card from a Parcel written by writeToParcel.
		 */
		public CardInfo(Parcel in) {
			readFromParcel(in);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The four strings are written in a fixed order that readFromParcel must read back
			// identically, so a new field has to be added to both methods together.
			dest.writeString(cardId);
			dest.writeString(cardType);
			dest.writeString(last4Digits);
			dest.writeString(isDefault);
		}

		/**
		 * Reads the fields in the same order writeToParcel wrote them; a mismatch would silently
		 * shift values into the wrong fields.
		 */
		public void readFromParcel(Parcel src) {
			cardId		 = src.readString();
			cardType	 = src.readString();
			last4Digits  = src.readString();
			isDefault	 = src.readString();
		}

		/**
		 * Lets Android recreate CardInfo objects and arrays when reading them from a Parcel.
		 */
		public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
			@Override
			public CardInfo[] newArray(int size) {
				return new CardInfo[size];
			}

			@Override
			public CardInfo createFromParcel(Parcel source) {
				return new CardInfo(source);
			}
		};
	}
	
    public static class PaymentCardApi implements Parcelable {
        
        /**
         * Integer code passed with the request to makePaymentCardApi; responseCardInfo sets 28930
         * for its second, default-card request and otherwise sends whatever the caller set.
         */
        public int apis;
        public String cardId;
        public String cardNumber;
        public String cardHolderName;
        public String cardStartDate;
        public String cardExpiryDate;
        public String cardIssueNumber;
        public String cardVerificationCode;
        public String cardPostCode;
        public String cardCountry;
        public String cardType;
        
        public PaymentCardApi() {

        }

        public PaymentCardApi(Parcel in) {
            readFromParcel(in);
        }
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            
            // The write order differs from the declaration order (cardType follows cardNumber, and
            // the verification code comes before the issue number); readFromParcel mirrors exactly
            // this order, so both must change together.
            dest.writeInt(apis);
            dest.writeString(cardId);
            dest.writeString(cardNumber);
            dest.writeString(cardType);
            dest.writeString(cardHolderName);
            dest.writeString(cardStartDate);
            dest.writeString(cardExpiryDate);
            dest.writeString(cardVerificationCode);
            dest.writeString(cardIssueNumber);
            dest.writeString(cardPostCode);
            dest.writeString(cardCountry);
        }

        public void readFromParcel(Parcel src) {
            
            // apis must be read first as an int, followed by the ten strings in writeToParcel's
            // order.
            apis					= src.readInt();
            cardId                  = src.readString();
            cardNumber				= src.readString();
            cardType				= src.readString();
            cardHolderName			= src.readString();
            cardStartDate			= src.readString();
            cardExpiryDate			= src.readString();
            cardVerificationCode	= src.readString();
            cardIssueNumber			= src.readString();
            cardPostCode			= src.readString();
            cardCountry				= src.readString();
        }

        /**
         * Lets Android recreate PaymentCardApi objects and arrays when reading them from a Parcel.
         */
        public static final Creator<PaymentCardApi> CREATOR = new Creator<PaymentCardApi>() {
            @Override
            public PaymentCardApi[] newArray(int size) {
                return new PaymentCardApi[size];
            }

            @Override
            public PaymentCardApi createFromParcel(Parcel source) {
                return new PaymentCardApi(source);
            }
        };
    }
    
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Static function
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static Bundle responseCardInfo(PaymentCardApi cardInfo, String defaultId, ArrayList<CardInfo> paymentCardInfo) throws IOException, Exception
	{
		// The result is the Bundle from the last parser call. When cardInfo is set, the card is
		// posted. If defaultId is also set and that reply's response_value is exactly "ok", a
		// second request marks defaultId, and the int "response" is set to 28672 when the final
		// reply is "ok". When cardInfo is null, the stored cards are fetched into paymentCardInfo
		// instead and defaultId is ignored.
		String					response;
		String					cardResponse_value;
		String					server_time = null;
		Bundle					returnBundle = new Bundle();
		
		try{
			// The server time is fetched before the branch so that both the post path and the list
			// path build their request with it.
			server_time = CommonInfo.response7DigitalServerTime();
			
			if (cardInfo != null){
				returnBundle = paymentCardApi(server_time, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret, cardInfo, paymentCardInfo);

				if (defaultId != null){
					cardResponse_value	= returnBundle.getString("response_value");
					// A new server time is fetched for the second request, so it carries the time
					// at which it is built and not the time of the first post.
					server_time			= CommonInfo.response7DigitalServerTime();
					
					response = cardResponse_value;
					// Logging only; the contains-"ok" test here is looser than the exact equals
					// check that decides the flow below.
					if (SLog.enabled) {
						if (response == null) {
							SLog.i("[Music Hub] responseCardInfo response is null");
						} else {
							if (response.indexOf("ok") != -1) {
								SLog.i("[Music Hub] responseCardInfo response is ok");
							} else {
								SLog.i("[Music Hub] responseCardInfo response :\n" + response);
							}
						}
					}
					
					// Only an exact "ok" leads to the default-card step; any other reply returns
					// the first request's Bundle without the "response" int.
					if (response.equals("ok") == true){
					    // Mark the given card as the default one
					    PaymentCardApi cardInfo1 = new PaymentCardApi();
                        // Only apis and cardId are set, so every other card field stays null in
                        // this request.
                        cardInfo1.apis = 28930;
                        cardInfo1.cardId = defaultId;
						returnBundle = paymentCardApi(server_time, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret, cardInfo1, paymentCardInfo);
						
						// 28672 is added only when both requests replied "ok".
						if (returnBundle.getString("response_value").equals("ok") == true){
							returnBundle.putInt("response", 28672);
						}
					}
				}
				else{
					// Without a default card, 28672 is added when the single post replied exactly
					// "ok".
					if (returnBundle.getString("response_value").equals("ok") == true){
						returnBundle.putInt("response", 28672);
					}
				}
			}
			else{
				// Card-list path: the caller's list goes to the parser, and PurchaseInfo reads it
				// afterwards as the refreshed card list.
				returnBundle = paymentCard(server_time, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret, paymentCardInfo);
			}
		}
		catch (Throwable e) {
			// Any failure, including parser and runtime errors, leaves this method as a plain
			// IOException after its stack trace is printed.
			e.printStackTrace();
			throw new IOException();
		}
		
		return returnBundle;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	public static Bundle paymentCard(String serverTime, String oauth_token, String oauth_token_secret, ArrayList<CardInfo> paymentCardInfo) throws Throwable, Exception
	{
	    String cardRequest;
	    Bundle parserCard;
	    
		// The URL string goes straight to the parser along with the list to be filled.
		cardRequest = SevenDigitalApiUser.makePaymentCardUrl(serverTime, oauth_token, oauth_token_secret);
		parserCard = SevenDigitalParserUser.parserPaymentCard(cardRequest, paymentCardInfo);
		
		return parserCard;
	}
	
	public static Bundle paymentCardApi(String serverTime, String oauthToken, String oauthTokenSecret,PaymentCardApi cardInfo, ArrayList<CardInfo> paymentCardInfo) throws Throwable, Exception{
	    
	    String cardRequest;
	    Bundle parserCard;
	    
	    // The string returned by makePaymentCardApi is logged as the card response and then parsed
	    // into a Bundle whose response_value responseCardInfo checks.
	    cardRequest = SevenDigitalApiUserPost.makePaymentCardApi(serverTime, oauthToken, oauthTokenSecret, cardInfo);
	    
	    if (SLog.enabled) {
            SLog.d("card response : "+cardRequest);
        }
	    
	    parserCard = SevenDigitalParserUser.parserPaymentCardApi(cardRequest, paymentCardInfo);
	    
	    return parserCard;
	    
	}

    ///////////////////////////////////////////////////////////////////////////////////////////
	public static ArrayList<String> responseCardTypeInfo() throws IOException, XmlPullParserException, Exception
	{
		String					request;
		String					response;
		ArrayList<String>		paymentCardType = new ArrayList<String>();

		// Card types need no user tokens or server time, unlike the card calls above.
		request = SevenDigitalApiUser.makeRequestCardType();
		// A null request or a null HTTP reply makes the method return null instead of an empty
		// list, so callers must handle both cases.
		if (request == null) {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseCardTypeInfo request is null");
			}
			paymentCardType = null;
		} else {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseCardTypeInfo request : " + request);
			}
			response = GetHttpClient.getContent(request);
			
			if (response == null) {
				if (SLog.enabled) {
					SLog.i("[Music Hub] responseCardTypeInfo response is null");
				}
				paymentCardType = null;
			}
			else {
				if (SLog.enabled) {
					if (response.indexOf("ok") != -1) {
						SLog.i("[Music Hub] responseCardTypeInfo response is ok");
					} else {
						SLog.i("[Music Hub] responseCardTypeInfo response :\n" + response);
					}
				}
				
				// On success the list comes from parseCardType, and the preallocated empty list is
				// discarded.
				paymentCardType = SevenDigitalParserUser.parseCardType(response);
			}
		}
		
		return paymentCardType;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
}
