/*
 * Builds and fills the store's home screen, a pull-to-refresh scroll view holding a top banner
 * pager, a popular chart, newest albums, music videos and a time-of-day recommendation banner.
 * onCreateView wires the section titles to the parent store pager and calls makeHomeRequest. That
 * method either replays a home JSON saved less than five minutes ago or starts a
 * RequestAPIAsyncTask, and both paths end in HomeMessageListener. HomeMessageListener switches
 * each section's visibility and hands item binding to the setTop* and set* layout helpers. A
 * separate event URL request ends in EventUrlMessageListener, which stores the link in
 * preferences. The progress dialog, the refresh view and the root view must exist before any
 * request runs, because the listeners show and close them.
 */
package com.samsung.music.fragment.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.BaseActivity;
import com.samsung.music.CommonWebActivity;
import com.samsung.music.R;
import com.samsung.music.SongInfoActivity;
import com.samsung.music.adapter.store.MainBannerPagerAdapter;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestAPIAsyncTask;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.EventUrlConverter;
import com.samsung.music.converter.HomeConverter;
import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.manager.MusicVideoManager;
import com.samsung.music.model.Artist;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.BannerEntry;
import com.samsung.music.model.entry.ChartDateEntry;
import com.samsung.music.model.entry.EventUrlEntry;
import com.samsung.music.model.entry.HomeEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayerCompleteListener;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.view.BannerIndicatorView;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.refresh.custom.PullToRefreshHomeScrollView;
import com.samsung.music.view.scrollhide.ScrollChangeScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFragment extends BasicFragment {
	/**
	 * Progress overlay wrapped around the root view in onCreateView. makeHomeRequest shows it for
	 * non-refresh loads and HomeMessageListener closes it, so it must be created before the first
	 * request.
	 */
	public SoriProgressDialog mDialog = null;

	/**
	 * Only one home API task is kept: makeHomeRequest cancels and drops any previous task before
	 * it starts a new one.
	 */
	private RequestAPIAsyncTask mainApiRequest;
	/**
	 * Created once and then reused. It receives the raw JSON string so that the string can be
	 * saved with its save time for the five-minute reuse check.
	 */
	private ConnectionListener.StringMessageListener strMessageListener;

	/**
	 * Used both as the preference file name and as the key under which the first middle banner
	 * link is saved.
	 */
	public static final String RECOMMEND_MUSIC_URL = "recommendMusicUrl";

	/**
	 * Holds a copy of the chart songs from the latest successful home response and is refilled on
	 * each one.
	 */
	private ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
	private PullToRefreshHomeScrollView pullToRefreshScrollView = null;

	private CommonPrefManager commonPref;

	/**
	 * Found lazily in the StoreFragment of the same activity by
	 * getOnViewPagerPositionChangeListener and then cached.
	 */
	private StoreFragment.OnViewPagerPositionChangeListener onViewPagerPositionChangeListener = null;
	/**
	 * Root view after the progress dialog wraps the inflated layout; lookups in the listeners and
	 * helpers search this tree.
	 */
	private View view = null;
	/**
	 * Converters and listeners are built on first use in makeHomeRequest and then reused by every
	 * refresh and retry.
	 */
	private HomeConverter homeConverter;
	private BaseConverter eventUrlConverter;
	private HomeMessageListener homeMessageListener;
	private ConnectionListener.BaseMessageListener eventUrlMessageListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, null);
		// A screen view is sent to analytics each time the view is created.
		GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
		gaManager.sendView("홈");

		mDialog = new SoriProgressDialog(getActivity());
		// createView returns the view that replaces the inflated layout as root, so it is what
		// this method returns and what later findViewById calls search.
		view = mDialog.createView((ViewGroup) view);

		pullToRefreshScrollView = (PullToRefreshHomeScrollView) view
				.findViewById(R.id.fragment_home_refresh_scrollview);

		LinearLayout chartTitleLAyout = (LinearLayout) view
				.findViewById(R.id.fragment_home_popular_chart_title_layout);
		LinearLayout albumTitleLayout = (LinearLayout) view
				.findViewById(R.id.fragment_home_newest_album_title_layout);
		LinearLayout musicVideoTitleLayout = (LinearLayout) view
				.findViewById(R.id.fragment_home_music_video_title_layout);

		// Each section title switches the parent store pager to the matching tab, using the
		// listener taken from the StoreFragment.
		chartTitleLAyout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnViewPagerPositionChangeListener().onPositionChange(
						StoreFragment.INDEX_MAIN_CHART);
			}
		});
		albumTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnViewPagerPositionChangeListener().onPositionChange(
						StoreFragment.INDEX_MAIN_NEW_ALBUM);
			}
		});
		musicVideoTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOnViewPagerPositionChangeListener().onPositionChange(
						StoreFragment.INDEX_MAIN_MUSIC_VEDIO);
			}
		});

		// commonPref must be set before the first request, because makeHomeRequest consults the
		// five-minute cache only when commonPref exists. With no activity it stays null and the
		// request always goes to the network.
		FragmentActivity act = getActivity();
		if (act != null)
			commonPref = new CommonPrefManager(act);
		// The first load passes isCache true, so a recently saved response can be shown without a
		// network call.
		makeHomeRequest(1, 20, 0, true);

		// Pull to refresh always bypasses the cache by passing false.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollChangeScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollChangeScrollView> refreshView) {
                makeHomeRequest(1, 20, 0, false);
            }
		});
		((BaseActivity) getActivity()).getPlayerBottomFragment()
				.setOnScrollListView(pullToRefreshScrollView.getRefreshableView(), null);
		// The bottom player and the mini-player check both receive the inner scrollable view, not
		// the pull-to-refresh wrapper.
		setMiniPlayerCheckView(pullToRefreshScrollView.getRefreshableView());
		pullToRefreshScrollView.setListTitle(getString(R.string.option_menu_home));

		return view;
	}

	/**
	 * Fills one small newest-album slot. It makes the slot visible, sets the album and artist
	 * names, loads a 200-size jacket image and wires the press overlay to open the album screen.
	 * With a null albumEntry the slot is shown but its texts, image and listener are not changed.
	 */
	private void setNewestLayout(View contentView, int layoutRes,
								 final AlbumEntry albumEntry) {
		if (contentView != null) {
			View view = contentView.findViewById(layoutRes);
			view.setVisibility(View.VISIBLE);

			ImageView pressImg = (ImageView) view
					.findViewById(R.id.fragment_home_item_layout_press);
			NetworkImageView thumbImg = (NetworkImageView) view
					.findViewById(R.id.fragment_home_item_layout_album);
			TextView singerNameText = (TextView) view
					.findViewById(R.id.fragment_home_item_layout_singername);
			TextView albumNameText = (TextView) view
					.findViewById(R.id.fragment_home_item_layout_albumname);

			if (albumEntry != null) {
				albumNameText.setText(albumEntry.getName());

				ArrayList<ArtistEntry> artistEntrys = albumEntry
						.getArtistEntrys();

				// Artist names are joined by Artist.convertStrArtistNames and then passed through
				// StringUtils.changeChar with "&" and an empty string. The singer text is not
				// changed when the artist list is null.
				if (artistEntrys != null) {
					String artistName = StringUtils.changeChar(Artist
									.getInstance().convertStrArtistNames(artistEntrys),
							"&", "");
					singerNameText.setText(artistName);
				}

				String url = GenerateUrls.getJaketPictureURL(
						albumEntry.gettId(),
						"200",
						albumEntry.getPicturesExistCheckEntry());

				thumbImg.setImageUrl(url, VolleyInstance.getImageLoader());

				// The press listener sends the newest-album analytics event and opens the album,
				// passing 0 as the long argument.
				pressImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {

							GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
							gaManager.sendEvent("홈", Fields.contentGroup(1),
									"홈", Fields.contentGroup(2),
									"최신앨범");

							AlbumManager.moveAlbumActivity(getActivity(), albumEntry.gettId(), albumEntry.getName(), 0l, albumEntry.getPicturesExistCheckEntry());
						}
					}
				});
			}
		}
	}

	/**
	 * Fills the large top music video card from the first list item: the song title, a thumbnail
	 * chosen by picture width, the artist names and the play button.
	 */
	private void setTopMusicVideoLayout(View contentView,
										final MusicVideoEntry musicVideoEntry) {
		if (contentView != null) {

			TextView popularTitle = (TextView) contentView
					.findViewById(R.id.fragment_home_music_video_title_text);
			TextView popularArtistName = (TextView) contentView
					.findViewById(R.id.fragment_home_music_video_artist_name);
			NetworkImageView popularTopThumb = (NetworkImageView) contentView
					.findViewById(R.id.fragment_home_music_video_thumb_img);

			ImageView popularTopPlay = (ImageView) contentView
					.findViewById(R.id.fragment_home_music_video_top_play);

			if (musicVideoEntry != null) {
				if (musicVideoEntry.getSongEntry() != null) {
					popularTitle.setText(musicVideoEntry.getSongEntry()
							.getName());
				}
				String url = null;

				// Scans every picture and keeps the URL of the last one whose width string equals
				// "360". If none matches, url stays null and setImageUrl receives null.
				if (musicVideoEntry.getPictureEntries() != null) {
					for (int i = 0; i < musicVideoEntry.getPictureEntries()
							.size(); i++) {
						if (musicVideoEntry.getPictureEntries().get(i)
								.getWidth().equals("360")) {
							url = musicVideoEntry.getPictureEntries().get(i)
									.getUrl();
						}
					}
				}

				popularTopThumb.setImageUrl(url, VolleyInstance.getImageLoader());

				ArrayList<ArtistEntry> artistEntrys = musicVideoEntry
						.getArtistEntrys();

				if (artistEntrys != null) {
					final String artistName = StringUtils.changeChar(Artist
									.getInstance().convertStrArtistNames(artistEntrys),
							"&", "");
					popularArtistName.setText(artistName);

					// The play handler is attached only when artist names exist, because
					// artistName is captured for the video call.
					popularTopPlay
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (getActivity() != null) {
										UserPrefManager userPrefManager = new UserPrefManager(
												getActivity());
										// Users without stored adult authorization go through
										// onCheckAdult with a throwaway SongEntry that carries
										// only the video's adult flag. A true result ends the
										// click here, and the dialog callback does nothing.
										if (!userPrefManager.loadAdultAuth()) {
											ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
											SongEntry songEntry = new SongEntry();
											songEntry
													.setAdult(musicVideoEntry.getAdult());
											songList.add(songEntry);
											if (MusicPlayManager
													.getInstance()
													.onCheckAdult(
															getActivity(),
															songList,
															"ADULT_MUSIC_VIDEO",
															new MusicPlayManager.OnAdultDialogClickListener() {
																@Override
																public void onAdultClick(CustomDialog adultDialog) {

																}
															})) {
												return;
											}
										}

										FragmentActivity activity = getActivity();
										if (activity != null
												&& activity instanceof BaseActivity) {
											// The dialog is shown and then handed to
											// MusicVideoManager.callMusicVideoCheck together with
											// the song, album and video identifiers.
											// getSongEntry() and getAlbumEntry() are read directly
											// on this path, so it expects both to be set.
											if (mDialog != null) {
												mDialog.viewDialog();
											}
											MusicVideoManager
													.callMusicVideoCheck(
															activity,
															musicVideoEntry
																	.isYoutube(),
															musicVideoEntry
																	.getSongEntry()
																	.getKid(),
															musicVideoEntry
																	.getMvkey(),
															musicVideoEntry
																	.getAlbumEntry()
																	.gettId(),
															musicVideoEntry
																	.getUrl(),
															musicVideoEntry.getYoutubeUrl(),
															musicVideoEntry
																	.getSongEntry()
																	.getName(),
															artistName,
															musicVideoEntry
																	.getAlbumEntry()
																	.getName(),
															mDialog);
										}
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Same binding as the top video card, but for one of the three small slots. The slot is made
	 * visible before it is filled.
	 */
	private void setMusicVideoLayout(View contentView, int layoutRes,
									 final MusicVideoEntry musicVideoEntry) {
		if (contentView != null) {
			View view = contentView.findViewById(layoutRes);

			view.setVisibility(View.VISIBLE);

			NetworkImageView thumbImg = (NetworkImageView) view
					.findViewById(R.id.fragment_home_item_layout_album);
			TextView singerNameText = (TextView) view
					.findViewById(R.id.fragment_home_item_layout_singername);
			TextView albumNameText = (TextView) view
					.findViewById(R.id.fragment_home_item_layout_albumname);

			ImageView playBtn = (ImageView) view
					.findViewById(R.id.fragment_home_item_layout_play_btn);

			if (musicVideoEntry != null) {
				if (musicVideoEntry.getSongEntry() != null) {
					albumNameText.setText(musicVideoEntry.getSongEntry()
							.getName());
				}
				String url = null;
				// The null check sits in the loop condition, so a null picture list skips the
				// search and leaves url null. As in the top card, the last picture that is 360
				// wide wins.
				for (int i = 0; musicVideoEntry.getPictureEntries() != null && i < musicVideoEntry.getPictureEntries().size(); i++) {
					if (musicVideoEntry.getPictureEntries().get(i).getWidth()
							.equals("360")) {
						url = musicVideoEntry.getPictureEntries().get(i)
								.getUrl();
					}
				}

				thumbImg.setImageUrl(url, VolleyInstance.getImageLoader());

				ArrayList<ArtistEntry> artistEntrys = musicVideoEntry
						.getArtistEntrys();

				if (artistEntrys != null) {
					final String artistName = StringUtils.changeChar(Artist
									.getInstance().convertStrArtistNames(artistEntrys),
							"&", "");
					singerNameText.setText(artistName);

					playBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getActivity() != null) {
								UserPrefManager userPrefManager = new UserPrefManager(
										getActivity());
								// Same adult gate as the top card: onCheckAdult returning true
								// ends the click before the dialog or the video check.
								if (!userPrefManager.loadAdultAuth()) {
									ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
									SongEntry songEntry = new SongEntry();
									songEntry.setAdult(musicVideoEntry.getAdult());
									songList.add(songEntry);
									if (MusicPlayManager
											.getInstance()
											.onCheckAdult(
													getActivity(),
													songList,
													"ADULT_MUSIC_VIDEO",
													new MusicPlayManager.OnAdultDialogClickListener() {
														@Override
														public void onAdultClick(CustomDialog adultDialog) {

														}
													})) {
										return;
									}
								}

								FragmentActivity activity = getActivity();
								if (activity != null
										&& activity instanceof BaseActivity) {
									if (mDialog != null) {
										mDialog.viewDialog();
									}
									MusicVideoManager
											.callMusicVideoCheck(
													activity,
													musicVideoEntry.isYoutube(),
													musicVideoEntry
															.getSongEntry()
															.getKid(),
													musicVideoEntry.getMvkey(),
													musicVideoEntry
															.getAlbumEntry()
															.gettId(),
													musicVideoEntry.getUrl(),
													musicVideoEntry.getYoutubeUrl(),
													musicVideoEntry
															.getSongEntry()
															.getName(),
													artistName,
													musicVideoEntry
															.getAlbumEntry()
															.getName(),
													mDialog);
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Loads the home data from the saved JSON or from the network, then always issues the event
	 * URL request with the same isCache flag. onCreateView calls it with true; pull-to-refresh and
	 * the error retry button call it with false.
	 */
	private void makeHomeRequest(int AGE, int GENDER, int MAX_COUNT, boolean isCache) {
        // The pull gesture has its own indicator, so the dialog is shown only for loads that are
        // not refreshes. mDialog must already exist here.
        if (pullToRefreshScrollView != null && pullToRefreshScrollView.isRefreshing() == false) {
            mDialog.viewDialog();
        }
        long diffTime = Long.MAX_VALUE;
        String jsonStr = null;

		if (commonPref != null) {
			// Age of the saved response in whole minutes, by integer division. A response saved
			// 299,999 ms ago gives 4 and is reused; one saved 300,000 ms ago gives 5 and is
			// fetched again. With no commonPref the value stays Long.MAX_VALUE and the cache test
			// fails.
			diffTime = (System.currentTimeMillis() - commonPref.getMainApiUpdateTime()) / (60 * 1000);
			jsonStr = commonPref.getMainApiDataString();
		}

		if (homeConverter == null) {
			homeConverter = new HomeConverter();
		}

		if (eventUrlConverter == null){
			eventUrlConverter = new EventUrlConverter();
		}

		if (homeMessageListener == null) {
			homeMessageListener = new HomeMessageListener();
		}

		if (eventUrlMessageListener == null) {
			eventUrlMessageListener = new EventUrlMessageListener();
		}

		// 5분 이내에 저장된 데이터가 있으면 재사용
		if (isCache && jsonStr != null && diffTime < 5) {
			// The cached path parses the saved string and calls the home listener directly on the
			// calling thread. No task is started and the saved time is not renewed.
			BaseMessage message = homeConverter.converter(jsonStr);
			homeMessageListener.compleateConnection(message);
		} else {

			// Sizes 5, 4 and 4 fill the tsize, rsize and psize query parameters, in that order.
			String albumSize = String.valueOf(5);
			String songSize = String.valueOf(4);
			String musicSize = String.valueOf(4);

			String url = SoriUtils.getMusicBaseUrl(getActivity()) + "/mobile/main/json?tsize=%s&rsize=%s&psize=%s";
			final String realUrl = String.format(url, albumSize, songSize, musicSize);

			if (strMessageListener == null) {
				// Saves the raw response and the current time only when both the preference
				// manager and the string are non-null. These are the values that the five-minute
				// check reads later.
				strMessageListener = new ConnectionListener.StringMessageListener() {
					@Override
					public void compleateConnection(String str) {
						if (commonPref != null && str != null) {
							commonPref.setMainApiUpdateTime(System.currentTimeMillis());
							commonPref.setMainApiDataString(str);
						}
					}
				};
			}

			if (mainApiRequest != null) {
				mainApiRequest.cancel(true);
				mainApiRequest = null;
			}

			// The task receives the string listener, which saves the raw text, and the home
			// listener together with homeConverter for the parsed entry.
			mainApiRequest = new RequestAPIAsyncTask(getActivity(),
                    realUrl, 1, null, strMessageListener, homeMessageListener, homeConverter);

			// From Honeycomb on, the task runs on the thread pool executor, so it does not wait
			// behind other AsyncTasks on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mainApiRequest.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				mainApiRequest.execute();
			}
		}

		//이벤트 Url 주소 요청 부분
		String url = SoriUtils.getMusicBaseUrl(getActivity()) + "/webview/event/get/json";
		final String eventUrl = String.format(url);
		// The event URL is requested on every call, including the cached path, through
		// RequestApiBO with the same isCache flag.
		RequestApiBO.requestApiCall(getActivity(), eventUrl,isCache, 2, eventUrlMessageListener, eventUrlConverter);

	}

	/**
	 * Handles the event URL response. Error code "-1" shows the network error view. Any other
	 * case, including a missing result entry, stores the event link through HubSharedPrefHelper.
	 * Any exception, such as a failed cast of the message, is printed and ignored.
	 */
	private class EventUrlMessageListener implements ConnectionListener.BaseMessageListener{

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				EventUrlEntry eventUrlEntry = (EventUrlEntry) aBaseMessage;
				if (eventUrlEntry != null) {
					ResultEntry resultEntry = eventUrlEntry.getResultEntry();
					if (resultEntry != null && resultEntry.getErrorCode().equals("-1")) {
						onNetworkError();
					}else{

						//이벤트 get요청을 저장하고 있는 프리퍼런스
						HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(getActivity());
						pref.setEventPageGET(eventUrlEntry.getEventLinkUrl());
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the parsed home data from either the cache or the network task and drives the whole
	 * screen: error handling, the hero banner, the three sections, the saved links and the
	 * recommendation banner. The success path and the null-entry path end by finishing the pull
	 * refresh and closing the dialog.
	 */
	private class HomeMessageListener implements ConnectionListener.BaseMessageListener {
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			final HomeEntry homeEntry = (HomeEntry) aBaseMessage;

			// A null entry skips all binding and falls through to onNetworkError at the end.
			if (homeEntry != null) {
				ResultEntry resultEntry = homeEntry.getResultEntry();
				if (resultEntry != null) {
					String errorCode = resultEntry.getErrorCode();
					// Error code "-1" switches to the error layout and ends the refresh and the
					// dialog here, before any section is touched. getErrorCode is compared
					// directly, so a present result entry is expected to carry a code.
					if (errorCode.equals("-1")) {
						onNetworkError();
						pullToRefreshScrollView.onRefreshComplete();
						mDialog.closeDialog();
						return;
					}
				}

				// Stops when the fragment is detached, because many later steps need the activity
				// for resources, preferences and listeners.
				if (getActivity() == null) {
					return;
				}

                // Hides the error layout and shows the scroll view again, reversing an earlier
                // onNetworkError.
                onNetworkComplete();
				// Cleared before copying, so the list never mixes two responses.
				songEntries.clear();
				// Songs are added only when getSongsEntry() and its list are non-null.
				if (homeEntry.getSongsEntry() != null && homeEntry.getSongsEntry().getSongEntrys() != null) {
					songEntries.addAll(homeEntry.getSongsEntry().getSongEntrys());
				}

				// 상단 배너 넣기
				if (homeEntry.getHeroSpaces() != null) {
					// With an empty hero list, the chart title gets the configured top margin. The
					// first chart thumbnail gets that margin plus its own offset. setTopBanner
					// then hides the indicator. A null hero list leaves the margins and the banner
					// as they were.
					if(homeEntry.getHeroSpaces().size()==0){
						//배너가 없을 때 LayoutParameter 세팅
						LinearLayout chartTitleLAyout = (LinearLayout) view
								.findViewById(R.id.fragment_home_popular_chart_title_layout);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartTitleLAyout.getLayoutParams();
						int marginTop = (int) getActivity().getResources().getDimension(R.dimen.home_popular_chart_root_layout_margin_top);
						if (params != null){
							params.topMargin = marginTop;
							chartTitleLAyout.setLayoutParams(params);
						}


						FrameLayout chartFirstThumbLayout = (FrameLayout) view
								.findViewById(R.id.fragment_home_popular_chart_thumb_layout);
						RelativeLayout.LayoutParams thumbLayoutParams = (RelativeLayout.LayoutParams) chartFirstThumbLayout.getLayoutParams();

						if (thumbLayoutParams != null){
							int calcMarginTop = (int) getActivity().getResources().getDimension(R.dimen.home_popular_chart_fisrt_layout_margin_top);
							thumbLayoutParams.topMargin = (calcMarginTop + marginTop);
							chartFirstThumbLayout.setLayoutParams(thumbLayoutParams);
						}

					}
					setTopBanner(view, homeEntry.getHeroSpaces());
				}

				// Popular chart layout

				final int[] popularLayoutArray = { R.id.fragment_home_popular_chart_first_layout,
						R.id.fragment_home_popular_chart_second_layout,
						R.id.fragment_home_popular_chart_third_layout };

				// The slot arrays hold the small item layouts shown after each section's top item:
				// three chart slots, four album slots and three video slots. Slot i shows list
				// item i + 1.
				final int[] newestLayoutArray = { R.id.fragment_home_newest_album_first_layout,
						R.id.fragment_home_newest_album_second_layout,
						R.id.fragment_home_newest_album_third_layout,
						R.id.fragment_home_newest_album_forth_layout
				};

				final int[] musicVideoArray = { R.id.fragment_home_music_video_first_layout,
						R.id.fragment_home_music_video_second_layout,
						R.id.fragment_home_music_video_third_layout };

				// The chart play control does not use this response. It looks up a
				// MusicChartFragment among the activity's fragments and plays that fragment's
				// songList.
				TextView popularSongPlayTitle = (TextView) view.findViewById(R.id.fragment_home_popular_chart_play_img);
				popularSongPlayTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							FragmentManager fManager = getActivity().getSupportFragmentManager();
							if (fManager != null) {
								// Only the first MusicChartFragment found is used; the loop breaks
								// after it.
								for (Fragment f : fManager.getFragments()) {
									if (f instanceof MusicChartFragment) {
										MusicChartFragment musicChartFragment = (MusicChartFragment) f;
										ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
										// When the chart fragment has songs, they are queued with
										// ADD_PLAY and an analytics event is sent by permission
										// level. Otherwise the fragment's isHomePlay flag is set
										// and the dialog is shown.
										if (musicChartFragment.songList != null && musicChartFragment.songList.size() > 0) {
											songList.addAll(musicChartFragment.songList);

                                            MusicPlayManager.getInstance().startPlay(getActivity(), songList, MusicPlayManager.ADD_PLAY);

											// 계층에 따라 구글 애널리틱스 데이터 나누기
											if ((Ticket.getInstance(getActivity()).loadUserPermission() == 1)
													|| (Ticket.getInstance(getActivity()).loadUserPermission() == 3) ) {

												GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
												gaManager.sendEvent("홈",
														Fields.contentGroup(1),
														"홈",
														Fields.contentGroup(2),
														"인기차트 100",
														Fields.customMetric(1),
														"1");
											} else if ((Ticket.getInstance(getActivity()).loadUserPermission() > 0)
													&& (Ticket.getInstance(getActivity()).loadUserPermission() != 2)) {
												return;
											} else {

												GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
												gaManager.sendEvent("홈",
														Fields.contentGroup(1),
														"홈",
														Fields.contentGroup(2),
														"인기차트 100",
														Fields.customMetric(2),
														"1");
											}

										} else {
											musicChartFragment.isHomePlay = true;
											mDialog.viewDialog();
										}
										break;
									}
								}
							}
						}
					}
				});

				// The chart date parts are joined as year.month.day hour:minute, exactly as the
				// getters return them. Without a date entry chartDate stays null, and
				// setTopPopularLayout then skips its whole binding.
				ChartDateEntry chartDateEntry = homeEntry.getChartDateEntry();

				String chartDate = null;
				if (chartDateEntry != null) {
					chartDate = chartDateEntry.getYear() + "." + chartDateEntry.getMonth() + "."
							+ chartDateEntry.getDay() + " " + chartDateEntry.getHour() + ":"
							+ chartDateEntry.getMinute();
				}

				LinearLayout popularChartTitleLayout = (LinearLayout) view.findViewById(R.id.fragment_home_popular_chart_title_layout);
				RelativeLayout popularChartRootLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_popular_chart_root_layout);
				FrameLayout popularChartThumbLayout = (FrameLayout) view.findViewById(R.id.fragment_home_popular_chart_thumb_layout);

				// A non-empty chart list shows the section and binds item 0 to the top card.
				// Otherwise the title, root and thumbnail layouts are all set to GONE.
				if (homeEntry != null && homeEntry.getSongsEntry() != null && homeEntry.getSongsEntry().getSongEntrys() != null &&
						homeEntry.getSongsEntry().getSongEntrys().size() > 0) {

					if (popularChartTitleLayout != null) {
						popularChartTitleLayout.setVisibility(View.VISIBLE);
					}
					if (popularChartRootLayout != null) {
						popularChartRootLayout.setVisibility(View.VISIBLE);
					}
					if (popularChartThumbLayout != null) {
						popularChartThumbLayout.setVisibility(View.VISIBLE);
					}

					setTopPopularLayout(view,
                            homeEntry.getSongsEntry().getSongEntrys().get(0),
							chartDate);

					// Hiding starts at index size - 1 because item 0 goes to the top card. With 3
					// songs only slot 2 is hidden, and slots 0 and 1 get songs 1 and 2. With 1
					// song all three slots are hidden. With 4 or more songs no slot is hidden.
					if (homeEntry.getSongsEntry().getSongEntrys().size() <= popularLayoutArray.length) {
						for (int i = homeEntry.getSongsEntry().getSongEntrys().size() - 1; i < popularLayoutArray.length; i++) {
							view.findViewById(popularLayoutArray[i]).setVisibility(View.INVISIBLE);
						}
					}

					// Fills slot i with item i + 1 while both exist. The i + 1 check stops before
					// the last item, and the slot count caps the loop.
					for (int i = 0; i < homeEntry.getSongsEntry().getSongEntrys().size(); i++) {
						if (i <= popularLayoutArray.length - 1) {
							if (homeEntry.getSongsEntry().getSongEntrys().size() - 1 >= i + 1) {
								setPopularLayout(view, popularLayoutArray[i], homeEntry.getSongsEntry().getSongEntrys().get(i + 1));
							}
						} else {
							break;
						}
					}

				} else {
					if (popularChartTitleLayout != null) {
						popularChartTitleLayout.setVisibility(View.GONE);
					}
					if (popularChartRootLayout != null) {
						popularChartRootLayout.setVisibility(View.GONE);
					}
					if (popularChartThumbLayout != null) {
						popularChartThumbLayout.setVisibility(View.GONE);
					}
				}

				LinearLayout newestAlbumTitleLayout = (LinearLayout) view.findViewById(R.id.fragment_home_newest_album_title_layout);
				RelativeLayout newestAlbumRootLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_newest_album_root_layout);
				FrameLayout newestAlbumThumbLayout = (FrameLayout) view.findViewById(R.id.fragment_home_newest_album_thumb_layout);

				// Newest albums follow the same pattern with four slots. Item 0 goes to
				// setTopNewestLayout together with the chart date, and items 1 to 4 go to the
				// slots.
				if (homeEntry != null
						&& homeEntry.getAlbumsEntry() != null
						&& homeEntry.getAlbumsEntry().getAlbumEntrys() != null
						&& homeEntry.getAlbumsEntry().getAlbumEntrys().size() > 0) {
					if (newestAlbumTitleLayout != null)
						newestAlbumTitleLayout.setVisibility(View.VISIBLE);
					if (newestAlbumRootLayout != null)
						newestAlbumRootLayout.setVisibility(View.VISIBLE);
					if (newestAlbumThumbLayout != null)
						newestAlbumThumbLayout.setVisibility(View.VISIBLE);

					setTopNewestLayout(view,
                            homeEntry.getAlbumsEntry().getAlbumEntrys().get(0),
							chartDate);

					if (homeEntry.getAlbumsEntry().getAlbumEntrys() != null) {
						// With 3 albums, slots 2 and 3 are hidden and slots 0 and 1 show albums 1
						// and 2. setNewestLayout makes any slot it fills visible again on a later
						// refresh.
						if (homeEntry.getAlbumsEntry().getAlbumEntrys().size() <= newestLayoutArray.length) {
							// 비어있는 layout 들은 INVISIBLE 하기
							for (int i = homeEntry.getAlbumsEntry().getAlbumEntrys().size() - 1; i < newestLayoutArray.length; i++) {
								view.findViewById(newestLayoutArray[i]).setVisibility(View.INVISIBLE);
							}
						}

						for (int i = 0; i < homeEntry.getAlbumsEntry().getAlbumEntrys().size(); i++) {
							if (i <= newestLayoutArray.length - 1) {
								if (homeEntry.getAlbumsEntry().getAlbumEntrys().size() - 1 >= i + 1) {
									setNewestLayout(view, newestLayoutArray[i], homeEntry.getAlbumsEntry().getAlbumEntrys().get(i + 1));
								}
							} else {
								break;
							}
						}
					}
				} else {
					if (newestAlbumTitleLayout != null)
						newestAlbumTitleLayout.setVisibility(View.GONE);
					if (newestAlbumRootLayout != null)
						newestAlbumRootLayout.setVisibility(View.GONE);
					if (newestAlbumThumbLayout != null)
						newestAlbumThumbLayout.setVisibility(View.GONE);
				}

				// Music Video Layout
				LinearLayout musicVideoTitleLayout = (LinearLayout) view.findViewById(R.id.fragment_home_music_video_title_layout);
				RelativeLayout musicVideoRootLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_music_video_root_layout);
				FrameLayout musicVideoThumbLayout = (FrameLayout) view.findViewById(R.id.fragment_home_music_video_thumb_layout);

				// Music videos use the same top-plus-slots layout. When the list is empty, the
				// title is made INVISIBLE, disabled and unclickable instead of GONE, while the
				// root and thumbnail layouts are set to GONE.
				if (homeEntry != null
						&& homeEntry.getMusicVideosEntry() != null
						&& homeEntry.getMusicVideosEntry().getListMusicVideo() != null
						&& homeEntry.getMusicVideosEntry().getListMusicVideo().size() > 0) {
					if (musicVideoTitleLayout != null) {
						musicVideoTitleLayout.setVisibility(View.VISIBLE);
						musicVideoTitleLayout.setEnabled(true);
						musicVideoTitleLayout.setClickable(true);
					}
					if (musicVideoRootLayout != null) {
						musicVideoRootLayout.setVisibility(View.VISIBLE);
					}
					if (musicVideoThumbLayout != null) {
						musicVideoThumbLayout.setVisibility(View.VISIBLE);
					}

					setTopMusicVideoLayout(view,
                            homeEntry.getMusicVideosEntry().getListMusicVideo().get(0));

					if (homeEntry.getMusicVideosEntry().getListMusicVideo() != null) {
						if (homeEntry.getMusicVideosEntry().getListMusicVideo().size() <= musicVideoArray.length) {
							for (int i = homeEntry.getMusicVideosEntry().getListMusicVideo().size() - 1; i < musicVideoArray.length; i++) {
								view.findViewById(musicVideoArray[i]).setVisibility(View.INVISIBLE);
							}
						}

						for (int i = 0; i < homeEntry.getMusicVideosEntry().getListMusicVideo().size(); i++) {
							if (i <= musicVideoArray.length - 1) {
								if (homeEntry.getMusicVideosEntry().getListMusicVideo()
										.size() - 1 >= i + 1) {
									setMusicVideoLayout(view, musicVideoArray[i],
                                            homeEntry.getMusicVideosEntry().getListMusicVideo().get(i + 1));
								}
							} else {
								break;
							}
						}
					}

				} else {
					if (musicVideoTitleLayout != null) {
						musicVideoTitleLayout.setVisibility(View.INVISIBLE);
						musicVideoTitleLayout.setEnabled(false);
						musicVideoTitleLayout.setClickable(false);
					}

					if (musicVideoRootLayout != null) {
						musicVideoRootLayout.setVisibility(View.GONE);
					}
					if (musicVideoThumbLayout != null) {
						musicVideoThumbLayout.setVisibility(View.GONE);
					}
				}


				// Only the first notice link is stored, under the key "Notice" in the "Notices"
				// preferences.
				if (homeEntry.getNotices() != null
						&& homeEntry.getNotices().size() > 0
						&& homeEntry.getNotices().get(0) != null) {
					SharedPrefrenceManager spm = new SharedPrefrenceManager(getActivity() , "Notices");
					spm.savePref("Notice", homeEntry.getNotices().get(0).getLink());
				}


				//추천음악 배너 셋팅
				if (homeEntry!=null&&homeEntry.getBanMiddleNew()!=null&&homeEntry.getBanMiddleNew().size()>0&&homeEntry.getBanMiddleNew().get(0)!=null){

					// This block runs only when the first middle banner exists. Its link, or an
					// empty string when the link is null, is saved under RECOMMEND_MUSIC_URL.
					SharedPrefrenceManager spm = new SharedPrefrenceManager(getActivity() , RECOMMEND_MUSIC_URL);
					spm.savePref(RECOMMEND_MUSIC_URL, homeEntry.getBanMiddleNew().get(0).getLink()!=null?homeEntry.getBanMiddleNew().get(0).getLink():"");

					FrameLayout recommendBannerImg = (FrameLayout)view.findViewById(R.id.fragment_home_recommend_music_root_layout);
					TextView recommendDateText = (TextView)view.findViewById(R.id.fragment_home_recommend_music_submit_text);

					// Despite its name, minute holds the hour of the day, 0 to 23, and chooses
					// both the text and the background below.
					int minute = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					int dayWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
					// Starts with the Sunday name. The switch covers all seven Calendar day
					// constants and replaces it.
					String dayWeekString = getString(R.string.name_of_sunday);
					String homeRecommendMusicString = getString(R.string.home_recommend_music_0003);
					switch(dayWeek){
						case Calendar.SUNDAY: // 일요일
							dayWeekString = getString(R.string.name_of_sunday);
							break;
						case Calendar.MONDAY: // 월요일
							dayWeekString = getString(R.string.name_of_monday);
							break;
						case Calendar.TUESDAY: // 화요일
							dayWeekString = getString(R.string.name_of_tuesday);
							break;
						case Calendar.WEDNESDAY: // 수요일
							dayWeekString = getString(R.string.name_of_wednesday);
							break;
						case Calendar.THURSDAY: // 목요일
							dayWeekString = getString(R.string.name_of_thursday);
							break;
						case Calendar.FRIDAY: // 금요일
							dayWeekString = getString(R.string.name_of_friday);
							break;

						case Calendar.SATURDAY: // 토요일
							dayWeekString = getString(R.string.name_of_saturday);
							break;
					}

					// Hour ranges: 6–11 gives text 0003 with bg01, 12–17 gives text 0004 with
					// bg02, 18–21 gives text 0005 with bg03, 22–23 gives text 0006 with bg04, and
					// 0–5 gives text 0007, also with bg04. At hour 13, for example, the second
					// branch applies.
					if(6<=minute&&minute<12){
						homeRecommendMusicString = getString(R.string.home_recommend_music_0003);
						recommendBannerImg.setBackgroundResource(R.drawable.home_bg01_recommend);
					}else if(12<=minute&&minute<18){
						homeRecommendMusicString = getString(R.string.home_recommend_music_0004);
						recommendBannerImg.setBackgroundResource(R.drawable.home_bg02_recommend);
					}else if(18<=minute&&minute<22){
						homeRecommendMusicString = getString(R.string.home_recommend_music_0005);
						recommendBannerImg.setBackgroundResource(R.drawable.home_bg03_recommend);
					}else if(22<=minute&&minute<=23){
						homeRecommendMusicString = getString(R.string.home_recommend_music_0006);
						recommendBannerImg.setBackgroundResource(R.drawable.home_bg04_recommend);
					}else {
						homeRecommendMusicString = getString(R.string.home_recommend_music_0007);
						recommendBannerImg.setBackgroundResource(R.drawable.home_bg04_recommend);
					}


					// The submit text is built by formatting the day name and the time-of-day
					// phrase into string 0001.
					recommendDateText.setText(getString(R.string.home_recommend_music_0001, dayWeekString,homeRecommendMusicString));

					// Three click targets open CommonWebActivity. The title row and the banner
					// image use the first middle banner link, and the category button uses
					// getRecommendCategoryUrl. Each first checks the network and then sends its
					// own analytics label. When the URL is null, the activity starts without a
					// WEB_URL extra.
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getActivity() != null) {
								if ( ! SoriUtils.isNetworkUseable(getActivity())) {
									Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
								} else {
									GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
									gaManager.sendEvent("홈", Fields.contentGroup(1),
											"홈", Fields.contentGroup(2),
											"음악추천_음악추천");
                                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									if(homeEntry.getBanMiddleNew().get(0).getLink()!=null){
										intent.putExtra("WEB_URL", homeEntry.getBanMiddleNew().get(0).getLink());
									}

                                    getActivity().startActivity(intent);
								}
							}


						}
					};
					View.OnClickListener onClickListenerForRecommandMusicImage = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getActivity() != null) {
								if ( ! SoriUtils.isNetworkUseable(getActivity())) {
									Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
								} else {
									GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
									gaManager.sendEvent("홈", Fields.contentGroup(1),
											"홈", Fields.contentGroup(2),
											"음악추천_지금무엇을하고계세요");
									Intent intent = new Intent(getActivity(), CommonWebActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									if(  homeEntry.getBanMiddleNew().get(0).getLink()!=null){
										intent.putExtra("WEB_URL", homeEntry.getBanMiddleNew().get(0).getLink());
									}

									getActivity().startActivity(intent);
								}
							}


						}
					};

					// The banner image and the title row get separate listeners that differ only
					// in the analytics label they send.
					recommendBannerImg.setOnClickListener(onClickListenerForRecommandMusicImage);

                    LinearLayout recommendTitleLayout = (LinearLayout) view.findViewById(R.id.fragment_home_recommend_music_title_layout_child);
                    recommendTitleLayout.setOnClickListener(onClickListener);

					TextView recommendCategoryBtn = (TextView)view.findViewById(R.id.fragment_home_recommend_music_title_layout_category_btn);
					recommendCategoryBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            if (getActivity() != null) {
                                if ( ! SoriUtils.isNetworkUseable(getActivity())) {
                                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                                } else {
									GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
									gaManager.sendEvent("홈", Fields.contentGroup(1),
											"홈", Fields.contentGroup(2),
											"음악추천_카테고리");
                                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									if (homeEntry.getRecommendCategoryUrl()!= null) {
										intent.putExtra("WEB_URL",homeEntry.getRecommendCategoryUrl());
									}
                                    getActivity().startActivity(intent);
                                }
                            }
						}
					});

				}

			} else {
				onNetworkError();
			}

			// Reached after a successful bind or a null entry, and in both cases it ends the pull
			// refresh and closes the dialog.
			pullToRefreshScrollView.onRefreshComplete();

			mDialog.closeDialog();
		}
	}


	/**
	 * Shows the hero banner pager with a new MainBannerPagerAdapter and binds the indicator to it.
	 * With a null or empty list only the indicator is hidden, and the pager keeps any earlier
	 * adapter.
	 */
	private void setTopBanner(View view, List<BannerEntry> eventList) {
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_home_top_banner);
		BannerIndicatorView bannerIndicatorView = (BannerIndicatorView) view
				.findViewById(R.id.fragment_home_top_banner_indicator);

		if (eventList != null && eventList.size() != 0) {
			bannerIndicatorView.setVisibility(View.VISIBLE);
			MainBannerPagerAdapter mainBannerPagerAdapter = new MainBannerPagerAdapter(getActivity(), eventList);
			viewPager.setAdapter(mainBannerPagerAdapter);

			bannerIndicatorView.setViewPager(viewPager, true);
		} else {
			bannerIndicatorView.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds the first entry of a banner list to an image view. An imageRes other than -1 sets a
	 * local drawable, while -1 loads the first entry's image URL through Volley. The click handler
	 * acts only when isClick is true. The method returns without change for a null context, list
	 * or image view, or for an empty list.
	 */
	public void setBanner(final Context context, final List<BannerEntry> bannerEntries, final ImageView bannerImg, final boolean isClick, int imageRes) {
		if (context == null || bannerEntries == null || bannerEntries.size() <= 0|| bannerImg==null) {
			return;
		}

		if (bannerEntries.size() != 0) {
			bannerImg.setVisibility(View.VISIBLE);

			if (imageRes != -1) {
				bannerImg.setImageResource(imageRes);
			} else {
				if (bannerEntries.get(0).getImage() != null) {
					VolleyInstance.getImageLoader().get(bannerEntries.get(0).getImage(),
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Logger.error(error);
								}

								@Override
								public void onResponse(ImageLoader.ImageContainer response,
													   boolean isImmediate) {
									if (context != null && response != null
											&& response.getBitmap() != null && response.getBitmap().isRecycled() == false) {
										// Scales to the screen width while keeping the aspect
										// ratio. A 540×200 bitmap on a 1080-pixel-wide screen
										// gives scale 0.5, width 1080 and height 400. A recycled
										// bitmap is skipped.
										float scale = (float)response.getBitmap().getWidth()/context.getResources().getDisplayMetrics().widthPixels;
										int width = context.getResources().getDisplayMetrics().widthPixels;
										int height = (int)(response.getBitmap().getHeight()/scale);	//비율대로 축소된 사이즈
										ViewGroup.LayoutParams bannerP =  bannerImg.getLayoutParams();
										bannerP.width = width;
										bannerP.height = height;
										bannerImg.setLayoutParams(bannerP);
										bannerImg.setImageBitmap(response.getBitmap());
									}
								}
							});
				}
			}

			bannerImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isClick) {
						return;
					}
					// The click needs a usable network and a non-null link on the first entry.
					// Otherwise it shows a toast or does nothing.
					if ( ! SoriUtils.isNetworkUseable(getActivity())) {
						Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
					} else if (bannerEntries.get(0).getLink() != null) {

						//deepLink 적용 부분, getLink 값으로 체크 하는 부분
						if (bannerEntries.get(0).getLink().startsWith("musichub://")) {

							// Links with the app's own scheme prefix are handled in the app by the
							// deep link manager. A URI it rejects ends the click before the
							// analytics event. The getLinkType result after a failed
							// deepLinkAction is discarded.
							SamsungDeepLinkManager deepLinkManager = new SamsungDeepLinkManager(getActivity(), (BaseActivity) getActivity());
							if (!deepLinkManager.setDeepLinkUri(bannerEntries.get(0).getLink()))
								return;
							DeepLinkHelper.DeepLinkVO mDeepData = deepLinkManager.getDeepLinkData(SamsungDeepLinkManager.HOST_APP_PREFIX);
							if (mDeepData != null) {
								if (!deepLinkManager.deepLinkAction(mDeepData)) {
									mDeepData.getLinkType();
								}
							}

						}
						// 공통 Webview
						else {

							// Any other link opens the common web screen. Its title is the banner
							// title, or a fixed string when the banner title is null or empty.
							Intent intent = new Intent(context, CommonWebActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

							String title = context.getString(R.string.left_menu_item_array_0009);

							if (bannerEntries.get(0).getTitle() != null && (bannerEntries.get(0).getTitle() != null && (!bannerEntries.get(0).getTitle().equals("")))) {
								intent.putExtra("WEB_VIEW_TITLE", bannerEntries.get(0).getTitle());
							} else {
								intent.putExtra("WEB_VIEW_TITLE", title);
							}

							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("WEB_URL", bannerEntries.get(0).getLink());

							context.startActivity(intent);
						}

						// Both kinds of link reach this event, labelled with the banner title,
						// which may be null.
						String label = bannerEntries.get(0).getTitle();

						GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
						gaManager.sendCreateEvent("메인갤럭시존배너", "터치", label, 1l);
					}
				}
			});
		}

	}

	/**
	 * Returns the cached pager listener. On first use it searches the activity's fragments for the
	 * first StoreFragment. If none is found, the result is null and the search runs again on the
	 * next call. getActivity() must be non-null here.
	 */
	public StoreFragment.OnViewPagerPositionChangeListener getOnViewPagerPositionChangeListener() {
		if (onViewPagerPositionChangeListener == null) {
			for (int i = 0; i < getActivity().getSupportFragmentManager()
					.getFragments().size(); i++) {
				Fragment f = getActivity().getSupportFragmentManager()
						.getFragments().get(i);
				if (f instanceof StoreFragment) {
					onViewPagerPositionChangeListener = ((StoreFragment) f).onViewPagerPositionChangeListener;
					break;
				}
			}
		}
		return onViewPagerPositionChangeListener;
	}

	/**
	 * Shows a toast, swaps the scroll view for the error layout and wires the restart button to a
	 * fresh request that bypasses the cache. Any exception raised while doing so is logged and
	 * ignored.
	 */
	private void onNetworkError() {
		try {
			if (view != null) {
                Toast.makeText(getActivity(), R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.fragment_home_refresh_scrollview).setVisibility(View.GONE);

				Button reStartBtn = (Button) view.findViewById(R.id.network_error_layout_restart);
				if (reStartBtn != null) {
					reStartBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							makeHomeRequest(1, 20, 0, false);
						}
					});
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

    /**
     * Reverses onNetworkError. It is called on every successful home response before binding
     * starts.
     */
    private void onNetworkComplete() {
        try {
            if (view != null) {
                view.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_home_refresh_scrollview).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

	/**
	 * Binds the large newest-album card. The month parameter receives the chart date string. The
	 * date text first shows the current time and is replaced by month when month is not null. The
	 * thumbnail gets a default image before the 600-size jacket URL, and it is looked up in the
	 * view field rather than in contentView.
	 */
	private void setTopNewestLayout(View contentView,
									final AlbumEntry albumEntry, String month) {

		if (contentView != null) {
			TextView popularRegDate = (TextView) contentView
					.findViewById(R.id.fragment_home_newest_album_reg_date);

			TextView popularTitle = (TextView) contentView
					.findViewById(R.id.fragment_home_newest_album_title_text);
			TextView popularArtistName = (TextView) contentView
					.findViewById(R.id.fragment_home_newest_album_artist_name);
			ImageView newestAlbumPress = (ImageView) contentView
					.findViewById(R.id.fragment_home_newest_album_press);

			if (albumEntry != null) {
				popularTitle.setText(albumEntry.getName());

				ArrayList<ArtistEntry> artistEntrys = albumEntry
						.getArtistEntrys();

				if (artistEntrys != null) {
					final String artistName = StringUtils.changeChar(Artist
									.getInstance().convertStrArtistNames(artistEntrys),
							"&", "");
					popularArtistName.setText(artistName);
				}

				popularRegDate.setText(DateFormat.format("yyyy.MM.dd AA hh:mm ", System.currentTimeMillis()));
				if (month != null) {
					popularRegDate.setText(month);
				}

				String url = GenerateUrls.getJaketPictureURL(albumEntry.gettId(), "600",
						albumEntry.getPicturesExistCheckEntry());

				NetworkImageView popularTopThumb = (NetworkImageView) view
						.findViewById(R.id.fragment_home_newest_album_thumb_img);
				popularTopThumb
						.setDefaultImageResId(R.drawable.home_default_thumbnail_01);
				popularTopThumb.setImageUrl(url, VolleyInstance.getImageLoader());

				newestAlbumPress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {

							GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
							gaManager.sendEvent("홈", Fields.contentGroup(1),
									"홈", Fields.contentGroup(2),
									"최신앨범");

							AlbumManager.moveAlbumActivity(getActivity(), albumEntry.gettId(), albumEntry.getName(), 0l, albumEntry.getPicturesExistCheckEntry());
						}
					}
				});

			}

		}
	}

	/**
	 * Binds the large first chart card, and sets nothing when songEntry or chartDate is null. The
	 * title row and the thumbnail open SongInfoActivity after the network and adult checks. The
	 * play button starts the single song.
	 */
	private void setTopPopularLayout(View contentView,
									 final SongEntry songEntry, String chartDate) {
		if (contentView != null) {
			TextView popularRegDate = (TextView) contentView
					.findViewById(R.id.fragment_home_popular_chart_reg_date);

			TextView popularTitle = (TextView) contentView
					.findViewById(R.id.fragment_home_popular_chart_title_text_01);
			TextView popularArtistName = (TextView) contentView
					.findViewById(R.id.fragment_home_popular_chart_artist_name_01);

			RelativeLayout titleLayout = (RelativeLayout) contentView
					.findViewById(R.id.fragment_home_popular_chart_layout_01);

			if (songEntry != null && chartDate != null) {
				if (songEntry.getName() != null) {
					popularTitle.setText(songEntry.getName());
				}

				ArrayList<ArtistEntry> artistEntrys = songEntry
						.getArtistEntrys();

				if (artistEntrys != null) {
					final String artistName = StringUtils.changeChar(Artist
									.getInstance().convertStrArtistNames(artistEntrys),
							"&", "");
					popularArtistName.setText(artistName);
				}
				// The current-time text is a fallback. The chart date, which is non-null in this
				// branch, replaces it at once.
				popularRegDate.setText(DateFormat.format("yyyy.MM.dd AA hh:mm ", System.currentTimeMillis()) + " " + getString(R.string.home_fragment_standard));

				if (chartDate != null) {
					popularRegDate.setText(chartDate + " " + getString(R.string.home_fragment_standard));
				}
				View.OnClickListener albumMoveOnClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
							songEntries.add(songEntry);
							if ( ! SoriUtils.isNetworkUseable(getActivity())) {
								Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
							}else if ( ! MusicPlayManager.getInstance().onCheckAdult(getActivity(), songEntries, "ADULT_NONE", new MusicPlayManager.OnAdultDialogClickListener() {
								@Override
								public void onAdultClick(CustomDialog adultDialog) {

								}
							})) {


								// onCheckAdult returning false lets the user through. The song's
								// album entry is read directly for the TID and picture extras, so
								// it must be set.
								Intent intent = new Intent(getActivity(), SongInfoActivity.class);
								intent.putExtra("TITLE_NAME", songEntry.getName());
								intent.putExtra("TID", songEntry.getAlbumEntry()
										.gettId());
								intent.putExtra("KID", songEntry.getKid());
                                intent.putExtra("PICTURE_EXIST_ENTRY", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
								getActivity().startActivity(intent);
							}
						}
					}
				};
				// The title row and the thumbnail share this listener, so both lead to the same
				// song info screen.
				titleLayout.setOnClickListener(albumMoveOnClickListener);

				NetworkImageView popularTopThumb = (NetworkImageView) view
						.findViewById(R.id.fragment_home_popular_chart_thumb_img);

				if (songEntry.getAlbumEntry() != null) {
					String url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "600",
							songEntry.getAlbumEntry().getPicturesExistCheckEntry());
					popularTopThumb.setImageUrl(url, VolleyInstance.getImageLoader());
				}

				popularTopThumb.setOnClickListener(albumMoveOnClickListener);
				ImageView popularTopPlay = (ImageView) view
						.findViewById(R.id.fragment_home_popular_chart_top_play);

				popularTopPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
						songEntries.add(songEntry);

                        // Plays the one song with ADD_PLAY and an empty completion listener. It
                        // then sends the same permission-based analytics as the chart play
                        // control, except that the middle permission range just sends nothing.
                        MusicPlayManager.getInstance().startPlay(getActivity(), songEntries, MusicPlayManager.ADD_PLAY, new IMusicPlayerCompleteListener() {
                            @Override
                            public IBinder asBinder() {
                                return null;
                            }

                            @Override
                            public void onPlayComplete() throws RemoteException {

                            }
                        });

						if ((Ticket.getInstance(getActivity()).loadUserPermission() == 1)
								|| (Ticket.getInstance(getActivity()).loadUserPermission() == 3)) {

							GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
							gaManager.sendEvent("홈", Fields.contentGroup(1),
									"홈", Fields.contentGroup(2),
									"인기차트",
									Fields.customMetric(1),
									"1");
						} else if ((Ticket.getInstance(getActivity()).loadUserPermission() > 0)
								&& (Ticket.getInstance(getActivity())
								.loadUserPermission() != 2)) {
						} else {

							GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
							gaManager.sendEvent("홈", Fields.contentGroup(1),
									"홈", Fields.contentGroup(2),
									"인기차트",
									Fields.customMetric(2),
									"1");
						}
					}
				});
			}
		}
	}

	/**
	 * Binds one small chart slot and makes it visible. It sets the name, rank and artists, loads a
	 * 200-size jacket image, and shows the adult icon only for adult songs. The bottom text area
	 * and the thumbnail both open song info, and the play button queues the song.
	 */
	private void setPopularLayout(View contentView, int layoutRes,
								  final SongEntry songEntry) {
		if (contentView != null) {
			View view = contentView.findViewById(layoutRes);

			view.setVisibility(View.VISIBLE);

			NetworkImageView thumbImg = (NetworkImageView) view
					.findViewById(R.id.fragment_home_item_layout_album);
			TextView singerNameText = (TextView) view
					.findViewById(R.id.fragment_home_item_layout_singername);
			TextView albumNameText = (TextView) view
					.findViewById(R.id.fragment_home_item_layout_albumname);
			ImageView iconAdult = (ImageView) view
					.findViewById(R.id.fragment_home_item_layout_adult);
			ImageView playBtn = (ImageView) view
					.findViewById(R.id.fragment_home_item_layout_play_btn);
			TextView rankText = (TextView) view
					.findViewById(R.id.fragment_home_item_layout_rank);

			RelativeLayout bottomLayout = (RelativeLayout) view
					.findViewById(R.id.fragment_home_item_layout_bottom_layout);

			if (songEntry != null) {
				albumNameText.setText(songEntry.getName());
				rankText.setVisibility(View.VISIBLE);
				rankText.setText(songEntry.getRank());

				ArrayList<ArtistEntry> artistEntrys = songEntry
						.getArtistEntrys();

				if (artistEntrys != null) {
					String artistName = StringUtils.changeChar(Artist
									.getInstance().convertStrArtistNames(artistEntrys),
							"&", "");
					singerNameText.setText(artistName);
				}

				if (songEntry.getAlbumEntry() != null) {
					String url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "200",
							songEntry.getAlbumEntry().getPicturesExistCheckEntry());
					thumbImg.setImageUrl(url, VolleyInstance.getImageLoader());

				}

				if (songEntry.isAdult()) {
					iconAdult.setVisibility(View.VISIBLE);
				} else {
					iconAdult.setVisibility(View.GONE);
				}

				View.OnClickListener albumMoveOnClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
							songEntries.add(songEntry);
							if ( ! SoriUtils.isNetworkUseable(getActivity())) {
								Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
							}else if ( ! MusicPlayManager.getInstance().onCheckAdult(getActivity(), songEntries, "ADULT_NONE", new MusicPlayManager.OnAdultDialogClickListener() {
								@Override
								public void onAdultClick(CustomDialog adultDialog) {

								}
							})) {


								Intent intent = new Intent(getActivity(),
										SongInfoActivity.class);
								intent.putExtra("TITLE_NAME", songEntry.getName());
								intent.putExtra("TID", songEntry.getAlbumEntry()
										.gettId());
								intent.putExtra("KID", songEntry.getKid());
                                intent.putExtra("PICTURE_EXIST_ENTRY",
                                        songEntry.getAlbumEntry()
                                                .getPicturesExistCheckEntry());
								getActivity().startActivity(intent);
							}
						}
					}
				};

				bottomLayout.setOnClickListener(albumMoveOnClickListener);
				thumbImg.setOnClickListener(albumMoveOnClickListener);

				playBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
						songEntries.add(songEntry);
                        MusicPlayManager.getInstance().startPlay(getActivity(), songEntries, MusicPlayManager.ADD_PLAY);


						// Same three-way split by permission as the other chart play controls: 1
						// or 3 sends metric 1, other positive values except 2 send nothing, and
						// the rest send metric 2.
						if ((Ticket.getInstance(getActivity())
								.loadUserPermission() == 1)
								|| (Ticket.getInstance(getActivity())
								.loadUserPermission() == 3)) {

							GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
							gaManager.sendEvent("홈", Fields.contentGroup(1),
									"홈", Fields.contentGroup(2),
									"인기차트",
									Fields.customMetric(1),
									"1");
						} else if ((Ticket.getInstance(getActivity())
								.loadUserPermission() > 0)
								&& (Ticket.getInstance(getActivity())
								.loadUserPermission() != 2)) {
						} else {

							GoogleAnalyticsManager gaManager = new GoogleAnalyticsManager(getActivity());
							gaManager.sendEvent("홈", Fields.contentGroup(1),
									"홈", Fields.contentGroup(2),
									"인기차트",
									Fields.customMetric(2),
									"1");
						}
					}
				});
			}

		}
	}
}
