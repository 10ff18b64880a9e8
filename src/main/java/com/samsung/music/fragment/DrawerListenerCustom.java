/*
 * Drawer listener that adapts the hosting activity's action bar while the navigation drawer moves,
 * and opens the chosen menu screen after the drawer closes. While sliding, it shifts the home
 * button left in proportion to the offset and stops parent views from intercepting the touch. On
 * opening, it shows the app name as the title, and in MainActivity it also hides the action
 * buttons and saves the current title. On closing, it restores the title for the activity type.
 * The caller sets leftMenuModel, position and the menu-click flag before the drawer closes, and
 * onDrawerClosed then builds and starts an Intent for the model's class.
 */
package com.samsung.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.CommonWebActivity;
import com.samsung.music.DownloadCartManagerActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.MyMusicActivity;
import com.samsung.music.MyMusicBaseActivity;
import com.samsung.music.MyTicketListActivity;
import com.samsung.music.NoticeActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.model.LeftMenuModel;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.SoriUtils;

public class DrawerListenerCustom implements DrawerLayout.DrawerListener {

	public static String NOT_GUIDE_SHOW = "isNotGuideShow";
	public static final String PATH = "path";

	private Context context = null;
	private LeftMenuModel leftMenuModel = null;
	/**
	 * Set by the caller when a menu item is chosen. It is cleared as soon as a close consumes it,
	 * so a later close does not launch the screen again.
	 */
	private boolean isMenuClick = false;
	private int position = 0;
	public boolean isDrawOpen = false;
	private View actionBarHome = null;
	private ViewPager viewPager = null;
	/**
	 * Saved only when the drawer opens in MainActivity and restored on close. It is null before
	 * the first open.
	 */
	private String actionBarTitle = null;

	public DrawerListenerCustom(Context context, View actionBarHome) {
		super();
		this.context = context;
		this.actionBarHome = actionBarHome;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		startDrawAnimation(actionBarHome, slideOffset);
		// Keeps the drawer's parent from taking over the drag. In MainActivity the ViewPager's
		// parent is blocked as well, so paging does not compete with the drawer.
		drawerView.getParent().requestDisallowInterceptTouchEvent(true);
		if (viewPager != null) {
			if (context instanceof MainActivity) {
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		isDrawOpen = true;
		drawerView.getParent().requestDisallowInterceptTouchEvent(true);

		if (context instanceof MainActivity) {
			// The search and ticket buttons are used without a null check, so MainActivity's
			// layout must contain them. The my-music button is optional.
			ImageView btnActionbarSearch = (ImageView) ((Activity) context).findViewById(R.id.actionbar_btn_search_img);
			ImageView btnActionbarBuyHistory = (ImageView) ((Activity) context).findViewById(R.id.actionbar_btn_ticket_img);
			ImageView btnActionbarMyMusic = (ImageView) ((Activity) context).findViewById(R.id.actionbar_btn_my_music_img);
			btnActionbarSearch.setVisibility(View.GONE);
			btnActionbarBuyHistory.setVisibility(View.GONE);
			if (btnActionbarMyMusic != null)
				btnActionbarMyMusic.setVisibility(View.GONE);
			// The current title is saved before being replaced, so onDrawerClosed can put it back.
			actionBarTitle = ((BaseActivity) context).actionBarTitleView.getText().toString();
			((BaseActivity) context).actionBarTitleView.setText(context.getString(R.string.app_name));
		} else if (context instanceof MyMusicBaseActivity) {
			// MyMusicBaseActivity shows its title in one of two views, depending on whether its
			// action bar uses the home or the back style.
			if (((MyMusicBaseActivity) context).isHomeButtonActionBar()) {
				((MyMusicBaseActivity) context).getTvHomeTitle().setText(context.getString(R.string.app_name));
			} else {
				((MyMusicBaseActivity) context).getTvBackTitle().setText(context.getString(R.string.app_name));
			}
		} else if (context instanceof SettingActivity) {
			((SettingActivity) context).actionBarTitleView.setText(context.getString(R.string.app_name));
		} else if (context instanceof NoticeActivity) {
			((NoticeActivity) context).actionBarTitleView.setText(context.getString(R.string.app_name));
		} else if (context instanceof CommonWebActivity) {
			((CommonWebActivity) context).actionBarTitleView.setText(context.getString(R.string.app_name));
		} else if (context instanceof MyTicketListActivity) {
			((MyTicketListActivity) context).actionBarTitleView.setText(context.getString(R.string.app_name));
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		isDrawOpen = false;

		// MainActivity gets back its saved title, MyMusicBaseActivity uses its own stored title,
		// and the other activities use fixed string resources.
		if (context instanceof MainActivity) {
			ImageView btnActionbarSearch = (ImageView) ((Activity) context).findViewById(R.id.actionbar_btn_search_img);
			ImageView btnActionbarBuyHistory = (ImageView) ((Activity) context).findViewById(R.id.actionbar_btn_ticket_img);
			ImageView btnActionbarMyMusic = (ImageView) ((Activity) context).findViewById(R.id.actionbar_btn_my_music_img);
			btnActionbarSearch.setVisibility(View.VISIBLE);
			btnActionbarBuyHistory.setVisibility(View.VISIBLE);
			if (btnActionbarMyMusic != null)
				btnActionbarMyMusic.setVisibility(View.VISIBLE);
			((BaseActivity) context).actionBarTitleView.setText(actionBarTitle);
		} else if (context instanceof MyMusicBaseActivity) {
			if (((MyMusicBaseActivity) context).isHomeButtonActionBar()) {
				((MyMusicBaseActivity) context).getTvHomeTitle().setText(((MyMusicBaseActivity) context).getActionbarTitle());
			} else {
				((MyMusicBaseActivity) context).getTvBackTitle().setText(((MyMusicBaseActivity) context).getActionbarTitle());
			}
		} else if (context instanceof SettingActivity) {
			((SettingActivity) context).actionBarTitleView.setText(context.getString(R.string.left_menu_item_array_0008));
		} else if (context instanceof NoticeActivity) {
			((NoticeActivity) context).setTitle(context.getString(R.string.left_menu_item_array_0010));
		} else if (context instanceof CommonWebActivity) {
			((CommonWebActivity) context).actionBarTitleView.setText(context.getString(R.string.left_menu_item_array_0009));
		} else if (context instanceof MyTicketListActivity) {
			((MyTicketListActivity) context).actionBarTitleView.setText(context.getString(R.string.left_menu_item_array_0006));
		}

		/**
		 * 드로워 레이어가 닫히고 메뉴를 선택하면 . 각 메뉴의 액티비티로 이동
		 */
		if (leftMenuModel != null && isMenuClick) {
			// The flag is cleared before any early return below, so each click launches at most
			// once.
			isMenuClick = false;
			Intent intent = new Intent(context, leftMenuModel.getCls());

			final String title = leftMenuModel.getTitle();
			// Cases are chosen by the menu's string resource id. Most cases return without
			// launching when the current activity is already that destination.
			switch (leftMenuModel.getStringRes()) {
			// 메인
			case R.string.left_menu_item_array_0001:
				if (context instanceof MainActivity) {
					return;
				} else {
					// Going back to the main screen clears the activities above it and passes
					// NOT_GUIDE_SHOW as true.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(NOT_GUIDE_SHOW, true);
				}
				break;
			// my음악
			case R.string.left_menu_item_array_0002:
				if (context instanceof MyMusicActivity) {
					return;
				}
				break;
			case R.string.left_menu_item_array_0003:
				if (context instanceof DownloadCartManagerActivity) {
					return;
				}
				break;
			// 구매내역
			case R.string.left_menu_item_array_0006:
				if (context instanceof MyTicketListActivity) {
					return;
				} else {

					// Purchase history needs a login. Without one, the activity requests an access
					// token and nothing is launched.
					if (SoriUtils.isLogin(context)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(PATH, "DrawerMenu");
					} else {
						BaseActivity ba = (BaseActivity) context;
						ba.requestAccessToken();
						return;
					}
				}
				break;
			// 이벤트/혜택
			case R.string.left_menu_item_array_0009:
				if (context instanceof CommonWebActivity) {
					return;
				} else {
					HubSharedPrefHelper hubPref = HubSharedPrefHelper.getInstance(context);

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The event page opens in the web activity, using the URL from shared
					// preferences and the menu title.
					intent.putExtra("WEB_URL", hubPref.getEventPageGET());
					intent.putExtra("WEB_TITLE", leftMenuModel.getTitle());
				}
				break;
			// 설정
			case R.string.left_menu_item_array_0008:
				if (context instanceof SettingActivity) {
					return;
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				break;
			case R.string.left_menu_item_array_0005:

				intent.putExtra("WEB_TITLE", leftMenuModel.getTitle());

				break;
			// 공지사항
			case R.string.left_menu_item_array_0010:

				if (context instanceof NoticeActivity) {
					return;
				} else {
					intent.putExtra("WEB_TITLE", leftMenuModel.getTitle());
				}
				break;

			default:
				// Any other menu brings an existing instance of its activity to the front instead
				// of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				break;
			}
			// Every launched screen receives its title, the stored position and a flag marking
			// that it came from the drawer.
			intent.putExtra("title", title);
			intent.putExtra("POSITION", position);
			intent.putExtra("FROM_DRAWER", true);

			// The model's extra is added only when both its key and its value are non-null.
			if (leftMenuModel.getExtraKey() != null && leftMenuModel.getExtraValue() != null)
				intent.putExtra(leftMenuModel.getExtraKey(), leftMenuModel.getExtraValue());

			// my music는 network check 안함
			if (!leftMenuModel.getCls().getName().equals(MyMusicActivity.class.getName())
					&& !SoriUtils.isNetworkUseable(context)) {
				// Every destination except MyMusicActivity needs a usable network. Without one, a
				// toast is shown and no activity starts.
				Toast.makeText(context, R.string.err_network, Toast.LENGTH_LONG).show();
			} else {
				context.startActivity(intent);
			}

			// 페이드 기능이 없애기 위해서 사용
			if (leftMenuModel.getCls().getName().equals(MainActivity.class.getName())) {
				((Activity) context).overridePendingTransition(0, 0);
			}

		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	public void startDrawAnimation(View view, float slideOffset) {
		/**
		 * 액션바 홈버튼 드로워 레이어가 열리면 왼쪽으로 크기는 액션바 홈버튼 이미지의 1/4가 움직임 슬라이드 오프셋은 0~1까지의 변화
		 * 따라서 움직임 크기에 슬라이드 오프셋을 곱하면 자연스러운 모션이동으로 표시 된다
		 */
		if (view != null) {
			// The home button moves by a quarter of its width. For a width of 80 that is a margin
			// of 20, so an offset of 0.5 gives a leftMargin of -10 and a fully open drawer gives
			// -20. Layout params other than RelativeLayout or LinearLayout leave the view unmoved.
			int margin = view.getWidth() / 4;
			if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.leftMargin = (int) (-margin * slideOffset);
				view.setLayoutParams(params);
			} else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				params.leftMargin = (int) (-margin * slideOffset);
				view.setLayoutParams(params);
			}
		}
	}

	public LeftMenuModel getLeftMenuModel() {
		return leftMenuModel;
	}

	public void setLeftMenuModel(LeftMenuModel leftMenuModel) {
		this.leftMenuModel = leftMenuModel;
	}

	public boolean isMenuClick() {

		return isMenuClick;
	}

	public void setMenuClick(boolean isMenuClick) {
		this.isMenuClick = isMenuClick;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public View getActionBarHome() {
		return actionBarHome;
	}

	public void setActionBarHome(View actionBarHome) {
		this.actionBarHome = actionBarHome;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Used only while sliding, and only when the context is MainActivity.
	 */
	public void setViewPager(ViewPager viewPager) {

		this.viewPager = viewPager;
	}

}
