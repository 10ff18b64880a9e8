/*
 * Builds the side drawer menu: a user-info row at the top, settings and notice rows that report
 * clicks to a host listener, and a support row that opens a help web page. setLayout wires the
 * rows and calls setUserInfoLayout, which shows either the saved user id or a login prompt. In
 * onResume the fragment registers for login-state broadcasts, highlights the row whose index
 * arrives in the host intent's POSITION extra, and refreshes user info again once the ticket API
 * call succeeds. The receiver is unregistered in onPause, and on login or logout it rebuilds the
 * rows and restores the highlight.
 */
package com.samsung.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.MyTicketListActivity;
import com.samsung.music.NoticeActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.model.LeftMenuModel;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SamsungMyprofile;
import com.samsung.music.utils.SoriUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LeftMenuFragment extends BasicFragment {
	
	/**
	 * Selectable rows in fixed order, settings at index 0 and notice at index 1; the same indices
	 * are used in dataList and in the POSITION extra.
	 */
	private List<ViewGroup> 		layoutArray = null;
	private List<LeftMenuModel> dataList = null;
	
	private ILeftMenuItemClickListener leftMenuItemClickListener = null;
	private View		fragment = null;
	private HubSharedPrefHelper hubPref;
	private UserPrefManager pref;
	private TextView ticketText;
	
	private boolean isUsingTicket = false;

	private SamsungMyprofile mMyBenefit;
	
	/**
	 * Rebuilds the menu when login state changes, so the user-info row and row listeners match the
	 * new state.
	 */
	private BroadcastReceiver accountUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any other action is ignored, and so is a missing extras bundle.
			if(intent != null && intent.getAction() != null && 
					intent.getAction().equals("com.samsung.music.user.LoginState")) {
				
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					
					int stateType = bundle.getInt("stateType");
					switch(stateType) {
					case LoginManager.STATE_LOGIN :
					case LoginManager.STATE_LOGOUT :
						setLayout();
						try {
							// Rebuilding the rows clears the earlier highlight, so it is applied
							// again; a POSITION outside 0..1 makes get throw, and the exception is
							// only logged.
							if(getActivity().getIntent().getIntExtra(POSITION, EMPTY_POSITION) != EMPTY_POSITION)
								setInitLayout(layoutArray.get(getActivity().getIntent().getIntExtra(POSITION, EMPTY_POSITION)));
						} catch (Exception e) {
							Logger.error(e);
						}
						break;
					default :
						break;
					}
				}			
			} 
		}
	};
	
	/**
	 * Default for a missing POSITION extra, meaning no row is highlighted.
	 */
	public static final int EMPTY_POSITION = -1;

	public static final String POSITION = "POSITION";
	public static final String FROM_DRAWER = "FROM_DRAWER";
	public static final int POSITION_MYMUSIC= 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Sends an analytics screen view each time the view is created.
		new GoogleAnalyticsManager(getActivity()).sendView("마이 삼성뮤직");

		hubPref = HubSharedPrefHelper.getInstance(getActivity()); 
		pref = new UserPrefManager(getActivity());
		
		mMyBenefit = new SamsungMyprofile(getActivity());
		
		fragment = inflater.inflate(R.layout.fragment_leftmenu, container, false);
		// A click listener makes the drawer background clickable, so touches on empty drawer space
		// are consumed there.
		fragment.findViewById(R.id.left_drawer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//dummy click 
			}
		});
		
		// Must run after inflation, because setLayout and setUserInfoLayout look up child views of
		// fragment.
		setLayout();
		
		return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.user.LoginState");
		// Registered here and unregistered in onPause, so broadcasts arrive only while the
		// fragment is resumed.
		getActivity().registerReceiver(accountUpdateReceiver, filter);
		
			try {
							
				if(getActivity() != null && getActivity().getIntent() != null){
					final int temp = getActivity().getIntent().getIntExtra(POSITION, EMPTY_POSITION);
					// For example, POSITION 1 highlights the notice row; -1 skips highlighting.
					if(temp != -1){
						setInitLayout(layoutArray.get(temp));
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				// 좌측 메뉴 상단의 사용자 정보를 갱신한다.
				setUserInfoLayout();
			}
			
			// 티켓 api 호출이 성공하면 사용자 정보를 다시 갱신한다.
			LoginManager loginManager = new LoginManager(getActivity());
			// The user-info row is refreshed again when the ticket call succeeds; failure leaves
			// the earlier refresh in place.
			loginManager.callUserTicketAPI(pref.loadVid(), pref.loadAuthKey(), new ConnectionListener.BaseResultListener() {
				
				@Override
				public void onSuccess() {
					// The callback can arrive after the fragment has left its activity, and
					// setUserInfoLayout would then call getActivity-based helpers.
					if(getActivity() != null) {
						setUserInfoLayout();
					}
				}
				
				@Override
				public void onFailed(ResultEntry resultEntry) {

				}
			});
						
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(accountUpdateReceiver);
		super.onPause();
	}

	/**
	 * Reads login state each time it runs, so any caller can use it to bring the top row up to
	 * date; it also replaces the row's click listener.
	 */
	public void setUserInfoLayout() {
		
		LinearLayout ticketLayout = (LinearLayout) fragment.findViewById(R.id.fragment_leftmenu_ticket_press_layout);
		
		TextView myTicketText = (TextView) fragment.findViewById(R.id.fragment_leftmenu_ticket_title);
		ticketText = (TextView) fragment.findViewById(R.id.fragment_leftmenu_ticket);
		
		RelativeLayout settingLayout = (RelativeLayout) fragment.findViewById(R.id.fragment_leftmenu_setting_layout);
		RelativeLayout noticeLayout = (RelativeLayout) fragment.findViewById(R.id.fragment_leftmenu_notice_layout);
		
		// Both branches show settings and notice; they differ only in the user-info text and the
		// title's visibility.
		if(SoriUtils.isLogin(getActivity())) {			
			
			settingLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.VISIBLE);
			
			ticketText.setText(pref.loadId());
			myTicketText.setVisibility(View.VISIBLE);
		} else {
			
			settingLayout.setVisibility(View.VISIBLE);
			noticeLayout.setVisibility(View.VISIBLE);
			
			ticketText.setText(R.string.menu_login);
			myTicketText.setVisibility(View.GONE);
		}
		
		
		ticketLayout.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(SoriUtils.isNetworkUseable(getActivity())) {
					
					// Both the login flag and the label must agree; if the row still shows the
					// login label, the login path is taken even when logged in.
					if(SoriUtils.isLogin(getActivity()) && !ticketText.getText().toString().equals(getString(R.string.menu_login))) {
						
						LeftMenuModel leftMenuModel = new LeftMenuModel();
						if(isUsingTicket){
							leftMenuModel.setCls(MyTicketListActivity.class);
						} 
					} else {
						// Requests an access token, then notifies the host with a null model at
						// position 0, so the listener must accept a null model and must already be
						// set.
						if(getActivity() instanceof BaseActivity){
							BaseActivity baseActivity = ((BaseActivity)getActivity());
							baseActivity.requestAccessToken();

							leftMenuItemClickListener.onLeftMenuClick(null, 0);
						}
						
					}
				} else {
					Toast.makeText(getActivity(), R.string.err_network, Toast.LENGTH_LONG).show();
						
				}
				
			}
		});			
	}
	
	/**
	 * Rebuilds layoutArray and dataList on every call and attaches new listeners, so running it
	 * again after a login change leaves exactly two selectable rows.
	 */
	private void setLayout(){
		
		layoutArray = new ArrayList<ViewGroup>();
		
		RelativeLayout settingLayout = (RelativeLayout) fragment.findViewById(R.id.fragment_leftmenu_setting_layout);
		RelativeLayout noticeLayout = (RelativeLayout) fragment.findViewById(R.id.fragment_leftmenu_notice_layout);
		RelativeLayout csLayout = (RelativeLayout) fragment.findViewById(R.id.fragment_leftmenu_cs_layout);
		
		setUserInfoLayout();
		
		layoutArray.add(settingLayout);
		layoutArray.add(noticeLayout);
		
		
		// The support row is not in layoutArray, so it is never highlighted and never reported to
		// the listener.
		csLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					// The app's version name is read from the package manager for the help query;
					// if the lookup fails, the page is not opened.
					PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
					String mHtml = "";
					
					mHtml += "http://help.content.example/csmobile/auth/gosupport.do?" ;
					mHtml += "serviceCd=evermusic";
					// The query carries the stored country code, saved user id, device model name
					// and version name; the values are appended as they are, without URL encoding.
					mHtml += "&_common_country="+hubPref.getCountryCode();
					mHtml += "&_common_lang=ko";
					mHtml += "&targetUrl=/link/link.do";
					mHtml += "&chnlCd=odc";
					mHtml += "&mcc=0";
					mHtml += "&email="+pref.loadId();
					mHtml += "&mnc=0";
					mHtml += "&brandNm=";
					mHtml += "&dvcModelCd="+hubPref.getDevicemodelname();
					mHtml += "&odcVersion="+pi.versionName;

					Intent intent_help = new Intent(Intent.ACTION_VIEW, Uri.parse(mHtml));
					// Launches the viewer as a new task.
					intent_help.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_help);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		
		// The model list is built in the same order as layoutArray, so dataList.get(position)
		// belongs to the clicked row.
		dataList = setAdapterData();
		for(int i=0; i<layoutArray.size(); i++) {
			
			// The loop index is copied into a final local so each anonymous listener keeps its own
			// row index.
			final int position = i;
			
			layoutArray.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					
					if(leftMenuItemClickListener != null) {
						leftMenuItemClickListener.onLeftMenuClick(dataList.get(position), position);	
												
						dataList.get(position).equals(R.string.left_menu_item_array_0010);
						dataList.get(position).getCls().equals(MyTicketListActivity.class);
					}					 
				}
			});
		}		
	
	}
	
	public void setDownloadCount(int count) {
		
	}
	
	/**
	 * Clears the selected state on every row and its direct children, then selects only the row
	 * equal to v; a view not in the list leaves all rows cleared.
	 */
	private void setInitLayout(View v) {
		
		for(int i=0; i<layoutArray.size(); i++) {
			ViewGroup viewGroup = layoutArray.get(i);
			viewGroup.setSelected(false); 
			
			for(int j=0; j<viewGroup.getChildCount(); j++) {
				viewGroup.getChildAt(j).setSelected(false);
			}
			
			if(v.equals(viewGroup)) {
				viewGroup.setSelected(true);
				
				for(int j=0; j<viewGroup.getChildCount(); j++) {
					viewGroup.getChildAt(j).setSelected(true);
				}
			}
		}
	}
	
	/**
	 * LinkedHashMap keeps insertion order, giving settings at index 0 and notice at index 1 to
	 * match layoutArray.
	 */
	private List<LeftMenuModel> setAdapterData(){

		List<LeftMenuModel> dataList = new ArrayList<LeftMenuModel>();
		LinkedHashMap<Integer, Class<?>> data = new LinkedHashMap<Integer, Class<?>>();

		data.put(R.string.left_menu_item_array_0008, SettingActivity.class);
		data.put(R.string.left_menu_item_array_0010, NoticeActivity.class);

		ArrayList<Integer> keys = new ArrayList<Integer>(data.keySet());
		
		// Consumes the key list from its head until it is empty, so two keys yield two models,
		// each holding the string resource, its resolved title and the activity class.
		for(LeftMenuModel leftMenuModel; keys.size() > 0;){
			
			leftMenuModel = new LeftMenuModel();
			leftMenuModel.setStringRes(keys.get(0));
			leftMenuModel.setTitle(getString(keys.get(0)));
			leftMenuModel.setCls(data.get(keys.get(0)));
			
			dataList.add(leftMenuModel);
			keys.remove(0);
		}	
		
		return dataList;
	}
	
	public ILeftMenuItemClickListener getLeftMenuItemClickListener() {
		return leftMenuItemClickListener;
	}
	public void setLeftMenuItemClickListener(ILeftMenuItemClickListener leftMenuItemClickListener) {
		this.leftMenuItemClickListener = leftMenuItemClickListener;
	}
	
	public OnLeftMenuUserInfoReflash getOnLeftMenuUserInfoReflash() {
		return onLeftMenuUserInfoReflash;
	}

	public void setOnLeftMenuUserInfoReflash(OnLeftMenuUserInfoReflash onLeftMenuUserInfoReflash) {
		this.onLeftMenuUserInfoReflash = onLeftMenuUserInfoReflash;
	}

	/**
	 * By default a refresh request only reruns setUserInfoLayout; the setter can replace this
	 * behaviour.
	 */
	OnLeftMenuUserInfoReflash onLeftMenuUserInfoReflash = new OnLeftMenuUserInfoReflash() {
		
		@Override
		public void onUserInfoReflash() {
			setUserInfoLayout();
		}
	};

	
	/**
	 * Receives the model and row index of a clicked row.
	 */
	public interface ILeftMenuItemClickListener {
		public void onLeftMenuClick(LeftMenuModel leftMenuModel, int position);
	}
	
	public interface OnLeftMenuUserInfoReflash {
		public void onUserInfoReflash();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
