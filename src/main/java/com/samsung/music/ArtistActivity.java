/*
 * Base for artist detail screens. The artist comes from a configuration change, an artist extra,
 * or a catalog search run after sign-in for detail launches. loadArtistPages builds the main,
 * optional bio-class and similar pages, then looks up a biography. A biography with an image
 * inserts an ArtistBioPage at the index counted in pageSwitches, so it lands before the similar
 * page. Bio and similar-artist results also arrive as client messages, and login_success can
 * remove pages again when settings have changed.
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
import com.samsung.music.catalog.ArtistBioPage;
import com.samsung.music.fetch.ArtistBioFetchParams;
import com.samsung.music.loader.ArtistFetchParams;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogArtistInfo;
import com.samsung.music.model.MediaArtist;
import com.sec.everglades.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ArtistActivity extends ViewPagerActivity implements
		ClientListener, ArtistBioPage.ArtistBioListener {
	protected MediaArtist artist;
	/**
	 * Set once showBio inserts the bio page. It blocks a second insert and stops pageSwitches from
	 * growing.
	 */
	protected boolean bioPageAdded = false;
	/**
	 * Counts the pages added before the bio page appears, leaving out the similar page when
	 * recommendations are on. showBio uses it as the insert index.
	 */
	protected int pageSwitches = 0;
	/**
	 * Set only when the similar page was really added, which marks the last page as the similar
	 * page.
	 */
	protected boolean similarPageAdded = false;
	/**
	 * True only for a detail-action launch with no retained artist. shouldHandleIntent reports it.
	 */
	private boolean launchingDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A retained artist keeps launchingDetail false, so no new catalog search runs after a
        // configuration change.
        artist = (MediaArtist) getLastNonConfigurationInstance();
        final String action = intent.getAction();
		if (artist == null//
		        && "com.sec.everglades.music.launch.detail".equals(action)) {
		   launchingDetail = true;
		}
        super.onCreate(savedInstanceState);
		
		// Paired with unregister in onDestroy.
		ClientMessage.register(this);
		Intent newIntent = getIntent();
		if (launchingDetail) {
            if (isEvergladesInstalled()) {
                showLoading(true);
                handleIntent(getIntent());
            } else {
                Toast.makeText(app.context,//
                        app.context.getString(R.string.error_invalid_item),//
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            if (artist == null) {
                // On a normal launch, the artist comes from the artist extra when nothing was
                // retained.
                artist = newIntent.getParcelableExtra("artist");
            }
            loadArtistPages();            
        }
	}	
	
   @Override
    public Object onRetainNonConfigurationInstance() {
        return artist;
    }

    /**
     * Builds the pager in this order: main page, the bio-class page when hasBioPage, then the
     * similar page when allowed. A bio returned directly by the lookup is shown at once. Results
     * delivered as artist_bio_fetched messages are handled in onClientMessage.
     */
    protected final void loadArtistPages() {
        showLoading(false);
        if (artist != null) {
            setTitle(artist.name);
        }
        Bundle args = new Bundle();
        args.putParcelable("artist", artist);
        addPage(getMainPageClass(), args);

        if (hasBioPage()) {
            addPage(getBioPageClass(), args);
        }
        addSimilarPage(args);

        setIndexerVisible(true);
        setIndexerCircleVisible(true);

        // getArtistQuery is null in this base, so no lookup runs unless a subclass overrides it.
        CatalogArtistInfo info = fetchArtistBio(getArtistQuery());
        if (info != null) {
            showBio(info);
        }
        // A hook for subclasses. The base only logs.
        validatePage();
    }

	protected void validatePage() {
		Log.i(LOG_TAG, "validatePage is executed");
	}

	protected abstract boolean hasBioPage();

	protected abstract boolean hasSimilarArtists();

	protected abstract Class getMainPageClass();

	protected abstract Class getBioPageClass();

	protected abstract Class getSimilarPageClass();

	private static final String LOG_TAG = "ViewPagerActivity";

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
		// Each failure path finishes the activity: no catalog URL, a failed login, a type other
		// than 3, or an empty search.
		if (app.catalog.hasCatalogUrl()) {
			if (logged) {
                final Intent intent = getIntent();
				IntentHelper.processIntent(this, intent);
				String pid = DataUtils.normalizeString(intent.getStringExtra("launch_detail_productid"));
				// Missing extras give a null pid and a ptype of -1, which shows the invalid-item
				// toast.
				int ptype = DataUtils.normalizeInt(intent.getIntExtra("launch_detail_producttype", -1));

				// if pid starts with 'e', discard 'e'
		        if (pid != null && pid.startsWith("e")) {
		            // Only one leading e is removed, so "e987" becomes "987".
		            pid = pid.substring(1, pid.length());
		            Log.i(LOG_TAG, "id is started with 'e'.");
		        }
				
				if (ptype == 3) {
                    final String name = DataUtils.normalizeString(intent//
                            .getStringExtra("launch_detail_music_artistname"));
                    String url;
                    String query = name;
                    String urlBase = app.catalog.getCatalogUrl();
                    // A non-empty id searches by artist id. Otherwise the name is URL-encoded into
                    // an artist search.
                    if (pid != null && !pid.isEmpty()) {
                        url = String.format(urlBase + "SEARCH?artistid=%s", pid);
                        query = pid;
                    } else {
                        url = String.format(urlBase + "SEARCH?artist=%s&output=songs",//
                                app.encoder.encode(name));
                    }
                    new AsyncTask<String, Void, List<CatalogArtist>>() {
                        @Override
                        protected List<CatalogArtist> doInBackground(String... params) {
                            List<CatalogArtist> category = null;
                            // execute passes the URL first, so the fetch query here is the full
                            // search URL.
                            String query = params[0];
                            ArtistFetchParams p = new ArtistFetchParams(app);
                            // With a location available, the fetch variant that also takes message
                            // ids is returned directly. Otherwise a null or empty result from the
                            // short variant raises a no-connection alert.
                            if (ClientApi.getInstance().getLocation().hasLocation()){
                                category = app.fetcher.fetch(this,//
                                        query,//
                                        0,//
                                        1,//
                                        null,//
                                        R.message.songs_fetched,//
                                        R.message.songs_error,//
                                        p,//
                                        true);
                                return category;
                            } else {
                                category = app.fetcher.fetch(this, query, 0, 1,//
                                        p);
                                if (category == null || category.isEmpty()) {
                                    app.alerts.showAlert(
                                            R.string.error,
                                            app.context.getString(R.string.error_no_data_connection));
                                }
                            }

                            return category;
                        }

                        @Override
                        protected void onPostExecute(List<CatalogArtist> artists) {
                            // The first artist is used. If the task was cancelled with results,
                            // neither branch runs, so no pages load and the activity stays open. A
                            // null or empty result closes it.
                            if (artists != null && !artists.isEmpty() && !isCancelled()) {
                                CatalogArtist art = artists.get(0);
                                artist = art;
                                loadArtistPages();
                            } else if (artists == null || artists.isEmpty()) {
                                Log.e(LOG_TAG,
                                        "launchCatalogArtist : maybe not found album");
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
				Toast.makeText(this, R.string.error_login, Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Log.e(LOG_TAG, "onLoginResult : catalog url is null!!!");
			finish();
		}
	}

	/**
	 * Returning null makes fetchArtistBio skip the lookup. An override must return a String,
	 * because fetchArtistBio casts the query to String.
	 */
	protected Object getArtistQuery() {
		return null;
	}

	@Override
	public final boolean shouldHandleIntent() {
		return launchingDetail;
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    ClientMessage.unregister(this);
	}

	@Override
	protected final void addPage(Class pageClass, Bundle args) {
		super.addPage(pageClass, args);

		Class similarPageClass = null;
		if (app.settings.isRecommended()) {
			similarPageClass = getSimilarPageClass();
		}

		if (!bioPageAdded && (similarPageClass == null || (similarPageClass != null && !similarPageClass.equals(pageClass)))) {
			pageSwitches++;
		}
	}

	@Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        
        if(!app.catalog.hasCatalogUrl() && isPageLoading(position)){
            showLoading(true);
        } else {
            showLoading(false);
        }
    }
	
	protected boolean isPageLoading(int position){
	    return false;
	}

	protected final void addSimilarPage(Bundle args) {
		// Both the subclass's hasSimilarArtists and the recommendation setting must allow it.
		if (hasSimilarArtists()) {
			if (app.settings.isRecommended()) {
				addPage(getSimilarPageClass(), args);
				similarPageAdded = true;
			}
		}
	}

	@Override
	public void onClientMessage(ClientMessage msg) {

		switch (msg.what) {
		case R.message.similar_artists_fetched:
		    Log.i(LOG_TAG, "MSG_SIMILAR_ARTISTS_FETCHED");
			ArrayList<CatalogArtist> simArtists = (ArrayList<CatalogArtist>) msg.obj;
			// A similar-artists result starts a bio lookup keyed by the name that catalogUtils
			// derives from the list.
			CatalogArtistInfo info = fetchArtistBio(app.catalogUtils.toArtistName(simArtists));
			if (info != null) {
				showBio(info);
			}
			break;

		case R.message.similar_artists_error:
		    Log.i(LOG_TAG, "MSG_SIMILAR_ARTISTS_ERROR");
			break;

		case R.message.artist_bio_error:
			Log.i(LOG_TAG, "No biofragment due to error");
			break;
		case R.message.artist_bio_fetched:
			ArrayList<?> artistBios = (ArrayList<?>) msg.obj;
			// Only the first element is used, and only if it is a CatalogArtistInfo.
			if (artistBios != null && artistBios.size() > 0) {
				Object o = artistBios.get(0);
				if (o instanceof CatalogArtistInfo) {
					showBio((CatalogArtistInfo) o);
				}
			} else {
				Log.i(LOG_TAG, "No biofragment due to no results");
			}
			break;
		case R.message.login_success:
			// The settings are checked again on login. The bio page is found by type, because its
			// index depends on pageSwitches. bioPageAdded stays true after removal, so showBio
			// will not insert it again.
			if (bioPageAdded) {
				if (!app.settings.isBio()) {
					for (int i = 0; i < getPageCount(); i++) {
						if (getPage(i) instanceof ArtistBioPage) {
							removePage(i, true);
							break;
						}
					}
				}
			}
			if (similarPageAdded) {
				if (!app.settings.isRecommended()) {
					// The similar page was added last, so getPageCount() - 1 is its index.
					removePage(getPageCount() - 1, true);
					similarPageAdded = false;
				}
			}
			break;
		}

	}

	/**
	 * Needs a String query and a catalog URL. Without either it returns null without fetching. The
	 * fetch also reports to this activity as artist_bio_fetched or artist_bio_error. A first list
	 * element that is a CatalogArtistInfo is returned directly.
	 */
	protected final CatalogArtistInfo fetchArtistBio(Object query) {
        CatalogArtistInfo bio = null;
        if (query != null && app.catalog.hasCatalogUrl()) {

			ArtistBioFetchParams p = //
					new ArtistBioFetchParams(//
							20,//  
							0, //
							0);

			ArrayList<?> category = (ArrayList<?>) app.fetcher
					.fetchForListener(this, app.catalogUtils.getBioUrl((String) query), this,
							R.message.artist_bio_fetched,
							R.message.artist_bio_error, p, false);
			if (category != null && category.size() > 0) {
				Object o = category.get(0);
				if (o instanceof CatalogArtistInfo) {
					bio = (CatalogArtistInfo) o;
				}
			}

		}

		return bio;
	}

	/**
	 * info must be non-null, which both callers check. The bio page is inserted at most once, and
	 * only when the bio has an image URL, the bio setting is on and the artist has similar
	 * artists.
	 */
	protected final void showBio(CatalogArtistInfo info) {
		if (info.imageUrl != null) {
			if (app.settings.isBio()) {
				if (!bioPageAdded && hasSimilarArtists()) {
					Bundle args = new Bundle();
					args.putParcelable("artist", artist);
					insertPage(pageSwitches, ArtistBioPage.class, args);
					bioPageAdded = true;
				}
			}
		} else {
			Log.i(LOG_TAG, "No biofragment due to null biography");
		}
	}

}
