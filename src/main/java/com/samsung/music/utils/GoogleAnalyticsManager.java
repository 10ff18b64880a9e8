package com.samsung.music.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Every hit goes to both trackers with identical data.
 */
public class GoogleAnalyticsManager {

	private Context context;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	private Tracker mGaTracker1;


	/**
	 * With a null context, both trackers stay null, and every send method then throws
	 * NullPointerException.
	 */
	public GoogleAnalyticsManager(Context context) {
		if(context == null){
			Logger.d(""	, "analytics = null ");
		}else{
			this.context = context;
			mGaInstance = GoogleAnalytics.getInstance(this.context);

			mGaInstance.getLogger().setLogLevel(com.google.analytics.tracking.android.Logger.LogLevel.VERBOSE);

			mGaTracker = mGaInstance.getTracker("YOUR_GA_TRACKING_ID_1");
			mGaTracker1 = mGaInstance.getTracker("YOUR_GA_TRACKING_ID_2");
		}	
	}


	public void sendView(String viewName) {
		// "&cd" set on a tracker persists into every later hit until it is cleared. That is why
		// each method resets it to null after sending.
		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		mGaTracker.send(MapBuilder.createAppView().build());
		mGaTracker1.send(MapBuilder.createAppView().build());

		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}



	/**
	 * Despite the name, the sendEvent overloads send app-view hits. Each name/value pair is added
	 * as a raw parameter key.
	 */
	public void sendEvent(String viewName, String paramName1, String paramValue1, String paramName2, String paramValue2, String paramName3, String paramValue3, String paramName4, String paramValue4, String paramName5, String paramValue5, String paramName6, String paramValue6) {
		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		mGaTracker.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.set(paramName3, paramValue3)
				.set(paramName4, paramValue4)
				.set(paramName5, paramValue5)
				.set(paramName6, paramValue6)
				.build()
				);
		mGaTracker1.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.set(paramName3, paramValue3)
				.set(paramName4, paramValue4)
				.set(paramName5, paramValue5)
				.set(paramName6, paramValue6)
				.build()
				);

		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}


	public void sendEvent(String viewName, String paramName1, String paramValue1, String paramName2, String paramValue2, String paramName3, String paramValue3, String paramName4, String paramValue4) {
		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		mGaTracker.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.set(paramName3, paramValue3)
				.set(paramName4, paramValue4)
				.build()
				);
		mGaTracker1.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.set(paramName3, paramValue3)
				.set(paramName4, paramValue4)
				.build()
				);

		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}

	public void sendEvent(String viewName, String paramName1, String paramValue1, String paramName2, String paramValue2, String paramName3, String paramValue3) {
		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		mGaTracker.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.set(paramName3, paramValue3)
				.build()
				);
		mGaTracker1.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.set(paramName3, paramValue3)
				.build()
				);

		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}

	public void sendEvent(String viewName, String paramName1, String paramValue1, String paramName2, String paramValue2) {
		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		mGaTracker.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.build()
				);
		mGaTracker1.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.set(paramName2, paramValue2)
				.build()
				);

		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}


	/**
	 * A single-pair variant. Like the others, it clears the screen name on both trackers
	 * afterwards.
	 */
	public void sendEvent(String viewName, String paramName1, String paramValue1) {
		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		mGaTracker.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.build()
				);
		mGaTracker1.send(MapBuilder
				.createAppView()
				.set(paramName1, paramValue1)
				.build()
				);

		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}




	/**
	 * Sends an event hit tagged with the screen name, then clears the name so later hits do not
	 * inherit it.
	 */
	public void sendCreateEvent(String viewName, String category, String action, String label, Long value) {
		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		mGaTracker.send(MapBuilder
				.createEvent(category, action, label, value)
				.build()
				);	
		mGaTracker1.send(MapBuilder
				.createEvent(category, action, label, value)
				.build()
				);	

		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}


	public void sendCampaignData (String viewName, String campaignSource, String campaignMedium) {

		mGaTracker.set("&cd", viewName); // Google analytics -> Screens 에 views screen name
		mGaTracker1.set("&cd", viewName); // Google analytics -> Screens 에 views screen name

		// Build the campaign params and send with the next hit.
		Map <String, String> paramMap = new HashMap<String, String>();
		// "&cs" is the campaign source and "&cm" the campaign medium. They ride on this app-view
		// hit only.
		paramMap.put("&cs", campaignSource);
		paramMap.put("&cm", campaignMedium);

		// Use the maps utility method to modify the campaign params.
		MapBuilder mapBuilder = MapBuilder.createAppView();

		// Send the next hit with the campaign data.
		mGaTracker.send(mapBuilder.setAll(paramMap).build());
		// The same builder is reused, and setAll writes the same values again, so both trackers
		// get identical campaign data.
		mGaTracker1.send(mapBuilder.setAll(paramMap).build());
		// @ 셋팅 초기화 
		mGaTracker.set("&cd", null);
		mGaTracker1.set("&cd", null);
	}


	/**
	 * No screen name is set here. The hit carries whatever "&cd" the tracker currently holds,
	 * which the other methods leave cleared.
	 */
	public void sendCreateEvent(String category, String action, String label, Long value) {
		// Build and send an Event
		mGaTracker.send(MapBuilder
				.createEvent(category, action, label, value)
				.build()
				);
		mGaTracker1.send(MapBuilder
				.createEvent(category, action, label, value)
				.build()
				);
	}


	/**
	 * orderRevenue is a boxed Double, while tax and shipping are autoboxed primitives.
	 */
	public void sendCreateTransaction(String transactionID, String affiliation, Double orderRevenue, double tax, double shipping, String currencyCode) {
		// Build and send a Transactions 
		mGaTracker.send(MapBuilder
				.createTransaction(transactionID,	//(String) transaction ID	
						affiliation,		//(String) affiliation
						orderRevenue,			//(Double) order revenue
						tax,				//(Double) tax
						shipping,			//(Double) shipping
						currencyCode)		//(String) currency code
						.build());
		mGaTracker1.send(MapBuilder
				.createTransaction(transactionID,	//(String) transaction ID	
						affiliation,		//(String) affiliation
						orderRevenue,			//(Double) order revenue
						tax,				//(Double) tax
						shipping,			//(Double) shipping
						currencyCode)		//(String) currency code
						.build());
	}


	/**
	 * Item hits are tied to their transaction only through transactionID, so pass the same ID
	 * given to sendCreateTransaction.
	 */
	public void sendCreateItem(String transactionID, String productName, String productSKU, String productCategory, double productPrice, long productQuantity, String currencyCode) {

		// Build and send a Item(productName)
		mGaTracker.send(MapBuilder

				.createItem(transactionID,		//(String) transaction ID 
						productName,		//(String) product name
						productSKU,		//(String) (String) SKU/code
						productCategory,	//(String) category
						productPrice,		//(Double) unit price 
						productQuantity,	//(Long) quantity
						currencyCode)		//(String) currency code
						.build());
		mGaTracker1.send(MapBuilder

				.createItem(transactionID,		//(String) transaction ID 
						productName,		//(String) product name
						productSKU,		//(String) (String) SKU/code
						productCategory,	//(String) category
						productPrice,		//(Double) unit price 
						productQuantity,	//(Long) quantity
						currencyCode)		//(String) currency code
						.build());
	}

	/**
	 * Values set directly on a returned tracker persist across all later hits from this manager.
	 */
	public Tracker getTracker(){
		return mGaTracker;
	}

	public Tracker getTracker1(){
		return mGaTracker1;
	}



}
