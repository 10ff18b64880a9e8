/*
 * Takes requests from outside the app (product detail, search, page launches, billing, exit, login
 * alerts, battery changes and VIEW deep links) and turns each into the matching screen or action,
 * showing a loading view while catalog lookups run. onCreate and onNewIntent store the intent in
 * currentIntent and pass it to handleIntent. Once login is no longer pending,
 * setLoginPending(false) or onLoginFinished(true) replays it through handleIntentAfterLogin, which
 * dispatches on action, category, page type or URI host. Catalog lookups run as an AsyncTask held
 * in pendingTask: fetchCatalogItems runs off the main thread, and onPostExecute opens the first
 * result. The shared finishType field decides when the activity closes: right after dispatch, in
 * onPause, in onResume, or only when a task, dialog or callback calls finish.
 */
package com.samsung.music;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.samsung.music.billing.BillingRequest;
import com.samsung.music.loader.AlbumFetchParams;
import com.samsung.music.loader.ArtistFetchParams;
import com.samsung.music.loader.CatalogLoader;
import com.samsung.music.loader.GenreLoader;
import com.samsung.music.loader.SongLoader;
import com.samsung.music.model.AlertItem;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogDownload;
import com.samsung.music.model.CatalogGenre;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.SongList;
import com.samsung.music.model.SongPlayRequest;
import com.samsung.music.search.CatalogSearchActivity;
import com.samsung.music.settings.DownloadsActivity;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.LowBatteryPopup;
import com.samsung.music.util.Navigator;
import com.samsung.music.util.WebtrendsUtil;
import com.samsung.music.view.EvergladesActionBar;
import com.belvolio.billingup.client.UnifiedPayment;
import com.sec.android.app.billing.helper.UnifiedPaymentData;
import com.belvolio.billingup.client.util.UnifiedPaymentException;
import com.sec.everglades.util.DataUtils;
import com.sec.everglades.util.IntentBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImplicitIntentHandlerActivity extends MusicHubBaseActivity {

	private static final String THIS_TAG = "ImplicitIntentHandlerActivity";
	/**
	 * Application object that every method, anonymous task and listener below goes through; it is
	 * read from the inherited app field when the instance is built.
	 */
	final MusicApplication app2 = app;
	/**
	 * The intent being handled. onCreate and onNewIntent set it, and the login callbacks replay it
	 * through handleIntentAfterLogin.
	 */
	private Intent currentIntent = null;
	/**
	 * Starts as FINISH_TYPE_EXCEPTION. Under that value neither onPause, onResume nor the end of
	 * handleIntentAfterLogin finishes the activity, so closing is left to a task, dialog or
	 * callback.
	 */
	int finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
	// when the activity finishes itself: on pause, on resume, or right after the intent is handled
	private static final int FINISH_TYPE_ON_PAUSE = 1;
	private static final int FINISH_TYPE_ON_RESUME = 2;
	/**
	 * FINISH_TYPE_EXCEPTION: no lifecycle callback finishes the activity; the code that started
	 * the work calls finish later.
	 */
	private static final int FINISH_TYPE_EXCEPTION = 3;
	/**
	 * FINISH_TYPE_REQUEST: handleIntentAfterLogin finishes as soon as dispatch returns. The song
	 * and artist tasks also check it to decide whether to finish after an empty lookup.
	 */
	private static final int FINISH_TYPE_REQUEST = 4;
	/**
	 * Loading view, shown while login or a catalog task is running.
	 */
	View loaderView;
	TextView loadingMessage;
	/**
	 * Cleared in onCreate for a RESUME_PREVIOUS page launch, which makes the activity finish at
	 * the end of onCreate; shouldRegisterListener returns this value.
	 */
	private boolean keepAlive = true;
	/**
	 * Set by a HOME page launch so that result 300 is returned before finishing; it is cleared
	 * once that result is set.
	 */
	private boolean homeRequested = false;
	private AlertDialog alertDialog = null;
	/**
	 * The most recent catalog task. onPause cancels it and finishes, so its result is not
	 * delivered once the screen is left.
	 */
	private AsyncTask pendingTask;
	/**
	 * The decoded from_where extra, recorded by getIntentRequestCode. The song lookup sends a
	 * broadcast when it equals 1121 and nothing is found.
	 */
	int fromWhere = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.view_loading);
		loadingMessage = (TextView)findViewById(R.id.loading_msg);
		loadingMessage.setVisibility(View.GONE);
		loaderView = findViewById(R.id.LoaderView);
		Intent startIntent = getIntent();
		String pageType = startIntent.getStringExtra("PAGE_TYPE");

		// A LAUNCH_PAGE intent whose PAGE_TYPE is RESUME_PREVIOUS only brings back the previous
		// screen, so the activity finishes itself at the end of onCreate instead of staying alive.
		if (startIntent.hasCategory("com.samsung.music.intent.category.LAUNCH_PAGE") &&
				"RESUME_PREVIOUS".equals(pageType)) {
			Log.i(THIS_TAG, " RESUME_PREVIOUS_PAGE_TYPE");
			keepAlive = false;
		}
		// Stored before super.onCreate runs, so currentIntent is already set for any login
		// callback that follows.
		currentIntent = startIntent;
		fromWhere = -1;
		super.onCreate(savedInstanceState);

		// Intents are dispatched only when the installation check passes; otherwise only the
		// loading layout and action bar are set up.
		if (isEvergladesInstalled()) {
			handleIntent(getIntent());
		}

		// For RESUME_PREVIOUS, result 1000 is returned when the navigator's current screen is a
		// WebViewActivity, and then the activity finishes. The action bar setup below still runs
		// on the finishing instance.
		if (!keepAlive) {
			MusicHubBaseActivity activity = app2.navigator.getCurrentActivity();
			if (activity != null && ((Object) activity instanceof com.lanbedex.android.clientapi.activity.WebViewActivity)
					&& "RESUME_PREVIOUS".equals(pageType)) {
				setResult(1000);
			}
			finish();
		}

		// The platform action bar is hidden, and a custom bar is inserted at index 0 of the
		// content view's parent so it sits above the loading layout. The up arrow is shown and
		// items 1 and 3 are hidden.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		View content = findViewById(android.R.id.content);
		ViewGroup rootView = (ViewGroup)content.getParent();
		EvergladesActionBar evBar = new EvergladesActionBar(this);
		rootView.addView(evBar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		evBar.setNaviUpVisible(true);
		evBar.setItemVisible(1, false);
		evBar.setItemVisible(3, false);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Returning false keeps the options menu from being shown.
		return false;
	}


	@Override
	protected final boolean shouldRegisterListener() {
		// Tells the base class whether to register its listener; it is false for a RESUME_PREVIOUS
		// launch, which finishes inside onCreate.
		return keepAlive;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(THIS_TAG, "onNewIntent : " + intent.getAction());
		// Resets finishType so that a value left by the previous intent cannot finish the activity
		// in onPause or onResume. While login is pending the intent is only stored, and
		// setLoginPending(false) or onLoginFinished replays it later.
		finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
		currentIntent = intent;
		Log.i(THIS_TAG, "onNewIntent : signing - " + isLoginPending());
		if (!isLoginPending()) {
			handleIntent(intent);
		}
	}


	@Override
	protected void onPause() {
		Log.i(THIS_TAG, "onPause : mFinish - " + finishType);
		super.onPause();

		// Leaving the screen cancels any running lookup and closes the activity, so AsyncTask
		// calls onCancelled instead of onPostExecute.
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
			finish();
		}

		// FINISH_TYPE_ON_PAUSE is set only in the low-battery branch where LowBatteryPopup is
		// shown, so that path closes on the next pause.
		switch (finishType) {
		case FINISH_TYPE_ON_PAUSE:
			finish();
			break;
		default:
			break;
		}

	}


	@Override
	protected void onResume() {
		Log.i(THIS_TAG, "onResume : mFinish - " + finishType);
		super.onResume();

		// FINISH_TYPE_ON_RESUME is set for LAUNCH_PAGE requests other than the genre and top-song
		// pages, so they close the next time the activity resumes. A pending HOME request sets
		// result 300 first.
		switch (finishType) {
		case FINISH_TYPE_ON_RESUME:
			if(homeRequested) {
				setResult(300);
				homeRequested = false;
			}
			finish();
			break;
		default:
			break;
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A dialog still held at destruction is dismissed and released so it does not outlive the
		// activity window.
		if(alertDialog!=null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		Log.i(THIS_TAG, "onDestroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The checkout started by the LAUNCH_BILLING branch returns here, and the activity closes
		// whatever the result code is.
		if (requestCode == R.message.payment_request_code) {
			finish();
			return;
		}
	}

	@Override
	public final boolean isPrimaryActivity() {
		return false;
	}

	@Override
	public final boolean shouldHandleIntent() {
		return true;
	}

	@Override
	public final int getIntentRequestCode(Intent intent) {
		// Maps an intent to a request code for the base class. The LOGIN category gives 4,
		// battery-change and exit actions give -1, a decoded from_where of 1115 gives 2, and
		// everything else gives 1.
		int type = 1;

		String action = intent.getAction();
		if (intent.hasCategory("com.samsung.music.intent.category.LOGIN")) {
			type = 4;
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)
				|| "com.samsung.music.intent.category.EXIT_APP".equals(action)) {
			type = -1;
		} else {
			// Only this general branch processes extras and records fromWhere. For example,
			// from_where decoding to 1115 yields 2, and any other decoded value leaves type at 1.
			IntentHelper.processIntent(this, intent);

			fromWhere = DataUtils.decodeInt(intent.getIntExtra("from_where", -1));

			Log.i(THIS_TAG, "checkLoginType : fromWhere - " + fromWhere);

			switch (fromWhere) {
				case 1115:
					type = 2;
					break;

				default:
					break;
			}
		}

		return type;
	}

	@Override
	public final void setLoginPending(boolean pending) {
		super.setLoginPending(pending);
		// While login runs, a cancelable progress dialog and the loader are shown, and cancelling
		// the dialog finishes the activity. Clearing the flag dispatches the stored intent at
		// once.
		if(pending){
			app2.navigator.showProgress(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			}, null);
			loaderView.setVisibility(View.VISIBLE);
		}else{
			handleIntentAfterLogin(currentIntent);
		}
		
	}
	
	@Override
	public final void onLoginFinished(boolean success) {
		super.onLoginFinished(success);
		Log.i(THIS_TAG, "onLoginResult : " + success);
		loaderView.setVisibility(View.GONE);
		
		// Every lookup builds its query from the catalog URL, so without one the activity closes
		// whatever the login outcome.
		if (!app2.catalogConfig.hasCatalogUrl()) {
			Log.e(THIS_TAG, "onLoginResult : catalog url is null!!!");
			finish();
			return;
		} else if (success) {
			handleIntentAfterLogin(currentIntent);

		} else {
			// A failed login shows an error toast and closes the activity.
			Log.i(THIS_TAG, "onLoginResult : we can't get any location data");
			Toast.makeText(this, R.string.error_login, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Checks actions and categories in a fixed order: detail actions, the search action, then the
	 * LAUNCH_PAGE, LAUNCH_BILLING, EXIT_APP and LOGIN categories, battery change, and VIEW deep
	 * links. The first match wins, so an intent carrying several categories is handled only by the
	 * earliest branch.
	 */
	private void handleIntentAfterLogin(Intent intent) {
		// A null intent has nothing to dispatch and closes the activity.
		if (intent == null) {
			finish();
			return;
		}

		String action = intent.getAction();
		boolean result = true;
		// changed below depending on which request arrived
		finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_REQUEST;
		// Detail requests leave finishing to their task or to the result check after the switch,
		// because most of their paths start an asynchronous lookup.
		if ("com.sec.everglades.music.launch.detail".equals(action)
				|| "com.sec.everglades.music.launch.purchase.detail".equals(action)) {

			finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
			
			IntentHelper.processIntent(this, intent);

			// The detail extras arrive encoded and are decoded with DataUtils; missing integer
			// extras default to -1 before decoding.
			String productid = DataUtils.decodeString(intent.getStringExtra("launch_detail_productid"));
			int producttype = DataUtils.decodeInt(intent.getIntExtra("launch_detail_producttype", -1));

			int actionType = DataUtils.decodeInt(intent.getIntExtra(
					"intent_result_detailpage_action",
					-1));

			// A leading 'e' is stripped, so e123_4 becomes 123_4; launchProductDownload adds it
			// back when building the download.
			if (productid != null && productid.startsWith("e")) {
				productid = productid.substring(1, productid.length());

				Log.i(THIS_TAG, "id is started with 'e'.");
			}

			// Action type 1 starts a download. Any other action opens the product by type: 1 plays
			// a song, 2 opens an album, 3 an artist, and 4 the album whose id comes before the
			// underscore.
			if (actionType == 1) {
				result = launchProductDownload(productid, producttype);
			} else {
				Log.i(THIS_TAG,
						"launchProductDetailPage : "
						+ "type - " + producttype + ", product - " + productid);
				switch (producttype) {
				case 1:
					if(productid!=null) {
						String discId, cutId;
						// Song ids take the form disc_cut. For example, 123_4 gives disc 123 and
						// cut 4 in the SEARCH query; fragments after the second are ignored, and
						// an id with no usable second fragment sets result to false.
						if(productid.contains("_")) {
							String[] fragments = productid.split("_");
							if(fragments.length>=2) {
								discId = fragments[0];
								cutId = fragments[1];
								String url = String.format(app2.catalogConfig.getCatalogUrl() + "SEARCH?disc=%s&cut=%s&output=song", discId, cutId);
								pendingTask = new AsyncTask<String, Void, List<CatalogSong>>() {

									@Override
									protected void onPreExecute() {
										loaderView.setVisibility(View.VISIBLE);
									}
									
									@Override
									protected List<CatalogSong> doInBackground(
											String... params) {
										String url = params[0];
										String disc = params[1];
										String cut = params[2];
										CatalogLoader loader;
										loader = new SongLoader(app2);
										// Fetches at most one song, with view type 0 and caching
										// on.
										return fetchCatalogItems(url,
												0,
												loader, true, 1);
									}
									
									@Override
									protected void onPostExecute(List<CatalogSong> items) {
										loaderView.setVisibility(View.GONE);
										
										if (items != null && !items.isEmpty() && !isCancelled()) {
											
											// The first song is wrapped in a track, played from
											// position 0, and then the now-playing screen is
											// shown. A database error is handed to the navigator's
											// error handler.
											CatalogSong song = items.get(0);
											try {
												SongList track = app2.player
														.createTrack(new SongPlayRequest("", song, true,
																app2));
												app2.player.playAt(track, 0, true);
												app2.navigator.showNowPlaying();
												
												
											} catch (IMusicDb.MusicDbException e) {
												app2.navigator.handleError("launchCatalogSong", e);
											}
										} else if (items == null || items.isEmpty()) {
											Log.e(THIS_TAG, "launchCatalogSong : error case!!");
											Toast.makeText(
													app2.appContext,
													app2.appContext.getString(R.string.error_invalid_item),
													Toast.LENGTH_SHORT).show();
											
											// When the request came with fromWhere 1121, an empty
											// lookup also sends the broadcast built by
											// IntentBuilder for 1117.
											if (fromWhere == 1121) {
												Log.e(THIS_TAG, "launchCatalogSong : it's from everglades widget so send broadcast");
												Intent buttonIntent = IntentBuilder
														.build(1117);
												sendBroadcast(buttonIntent);
											}

											// After an empty result the activity stays open unless
											// finishType is FINISH_TYPE_REQUEST, which
											// fetchCatalogItems sets when a signed-out fetch
											// returns nothing.
											if (finishType != FINISH_TYPE_REQUEST) {
												Log.i(THIS_TAG, "launchCatalogSong : not finish. finishType - " + finishType);
												return;
											}
										}
										
										finish();
									}
								};
								pendingTask.execute(new String[]{url, discId, cutId});
							} else {
								result = false;
								Log.e(THIS_TAG, "launchProductDetailPage. productid has invalid format.");
							}
						} else {
							result = false;
							Log.e(THIS_TAG, "launchProductDetailPage. productid does not have seperator.");
						}
					} else {
						result = false;
						Log.e(THIS_TAG, "launchProductDetailPage. productid is null");
					}

					// Every failed id check shows the same invalid-item toast, and a false result
					// also closes the activity after the switch.
					if (!result) {
						Toast.makeText(app2.appContext, app2.appContext.getString(R.string.error_invalid_item), Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if(productid!=null) {
						launchCatalogAlbum(productid);
					} else {
						result = false;
						Toast.makeText(app2.appContext, app2.appContext.getString(R.string.error_invalid_item), Toast.LENGTH_SHORT).show();
						Log.e(THIS_TAG, "launchProductDetailPage. productid is null");
					}
					break;
				case 4:
					if(productid!=null) {
						if(productid.contains("_")) {
							String[] fragments = productid.split("_");
							// For example, 123_4 opens disc 123. An id made only of underscores
							// splits into an empty array and fails this check.
							if(fragments.length>0) {
								String discid = fragments[0];
								launchCatalogAlbum(discid);
							} else {
								result = false;
								Toast.makeText(app2.appContext, app2.appContext.getString(R.string.error_invalid_item), Toast.LENGTH_SHORT).show();
								Log.e(THIS_TAG, "launchProductDetailPage. productid has invalid format.");
							}
						} else {
							result = false;
							Toast.makeText(app2.appContext, app2.appContext.getString(R.string.error_invalid_item), Toast.LENGTH_SHORT).show();
							Log.e(THIS_TAG, "launchProductDetailPage. productid does not have seperator.");
						}
					} else {
						result = false;
						Toast.makeText(app2.appContext, app2.appContext.getString(R.string.error_invalid_item), Toast.LENGTH_SHORT).show();
						Log.e(THIS_TAG, "launchProductDetailPage. productid is null");
					}
					break;
				case 3:
					// The artist name comes from its own extra. launchCatalogArtist searches by
					// productid when it is non-empty and falls back to the name otherwise.
					String artistname = DataUtils.decodeString(intent.getStringExtra("launch_detail_music_artistname"));
					launchCatalogArtist(artistname, productid);
					break;
				default:
					break;
				}
			}

			// The launch extras are removed from the intent in place, so a later pass over it
			// finds no product id or keyword.
			removeLaunchExtras(intent);

			if (!result) {
				finish();
			}

		} else if ("com.sec.everglades.music.launch.search".equals(action)) {

			// This branch keeps FINISH_TYPE_REQUEST, so the activity closes right after the search
			// screen is started and an analytics content event is recorded.
			IntentHelper.processIntent(this, intent);

			String searchquery = DataUtils.decodeString(intent.getStringExtra("launch_search_keyword"));

			launchSearchResults(searchquery);

			WebtrendsUtil.logContentEvent("/MusicHub/Search", "Referred by SSHub Search",
					searchquery, "", null);

			removeLaunchExtras(intent);

		} else if (intent.hasCategory("com.samsung.music.intent.category.LAUNCH_PAGE")) {
			String pageType;
			// Page launches close on the next onResume unless a branch below overrides this. A
			// HOME request is remembered so that result 300 can be returned.
			this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_ON_RESUME;
			this.homeRequested = false;
			pageType = intent.getStringExtra("PAGE_TYPE");
			if("HOME".equals(pageType)) {
				this.homeRequested = true;
			}
			pageType = intent.getStringExtra("PAGE_TYPE");
			intent.getStringExtra("TRACK_PAGE");

			// A HOME request returns 300 and finishes at once. homeRequested is cleared so that
			// onResume does not set the result again.
			if ("HOME".equals(pageType)) {
				intent.getBooleanExtra("SHOW_WELCOME_OVERLAY", false);
				if(this.homeRequested) {
					setResult(300);
					this.homeRequested = false;
					finish();
				}

			} else if ("CATALOG_ARTIST".equals(pageType)) {
				String artistname = intent.getStringExtra("ARTIST_NAME");
				String artistid = intent.getStringExtra("ARTIST_ID");

				launchCatalogArtist(artistname, artistid);

			} else if ("PURCHASE_CONFIRMATION".equals(pageType)) {
				// The DISC_CUT extra is handed to the purchase manager's confirmation.
				String disc = intent.getStringExtra("DISC_CUT");
				intent.getStringExtra("PRICE");

				app2.purchaseManager.confirmPurchase(app2, disc);

			} else if ("SERVER_URL".equals(pageType)) {
				String url = intent.getStringExtra("URL");
				// A missing URL is logged with a stack trace and nothing opens; the activity still
				// closes on resume.
				if(url!=null) {
					app2.navigator.openUrl(url, true, true);
				} else {
					Log.e(THIS_TAG, "launchServerURL: url cannot be null!",
							new Throwable().fillInStackTrace());
				}
			} else if ("CATALOG_GENRE".equals(pageType)) {
				// The genre and top-song pages switch to FINISH_TYPE_EXCEPTION because their task
				// calls finish after the lookup returns.
				this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
				final String genre_id = intent.getStringExtra("GENRE_ID");
				pendingTask = new AsyncTask<Void, Void, List<CatalogGenre>>() {

					@Override
					protected void onPreExecute() {
						loaderView.setVisibility(View.VISIBLE);
					}
					
					@Override
					protected List<CatalogGenre> doInBackground(Void... params) {
						// Fetches the whole genre list on the worker thread through
						// fetchCatalogItems, with view type -1 and a limit of Integer.MAX_VALUE.
						final String url = app2.genreConfig.getGenreUrl();
						final GenreLoader loader = new GenreLoader(app2);
						final ArrayList<ContentQuery> queries = new ArrayList<ContentQuery>(1);
						queries.add(new ContentQuery(ArrayList.class, ""));
						int type = -1;
						return fetchCatalogItems(url, type, loader, true, Integer.MAX_VALUE);
					}
					
					@Override
					protected void onPostExecute(List<CatalogGenre> items) {
						// Opens the first genre whose name equals GENRE_ID, at index 0. Whether or
						// not one matches, the loader is hidden and the activity finishes.
						if (items != null && !items.isEmpty() && !isCancelled()) {
							CatalogGenre genreItem = null;
							for (CatalogGenre item : items) {
								if (item.name != null && item.name.equals(genre_id)) {
									genreItem = item;
									break;
								}
							}
							if (genreItem != null) {
								final Bundle extras = new Bundle();
								extras.putParcelable("catalog_genre_key", genreItem);
								app2.navigator.showGenrePage(ImplicitIntentHandlerActivity.this, 0, extras);
							}
						}
						loaderView.setVisibility(View.GONE);
						finish();
					}
				};
				pendingTask.execute(new Void[0]);
			} else if ("CATALOG_ALL_CAT_TOP_SONGS".equals(pageType)) {
				this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
				launchTopCharts();
			} else if ("SEARCH_CATALOG".equals(pageType)) {
				// Each search page type passes SEARCH_QUERY, which may be null, to the navigator's
				// matching search, and then closes on resume.
				final String query = intent.getStringExtra("SEARCH_QUERY");
				app2.navigator.openCatalogSearch(this, query);
			} else if ("SEARCH_LIBRARY".equals(pageType)) {
				final String query = intent.getStringExtra("SEARCH_QUERY");
				app2.navigator.openLibrarySearch(this, query);
			} else if ("SEARCH_RADIO".equals(pageType)) {
				final String query = intent.getStringExtra("SEARCH_QUERY");
				app2.navigator.openRadioSearch(this, query);
			} else {
				// Unknown page types are only logged with a stack trace, and finishType stays at
				// ON_RESUME.
				Log.w(THIS_TAG, pageType + " is not a recognized EXTRA_PAGE_TYPE",
						new Throwable().fillInStackTrace());
			}

			removeLaunchExtras(intent);
		} else if (intent.hasCategory("com.samsung.music.intent.category.LAUNCH_BILLING")) {
			// Payment data is built from the intent's extras. If checkout returns an intent, the
			// request is stored with the purchase manager and checkout is started for a result;
			// onActivityResult then finishes the activity.
			this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
			final BillingRequest request = new BillingRequest(intent);

			UnifiedPaymentData data = request.toPaymentData(app2);
			try {
				final Intent checkout = UnifiedPayment.checkout(data, app2.appContext);
				if (checkout != null) {
					app2.purchaseManager.setPendingRequest(request);
					startActivityForResult(checkout, R.message.payment_request_code);
				}
			} catch (UnifiedPaymentException ex) {
				Log.e(THIS_TAG, "Unable to launch billing: " + ex.getMessage(), ex);
			}

			// removeLaunchExtras does not clear the LAUNCH_BILLING category, so it is removed here
			// separately.
			removeLaunchExtras(intent);
			intent.removeCategory("com.samsung.music.intent.category.LAUNCH_BILLING");
		} else if (intent.hasCategory("com.samsung.music.intent.category.EXIT_APP")) {
			// finishType stays at FINISH_TYPE_REQUEST, so the activity finishes right after asking
			// the navigator to exit.
			app2.navigator.exitApp();
			removeLaunchExtras(intent);
		} else if (intent.hasCategory("com.samsung.music.intent.category.LOGIN")) {
			// Session alerts are shown one by one through displayAlerts, which finishes after the
			// last one; with no alert list the activity closes now.
			this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
			if(app2.session.alerts!=null) {
				displayAlerts(app2.session.alerts.iterator(), app2);
			} else {
				finish();
			}
			
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			// A level of 1 or less while not charging counts as critically low. A missing level
			// defaults to -1 and so also counts.
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			Log.d(THIS_TAG, "mSystemReciever - batteryLevel:" + batteryLevel + " batteryStatus:"
					+ status);
			if (status != BatteryManager.BATTERY_STATUS_CHARGING && batteryLevel <= 1) {
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
				// The top running task is checked. If its top activity's name does not contain
				// this package, another app is in front, so a toast is shown and the app exits.
				// Otherwise the low-battery popup is shown and the activity closes on pause.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				if (taskInfo != null && taskInfo.size() > 0) {
					if (!taskInfo.get(0).topActivity.toString().contains(
							getApplicationContext().getPackageName())) {
						Toast.makeText(this, R.string.music_player_closing_low_battery,
								Toast.LENGTH_LONG).show();
						app2.navigator.exitApp();
					} else {
						this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_ON_PAUSE;
						LowBatteryPopup.showLowBatteryMsg(this, app2);
					}
				}
			}

		} else if (Intent.ACTION_VIEW.equals(action)) {
			// deep link to a page
			Uri uri = intent.getData();
			// Dispatches on the URI host, using the first path segment as the parameter. A URI
			// with no path segment matches nothing and closes at the end under
			// FINISH_TYPE_REQUEST.
			if (uri != null) {
				String host = uri.getHost();
				List<String> paths = uri.getPathSegments();

				if (paths != null && paths.size() > 0) {
					String param = paths.get(0);

					if ("launchpage".equals(host)) {
						// Under the launchpage host, any parameter other than topcharts does
						// nothing, and the activity closes after dispatch.
						if ("topcharts".equalsIgnoreCase(param)) {
							this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;
							launchTopCharts();

						}
					} else if ("storesearch".equals(host)) {
						// param e.g., musichub://storesearch/queryString
						final String query = intent.getDataString().replace("musichub://storesearch/",
								"");
						launchSearchResults(query);
						removeLaunchExtras(intent);
					} else if ("storedetail".equals(host)) {
						String productid = null;
						// param e.g., musichub://storedetail/{album, artist}/id or musichub://storedetail/id
						String dataString = intent.getDataString();

						if ("album".equalsIgnoreCase(param)) {
							productid = dataString.replace("musichub://storedetail/album/", "");
							this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;

							launchCatalogAlbum(productid);
						} else if ("artist".equalsIgnoreCase(param)) {
							productid = dataString.replace("musichub://storedetail/artist/", "");
							this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;

							launchCatalogArtist(null, productid);
						} else {
							productid = dataString.replace("musichub://storedetail/", "");
							this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;

							launchCatalogAlbum(productid);
						}

					} else if ("storyitem".equals(host)) {
						this.finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_EXCEPTION;

						// e.g., sstream://storyitem/id/artist?id
						String[] splitted = intent.getDataString().replace("sstream://storyitem/", "")
								.split("\\?");

						param = splitted[0];

						String[] params = param.split("/");
						String productid = params[0];
						if(params.length>1 && params[1]!=null && params[1].equalsIgnoreCase("artist")) {
							launchCatalogArtist(null, productid);
						} else {
							launchCatalogAlbum(productid);
						}

					}
				}
			}

		}

		// Branches that leave finishType at FINISH_TYPE_REQUEST close here, right after dispatch,
		// including deep links that matched no host.
		if(this.finishType==ImplicitIntentHandlerActivity.FINISH_TYPE_REQUEST) {
			Log.i(THIS_TAG, "handleIntent : finish");
			finish();
		}
	}



	/**
	 * Only product type 1 can be downloaded, and the stripped 'e' is added back to form its id, so
	 * 123_4 becomes e123_4. On success the downloads screen opens on page 1 and true is returned.
	 * A null id, another type or a database error returns false, which makes the caller close the
	 * activity.
	 */
	private boolean launchProductDownload(String productid, int producttype) {
		if(productid==null) {
			Log.e(THIS_TAG, "launchProductDownload. productid is null");
			return false;
		}
		boolean result = true;

		try {
			switch(producttype) {
			case 1:
				CatalogDownload song = new CatalogDownload("e" + productid, app2);
				app2.navigator.startDownload(song, R.string.now_downloading);
				break;
			default:
				Log.e(THIS_TAG, "launchProductDownload. unsupported product type");
				return false;
			}
		} catch (IMusicDb.MusicDbException e) {
			Log.e(THIS_TAG, "Error in launchProductDownload: " + e);
			return false;
		}

		// open downloads activity
		Intent intent = new Intent(this, DownloadsActivity.class);
		intent.putExtra("downloads_activity_page", 1);
		startActivity(intent);
		return result;
	}

	private void launchCatalogAlbum(final String productid) {

		final int catalogViewType = 0;

		final CatalogLoader loader;
		String url;
		final boolean cacheResults;
		// For example, productid 123 gives the catalog URL followed by
		// SEARCH?disc=123&alg=exact&output=album, with the id inserted as given.
		url = String
				.format(app2.catalogConfig.getCatalogUrl() + "SEARCH?disc=%s&alg=exact&output=album", productid);
		loader = new AlbumFetchParams(app2);
		cacheResults = true;

		pendingTask = new AsyncTask<String, Void, List<CatalogAlbum>>() {

			@Override
			protected void onPreExecute() {
				loaderView.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected List<CatalogAlbum> doInBackground(String... arg0) {
				String url = arg0[0];
				String disc = arg0[1];
				return fetchCatalogItems(url, catalogViewType, loader, cacheResults, 1);
			}
			
			@Override
			protected void onPostExecute(List<CatalogAlbum> items) {
				loaderView.setVisibility(View.GONE);
				
				if (items != null && !items.isEmpty() && !isCancelled()) {

					CatalogAlbum album = items.get(0);
					app2.navigator.open(album);
				} else {
					Log.e(THIS_TAG, "launchCatalogAlbum : no album found.");
					Toast.makeText(app2.appContext, app2.appContext.getString(R.string.error_invalid_item),
							Toast.LENGTH_SHORT).show();
					if (finishType != FINISH_TYPE_REQUEST) {
						Log.i(THIS_TAG, "launchCatalogAlbum : not finish. finishType - " + finishType);
					}
				}
				
				// Unlike the song and artist tasks, this task finishes after an empty result as
				// well as after opening the album.
				finish();

			}
		};
		pendingTask.execute(new String[]{url, productid});

	}
	
	private void launchCatalogArtist(final String artistname, final String artistid) {

		String url;

		final int catalogViewType = 0;

		final CatalogLoader loader;
		final String id;
		final boolean cacheResults;
		final String baseurl = app2.catalogConfig.getCatalogUrl(); 
		// A non-empty id takes precedence, so id 77 gives SEARCH?artistid=77. With a null or empty
		// id, the URL-encoded name is used instead.
		if(artistid!=null && !artistid.isEmpty()) {
			url = String.format(baseurl + "SEARCH?artistid=%s", artistid);
			id = artistid;
		} else {
			// otherwise search by the encoded artist name
			url = String.format(baseurl + "SEARCH?artist=%s&output=songs", app2.urlEncoder.encode(artistname));
			id = artistname;
		}
		loader = new ArtistFetchParams(app2);
		cacheResults = true;
		pendingTask = new AsyncTask<String, Void, List<CatalogArtist>>() {


			@Override
			protected void onPreExecute() {
				loaderView.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected List<CatalogArtist> doInBackground(String... arg0) {
				String url= arg0[0];
				String id = arg0[1];
				return fetchCatalogItems(url, catalogViewType, loader, cacheResults, 1);
			}
			
			@Override
			protected void onPostExecute(List<CatalogArtist> items) {
				
				loaderView.setVisibility(View.GONE);
				
				if (items != null && !items.isEmpty() && !isCancelled()) {

					CatalogArtist artist = items.get(0);
					app2.navigator.open(artist);
				} else if (items == null || items.isEmpty()) {
					Log.e(THIS_TAG, "launchCatalogArtist : maybe not found album");
					Toast.makeText(app2.appContext,
							app2.appContext.getString(R.string.error_invalid_item), Toast.LENGTH_SHORT)
							.show();
					if (finishType != FINISH_TYPE_REQUEST) {
						Log.i(THIS_TAG, "launchCatalogArtist : not finish. finishType - " + finishType);
						return;
					}
				}
				finish();
			}
		};
		pendingTask.execute(new String[]{url, id});

	}


	/**
	 * Called from each task's doInBackground. It returns the store client's list, which may be
	 * null. Signed-in accounts use the fuller fetch with message codes and the caching flag.
	 * Signed-out fetches ignore cacheResults; a null or empty result shows a no-connection alert
	 * and sets FINISH_TYPE_REQUEST so that the caller's empty-result path finishes.
	 */
	final List fetchCatalogItems(final String url, final int viewType,
			final CatalogLoader loader, final boolean cacheResults, int limit) {
		List items = null;

		if(ClientApi.getInstance().getAccount().isSignedIn()) {
			items = app2.storeClient.fetch(this, url, viewType, limit,
					null, R.message.songs_fetched, R.message.songs_error, loader, cacheResults);
		} else {
			items = app2.storeClient.fetch(this, url, viewType, limit, loader);
			if (items == null || items.isEmpty()) {
                app2.navigator.showAlert(R.string.error,app2.appContext.getString(R.string.error_no_data_connection));
				finishType = ImplicitIntentHandlerActivity.FINISH_TYPE_REQUEST;
			}
		}

		return items;

	}

	/** Launches the top charts page **/
	private void launchTopCharts() {
		pendingTask = new AsyncTask<Void, Void, List<CatalogGenre>>() {


			@Override
			protected void onPreExecute() {
				loaderView.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected List<CatalogGenre> doInBackground(Void... params) {
				final String url = app2.genreConfig.getGenreUrl();
				final GenreLoader loader = new GenreLoader(app2);
				final ArrayList<ContentQuery> queries = new ArrayList<ContentQuery>(1);
				queries.add(new ContentQuery(ArrayList.class, ""));
				int type = -1;
				return fetchCatalogItems(url, type, loader, true, Integer.MAX_VALUE);

			}
			
			@Override
			protected void onPostExecute(List<CatalogGenre> items) {
				// Removes the stored last-selected-tab preference and opens the first genre at
				// index 0. The activity finishes whether or not any genres came back.
				if (items != null && !items.isEmpty() && !isCancelled()) {
					final int index = 0;
					PreferenceStore.remove("mSpot", "com.samsung.music.catalog.StoreListFragment.last_selected_tab");
					final CatalogGenre genreItem = items.get(index);
					final Bundle extras = new Bundle();
					extras.putParcelable("catalog_genre_key", genreItem);
					app2.navigator.showGenrePage(ImplicitIntentHandlerActivity.this, index, extras);
				}
				loaderView.setVisibility(View.GONE);
				finish();
			}
		};
		pendingTask.execute(new Void[0]);
	}

	/**
	 * Walks the session alerts with one shared iterator. Types 0, 2 and 3 act without waiting and
	 * recurse to the next alert, while type 1 shows a dialog and continues from its click
	 * listener. After the last alert the session list is cleared and the activity finishes; a null
	 * item or an unknown type stops the walk without finishing.
	 */
	private void displayAlerts(final Iterator<AlertItem> iterator, final MusicApplication app) {

		if (iterator != null && iterator.hasNext()) {
			final AlertItem item = iterator.next();
			if (item == null) {
				return;
			}
			switch (item.type) {
			case 0:
				// The remaining alerts are handled before this item's URL opens, so a following
				// dialog appears before that page.
				if (iterator.hasNext()) {
					displayAlerts(iterator, app);
				} else {
					app.session.alerts = null;
					finish();
				}
				if (item.positiveUrl != null) {
					// Items marked inPlace open through openUrlInPlace; the others go through
					// openUrl.
					if (item.inPlace) {
						app.navigator.openUrlInPlace(item.positiveUrl, true);
					} else {
						app.navigator.openUrl(item.positiveUrl, true, true);
					}
				}
				break;
			case 1: {
				final Context ctx = this;

				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface arg0, int which) {
						String url = null;
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							if (item.positiveUrl != null) {
								url = item.positiveUrl;
							}
							break;
						case DialogInterface.BUTTON_NEUTRAL:
							if (item.neutralUrl != null) {
								url = item.neutralUrl;
							}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							if (item.negativeUrl != null) {
								url = item.negativeUrl;
							}
							break;
						}

						// Each button picks its own URL from the item, and the next alert is
						// queued before that URL opens.
						if (iterator.hasNext()) {

							displayAlerts(iterator, app);
						} else {
							app.session.alerts = null;
							finish();
						}

						// An in-place item opens through openUrlInPlace; otherwise a non-null URL
						// opens normally and the activity finishes.
						if (item.inPlace) {
							app.navigator.openUrlInPlace(url, true);
						} else if (url != null) {
							app.navigator.openUrl(url, true, true);
							finish();
						}
					}
				};

				// The positive button uses the item's label, or the platform OK string when the
				// label is null; the neutral and negative buttons take the item's labels as they
				// are.
				new AlertDialog.Builder(ctx)
				.setTitle(R.string.app_name)
				.setIcon(null)
				.setMessage(item.message)
				.setPositiveButton(item.positiveLabel != null ? item.positiveLabel : getString(android.R.string.ok), listener)
				.setNeutralButton(item.neutralLabel, listener)
				.setNegativeButton(item.negativeLabel, listener).show();
				break;
			}
			case 2:
				// Type 2 shows a notice with the positive URL and type 3 shows one without a URL.
				// Both continue to the next alert, or clear the list and finish after the last
				// one.
				app.navigator.showNotice(item.message, item.title, item.positiveUrl);
				if (iterator.hasNext()) {
					displayAlerts(iterator, app);
					break;
				}
				app.session.alerts = null;
				finish();
				break;
			case 3:
				app.navigator.showNotice(item.message, item.title, null);
				if (iterator.hasNext()) {
					displayAlerts(iterator, app);
					break;
				}
				app.session.alerts = null;
				finish();
				break;
			default:
				break;
			}

		} else {
			Log.i(THIS_TAG, "displayAlerts : does not display alert");
		}
	}



	/**
	 * Starts the catalog search screen and adds the query extra only when the query is non-empty,
	 * so a null or empty query opens search with no query.
	 */
	private void launchSearchResults(final String searchquery) {
		final Navigator pageManager = app2.navigator;
		final MusicHubBaseActivity activity = this;
		if (activity != null) {
			final Intent intent = new Intent(activity, CatalogSearchActivity.class);
			if (!TextUtils.isEmpty(searchquery)) {
				intent.putExtra("com.samsung.music.search.intent.extra.QUERY", searchquery.toString());
			}

			activity.startActivity(intent);
		} else {
			Log.e("Launcher", "launchSearchResults : current activity is null!");
		}
	}


	/**
	 * Pairs a content class with a query string; the genre tasks build one for ArrayList with an
	 * empty query.
	 */
	static final class ContentQuery {
		Class contentClass;
		String query;

		ContentQuery(Class contentClass, String query) {
			this.contentClass = contentClass;
			this.query = query;
		}
	}
	
	/**
	 * Removes the LAUNCH_PAGE and EXIT_APP categories and the listed page, detail, search and
	 * billing extras from the intent in place. The billing branch removes its own category
	 * separately.
	 */
	private void removeLaunchExtras(Intent intent) {
		
		intent.removeCategory("com.samsung.music.intent.category.LAUNCH_PAGE");
		intent.removeCategory("com.samsung.music.intent.category.EXIT_APP");
		
		
		intent.removeExtra("PAGE_TYPE");
		intent.removeExtra("EMAIL");
		intent.removeExtra("HASH");
		intent.removeExtra("DISC_CUT");
		intent.removeExtra("PRICE");
		intent.removeExtra("TRACK_PAGE");
		intent.removeExtra("URL");
		intent.removeExtra("SHOW_WELCOME_OVERLAY");
		
		
		intent.removeExtra("launch_detail_productid");
		intent.removeExtra("launch_search_keyword");

		
		// billing
		intent.removeExtra("SAMSUNG_APP_ID");
		intent.removeExtra("STORE_REQUEST_ID");
		intent.removeExtra("PRODUCT_ID");
		intent.removeExtra("PRODUCT_NAME");
		intent.removeExtra("TAX");
		intent.removeExtra("TAX_ADDED");
		intent.removeExtra("COUNTRY");
		intent.removeExtra("CURRENCY");
		intent.removeExtra("REQUEST_URL");
		intent.removeExtra("NOTIFY_URL");
		intent.removeExtra("ADD_GIFT_CARD_URL");
		intent.removeExtra("GET_GIFT_CARD_URL");
		intent.removeExtra("CALLBACK_URL");
		intent.removeExtra("PAYMENT_TYPE");
		intent.removeExtra("PAYMENT_METHODS");
		intent.removeExtra("TIMESTAMP");
		intent.removeExtra("SIGNATURE");
		intent.removeExtra("SUCCESS_URL");
		intent.removeExtra("FREE_TRIAL_PERIOD");
		intent.removeExtra("TRANSACTION_TYPE");
		intent.removeExtra("BILLING_SERVER");
		intent.removeExtra("THUMB_MDPI");
		intent.removeExtra("THUMB_XDPI");
		intent.removeExtra("THUMB_XXDPI");
		intent.removeExtra("SUBSCRIPTION_START_DATE");
		intent.removeExtra("UP_SERVER_URL");
	}
}
