/*
 * Base for album detail screens. An album comes from one of three sources: a configuration change,
 * an album extra, or a catalog search driven by detail-launch extras after sign-in. For a search,
 * onLoginFinished checks the extras and runs the search off the main thread, and the first match
 * feeds loadPages. loadPages adds the logged-out page, then the login-dependent pages. A later
 * login_success message can remove the extra page again.
 */
package com.samsung.music;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.loader.AlbumFetchParams;
import com.samsung.music.model.Album;
import com.samsung.music.model.CatalogAlbum;
import com.sec.everglades.util.DataUtils;

import java.util.List;

/**
 * Subclasses supply the three page classes. This base decides which of them appear and keeps the
 * extra page last.
 */
public abstract class AlbumActivity extends ViewPagerActivity implements
        ClientListener {
    private static final String LOG_TAG = "ViewPagerActivity";
    /**
     * True only when started by the detail action with nothing retained. shouldHandleIntent
     * reports it.
     */
    private boolean launchedFromDetail = false; 
    
    protected Album album;
	protected boolean loginPagesAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Intent intent = getIntent();
	    // A retained album keeps launchedFromDetail false, so the pages are rebuilt from it
	    // without a new catalog search.
	    album = (Album) getLastNonConfigurationInstance();
	    final String action = intent.getAction();
        if (album == null//
               && "com.sec.everglades.music.launch.detail".equals(action)) {
           launchedFromDetail = true;
        }
        // The launch mode is decided before super.onCreate, so it is already set if the superclass
        // asks shouldHandleIntent.
        super.onCreate(savedInstanceState);
	    
        Intent newIntent = getIntent();
        if (launchedFromDetail){
            // If isEvergladesInstalled is false, the detail request is dropped with an
            // invalid-item toast and the activity closes.
            if(isEvergladesInstalled()){
                showLoading(true);
                handleIntent(getIntent());
            } else {
                Toast.makeText(app.context,//
                        app.context.getString(R.string.error_invalid_item),//
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            if (album == null){
               // On a normal launch, the album comes from the album extra when nothing was
               // retained.
               album = newIntent.getParcelableExtra("album");
            }
            loadPages();
            
        }
        // Paired with unregister in onDestroy, so onClientMessage gets login_success only while
        // the activity exists.
        ClientMessage.register(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
	    // Passes the current album across a configuration change. onCreate reads it back first.
	    return album;
	}

	/** Signed in already (no sign-in started): the detail is looked up as after a sign-in. */
	@Override
	public final void setLoginPending(boolean pending) {
		super.setLoginPending(pending);
		if (!pending) {
			onLoginFinished(true);
		}
	}

	@Override
	public final void onLoginFinished(boolean logged) {
	    super.onLoginFinished(logged);
	    // Each failure path finishes the activity: no catalog URL, a failed login, a wrong product
	    // type, or an empty search.
	    if (app.catalog.hasCatalogUrl()) {
	        if (logged) {
	            final Intent intent = getIntent();
	            IntentHelper.processIntent(this, intent);
	            String pid = DataUtils.normalizeString(intent.getStringExtra("launch_detail_productid"));
	            // Missing extras give a null pid and a ptype of -1, which lead to the invalid-item
	            // branch.
	            int ptype = DataUtils.normalizeInt(intent.getIntExtra("launch_detail_producttype", -1));
	            
	            // if pid starts with 'e', discard 'e'
                if (pid != null && pid.startsWith("e")) {
                    // Only one leading e is removed, so "e1234" becomes "1234" and "ee12" becomes
                    // "e12".
                    pid = pid.substring(1, pid.length());
                    Log.i(LOG_TAG, "id is started with 'e'.");
                }
	            // Any other product type, or a null id, shows the invalid-item toast and finishes.
	            if (ptype == 2 && pid != null) { // 2 is Album
	                String url = String.format(//
	                        app.catalog.getCatalogUrl()+"SEARCH?disc=%s&alg=exact&output=album", pid);
	                String query = pid;
	                // execute passes the search URL first, so params[0], and with it the fetch
	                // query, is the full URL.
	                new AsyncTask<String, Void, List<CatalogAlbum>>() {
	                    @Override
	                    protected void onPreExecute() {
	                    }

	                    @Override
	                    protected List<CatalogAlbum> doInBackground(String... params) {
	                        List<CatalogAlbum> category = null;
	                        String query = params[0];
	                        AlbumFetchParams param = new AlbumFetchParams(app);
	                        // With a location available, the fetch variant that also takes message
	                        // ids is returned as is. Otherwise the short variant runs, and a null
	                        // or empty result raises a no-connection alert.
	                        if (ClientApi.getInstance().getLocation().hasLocation()) {
	                            category = app.fetcher.fetch(this,//
	                                    query,//
	                                    0,//
	                                    1,//
	                                    null,//
	                                    R.message.songs_fetched,//
	                                    R.message.songs_error,//
	                                    param, //
	                                    true);
	                            return category;
	                        }

	                        category = app.fetcher.fetch(this, query, 0, 1,
	                                param);
	                        if (category == null || category.isEmpty()) {
	                            app.alerts.showAlert(
	                                    R.string.error,
	                                    app.context.getString(R.string.error_no_data_connection));
	                        }
	                        return category;
	                    }

	                    @Override
	                    protected void onPostExecute(List<CatalogAlbum> albums) {
	                        // Only the first match is used. A cancelled task also takes the else
	                        // branch and closes the activity.
	                        if (albums != null && !albums.isEmpty() && !isCancelled()) {
                                CatalogAlbum al = albums.get(0);
                                AlbumActivity.this.album = al;
	                            loadPages();
	                        } else {
	                            Log.e(LOG_TAG,
	                                    "launchCatalogAlbum : no album found.");
	                            Toast.makeText(
	                                    app.context,//
	                                    app.context.getString(R.string.error_invalid_item),//
	                                    Toast.LENGTH_SHORT).show();
	                            finish();
	                        }
	                    }
	                }.execute(url, query);
	            } else {
                    Toast.makeText(app.context,//
                            app.context.getString(R.string.error_invalid_item),//
                            Toast.LENGTH_SHORT).show();
                    finish();
                }

	        } else {
	            Log.i(LOG_TAG, "onLoginResult : we can't get any location data");
	            Toast.makeText(this, R.string.error_login,
	                    Toast.LENGTH_SHORT).show();
	            finish();
	        }
	    } else {
	            Log.e(LOG_TAG, "onLoginResult : catalog url is null!!!");
	            finish();
	    }

	}

    /**
     * Called once per launch, either straight from onCreate or from onPostExecute after the
     * search. The logged-out page is always first.
     */
    private void loadPages() {
        showLoading(false);
        if (album != null) {
            setTitle(album.title);
        }

        // Add main page specific to sub class implementation here
        Bundle args = new Bundle();
        // album may still be null here, in which case the pages get a null parcelable.
        args.putParcelable("album", album);
        addPage(getLoggedOutPageClass(), args);

        // Add pages depending on the login state
        addLoginPages(args);

        setIndexerVisible(true);
        setIndexerCircleVisible(true);
    }

	@Override
	public final boolean shouldHandleIntent() {
	    return launchedFromDetail;
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    ClientMessage.unregister(this);
	}

	protected abstract Class getLoggedOutPageClass();
	protected abstract Class getLoggedInPageClass();
	protected abstract Class getExtraPageClass();	
	
	/**
	 * Subclasses return true for pages still waiting on data. The base never reports loading.
	 */
	protected boolean isPageLoading(int position){
		return false;
	}
	

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		
		// The spinner shows only when there is no catalog URL and the selected page reports
		// loading. Any other selection hides it.
		if(!app.catalog.hasCatalogUrl() && isPageLoading(position)){
			showLoading(true);
		} else {
			showLoading(false);
		}
	}

	protected void addLoginPages(Bundle args) {
		// Login states below 2 count as logged in.
		boolean loggedIn = app.settings.getLoginState() < 2;

		// loginPagesAdded tracks only the extra page, so it stays false when the logged-in page is
		// added alone.
		if (loggedIn) {
			addPage(getLoggedInPageClass(), args);
			if (app.settings.isRecommended()) {
				addPage(getExtraPageClass(), args);
				loginPagesAdded = true;
			}
		}

	}

	@Override
	public void onClientMessage(ClientMessage msg) {

		switch (msg.what) {
		case R.message.login_success:
			// The extra page was added last, so getPageCount() - 1 is its index. It is removed
			// only if recommendations are now off, and clearing the flag stops a second removal.
			if (loginPagesAdded) {
				if (!app.settings.isRecommended()) {
					removePage(getPageCount() - 1, true);
					loginPagesAdded = false;
				}
			}
			break;
		}

	}
}
