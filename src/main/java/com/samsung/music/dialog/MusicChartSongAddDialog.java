/*
 * Lets the user add a set of songs to the play queue or to one of their server playlists, with the
 * option of creating a new playlist first. showSongAddDialog is the entry point. When the user is
 * logged in and the songs are not local, it loads the user's playlists and then builds the
 * fragment with the playlists, the songs and a completion callback. onCreateDialog wires the
 * buttons and the list. Tapping a playlist, or creating a new one, filters the songs through
 * checkHasKid and calls addSongsInPlayList. A 60003 reply routes to checkExtraSpaceForAddingSongs,
 * which retries with only the songs that still fit.
 */
package com.samsung.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.adapter.MusicChartSngAddDialogAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.fragment.mymusic.MyMusicConstants;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.IMusicPlayerCompleteListener;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;

import java.util.ArrayList;

public class MusicChartSongAddDialog extends DialogFragment
{
	/**
	 * Called once the songs have been added to the queue or to a playlist, just before this dialog
	 * dismisses itself.
	 */
	public interface OnSongAddComplete{
		public void onSongAddComplete();
	}
	
	/**
	 * Replaced by the checkHasKid result before each server add, so later song counts cover only
	 * the entries that were actually sent.
	 */
	private  ArrayList<SongEntry> songEntries = null;
	private Context context = null;
	private OnSongAddComplete onSongAddComplete = null;
	private UserPrefManager mPref;
	private MusicChartSngAddDialogAdapter adpater = null;
	/**
	 * The same list object backs the adapter and is handed to ModifyPlayListDialog; a newly
	 * created playlist is inserted into it in place.
	 */
	private ArrayList<MyCollectionListData> collectionListDatas = null;
	/**
	 * Both flags are read only in onCreateDialog, so the setters must be called before show() to
	 * have any effect.
	 */
	private boolean isPlaylistCreateBtnGone = false;
	private boolean isPlayListBtnGone = false;

	
	private View view = null;
	private ListView listView = null;
	
	
	/**
	 * Used when the framework re-creates the fragment; it leaves context null, which makes
	 * onCreateDialog dismiss straight away.
	 */
	public MusicChartSongAddDialog() {}
	private MusicChartSongAddDialog(Context context, ArrayList<MyCollectionListData> playlist,
			 ArrayList<SongEntry> songEntries,OnSongAddComplete onSongAddComplete)
	{
		this.context = context;
		this.collectionListDatas = playlist;
		this.songEntries = songEntries;
		this.onSongAddComplete = onSongAddComplete;
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.music_chart_song_add_dialog, null);
		CustomDialog dialog = new CustomDialog(getActivity(), view);
		
		// A null context means the fragment was not built by showSongAddDialog. It is dismissed,
		// but the bare CustomDialog is still returned because onCreateDialog must return a Dialog.
		if(context == null)
		{
			dismiss();
		}
		else
		{
			mPref = new UserPrefManager(context);
			listView = (ListView)view.findViewById(R.id.music_chart_song_add_dialog_listview);
			adpater = new MusicChartSngAddDialogAdapter(getActivity(),collectionListDatas);
			listView.setAdapter(adpater);
			ViewGroup mNewPlayListBtn = (ViewGroup)view.findViewById(R.id.music_chart_song_add_dialog_new_playlist_btn);
			ViewGroup mPlayListBtn = (ViewGroup)view.findViewById(R.id.music_chart_song_add_dialog_playlist_btn);
			Button closeBtn = (Button)view.findViewById(R.id.music_chart_song_add_dialog_close);	
			
			// Hiding a button row also hides the divider line under it, so no stray separator is
			// left.
			if(isPlayListBtnGone)
			{
				mPlayListBtn.setVisibility(View.GONE);
				view.findViewById(R.id.line_under_add_playlist).setVisibility(View.GONE);
			}
			if(isPlaylistCreateBtnGone)
			{
				mNewPlayListBtn.setVisibility(View.GONE);
				view.findViewById(R.id.line_under_create_playlist).setVisibility(View.GONE);
			}
			
			closeBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dismiss();	
				}
			});
			mPlayListBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// This path adds to the play queue through MusicPlayManager with ADD_LIST, not
					// to a server playlist. The callback and dismiss wait for onPlayComplete.
					MusicPlayManager.getInstance().startPlay(context, songEntries, MusicPlayManager.ADD_LIST, new IMusicPlayerCompleteListener() {
						
						@Override
						public IBinder asBinder() {
							return null;
						}
						
						@Override
						public void onPlayComplete() throws RemoteException {
							onSongAddComplete.onSongAddComplete();
							MusicChartSongAddDialog.this.dismiss();
						}
					});
				}
			});
			mNewPlayListBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(mPref == null)
					{
						mPref = new UserPrefManager(context);
					}
					
					// A non-empty vid is taken as logged in; otherwise only a not-logged-in toast
					// is shown.
					if(!TextUtils.isEmpty(mPref.loadVid()))
					{
						final ModifyPlayListDialog dialog = new ModifyPlayListDialog(context,collectionListDatas);
						dialog.setBaseMessageListener(new ConnectionListener.BaseMessageListener() 
						{
							@Override
							public void compleateConnection(BaseMessage aBaseMessage) 
							{
								// The getActivity() check stops toasts and dialogs after the
								// fragment has been detached. Reply codes handled: -1 is a network
								// error, 0 means created, 60006 a duplicate name, 60002 over the
								// limit; any other code does nothing.
								if(aBaseMessage != null && getActivity() != null)
								{
									MyCollectionListEntry myCollectionListEntry = (MyCollectionListEntry)aBaseMessage;
									ResultEntry resultEntry = myCollectionListEntry.getResultEntry();
									
									if(resultEntry.getErrorCode().equals("-1"))
									{
										Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
									}
									/*
									 * 성공
									 */
									else if(resultEntry.getErrorCode().equals("0"))
									{
										// The first entry of the reply is taken as the newly
										// created playlist.
										if(myCollectionListEntry.getMyCollectionListDatas().size() > 0 && myCollectionListEntry.getMyCollectionListDatas().get(0) != null)
										{
											final MyCollectionListData data = myCollectionListEntry.getMyCollectionListDatas().get(0);
											// Putting it at index 0 shows the new playlist at the
											// top of the list; the same data object is then the
											// target of the add.
											collectionListDatas.add(0, data); //쌓는다. 
											adpater.notifyDataSetChanged();
											
											final SoriProgressDialog dialog = new SoriProgressDialog(context);
											dialog.viewDialog();
											{
												// Only a non-zero pid is used; a zero pid is
												// reported as a network error, and the progress
												// dialog is closed here since no request follows.
												if(!TextUtils.isEmpty(String.valueOf(data.getPid())) && data.getPid() != 0 )
												{
													// Filtering happens before the request, so the
													// request and the toast count use the same list. For
													// example, 5 selected songs with 2 empty kids send 3
													// songs and the toast reports 3.
													songEntries = MusicChartSongAddDialog.this.checkHasKid(songEntries);
													MyMusicManager.getInstants(context).addSongsInPlayList(mPref.loadVid(),mPref.loadAuthKey(), 
															String.valueOf(data.getPid()), songEntries, new ConnectionListener.BaseMessageListener() 
													{	
														@Override
														public void compleateConnection(BaseMessage aBaseMessage) 
														{
															if(aBaseMessage != null && getActivity() != null)
															{
																SongsEntry songsEntry = (SongsEntry)aBaseMessage;
																ResultEntry resultEntry = songsEntry.getResultEntry();
																if(resultEntry.getErrorCode().equals("-1"))
																{
																	Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
																}
																/*
																 * 성공
																 */
																else if(resultEntry.getErrorCode().equals("0"))
																{
																	MyMusicManager.BroadCast.sendBroadcastRefreshPlaylist(getActivity());
																	int songSize = songEntries.size();
																	String playListName = "<"+ data.getPlaylistName() + ">";
																	// Fills the format string with the song count and
																	// the bracketed name, e.g. 3 and "<Road>".
																	String addComplete = String.format(getResources().getString(R.string.mymusic_add_playlist_message),songSize,playListName);
																	
																	onSongAddComplete.onSongAddComplete();
																	
																	Toast.makeText(context, addComplete, Toast.LENGTH_SHORT).show();
																	dismiss();
																}
																else if(resultEntry.getErrorCode().equals("60003"))	// 60003 - extra space for adding songs is not enough
																{
																	// Passes the freshly created playlist on to the
																	// partial-add path.
																	checkExtraSpaceForAddingSongs(data, songEntries);
																}
															}
															// Runs for every reply, including a null one, so the
															// progress dialog never stays open.
															dialog.closeDialog();
														}
													});
												}
												else
												{
													Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
													dialog.closeDialog();
												}
											}
										}
									}
									/*
									 * 같은 이름을 가지는게 존재할경우.
									 */
									else if(resultEntry.getErrorCode().equals("60006"))
									{
										CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
										dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
										// Here dialog is the ModifyPlayListDialog, so the message
										// quotes the name the user typed.
										String message = String.format(getResources().getString(R.string.mymusic_playlist_exist), dialog.getEditText().getText().toString());
										dialogFragment.setMessage(message);
										dialogFragment.setPositiveButton(getResources().getString(R.string.ok),null);
										dialogFragment.visibileCloseButton(View.GONE);
										dialogFragment.show(getActivity().getSupportFragmentManager(),"");
									}
									
									/*
									 * 저장공간 부족
									 */
									else if(resultEntry.getErrorCode().equals("60002"))
									{
										CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
										dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
										String message = String.format(getResources().getString(R.string.mymusic_create_playlist_over_limit_message), dialog.getEditText().getText().toString());
										dialogFragment.setMessage(message);
										
										dialogFragment.setPositiveButton(getResources().getString(R.string.ok),null);
										dialogFragment.visibileCloseButton(View.GONE);
										dialogFragment.show(getActivity().getSupportFragmentManager(),"");
									}
								}
								else
								{
									if(getActivity() != null)
									{
										Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
						dialog.show(getFragmentManager(), "");
					}
					else
					{
						if(context != null)
						{
							Toast.makeText(context, R.string.music_video_not_login_message,Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			
		
			// Tapping an existing playlist adds the songs to it directly, with no creation step.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
			{
				MyCollectionListData data = (MyCollectionListData)adpater.getItem(position);
				// The tap is ignored entirely when no vid is stored.
				if(!mPref.loadVid().equals(""))
				{
					final SoriProgressDialog dialog = new SoriProgressDialog(context);
					songEntries = MusicChartSongAddDialog.this.checkHasKid(songEntries);
					dialog.viewDialog();
					MyMusicManager.getInstants(context).addSongsInPlayList(mPref.loadVid(),mPref.loadAuthKey(), String.valueOf(data.getPid()), songEntries, new ConnectionListener.BaseMessageListener() 
					{
						@Override
						public void compleateConnection(BaseMessage aBaseMessage) 
						{
							if(aBaseMessage != null && getActivity() != null)
							{
								SongsEntry songsEntry = (SongsEntry)aBaseMessage;
								ResultEntry resultEntry = songsEntry.getResultEntry();
								if(resultEntry.getErrorCode().equals("-1"))
								{
									Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
								}
								/*
								 * 성공
								 */
								else if(resultEntry.getErrorCode().equals("0"))
								{
									// The playlist already exists, so an add-song broadcast
									// carrying its data is sent instead of the full refresh used
									// for a new playlist.
									MyMusicManager.BroadCast.sendBroadcastAddSongInPlaylist(context,data);
									int songSize = songEntries.size();
									String playListName = "<"+ data.getPlaylistName() + ">";
									String addComplete = String.format(getResources().getString(R.string.mymusic_add_playlist_message),songSize,playListName);
									
									onSongAddComplete.onSongAddComplete();
									Toast.makeText(context, addComplete, Toast.LENGTH_SHORT).show();	
									dismiss();
								}
								else if(resultEntry.getErrorCode().equals("60003"))	// 60003 - extra space for adding songs is not enough
								{
									checkExtraSpaceForAddingSongs(data, songEntries);
								}
							}
							else if(getActivity() != null)
							{
								Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
							}
								
							// Closed after every reply, whatever its result.
							dialog.closeDialog();
						}
					});
				}
			}
		});
		
			// Touching outside the dialog cancels it, the same as pressing close.
			dialog.setCanceledOnTouchOutside(true);
		}
		return dialog;
	}
	
	/**
	 * totalCount comes from the playlist data loaded when the dialog was built (or from the create
	 * reply). A playlist already at the maximum is reported full and the dialog closes; otherwise
	 * a trimmed retry is attempted.
	 */
	private void checkExtraSpaceForAddingSongs(MyCollectionListData playlist, ArrayList<SongEntry> entries)
	{
		int MAX = MyMusicConstants.MYMUSIC_PLAYLIST_SONG_MAX_COUNT;		
		int totalCount = playlist.getTotalCount();
		
		if(totalCount >= MAX)	// playlist that user selected is full
		{
			Toast.makeText(context, context.getString(R.string.mymuisc_full_selected_playlist_message2), Toast.LENGTH_SHORT).show();
			
			this.dismiss();
		}
		else	// check song extra space for adding songs
		{
			this.addExtraSongsToFullList(playlist, entries);
		}
	}
	
	/**
	 * Works out the free slots as MYMUSIC_PLAYLIST_SONG_MAX_COUNT minus totalCount and resends
	 * only that many songs, taken from the front of entries.
	 */
	private void addExtraSongsToFullList(
			MyCollectionListData data, ArrayList<SongEntry> entries)
	{
		// A null playlist, or no songs, is reported the same way as a full playlist.
		if(data == null || entries == null || entries.size() <= 0 )
		{
			Toast.makeText(context, context.getString(R.string.mymuisc_full_selected_playlist_message2), Toast.LENGTH_SHORT).show();
			this.dismiss();
			return;
		}
			
		int MAX = MyMusicConstants.MYMUSIC_PLAYLIST_SONG_MAX_COUNT;
		int totalCount = data.getTotalCount();
		int availableExtraSongs = MAX - totalCount;
		int selectedSongsCount = entries.size();
		
		if(totalCount >= MAX)
		{
			Toast.makeText(context, context.getString(R.string.mymuisc_full_selected_playlist_message2), Toast.LENGTH_SHORT).show();
			this.dismiss();
			return;
		}
		
		if(availableExtraSongs > selectedSongsCount)
		{
			Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
			this.dismiss();
			return;
		}
		
		// only as many songs as still fit into the playlist
		ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
		// Copies the first availableExtraSongs entries; this loop is reached only when that count
		// is no larger than the selection. For example, 3 free slots and 5 selected songs send the
		// first 3.
		for(int i=0;i<availableExtraSongs;i++)
		{
			if(entries != null && entries.size() > i)
			{
				songEntrys.add(entries.get(i));
			}
		}
		
		// Final copies so the anonymous listener can read the playlist and the trimmed list.
		final MyCollectionListData findData = data;
		final ArrayList<SongEntry> fSongEntries = songEntrys;
		final SoriProgressDialog dialog = new SoriProgressDialog(context);
		dialog.viewDialog();
			
		MyMusicManager.getInstants(context).addSongsInPlayList(
				mPref.loadVid(), mPref.loadAuthKey(), 
				String.valueOf(data.getPid()), songEntrys,
				
				new ConnectionListener.BaseMessageListener()
				{
					@Override
					public void compleateConnection(BaseMessage aBaseMessage)
					{
						if(aBaseMessage != null && getActivity() != null)
						{
							SongsEntry songsEntry = (SongsEntry)aBaseMessage;
							ResultEntry resultEntry = songsEntry.getResultEntry();
							if(resultEntry.getErrorCode().equals("-1"))
							{
								Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
							}
							/*
							 * 성공
							 */
							else if(resultEntry.getErrorCode().equals("0"))
							{
								MyMusicManager.BroadCast.sendBroadcastAddSongInPlaylist(context,findData);
								// The success toast reports the trimmed count, not the original
								// selection.
								int songSize = fSongEntries.size();
								String playListName = "<"+ findData.getPlaylistName() + ">";
								String addComplete = String.format(getResources().getString(R.string.mymusic_add_playlist_message),songSize,playListName);
								
								onSongAddComplete.onSongAddComplete();
								Toast.makeText(context, addComplete, Toast.LENGTH_SHORT).show();
							}
							else if(resultEntry.getErrorCode().equals("60003"))	// 60003 - extra space for adding songs is not enough
							{
								// A second 60003 is treated as full; no further retry is made.
								Toast.makeText(getActivity(), R.string.mymuisc_full_selected_playlist_message2,Toast.LENGTH_SHORT).show();									
							}
						}
						else if(getActivity() != null)
						{
							Toast.makeText(getActivity(), R.string.error_network_error,Toast.LENGTH_SHORT).show();
						}
						
						// Dismisses whatever the result was, then closes the progress dialog.
						MusicChartSongAddDialog.this.dismiss();
						dialog.closeDialog();
					}
					
				}
			);
	}
	
	
	/**
	 * Returns a new list holding only the entries whose getKid() is non-empty, in their original
	 * order. A null input gives an empty list, and the input is left unchanged.
	 */
	private ArrayList<SongEntry> checkHasKid(ArrayList<SongEntry> arr)
	{
		ArrayList<SongEntry> kidSong = new ArrayList<SongEntry>();
		if(arr != null)
		{
			for(SongEntry s : arr)
			{
				if(!TextUtils.isEmpty(s.getKid()))
				{
					kidSong.add(s);
				}
			}
		}
		return kidSong;
	}
	
	public void setPlayListBtnVisibility(boolean isPlayListBtnGone)
	{
		this.isPlayListBtnGone = isPlayListBtnGone;
	}
	
	/**
	 * Despite the parameter name, this sets the flag that hides the new-playlist button.
	 */
	public void setPlaylistCreateBtnVisibility(boolean isPlayListBtnGone)
	{
		this.isPlaylistCreateBtnGone = isPlayListBtnGone;
	}
	
	/**
	 * Returns null until onCreateDialog has run.
	 */
	protected ListView getListView()
	{
		return listView;
	}
	
	/**
	 * Does nothing unless context, songs and callback are all non-null. context must be a
	 * FragmentActivity because of the casts below. A progress dialog covers the time spent
	 * deciding what to show.
	 */
	public static void showSongAddDialog(final Context context, final ArrayList<SongEntry> songEntries,final OnSongAddComplete  onSongAddComplete, final boolean mGoneCurrentlistAddButton, boolean isLocal)
	{
		if(context != null && songEntries != null && onSongAddComplete != null)
		{
			final SoriProgressDialog dialog = new SoriProgressDialog(context);
			dialog.viewDialog();
			final UserPrefManager mPref = new UserPrefManager(context);
			
			// Local songs get an empty playlist list and a hidden create button, so only the queue
			// button can remain, and that one too if mGoneCurrentlistAddButton is true.
			if(isLocal)
			{
				MusicChartSongAddDialog musicChartSongAddDialog = 
					new MusicChartSongAddDialog(context, new ArrayList<MyCollectionListData>(), songEntries, onSongAddComplete);
				musicChartSongAddDialog.setPlayListBtnVisibility(mGoneCurrentlistAddButton);
				musicChartSongAddDialog.setPlaylistCreateBtnVisibility(true);
				musicChartSongAddDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
				dialog.closeDialog();
			}
			else
			{
				if(TextUtils.isEmpty(mPref.loadVid()))	// not logged in
				{
					MusicChartSongAddDialog musicChartSongAddDialog = 
						new MusicChartSongAddDialog(context, new ArrayList<MyCollectionListData>(), songEntries, onSongAddComplete);
					musicChartSongAddDialog.setPlayListBtnVisibility(mGoneCurrentlistAddButton);
					musicChartSongAddDialog.setPlaylistCreateBtnVisibility(true);
					musicChartSongAddDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
					dialog.closeDialog();
				}
				else
				{
					// Loads the playlists and shows the dialog only on code 0. Other codes do
					// nothing except close the progress dialog; a failed cast or other exception
					// is logged.
					MyMusicManager.getInstants(context).getPlayList(mPref.loadVid(), mPref.loadAuthKey(), 0,0, 
						new ConnectionListener.BaseMessageListener() 
						{
							@Override
							public void compleateConnection(BaseMessage aBaseMessage) 
							{				
								if(aBaseMessage != null)
								{
									try 
									{
										MyCollectionListEntry myCollectionListEntry = (MyCollectionListEntry)aBaseMessage;
										if(myCollectionListEntry != null)
										{
											ResultEntry resultEntry = myCollectionListEntry.getResultEntry();
											if(resultEntry.getErrorCode().equals("0"))
											{
												MusicChartSongAddDialog musicChartSongAddDialog = 
														new MusicChartSongAddDialog(context, myCollectionListEntry.getMyCollectionListDatas(), songEntries, onSongAddComplete);													
													musicChartSongAddDialog.setPlayListBtnVisibility(mGoneCurrentlistAddButton);
													musicChartSongAddDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
											}
										}
									} 
									catch (Exception e) 
									{
										Logger.error(e);
									}
								}
								else
								{
									// A null reply counts as a network failure.
									Toast.makeText(context, R.string.error_network_error,Toast.LENGTH_SHORT).show();
								}
								
								// Closed after every reply, so the progress dialog never stays
								// open.
								dialog.closeDialog();
							}
						}
					);
				}
			}
		}
	}
}
