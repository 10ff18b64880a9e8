/*
 * Shows up to 100 high-quality songs fetched from the music server, sorted by popularity or by
 * date, and sends the checked songs to a download cart. onCreateView wraps the layout with a
 * progress dialog, wires the list in initView, then requests the popular list. The header spinner
 * requests the list again with the chosen sort. getUHQList builds the request URL; on completion,
 * complateSong refills songListData on the UI thread, and a new MusicChartAdapter is set over that
 * list using the isRank flag. Failures replace the list with an error layout whose restart button
 * requests the list again. Download clicks build a DownloadCartManager on a background thread, and
 * its callbacks post their UI work back to the UI thread.
 */
package com.samsung.music.fragment.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.MqsDownloadCartActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.MqsSongConverter;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;

public class UHQStoreFragment extends MusicSongFragment {
	
	/**
	 * Sort keys for getUHQList: LISTENER selects the popular-song path, and DATE or any other
	 * value selects the newest-song path.
	 */
	public static final String LISTENER = "uniquelistener";
	public static final String DATE = "date";
	/**
	 * Sent as the size parameter; only page 1 is ever requested, so this caps the number of rows
	 * asked for.
	 */
	private final int REQUEST_MAX_ROW_COUNT  = 100;

	/**
	 * Created in initView, cleared and refilled on the UI thread by complateSong, and handed to
	 * each new MusicChartAdapter.
	 */
	private ArrayList<SongEntry> songListData;

	private ScrollTabPlayControlListView songList;
	/**
	 * The root returned to the framework is the dialog wrapper from createView, not the bare
	 * inflated layout; the error and complete handlers look up children here and do nothing while
	 * it is null.
	 */
	private View view= null;
	private SoriProgressDialog mDialog;
	/**
	 * Assigned on the background download thread; the onShowAlertDialog callback reads it later on
	 * the UI thread.
	 */
	private DownloadCartManager mDownloadCartManager;
	/**
	 * Passed to every new MusicChartAdapter: true after choosing the hit-song sort or at start,
	 * false after choosing newest.
	 */
	boolean isRank = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mqs_store, null);
		// The dialog must exist before createView and before getUHQList, which calls viewDialog
		// first.
		mDialog = new SoriProgressDialog(getActivity());
		view = mDialog.createView((ViewGroup)view);

		// initView must run before the request, because the response handler uses songList and
		// songListData.
		initView();

		getUHQList(false, LISTENER);
		return view;
	}

	// ----------------------------------------------------------------------------------------------
	// [Start] Initialize UI and Get Data
	// ----------------------------------------------------------------------------------------------
	// Initialize Song List UI
	private void initView() {
		songList = (ScrollTabPlayControlListView)view.findViewById(R.id.mqs_song_list);
		songListData = new ArrayList<SongEntry>();
		songList.setTopMargin(true);
		songList.setOnItemClickListener(this);

		songList.setUhqMode(true);
		songList.setClickBtnEnable(true);
		ArrayList<String> spinnerItemList = new ArrayList<String>();
		spinnerItemList.add(getString(R.string.mqs_sort_by_hit_song));
		spinnerItemList.add(getString(R.string.mqs_sort_by_newest_song));

		songList.setSpinnerItemList(spinnerItemList);
		songList.setOnHeaderClickEvent(new ScrollTabPlayControlListView.OnHeaderClickEvent() {
			@Override
			public void onHeaderSpinnerSelected(String selectedString) {
				// The choice is made by comparing the selected text with the localized hit-song
				// string; any other text means the date sort with isRank false.
				String sortType = DATE;
				isRank=false;
				if(selectedString.equals(getString(R.string.mqs_sort_by_hit_song))) {
					isRank=true;
					sortType = LISTENER;
				}
				getUHQList(false, sortType);
			}
		});


		songList.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {

			@Override
			public void onHeaderAdd(View childView) {
				// Hides the play-all control each time the list adds its header view.
				songList.setAllPlayVisibility(View.GONE);

			}
		});

		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(songList,null,this);
		setMiniPlayerCheckView(songList);

		songList.setListTitle(getString(R.string.home_text_0026));
		songList.setOnUHQDownloadClickListener(new OnUHQDownloadClickListener() {

			@Override
			public void onUHQDownClick() {
				// Each click gets its own dialog, closed by onShowLoginPopup, onNetworkError,
				// onDownloadStart and onDownloadFail; onNeedLogin and onShowAlertDialog do not
				// close it here.
				final SoriProgressDialog soriProgressDialog = new SoriProgressDialog(getActivity());
				soriProgressDialog.viewDialog();
				
		
				// The cart manager is built off the UI thread. Every callback below posts its UI
				// work with runOnUiThread and is skipped when getActivity() is null, meaning the
				// fragment is detached.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The cart is built from the songs currently checked in the list.
						mDownloadCartManager = new DownloadCartManager(getActivity(), true, 1, songList.getSongSelectList(), new DownloadCartManager.CartEventListener() {

							@Override
							public void onShowLoginPopup() {
								if(getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											soriProgressDialog.closeDialog();
										}
									});
								}

							}

							@Override
							public void onNetworkError() {
								if(getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											soriProgressDialog.closeDialog();
											Toast.makeText(getActivity(),R.string.error_network_error,Toast.LENGTH_SHORT).show();
										}
									});
								}
							}

							@Override
							public void onDownloadStart() {
								if(getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											soriProgressDialog.closeDialog();
											// Clears all checks before opening the cart screen;
											// REORDER_TO_FRONT brings an existing cart activity
											// forward instead of starting another.
											songList.setCheckListAll(false);
											Intent i = new Intent(getActivity(), MqsDownloadCartActivity.class);
											i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											startActivity(i);

										}
									});
								}
							}

							@Override
							public void onDownloadFail() {
								if(getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											soriProgressDialog.closeDialog();
										}
									});
								}
							}

							@Override
							public void onNeedLogin() {
								if(getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if(getActivity() instanceof BaseActivity) {
												BaseActivity baseActivity = (BaseActivity)getActivity();
												// Token refresh is only requested when the host is a
												// BaseActivity.
												baseActivity.requestAccessToken();
											}
										}
									});
								}

							}

							@Override
							public void onShowAlertDialog(final String message, final boolean value,
									final boolean ifCallbackCheckAdult, final DownloadCartManager.CartEventListener cartEventListener) {
								final Activity activity = getActivity();
								if(activity == null) {
									return;
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Forwards the message, the flags and the listener to the
										// manager's own dialog unchanged.
										mDownloadCartManager.showDownloadDialog(message, value, ifCallbackCheckAdult, cartEventListener);
									}
								});
							}
						});
					}
				}).start();


			}
		});
		// When no item-click listener was set, the list's own listener is used; the checked
		// entries are then reported at once with index 0.
		if(onMusicListItemClickListener==null &&  songList!=null) {
			onMusicListItemClickListener = songList.getOnMusicListItemClickListener();
		}
		if(onMusicListItemClickListener!=null) {
			onMusicListItemClickListener.onMusicListItemClick(getCheckSongEntrys(getCheckedIdList()), 0);
		}
	}

	public interface OnUHQDownloadClickListener {
		public void onUHQDownClick();
	}

	private void getUHQList(boolean more, String sortType) {
		// Example URL for LISTENER: base +
		// /genre/popularmqssong/All/json?device=android&page=1&size=100&sort=desc&version=3.0. The
		// more argument does not affect the request.
		mDialog.viewDialog();

		StringBuilder urlStrURL = new StringBuilder();
		urlStrURL.append(SoriUtils.getMusicBaseUrl(getActivity()));
		if(sortType.equals(LISTENER)) {
			urlStrURL.append("/genre/popularmqssong/");
		} else {
			urlStrURL.append("/genre/newmqssong/");
		}
		urlStrURL.append("All").append("/");
		urlStrURL.append("json");
		urlStrURL.append("?device="+"android");
		urlStrURL.append("&page="+"1");
		urlStrURL.append("&size="+REQUEST_MAX_ROW_COUNT);
		urlStrURL.append("&sort=" + "desc");
		urlStrURL.append("&version=3.0");
		
		// MqsSongConverter turns the response into the message that is cast to SongsEntry below.
		RequestApiBO.requestApiCall(getActivity(), urlStrURL.toString(), new ConnectionListener.BaseMessageListener() {
			@Override
			public void compleateConnection(BaseMessage aBaseMessage) {
				// If the fragment is detached, the handler only dismisses the dialog and leaves
				// the list untouched.
				if (getActivity() == null) {
					mDialog.closeDialog();
					return;
				}
				try {
					// complateSong only posts the refill. The adapter below is created right away
					// over the same songListData object.
					complateSong((SongsEntry)aBaseMessage);

					songList.setDefaultBanner(R.drawable.uhq_banner);
					// A new adapter is built for every response, so isRank reflects the sort
					// selected when the response arrived.
					adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, songListData, isRank, true);
					songList.setAdapter(adapter);
					mDialog.closeDialog();
				} catch (Exception e) {
					Logger.error(e);
					mDialog.closeDialog();
					onNetworkError();
				}
				return;
			}
		}, new MqsSongConverter());
	}

	// ----------------------------------------------------------------------------------------------
	// [End] Initialize UI and Get Data
	// ----------------------------------------------------------------------------------------------

	private void complateSong(final SongsEntry songs) {

		// When the fragment is detached, nothing is posted and songListData keeps its previous
		// contents.
		if(getActivity()!=null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					songListData.clear();
					// A null result leaves the list empty and shows the error layout; otherwise
					// the list is refilled and made visible.
					if(songs!=null) {
						songListData.addAll(songs.getSongEntrys());
						onNetworkComplete();
					} else {
						onNetworkError();
					}

				}
			});
		}
		return;

	}

	private void onNetworkError() {
		try{
			if(view!=null) {
				Toast.makeText(getActivity(),R.string.player_need_accept_mobile_network_check,Toast.LENGTH_SHORT).show();
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.mqs_song_list).setVisibility(View.GONE);
				Button reStartBtn = (Button) view.findViewById(R.id.network_error_layout_restart);
				if(reStartBtn != null) {
					// The restart listener is reattached on every error. A retry always uses the
					// LISTENER sort, and isRank keeps its last value.
					reStartBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getUHQList(false, LISTENER);
						}
					});
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Reverses onNetworkError: hides the error layout and shows the song list again.
	 */
	private void onNetworkComplete() {
		try{
			if(view!=null) {
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
				view.findViewById(R.id.mqs_song_list).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
