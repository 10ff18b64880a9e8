/*
 * Drives an in-app purchase through an external billing client: it checks the products to buy and
 * joins their fields, asks the music server for priced ticket products, then fills a
 * UnifiedPaymentData and hands it to UPHelper to launch the billing activity. Control runs from
 * paymentDownloadProduct or paymentPassProduct into getDownLoadProductBuyInfo, whose POST runs on
 * a worker thread, then into payment on the UI thread, which calls getUnifiedPaymentData. The
 * fields producBuyMap, passPayment and paymentType carry the caller's choices across that thread
 * hop. The static request codes let result handling match the launched request. A gift card page
 * follows the same build, validate and request steps, and a set of checks and dialogs steer the
 * user to install or enable the billing client and the store app.
 */
package com.samsung.music.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.BillingConverter;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.model.entry.ProductBuyEntry;
import com.samsung.music.model.entry.ProductInfoListEntry;
import com.samsung.music.user.UserPrefManager;
import com.sec.android.app.billing.helper.BillingInterfaceURL;
import com.sec.android.app.billing.helper.DetailProductInfos;
import com.sec.android.app.billing.helper.DeviceInfo;
import com.sec.android.app.billing.helper.GiftCardData;
import com.sec.android.app.billing.helper.PaymentInfo;
import com.sec.android.app.billing.helper.ProductInfo;
import com.sec.android.app.billing.helper.RequestParamValidator;
import com.sec.android.app.billing.helper.ServiceStoreInfo;
import com.sec.android.app.billing.helper.SignatureInfo;
import com.sec.android.app.billing.helper.ThumbnailImageURL;
import com.sec.android.app.billing.helper.UPHelper;
import com.sec.android.app.billing.helper.UnifiedPaymentData;
import com.sec.android.app.billing.helper.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NewSamsungBilling {

	/**
	 * Set from the hash of the current time each time payment() runs and read back through
	 * getREQUEST_CODE_FOR_PAYMENT; being static, the latest request from any instance wins.
	 */
	private static int REQUEST_CODE_FOR_PAYMENT;

	/**
	 * Package and main activity of the store app, used for the enable checks, the settings dialog
	 * and installUPClient.
	 */
	private static final String SAMSUNG_APPS_PACKAGE_NAME = "com.sec.android.app.samsungapps";
	private static final String SAMSUNG_APPS_CLASS_NAME = "com.sec.android.app.samsungapps.Main";
	private static final String ACTION_FOR_PAYMENT = "PAYMENT";

	/**
	 * Same value as Build.VERSION_CODES.HONEYCOMB_MR1; installUPClient compares SDK_INT against it
	 * before adding the flag below.
	 */
	private static final int HONEYCOMB_MR1 = 12;
	/**
	 * Same bit as Intent.FLAG_INCLUDE_STOPPED_PACKAGES (0x20), written as a plain number.
	 */
	private static final int FLAG_INCLUDE_STOPPED_PACKAGES = 32;

	/**
	 * Result codes 1 to 4 and the extra keys below describe what the billing activity returns;
	 * changing a value changes what a result handler compares against.
	 */
	public static final int UP_CLIENT_ACTIVITY_RESULT_OK = 1;

	public static final int UP_CLIENT_ACTIVITY_RESULT_FAILURE = 3;

	public static final int UP_CLIENT_ACTIVITY_RESULT_CANCELD = 2;

	public static final int UP_CLIENT_ACTIVITY_RESULT_PENDING = 4;

	public static final String UP_CLIENT_ACTIVITY_RESULT_SIGNATURE = "SIGNATURE";

	public static final String UP_CLIENT_ACTIVITY_RESULT_PAYMENT_RECEITE = "PAYMENT_RECEITE";

	public static final String UP_CLIENT_ACTIVITY_RESULT_ERROR_MESSAGE = "ERROR_MESSAGE";

	public static final String UP_CLIENT_ACTIVITY_RESULT_ERROR_ID = "ERROR_ID";

	Context mCtx;
	Activity mActivity;
	protected UserPrefManager pref;

	/**
	 * The Context serves resources, preferences and UPHelper, while the Activity is the one passed
	 * to requestBilling and used to reach the UI thread.
	 */
	public NewSamsungBilling(Context ctx, Activity actvt) {
		mCtx = ctx;
		mActivity = actvt;
		pref = new UserPrefManager(mCtx);
		UPHelper.getInstance(mCtx).startSetup(); // bound ahead, so payment's request gets the service's own answer
	}

	/**
	 * Maps each kid to the caller's entry; rebuilt on every paymentDownloadProduct call and read
	 * on the worker thread to match server products back to those entries.
	 */
	HashMap<String, ProductBuyEntry> producBuyMap;

	/**
	 * Indexes the list by kid and starts the product-info request with category "20". Throws
	 * before any request when the list is null or empty, or when any entry lacks kid, bit rate,
	 * file type or item code.
	 */
	public void paymentDownloadProduct(List<ProductBuyEntry> productBuyList) throws Exception {
		if (productBuyList == null || productBuyList.size() == 0) {
			throw new Exception("Missing required parameters");
		}

		producBuyMap = new HashMap<String, ProductBuyEntry>();
		String category = "";

		for (int i = 0; i < productBuyList.size(); i++) {
			ProductBuyEntry productBuyEntry = productBuyList.get(i);
			producBuyMap.put(productBuyEntry.getKid(), productBuyEntry);
			if (productBuyEntry.getKid() == null || productBuyEntry.getKid().length() == 0 || productBuyEntry.getBitRate() == null || productBuyEntry.getBitRate().length() == 0 || productBuyEntry.getFileType() == null || productBuyEntry.getFileType().length() == 0 || productBuyEntry.getItemCode() == null ||productBuyEntry.getItemCode().length() == 0) {
				throw new Exception("Missing required parameters(Kid, BitRate, FileType");
			}
		}
		category = "20";
		getDownLoadProductBuyInfo(productBuyList, category);
	}

	/**
	 * Chooses how server products become payment entries: false matches them to producBuyMap by
	 * kid, true builds fresh entries from the response alone. Set by paymentPassProduct.
	 */
	private boolean passPayment = false;
	
	/**
	 * Buys one item by code alone. The entry carries no kid, file type or bit rate, so only
	 * category, code and the fixed fields are sent. Both fields are assigned before the item-code
	 * check, so they change even when it throws; payType 22 later makes the payment a
	 * subscription.
	 */
	public void paymentPassProduct(String itemCode, String category, Integer payType) throws Exception {
		this.paymentType = payType;
		this.passPayment = true;
		ProductBuyEntry productBuyEntry = new ProductBuyEntry();
		if (itemCode == null || itemCode.length() == 0 ) {
			throw new Exception("Missing required parameters");
		}
		productBuyEntry.setItemCode(itemCode);
		if (productBuyEntry.getItemCode() != null) {
			List<ProductBuyEntry> productBuyList = new ArrayList<ProductBuyEntry>();
			productBuyList.add(productBuyEntry);
			getDownLoadProductBuyInfo(productBuyList, category);

		} else {
			System.out.println("### paymentPassProduct. fail");
		}
	}

	/**
	 * Joins each field of the entries into one comma-separated string in list order and POSTs them
	 * with the user's vid, device and language. For two entries with codes A and B and category
	 * "20", code becomes "A,B" and category "20,20". Returns at once; the rest runs on a worker
	 * thread.
	 */
	private void getDownLoadProductBuyInfo(final List<ProductBuyEntry> productBuyList, final String category) {
		String itemCode = null;
		String kid = null;
		String fileType = null;
		String bitRate = null;
		String strCategory = null;
		for (int i = 0; i < productBuyList.size(); i++) {
			if (i == 0) {
				strCategory = category;
				itemCode = productBuyList.get(i).getItemCode();
				if (productBuyList.get(i).getFileType() != null)
					fileType = productBuyList.get(i).getFileType();
				if (productBuyList.get(i).getBitRate() != null) 
					bitRate = productBuyList.get(i).getBitRate();
				if (productBuyList.get(i).getKid() != null) 
					kid = productBuyList.get(i).getKid();
			} else {
		// Every entry repeats the same category, so the category list keeps the same length as the
		// code list.
		strCategory = String.valueOf(strCategory) + "," + category;
		itemCode = String.valueOf(itemCode) + "," + productBuyList.get(i).getItemCode();
		if (productBuyList.get(i).getFileType() != null)
			fileType = String.valueOf(fileType) + "," + productBuyList.get(i).getFileType();
		if (productBuyList.get(i).getBitRate() != null)
			bitRate = String.valueOf(bitRate) + "," + productBuyList.get(i).getBitRate();
		if (productBuyList.get(i).getKid() != null)
			kid = String.valueOf(kid) + "," + productBuyList.get(i).getKid();
			}
		}
        
        // The endpoint is the music base URL plus the ticket product path, then passed through
        // HubUtil.convUrlApi.
        final String baseUrl= String.valueOf(SoriUtils.getMusicBaseUrl(mCtx));
        String apiUri = new StringBuilder(baseUrl).append("/ticket/product/info/json").toString();
        
		final StringBuilder strUrl = new StringBuilder(apiUri);
        final String url = HubUtil.convUrlApi(strUrl.toString(), mCtx);
        		
		int argNum0 = 0;
		final List<NameValuePair> values = new ArrayList<NameValuePair>();
		// String.format with a format holding no specifier returns it unchanged and ignores extra
		// arguments, so the keys are the literal names and argNum0 only counts parameters.
		values.add(new BasicNameValuePair(String.format("category", Integer.valueOf(argNum0++)), strCategory));
		values.add(new BasicNameValuePair(String.format("code", Integer.valueOf(argNum0++)), itemCode));
		// These three are left out when no entry supplied them, as in a pass purchase whose single
		// entry has only an item code.
		if (kid != null) {
			values.add(new BasicNameValuePair(String.format("kid", Integer.valueOf(argNum0++)), kid));
		}
		if (fileType != null) {
			values.add(new BasicNameValuePair(String.format("filetype", Integer.valueOf(argNum0++)), fileType));
		}
		if (bitRate != null) {
			values.add(new BasicNameValuePair(String.format("bitrate", Integer.valueOf(argNum0++)), bitRate));
		}
		values.add(new BasicNameValuePair(String.format("vid", Integer.valueOf(argNum0++)), pref.loadVid()));				
			
		values.add(new BasicNameValuePair(String.format("device", Integer.valueOf(argNum0++)), "ssandroid"));
		values.add(new BasicNameValuePair(String.format("lang", Integer.valueOf(argNum0++)), mCtx.getResources().getConfiguration().locale.getLanguage()));
		// The POST runs on a new thread; payment() and its Toast are posted back to the UI thread.
		Runnable task = new Runnable() {

			public void run() {
					
				// Blocking POST; a null response skips everything below, so no payment screen
				// opens and nothing is shown to the user.
				HttpResponse response = RequestApiBO.getFullResultFromPostUrl(url, values);
                
				BillingConverter converter = new BillingConverter();
				ProductInfoListEntry infoList = new ProductInfoListEntry();

				String signature = "";

				if (response != null) {
					// The first x-ups-signature header becomes the signature passed to the billing
					// request; it stays empty when the header is absent.
					Header[] headerArray = response.getHeaders("x-ups-signature");
					if (headerArray.length > 0) {
						signature = headerArray[0].getValue();
					}
					String jsonString = null;
					try {
						// On a read failure jsonString stays null and is still handed to the
						// converter.
						jsonString = EntityUtils.toString(response.getEntity()).trim();						
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					infoList = (ProductInfoListEntry) converter.converter(jsonString);

					List<ProductBuyEntry> productBuyList = new ArrayList<ProductBuyEntry>();

					// With no products in the response the list stays empty, and
					// getUnifiedPaymentData then returns null for it.
					if (infoList.getProduct() != null && infoList.getProduct().size() > 0) {
						for (int i = 0; i < infoList.getProduct().size(); i++) {
							if (!passPayment) {
								// The sixth dash-separated part of the ticket product ID is taken
								// as the kid: for an ID p0-p1-p2-p3-p4-K, K is looked up in
								// producBuyMap, so server IDs must keep that layout and carry a
								// kid the caller sent.
								String mapKey = infoList.getProduct().get(i).getProductID().split("-")[5];
								System.out.println("### mapKey : " + mapKey);
								System.out.println("### producBuyMap.get(mapKey) : " + producBuyMap.get(mapKey));
								ProductBuyEntry productBuyEntry = new ProductBuyEntry();
								productBuyEntry = producBuyMap.get(mapKey);
								// The caller's entry is updated in place with the server's price,
								// tax and ticket ID, name and code, keeping the caller's album,
								// artist and thumbnail data.
								productBuyEntry.setAmount(infoList.getProduct().get(i).getAmount());
								productBuyEntry.setTax(infoList.getProduct().get(i).getTax());
								productBuyEntry.setTiketProductId(infoList.getProduct().get(i).getProductID());
								// Items whose ticket item code is 10015 or 10016 get the localized
								// uhq label in brackets put in front of their display name.
								if("10015".equals(infoList.getProduct().get(i).getItemCode()) || "10015".equals(infoList.getProduct().get(i).getItemCode()) || "10016".equals(infoList.getProduct().get(i).getItemCode())){
									productBuyEntry.setProductName("[" + mCtx.getString(R.string.uhq)+ "]" + productBuyEntry.getProductName());
								}
								productBuyEntry.setTiketProductName(infoList.getProduct().get(i).getProductName());
								productBuyEntry.setTiketItemCode(infoList.getProduct().get(i).getItemCode());
								producBuyMap.put(mapKey, productBuyEntry);
								productBuyList.add(productBuyEntry);
							} else if (passPayment) {
								// Pass branch: the entry is built only from server data, including
								// its product name and mdpi image URL.
								ProductBuyEntry productBuyEntry = new ProductBuyEntry();
								productBuyEntry.setAmount(infoList.getProduct().get(i).getAmount());
								productBuyEntry.setTax(infoList.getProduct().get(i).getTax());
								productBuyEntry.setTiketProductId(infoList.getProduct().get(i).getProductID());
								productBuyEntry.setProductName(infoList.getProduct().get(i).getProductName());
								productBuyEntry.setTiketItemCode(infoList.getProduct().get(i).getItemCode());
								if (infoList.getProduct().get(i).getM_IMGURL() != null) {
									productBuyEntry.setThumUrlmdpi(infoList.getProduct().get(i).getM_IMGURL());
								}
								productBuyList.add(productBuyEntry);
							}
							try {
								// Debug dump of the list so far; it runs once per product, so
								// earlier entries are printed again each pass.
								for (int j = 0; j < productBuyList.size(); j++) {
									System.out.println("### ProductBuyList (" + j + ") : "
													+ "\n	AlbumName:" + productBuyList.get(j).getAlbumName()
													+ "\n	Amoun:" + productBuyList.get(j).getAmount()
													+ "\n	ArtistName:" + productBuyList.get(j).getArtistName()
													+ "\n	BitRate:" + productBuyList.get(j).getBitRate()
													+ "\n	FileType:" + productBuyList.get(j).getFileType()
													+ "\n	ItemCode:" + productBuyList.get(j).getItemCode()
													+ "\n	Kid:" + productBuyList.get(j).getKid()
													+ "\n	ProductName:" + productBuyList.get(j).getProductName()
													+ "\n	Tax:" + productBuyList.get(j).getTax()
													+ "\n	ThumUrlmdpi:" + productBuyList.get(j).getThumUrlmdpi()
													+ "\n	ThumUrlxhdpi:" + productBuyList.get(j).getThumUrlxhdpi()
													+ "\n	ThumUrlxxhdpi:" + productBuyList.get(j).getThumUrlxxhdpi()
													+ "\n	TiketProductId:" + productBuyList.get(j).getTiketProductId()
													+ "\n	TiketProductName:" + productBuyList.get(j).getTiketProductName());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
					// Copied into final locals so the UI-thread runnable can capture them; base is
					// the server's base string used for the signature and dates.
					final List<ProductBuyEntry> buyList = productBuyList;
					final String sign = signature, base = infoList.getBase_string();
					// on the UI thread: its Toast needs a Looper, and the billing service's connection arrives there first
					mActivity.runOnUiThread(new Runnable() { public void run() { payment(buyList, sign, base); } });
				}
			}
		};
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Builds the payment data, validates it against the activity and asks UPHelper to launch
	 * billing. A result of 1 shows nothing, 2 and 3 show a long Toast with matching text, and
	 * other values are silent. Every exception, including those thrown while building the data, is
	 * only printed.
	 */
	public void payment(List<ProductBuyEntry> productBuyList,String signature, String baseString){
		try {
			paymentData = getUnifiedPaymentData(productBuyList, signature, baseString);

			RequestParamValidator.check(paymentData, mActivity);

			// A fresh request code per call: the absolute hash of the current millisecond string,
			// kept statically for getREQUEST_CODE_FOR_PAYMENT.
			String reqID = Long.toString(System.currentTimeMillis());
			REQUEST_CODE_FOR_PAYMENT = Math.abs(reqID.hashCode());

			int ret = UPHelper.getInstance(mCtx).requestBilling(mActivity,
					20005, REQUEST_CODE_FOR_PAYMENT, ACTION_FOR_PAYMENT, paymentData, "");

			if (ret != 1) {

				String tMSG = null;

				if (ret == 2) {
					tMSG = "The value of request parameter is null or empty or invalid. ";
				} else if (ret == 3) {
					tMSG = "The connection with the service has been unexpectedly disconnected. ";
				}

				if (tMSG != null) {
					Toast toast = Toast.makeText(mCtx, tMSG, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Last payment data built by payment(); overwritten on each call.
	 */
	private UnifiedPaymentData paymentData;

	/**
	 * Assembles the request from the entries, the user's stored profile, fixed store and device
	 * values, and the server signature. Returns null when the list is empty or the signature or
	 * base string is null.
	 */
	private UnifiedPaymentData getUnifiedPaymentData(List<ProductBuyEntry> productBuyList,
			String signature, String baseString) {
		
		if (productBuyList == null || productBuyList.size() == 0 || signature == null || baseString ==null) {
			System.out.println("### SamsungBilling. payment. parameter. fail");
			return null;
		}

		// Both values are cut from the base string at fixed offsets: characters 10 to 23 (14
		// chars) for the subscription start date and 10 to 26 (17 chars) for the time stamp. A
		// base string shorter than 27 characters throws here, and payment() catches it.
		String subscriptionStartDate = baseString.substring(10,24);
		String timeStamp = baseString.substring(10,27);

		UnifiedPaymentData paymentData = new UnifiedPaymentData();

		paymentData.appServiceID = "YOUR_APP_SERVICE_ID";
		paymentData.storeRequestID = "s" + System.currentTimeMillis();

		ProductInfo productInfo = new ProductInfo();
		productInfo.detailProductInfos = new DetailProductInfos[productBuyList.size()];
		// Amounts and taxes are summed as integers: amounts "600" and "700" with taxes "60" and
		// "70" give totalAmount "1300" and tax "130". A null or non-numeric amount or tax throws
		// NumberFormatException.
		Integer totalAmountInt = 0;
		Integer taxInt = 0;

		for (int i = 0; i < productBuyList.size(); i++) {
			ProductBuyEntry entry = productBuyList.get(i);
			totalAmountInt += Integer.valueOf(entry.getAmount());
			taxInt += Integer.valueOf(entry.getTax());

			DetailProductInfos detailProductInfos = new DetailProductInfos();
			// Each entry becomes one DetailProductInfos at the same index, with the kid as parent
			// ID and the ticket product ID as product ID; null fields stay unset.
			if (entry.getKid() != null) {
				detailProductInfos.parentProductID = entry.getKid();
			}
			if (entry.getTiketProductId() != null) {
				detailProductInfos.productID = entry.getTiketProductId();
			}
			if (entry.getProductName() != null) {
				// Names go through StringUtils.stringReduce with limit 100 for the product name
				// and 50 for album and artist, with a "..." suffix.
				detailProductInfos.productName = StringUtils.stringReduce(entry.getProductName(), "...", 100);
			}
			if (entry.getAlbumName() != null) {
				detailProductInfos.optional1 = StringUtils.stringReduce(entry.getAlbumName(), "...", 50);
			}
			if (entry.getArtistName() != null) {
				detailProductInfos.optional2 = StringUtils.stringReduce(entry.getArtistName(), "...", 50);
			}
			// A ThumbnailImageURL is attached only when at least one density URL exists.
			if (entry.getThumUrlmdpi() != null || entry.getThumUrlxhdpi() != null || entry.getThumUrlxxhdpi() != null) {
				ThumbnailImageURL thumbnailImageURL = new ThumbnailImageURL();
				if (entry.getThumUrlmdpi() != null) {
					thumbnailImageURL.mdpi =  entry.getThumUrlmdpi();
				}
				if (entry.getThumUrlxhdpi() != null) {
					thumbnailImageURL.xhdpi =  entry.getThumUrlxhdpi();
				}
				if (entry.getThumUrlxxhdpi() != null) {
					thumbnailImageURL.xxhdpi =  entry.getThumUrlxxhdpi();
				}
				detailProductInfos.thumbnailImageURL = thumbnailImageURL;
			}
			if (entry.getAmount() != null) {
				detailProductInfos.amount = entry.getAmount();
			}
			if (entry.getTax() != null) {
				detailProductInfos.tax = entry.getTax();
			}
			productInfo.detailProductInfos[i] = detailProductInfos;
		}
		productInfo.totalAmount = totalAmountInt + "";
		productInfo.tax = taxInt + "";
		// Totals are declared tax-inclusive, in KRW, for store country KOR.
		productInfo.taxIncluded = "Y";
		productInfo.currency = "KRW";

		paymentData.productInfo = productInfo;

		UserInfo USER = new UserInfo();
		// User fields come from UserPrefManager; the stored id is sent as the email and the vid as
		// the store user ID.
		USER.userID = pref.loadUID();
		USER.userName = pref.loadName();
		USER.userEmail = pref.loadId();
		USER.authAppID = "YOUR_AUTH_APP_ID";
		USER.accessToken = pref.loadAccessToken();
		USER.storeUserID = pref.loadVid();
		paymentData.userInfo = USER;
		System.out.println("### USER.userEmail " + USER.userEmail);
		System.out.println("### USER.authAppID " + USER.authAppID);

		ServiceStoreInfo serviceStoreInfo = new ServiceStoreInfo();
		serviceStoreInfo.country = "KOR";
		BillingInterfaceURL billingInterfaceURL = new BillingInterfaceURL();
		
		// The four interface URLs (gift card get and add, order request, payment result notice)
		// all share the music base URL.
		billingInterfaceURL.getGiftCardnCouponURL = new StringBuilder(String.valueOf(SoriUtils.getMusicBaseUrl(mCtx))).append("/billing/get/giftcard").toString();
		billingInterfaceURL.addGiftCardnCouponURL = new StringBuilder(String.valueOf(SoriUtils.getMusicBaseUrl(mCtx))).append("/billing/add/giftcard").toString();
		billingInterfaceURL.requestOrderURL = new StringBuilder(String.valueOf(SoriUtils.getMusicBaseUrl(mCtx))).append("/billing/access/order").toString();
		billingInterfaceURL.notiPaymentResultURL = new StringBuilder(String.valueOf(SoriUtils.getMusicBaseUrl(mCtx))).append("/billing/access/payment").toString();		
		serviceStoreInfo.billingInterfaceURL = billingInterfaceURL;

		paymentData.serviceStoreInfo = serviceStoreInfo;

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.deviceUID = Build.SERIAL;
		deviceInfo.displayType = "M";
		// A failure loading the MCC is ignored and leaves the field unset.
		try {
			deviceInfo.mcc = pref.loadMCC();
		} catch (Exception e) {}
		paymentData.deviceInfo = deviceInfo;

		PaymentInfo paymentInfo = new PaymentInfo();
	
		// paymentType 22 marks a subscription ("2") with the start date cut above; anything else,
		// including the default 23, is a one-time payment ("1").
		if (paymentType == 22){
			paymentInfo.paymentType = "2";
			paymentInfo.subscriptionStartDate = subscriptionStartDate;
		} else {
			paymentInfo.paymentType = "1";
		}
		paymentData.paymentInfo = paymentInfo;

		System.out.println("#### baseString : " + baseString);
		System.out.println("#### signature : " + signature);
		System.out.println("#### totalAmountInt : " + totalAmountInt);
		System.out.println("#### getTax : " + taxInt);

		// Pairs the header signature with the exact base string and its time stamp slice.
		SignatureInfo signatureInfo = new SignatureInfo();
		signatureInfo.timeStamp = timeStamp;
		signatureInfo.baseString = baseString;
		signatureInfo.signature = signature;

		paymentData.signatureInfo = signatureInfo;

		return paymentData;
	}

	/**
	 * Request code of the most recent payment() call, or 0 before any.
	 */
	public static int getREQUEST_CODE_FOR_PAYMENT() {
		return REQUEST_CODE_FOR_PAYMENT;
	}
	
	private static final String ACTION_FOR_REGISTER_CREDIT_CARD = "REGISTER_CREDIT_CARD";
	private static final String ACTION_FOR_CREDIT_CARD = "CREDIT_CARD";
	private static final String ACTION_FOR_GIFT_CARD = "GIFT_CARD";
	private static int REQUEST_CODE_FOR_REGISTER_CREDIT_CARD;
	private static int REQUEST_CODE_FOR_CREDIT_CARD;
	private static int REQUEST_CODE_FOR_GIFT_CARD;

	/**
	 * Opens the billing client's gift card page with the same build, validate and request steps as
	 * payment(), but its result code and any exception are dropped, so a failure shows nothing.
	 */
	public void callGiftCardPage() {
		try {
			giftCardData = getGiftCardData();
			RequestParamValidator.check(giftCardData, mActivity);

			String reqID = Long.toString(System.currentTimeMillis());
			REQUEST_CODE_FOR_GIFT_CARD = Math.abs(reqID.hashCode());
			UPHelper.getInstance(mCtx).requestBilling(mActivity,
					20005, REQUEST_CODE_FOR_GIFT_CARD, ACTION_FOR_GIFT_CARD, giftCardData,"");
		} catch (RemoteException | IntentSender.SendIntentException e) {
		} catch (Exception e) {
		}
	}

	private GiftCardData giftCardData;
	
	/**
	 * Same user and device fields as a payment; language is ko_KR when the device locale's country
	 * is KR and en_US otherwise.
	 */
	private GiftCardData getGiftCardData() {
		GiftCardData mgiftCardData = new GiftCardData();

		mgiftCardData.appServiceID = "YOUR_APP_SERVICE_ID";
		mgiftCardData.country = "KOR";

		mgiftCardData.language = "en_US";
		Locale locale = mCtx.getResources().getConfiguration().locale;
		String countryCode = locale.getCountry();
		if (countryCode.equals("KR")) {
			mgiftCardData.language = "ko_KR";
		}

		UserInfo USER = new UserInfo();
		USER.userID = pref.loadUID();
		USER.userName = pref.loadName();
		USER.userEmail = pref.loadId();
		USER.authAppID = "YOUR_AUTH_APP_ID";
		USER.accessToken = pref.loadAccessToken();
		USER.storeUserID = pref.loadVid();
		mgiftCardData.userInfo = USER;
		System.out.println("### USER.userEmail " + USER.userEmail);
		System.out.println("### USER.authAppID " + USER.authAppID);

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.deviceUID = Build.SERIAL;
		deviceInfo.displayType = "M";
		try {
			deviceInfo.mcc = pref.loadMCC();
		} catch (Exception e) {}
		mgiftCardData.deviceInfo = deviceInfo;

		return mgiftCardData;
	}
	
	/**
	 * If the billing client is installed, checks that the store app is enabled, then the billing
	 * client, and opens the settings dialog for the first disabled one. If it is not installed,
	 * opens its store page when the store app is enabled, else the store settings dialog. Does
	 * nothing when both are installed and enabled.
	 */
	public void checkUPClient() {
		if (HubUtil.isPackageInstalled(mCtx, "com.sec.android.app.billing")) {
			if (HubUtil.isApplicationEnabledSetting(mCtx, SAMSUNG_APPS_PACKAGE_NAME)) {
				if (HubUtil.isApplicationEnabledSetting(mCtx, "com.sec.android.app.billing")) {

				} else {
					samsungBillingSetting();
				}
			} else {
				samsungAppsSetting();
			}
		} else {
			if (HubUtil.isApplicationEnabledSetting(mCtx, SAMSUNG_APPS_PACKAGE_NAME)) {
				// open the billing client's page in Samsung Apps so it can be installed
				HubUtil.intentSamsungAppsDetail(mCtx, "com.sec.android.app.billing");
			} else {
				samsungAppsSetting();
			}
		}
	}

	/**
	 * Two-button notice that the store app is disabled; confirm hands the store package to
	 * HubUtil.sendApplicationInfo, while cancel or back only dismiss.
	 */
	protected void samsungAppsSetting() {
		final BasicTextTwoButtonDialog twoBtnDialog = new BasicTextTwoButtonDialog(
				mCtx);
		twoBtnDialog.setTitle(mCtx.getString(R.string.popup_notice));
		twoBtnDialog
				.setMessage(mCtx.getString(R.string.popup_samsungapps_disable));
		twoBtnDialog.setOkButtonText(R.string.popup_go_setting_btn);

		twoBtnDialog
				.setCancelButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						twoBtnDialog.dismiss();
					}
				});

		twoBtnDialog.setConfirmButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HubUtil.sendApplicationInfo(mCtx,
						SAMSUNG_APPS_PACKAGE_NAME);
				twoBtnDialog.dismiss();
			}
		});

		twoBtnDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				twoBtnDialog.dismiss();
			}
		});
		
		twoBtnDialog.show();
	}

	/**
	 * Same dialog shape as the store one, but its message and confirm target the billing client
	 * package.
	 */
	protected void samsungBillingSetting() {
		final BasicTextTwoButtonDialog twoBtnDialog = new BasicTextTwoButtonDialog(
				mCtx);
		twoBtnDialog.setTitle(mCtx.getString(R.string.popup_notice));
		twoBtnDialog
				.setMessage(mCtx.getString(R.string.popup_billing_request_using_samsung_billing));		
		twoBtnDialog.setOkButtonText(R.string.popup_go_setting_btn);

		twoBtnDialog
				.setCancelButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						twoBtnDialog.dismiss();
					}					
				});

		twoBtnDialog.setConfirmButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HubUtil.sendApplicationInfo(mCtx,
						"com.sec.android.app.billing");
				twoBtnDialog.dismiss();
			}			
		});

		twoBtnDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				twoBtnDialog.dismiss();				
			}
		});
		
		twoBtnDialog.show();
	}
	
	private static final String UP_CLIENT_DOWNLOAD_LINK = "samsungapps://ProductDetail/com.sec.android.app.billing";
	/**
	 * Default 23, replaced by paymentPassProduct's payType; getUnifiedPaymentData only tells 22
	 * apart from everything else.
	 */
	private Integer paymentType = 23;
	
	/**
	 * getApplicationInfo throws when the package is absent, so any exception counts as not
	 * installed.
	 */
	private boolean isInstalledUPClient() {
		boolean result = false;
		try {
			mCtx.getPackageManager().getApplicationInfo("com.sec.android.app.billing",
					PackageManager.GET_META_DATA);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Launches the store app's main activity directly, with extras naming the billing client
	 * package, in a new task that clears activities above it.
	 */
	private void installUPClient() {
		Intent intent = new Intent();
		intent.setClassName(SAMSUNG_APPS_PACKAGE_NAME,
				SAMSUNG_APPS_CLASS_NAME);
		intent.putExtra("directcall", true);
		intent.putExtra("CallerType", 1);
		intent.putExtra("GUID",
				"com.sec.android.app.billing");
		// From API 12 on, the include-stopped-packages bit is added too; earlier levels get only
		// the task flags.
		if (Build.VERSION.SDK_INT >= HONEYCOMB_MR1) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| FLAG_INCLUDE_STOPPED_PACKAGES
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		mCtx.startActivity(intent);
	}
}
