/*
 * Sends analytics events for the app's screens and actions through the
 * com.webtrends.mobile.analytics package. logPageWithParams looks up the visible pager page, or
 * the given object's exact class, in the viewNames table built by the static initializer. It adds
 * ContentType and Source params, sends a view event and stores the page in lastPage, so each
 * logged page becomes the Source of the next. The other log methods build a view, custom, timed or
 * content event, and every event merges its fixed fields with the caller's params only when send
 * runs. identifyDevice passes on a SHA-256 hash of ANDROID_ID, not the raw value.
 */
package com.samsung.music.util;

import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import com.lanbedex.common.clientapi.ClientApi;
import com.samsung.music.BaseFragment;
import com.samsung.music.MusicApplication;
import com.samsung.music.catalog.ArtistBioPage;
import com.samsung.music.catalog.CatalogAlbumArtistInfoView;
import com.samsung.music.catalog.CatalogAlbumSimilarView;
import com.samsung.music.catalog.CatalogAlbumSonglistView;
import com.samsung.music.catalog.CatalogArtistDiscographyView;
import com.samsung.music.catalog.CatalogArtistSimilarView;
import com.samsung.music.catalog.CatalogArtistSonglistView;
import com.samsung.music.catalog.CatalogGenreListActivity;
import com.samsung.music.catalog.CatalogHomeView;
import com.samsung.music.radio.RadioArtistTabView;
import com.samsung.music.radio.RadioFavoritesTabView;
import com.samsung.music.radio.RadioRecommendedTabView;
import com.samsung.music.radio.RadioUnknownTabView;
import com.samsung.music.help.HelpActivity;
import com.samsung.music.library.LibraryAlbumSonglistView;
import com.samsung.music.library.LibraryArtistDiscographyView;
import com.samsung.music.library.LibraryArtistSonglistView;
import com.samsung.music.library.MyMusicAlbumsTabView;
import com.samsung.music.library.MyMusicArtistsTabView;
import com.samsung.music.library.MyMusicPlaylistsTabView;
import com.samsung.music.library.MyMusicSongsTabView;
import com.samsung.music.library.MyMusicUnknownTabView;
import com.samsung.music.search.CatalogSearchAlbumsView;
import com.samsung.music.search.CatalogSearchArtistsView;
import com.samsung.music.search.CatalogSearchSongsView;
import com.samsung.music.search.LibrarySearchAlbumsView;
import com.samsung.music.search.LibrarySearchArtistsView;
import com.samsung.music.search.LibrarySearchSongsView;
import com.samsung.music.settings.ApplicationSettingsActivity;
import com.samsung.music.settings.DownloadListFragment;
import com.samsung.music.settings.DownloadSettingsActivity;
import com.samsung.music.settings.MyMusicSettingsActivity;
import com.samsung.music.settings.PlayerSettingsActivity;
import com.samsung.music.settings.SettingsActivity;
import com.samsung.music.settings.StorageSettingsActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class WebtrendsUtil {
	private static final String TAG = WebtrendsUtil.class.getSimpleName();

	/**
	 * Page from the most recent logPageWithParams call that found a PageInfo; null until then,
	 * which makes the first Source "main cover page". Calls for an unregistered class leave it
	 * unchanged.
	 */
	private static PageInfo lastPage = null;

	/**
	 * Each constant has a display string in categoryNames, so categoryNames.get returns null only
	 * for a null category.
	 */
	public enum MusicCategory {
		NONE, CATALOG, RADIO, LIBRARY, SEARCH, HELP, SETTING, DOWNLOAD, PLAY, OFFLINE
	}

	/**
	 * PageInfo keeps the display string rather than the enum, so logPageWithParams recovers the
	 * category by comparing strings.
	 */
	private static final Map<MusicCategory, String> categoryNames = new EnumMap<MusicCategory, String>(MusicCategory.class);
	/**
	 * Keyed by exact runtime class: lookups use getClass(), so a subclass of a registered view
	 * finds no entry unless it is registered itself. Several views share one path, such as the
	 * four catalog artist views under "/MusicHub/Catalog/Artist", and differ only by view name.
	 */
	private static final Map<Class<?>, PageInfo> viewNames = new HashMap<Class<?>, PageInfo>();

	static {
		// //////////////////////////////////////// Categories
		categoryNames.put(MusicCategory.NONE, "none");
		categoryNames.put(MusicCategory.CATALOG, "Catalog");
		categoryNames.put(MusicCategory.RADIO, "Radio");
		categoryNames.put(MusicCategory.LIBRARY, "My Music");
		categoryNames.put(MusicCategory.SEARCH, "Music Search");
		categoryNames.put(MusicCategory.HELP, "Music Help");
		categoryNames.put(MusicCategory.SETTING, "Music Setting");
		categoryNames.put(MusicCategory.DOWNLOAD, "Music Download");
		categoryNames.put(MusicCategory.PLAY, "Music Play");
		categoryNames.put(MusicCategory.OFFLINE, "Music Offline");

		// //////////////////////////////////////// Top Level Views
		viewNames.put(MyMusicUnknownTabView.class,
				new PageInfo("My Music Unknown Tab View", "/MusicHub/Library", categoryNames.get(MusicCategory.LIBRARY)));
		viewNames.put(RadioUnknownTabView.class, new PageInfo("Radio Unknown Tab View", "/MusicHub/Radio", categoryNames.get(MusicCategory.RADIO)));
		viewNames.put(CatalogHomeView.class, new PageInfo("Catalog Home View", "/MusicHub/Catalog", categoryNames.get(MusicCategory.CATALOG)));
		viewNames.put(CatalogGenreListActivity.class, new PageInfo("Catalog Select Category", "/MusicHub/Catalog/Genre", categoryNames.get(MusicCategory.CATALOG)));

		// //////////////////////////////////////// Views for catalog/album
		viewNames.put(CatalogAlbumSonglistView.class, new PageInfo("Catalog Album Booklet Songlist Page View", "/MusicHub/Catalog/Album",
				categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(CatalogAlbumArtistInfoView.class, new PageInfo("Catalog Album Booklet Artist Info Page View", "/MusicHub/Catalog/Album",
				categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(CatalogAlbumSimilarView.class, new PageInfo("Catalog Album Booklet Similar Artists/Albums Page View", "/MusicHub/Catalog/Album",
				categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(LibraryAlbumSonglistView.class, new PageInfo("Library Album Booklet Songlist Page View", "/MusicHub/Library/Album",
				categoryNames.get(MusicCategory.LIBRARY)));

		// /////////////////////////////////////// Views for catalog/artist
		viewNames.put(CatalogArtistSonglistView.class, new PageInfo("Catalog Artist Booklet Songlist Page View", "/MusicHub/Catalog/Artist",
				categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(CatalogArtistDiscographyView.class, new PageInfo("Catalog Artist Booklet Discography Page View", "/MusicHub/Catalog/Artist",
				categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(ArtistBioPage.class, new PageInfo("Catalog Artist Booklet Biography Page View", "/MusicHub/Catalog/Artist",
				categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(CatalogArtistSimilarView.class, new PageInfo("Catalog Artist Booklet Similar Artists Page View", "/MusicHub/Catalog/Artist",
				categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(LibraryArtistSonglistView.class, new PageInfo("Library Artist Booklet Songlist Page View", "/MusicHub/Library/Artist",
				categoryNames.get(MusicCategory.LIBRARY)));

		viewNames.put(LibraryArtistDiscographyView.class, new PageInfo("Library Artist Booklet Discography Page View", "/MusicHub/Library/Artist",
				categoryNames.get(MusicCategory.LIBRARY)));

		// //////////////////////////////////// Views for Downloads
		viewNames.put(DownloadListFragment.class, new PageInfo("Download Queue Page View", "/MusicHub/DownloadQueue",
				categoryNames.get(MusicCategory.DOWNLOAD)));

		// //////////////////////////////////// Views for Settings
		viewNames.put(SettingsActivity.class, new PageInfo("Settings Home View", "/MusicHub/Settings", categoryNames.get(MusicCategory.SETTING)));
		viewNames.put(PlayerSettingsActivity.class, new PageInfo("Player Settings View", "/MusicHub/Settings/Player", categoryNames.get(MusicCategory.SETTING)));
		viewNames.put(MyMusicSettingsActivity.class, new PageInfo("Library Settings View", "/MusicHub/Settings/MyMusic", categoryNames.get(MusicCategory.SETTING)));
		viewNames.put(DownloadSettingsActivity.class, new PageInfo("Download Settings View", "/MusicHub/Settings/Download", categoryNames.get(MusicCategory.SETTING)));
		viewNames.put(StorageSettingsActivity.class, new PageInfo("Storage Settings View", "/MusicHub/Settings/Storage", categoryNames.get(MusicCategory.SETTING)));
		viewNames.put(ApplicationSettingsActivity.class, new PageInfo("Application Settings View", "/MusicHub/Settings/Application", categoryNames.get(MusicCategory.SETTING)));

		// //////////////////////////////////// Misc Views //////////////////////////////////////////////////////////

		viewNames.put(HelpActivity.class, new PageInfo("Help View", "/MusicHub/Help", categoryNames.get(MusicCategory.HELP)));

		viewNames.put(MyMusicPlaylistsTabView.class, new PageInfo("My Music Playlists Tab View", "/MusicHub/Library", categoryNames.get(MusicCategory.LIBRARY)));
		viewNames.put(MyMusicSongsTabView.class, new PageInfo("My Music Songs Tab View", "/MusicHub/Library", categoryNames.get(MusicCategory.LIBRARY)));
		viewNames.put(MyMusicAlbumsTabView.class, new PageInfo("My Music Albums Tab View", "/MusicHub/Library", categoryNames.get(MusicCategory.LIBRARY)));
		viewNames.put(MyMusicArtistsTabView.class, new PageInfo("My Music Artists Tab View", "/MusicHub/Library", categoryNames.get(MusicCategory.LIBRARY)));

		// A nested class key, matched when the pager's current page is an instance of exactly that
		// class.
		viewNames.put(RadioUnknownTabView.RadioGenreTabView.class, new PageInfo("Radio Genre Tab View", "/MusicHub/Radio", categoryNames.get(MusicCategory.RADIO)));
		viewNames.put(RadioArtistTabView.class, new PageInfo("Radio Artist Tab View", "/MusicHub/Radio", categoryNames.get(MusicCategory.RADIO)));
		viewNames.put(RadioFavoritesTabView.class, new PageInfo("Radio Favorites Tab View", "/MusicHub/Radio", categoryNames.get(MusicCategory.RADIO)));
		viewNames.put(RadioRecommendedTabView.class, new PageInfo("Radio Recommended Tab View", "/MusicHub/Radio", categoryNames.get(MusicCategory.RADIO)));

		viewNames.put(CatalogSearchSongsView.class, new PageInfo("Catalog Search Result More Info Songs Tab View", "/MusicHub/Catalog/Search", categoryNames.get(MusicCategory.CATALOG)));
		viewNames.put(CatalogSearchAlbumsView.class, new PageInfo("Catalog Search Result More Info Albums Tab View", "/MusicHub/Catalog/Search", categoryNames.get(MusicCategory.CATALOG)));
		viewNames.put(CatalogSearchArtistsView.class, new PageInfo("Catalog Search Result More Info Artists Tab View", "/MusicHub/Catalog/Search", categoryNames.get(MusicCategory.CATALOG)));

		viewNames.put(LibrarySearchSongsView.class, new PageInfo("Library Search Result More Info Songs Tab View", "/MusicHub/Library/Search", categoryNames.get(MusicCategory.LIBRARY)));
		viewNames.put(LibrarySearchAlbumsView.class, new PageInfo("Library Search Result More Info Albums Tab View", "/MusicHub/Library/Search", categoryNames.get(MusicCategory.LIBRARY)));
		viewNames.put(LibrarySearchArtistsView.class, new PageInfo("Library Search Result More Info Artists Tab View", "/MusicHub/Library/Search", categoryNames.get(MusicCategory.LIBRARY)));
	}

	// /////////////////////////////////// public API

	public static void logPage(Object activity) {
		// With null params no ContentType or Source is added, and the event carries only its
		// title, path and category fields.
		logPageWithParams(activity, null);
	}

	/**
	 * params is modified in place, so the caller's map gains the ContentType and Source entries.
	 */
	public static void logPageWithParams(Object activity, HashMap<String, String> params) {
		if (activity != null) {
			PageInfo pageInfo = null;

			// A BaseFragment with a pager is looked up by its visible page first, so each tab gets
			// its own name; getPager() and getCurrentPage() are called again after each null
			// check.
			if (activity instanceof BaseFragment && ((BaseFragment) activity).getPager() != null && ((BaseFragment) activity).getPager().getCurrentPage() != null)
				pageInfo = viewNames.get(((BaseFragment) activity).getPager().getCurrentPage().getClass());

			// Falls back to the object's own class, for example when the current page's class has
			// no entry.
			if(pageInfo==null)
				pageInfo = viewNames.get(activity.getClass());

			// Unregistered class: only a debug log, with no event sent and lastPage unchanged. The
			// message names the object's class even when a page class was the one looked up.
			if (pageInfo == null) {
				Log.d(TAG, "[Logger.logPage] no name associated with class " + activity.getClass().getSimpleName());
			} else {
				if (params != null) {
					// Set ContentType param
					if (pageInfo.categoryName.equalsIgnoreCase(categoryNames.get(MusicCategory.CATALOG))) {
						params.put("ContentType", "Store");
					} else if (pageInfo.categoryName.equalsIgnoreCase(categoryNames.get(MusicCategory.LIBRARY))) {
						params.put("ContentType", "My Music");
					} else if (pageInfo.categoryName.equalsIgnoreCase(categoryNames.get(MusicCategory.RADIO))) {
						params.put("ContentType", "Radio");
					}

					// Source is the previous page's path, so moving from CatalogHomeView to
					// CatalogAlbumSonglistView sends "/MusicHub/Catalog".
					if( lastPage != null )
						params.put("Source", lastPage.pagePath);
					else {
						params.put("Source", "main cover page");
					}
				}

				Log.d(TAG, "[Logger.logPage] logging " + pageInfo.pagePath);

				// Params are merged after the title, path and category fields at send time, so a
				// param with one of those names replaces the field.
				AnalyticsEvent anal = new PageViewEvent(pageInfo.viewName, pageInfo.pagePath, pageInfo.categoryName);
				anal.setParams(params);
				anal.send();

				// Updated even when params is null, so a page logged without params still becomes
				// the Source of the next page.
				lastPage = pageInfo;
			}
		}
	}


    /*
	 * Device id hashing
	 */

    private static String sha256Hex(String oldString) {
        // Stays "" when SHA-256 is unavailable; when oldString is null, getBytes throws and the
        // method returns null instead.
        String newString = "";
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset.
            md.update(oldString.getBytes());
            byte[] hashedBytes = md.digest();
            for (int i = 0; i < hashedBytes.length; i++) {
                // The byte is masked to 0..255 and 0x100 is added to force three hex digits, then
                // substring(1) drops the leading "1", leaving two zero-padded digits. Byte 0x0a
                // gives 266, "10a", "0a"; byte -1 gives 511, "1ff", "ff". The 32-byte digest
                // yields 64 characters.
                hexString.append(Integer.toString((hashedBytes[i] & 0xff)
                        + 0x100, 16).substring(1));
            }
            newString = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            return null;
        }
        return newString;
    }

    public static void identifyDevice() {
        try {
            // Reads ANDROID_ID through the application context; any exception here or in the call
            // below is printed and not rethrown.
            String id = Settings.Secure.getString(MusicApplication
                    .getInstance().context.getContentResolver(), Settings.Secure.ANDROID_ID);
            com.webtrends.mobile.analytics.g.b().b(sha256Hex(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void logCategoryEvent(String action, String event, MusicCategory category, HashMap<String, String> params) {
		// action and event fill the title and path fields of a view event; a null category gives a
		// null category field, since EnumMap.get(null) returns null.
		AnalyticsEvent anal = new PageViewEvent(action, event, categoryNames.get(category));
		anal.setParams(params);
		anal.send();
	}

	public static void logMenuItemClick(String activityTitle, String event, MenuItem menuItem) {
		// getTitle() is read twice; a null title is passed on as null and becomes "Unknown Menu
		// Item Click" in logMenuTextClick.
		logMenuTextClick(activityTitle, event, menuItem.getTitle() == null ? null : menuItem.getTitle().toString());
	}

	public static void logMenuTextClick(String activityTitle, String event, String menuItem) {
		// A fresh map each call, so MenuItem is the event's only param and event becomes the
		// action field.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MenuItem", (menuItem == null ? "Unknown Menu Item Click" : menuItem));
		logCustomEvent(activityTitle, event, params);
	}

	public static void logCustomEvent(String activityTitle, String action, HashMap<String, String> params) {
		AnalyticsEvent anal = new CustomEvent(activityTitle, action);
		anal.setParams(params);
		anal.send();
	}

	public static void logTimedEvent(String title, String action, HashMap<String, String> params) {
		AnalyticsEvent anal = new TimedEvent(title, action);
		anal.setParams(params);
		anal.send();
	}

	public static void logContentEvent(String title, String action, String label, String content, HashMap<String, String> params) {
		// title, action, label and content fill the fields of the same names.
		AnalyticsEvent anal = new ContentEvent(title, action, label, content);
		anal.setParams(params);
		anal.send();
	}

    public static String encodeValue(String raw) {
        return ClientApi.getInstance().getNetworkClient().encode(raw);
    }

    public static void setDcsId(String id) {
        // A null id is not passed on.
        if (id != null) {
            com.webtrends.mobile.analytics.g.a("wt_dc_dcsid", id, true);
        }
    }

    public static void setDcsEnabled(boolean isEnable){
        // The flag is passed as the string "true" or "false".
        String strEnable = Boolean.toString(isEnable);
        com.webtrends.mobile.analytics.g.a("wt_dc_enabled", strEnable, true);
    }

	/** The name, path and category a screen is logged under. */
	static final class PageInfo {
		/**
		 * Immutable; viewNames holds one shared instance per registered class, which lastPage may
		 * also hold. viewName becomes the title field, pagePath the path field and the next
		 * Source, and categoryName is a display string from categoryNames.
		 */
		final String viewName;
		final String pagePath;
		final String categoryName;

		PageInfo(String viewName, String pagePath, String categoryName) {
			this.viewName = viewName;
			this.pagePath = pagePath;
			this.categoryName = categoryName;
		}
	}

	/** An event of one type with its fields, handed to the analytics SDK with the caller's params. */
	abstract static class AnalyticsEvent {
		/**
		 * Event kind passed ahead of the merged map in send: "view", "custom", "timed" or
		 * "content" for the four subclasses.
		 */
		private final String type;
		private final HashMap<String, String> fields = new HashMap<String, String>();
		/**
		 * The caller's map is held by reference, so changes made to it before send are included.
		 */
		private HashMap<String, String> params;

		/**
		 * namesAndValues alternates name and value, so its length must be even; the subclasses
		 * pass 6, 4, 4 or 8. A repeated name keeps its last value.
		 */
		AnalyticsEvent(String type, String... namesAndValues) {
			this.type = type;
			for (int i = 0; i < namesAndValues.length; i += 2) {
				fields.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		}

		final void setParams(HashMap<String, String> params) {
			this.params = params;
		}

		final void send() {
			// A new map on each call, so fields stays unchanged and send can be repeated; params
			// go in last and win on shared keys.
			HashMap<String, String> all = new HashMap<String, String>(fields);
			if (params != null) {
				all.putAll(params);
			}
			com.webtrends.mobile.analytics.g.b().a(type, all);
		}
	}

	/**
	 * The four subclasses differ only in the type string and the field names they fix.
	 */
	static final class PageViewEvent extends AnalyticsEvent {
		PageViewEvent(String viewName, String pagePath, String categoryName) {
			super("view", "title", viewName, "path", pagePath, "category", categoryName);
		}
	}

	static final class CustomEvent extends AnalyticsEvent {
		CustomEvent(String title, String action) {
			super("custom", "title", title, "action", action);
		}
	}

	static final class TimedEvent extends AnalyticsEvent {
		TimedEvent(String title, String action) {
			super("timed", "title", title, "action", action);
		}
	}

	static final class ContentEvent extends AnalyticsEvent {
		ContentEvent(String title, String action, String label, String content) {
			super("content", "title", title, "action", action, "label", label, "content", content);
		}
	}
}
