/*
 * Abstract base activity that gives music-library screens a shared custom action bar and a "more"
 * popup menu. onCreate reads the subclass's blending flag before the base class is created, then
 * looks up the bar views. It then shows either the home layout or the back layout, builds the
 * menu, and finally lets the subclass adjust buttons through initActionBarButtons. Action-bar
 * clicks go through one listener that switches on the view id: the edit button flips isEditMode
 * and notifies the registered edit listeners, and the share button notifies the share listeners.
 * Menu entries come from a string array chosen by whether a stored vid exists, and a selected
 * entry is matched by its display text. The popup closes on an outside touch, an action-bar touch
 * or click, or the back key.
 */
package com.samsung.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.adapter.player.MyOptionMenuSimpleAdapter;
import com.samsung.music.common.SoriConfig;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.model.entry.MenuStruct;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

public abstract class MyMusicBaseActivity extends BaseActivity
{
    private ImageView ivBack;
    private ViewGroup layoutBack;
    private ImageView ivMore;
    private ImageView ivGoStore;
    private ImageView ivShare;
    private ImageView ivSearch;
    private ViewGroup layoutEdit;
    private TextView tvEdit;
    private ViewGroup actionBar;
    private ViewGroup defActionBar;
    private ViewGroup layoutHome;
    private TextView tvHomeTitle;
    private ImageView ivHome;
    private TextView tvBackTitle;
    private ListView lvPopupList;
    private PopupWindow popupWindow;
    private View vPopWindow;
    private View vOutsideTouch;

    private MyOptionMenuSimpleAdapter SimpleAdapter;
    /**
     * Static, so one list is shared by every instance and subclass; TempArrayUtil reads and writes
     * it without checking the element type.
     */
    protected static ArrayList<?> TEMP_ARRAY = null;

    /**
     * Callback for the rename-playlist menu entry; while it is null, choosing that entry only
     * closes the popup.
     */
    private onSelectedPlaylistNameEditMenu mSelectedEditName = null;
    /**
     * Edit listeners are kept in registration order, and each one is told the new edit state
     * whenever the edit button toggles it.
     */
    private ArrayList<OnClickEditListener> arrOnEditListener = new ArrayList<MyMusicBaseActivity.OnClickEditListener>();
    private ArrayList<onClickShareListener> arrOnShareListener = new ArrayList<MyMusicBaseActivity.onClickShareListener>();
    private UserPrefManager userPrefManager = null;
    /**
     * Flipped by the edit button; setEditMode changes only this flag and neither updates the
     * button text nor notifies listeners.
     */
    private boolean isEditMode = false;
    private ViewGroup layoutActionHome;
    /**
     * initListOptionsMenu replaces this field with a new list, so an adapter built earlier keeps
     * whatever list it was given.
     */
    private ArrayList<MenuStruct> menuItemList;

    public ArrayList<MenuStruct> getMenuItemList()
    {
        return menuItemList;
    }

    public void setMenuItemList(ArrayList<MenuStruct> menuItemList)
    {
        this.menuItemList = menuItemList;
    }

    protected abstract boolean hasMoreButton();

    /**
     * Chooses which layout initActionBar shows: true shows the home layout, false shows the back
     * layout.
     */
    public abstract boolean isHomeButtonActionBar();

    /**
     * Called up to twice per initActionBar; a null return leaves the current title text unchanged.
     */
    public abstract String getActionbarTitle();

    /**
     * Read in onCreate before super.onCreate runs, so the base class receives the flag during its
     * own creation.
     */
    protected abstract boolean ActionBarBlending();

    /**
     * Runs last in onCreate, after every view field is set, so subclasses can use the getters
     * safely.
     */
    protected abstract void initActionBarButtons();

    public interface onClickShareListener
    {
        void onClickShare(View v);
    }

    public interface onSelectedPlaylistNameEditMenu
    {
        public void onSelected();
    }

    public interface OnClickEditListener
    {
        public void onEditAble(boolean isEnable);
    }

    /**
     * Passes a list between screens through the static TEMP_ARRAY; the type parameter is not
     * checked at runtime.
     */
    public static class TempArrayUtil<T>
    {
        @SuppressWarnings("unchecked")
        public void setArrayList(ArrayList<T> arr)
        {
            // A null argument is ignored, so the previously stored list stays in place.
            if (arr != null)
            {
                TEMP_ARRAY = arr;
            }
        }

        @SuppressWarnings("unchecked")
        public ArrayList<T> getArrayList()
        {
            // Unchecked cast; a mismatched T fails only when an element is later read as T.
            return (ArrayList<T>) TEMP_ARRAY;
        }

        public void clear()
        {
            if (null != TEMP_ARRAY)
            {
                // Empties the shared list object itself, so any other holder of the same list sees
                // it cleared.
                TEMP_ARRAY.clear();
                TEMP_ARRAY = null;
            }
        }
    }

    /**
     * Identifies the chosen entry by comparing its display name with localized strings, so entries
     * must come from the same resources; a name that matches nothing only closes the popup.
     */
    protected MusicPlayerActivity.OnReceiveMenuItem onReceiveMenuItem = new MusicPlayerActivity.OnReceiveMenuItem()
    {
        @Override
        public void receiveMenu(MenuStruct menu)
        {
            if (menu.getMenuName().equals(getString(R.string.setting_txt_userpass)))
            {
                // The user-pass page needs the network; when offline, a long toast is shown and no
                // screen opens.
                if (SoriUtils.isNetworkUseable(mActivity))
                {
                    Intent intent = new Intent(mActivity, UserPassWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(mActivity, R.string.err_network, Toast.LENGTH_LONG).show();
                }
            }
            else if (menu.getMenuName().equals(getString(R.string.connect_bluetooth)))
            {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
            else if (menu.getMenuName().equals(getString(R.string.download_management)))
            {
                Intent intent = new Intent(mActivity, DownloadCartManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
            else if (menu.getMenuName().equals(getString(R.string.mymusic_edit_playlist_name)))
            {
                // Renaming is delegated to the callback set through setSelectedEditName.
                if (mSelectedEditName != null)
                {
                    mSelectedEditName.onSelected();
                }
            }

            // Runs after every branch, so any selection closes the menu.
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The flag must be set before super.onCreate so the base activity uses it while creating
        // itself.
        setActionBarBlending(ActionBarBlending());
        super.onCreate(savedInstanceState);
        userPrefManager = new UserPrefManager(this);
        setContentView(new View(this));
        // View lookups must come before initActionBar and initActionBarButtons, because both
        // dereference these fields without null checks.
        initTopViews();
        initActionBar();
        initMoreMenu();
        initActionBarButtons();
    }

    private void initTopViews()
    {
        actionBar = (ViewGroup) findViewById(R.id.action_bar_mymusic_layout);
        defActionBar = (ViewGroup) findViewById(R.id.action_bar_default_layout);
        layoutHome = (ViewGroup) findViewById(R.id.layout_action_bar_mymusic_home);
        layoutEdit = (ViewGroup) findViewById(R.id.layout_action_bar_mymusic_edit);
        tvEdit = (TextView) findViewById(R.id.tv_action_bar_mymusic_edit);
        ivMore = (ImageView) findViewById(R.id.iv_action_bar_mymusic_more);
        ivSearch = (ImageView) findViewById(R.id.iv_action_bar_mymusic_search);
        ivGoStore = (ImageView) findViewById(R.id.iv_action_bar_mymusic_go_store);
        ivShare = (ImageView) findViewById(R.id.iv_action_bar_mymusic_share);

        ivHome = (ImageView) findViewById(R.id.iv_action_mymusic_home);
        tvHomeTitle = (TextView) findViewById(R.id.tv_action_mymusic_home_title);
        layoutActionHome = (ViewGroup) findViewById(R.id.layout_action_mymusic_home);

        layoutBack = (ViewGroup) findViewById(R.id.layout_action_bar_mymusic_back);
        ivBack = (ImageView) findViewById(R.id.iv_action_mymusic_back);
        tvBackTitle = (TextView) findViewById(R.id.tv_action_mymusic_back_title);
        vOutsideTouch = findViewById(R.id.popup_outside);

        // Selecting the title TextViews is what lets a marquee ellipsize scroll long titles.
        tvBackTitle.setSelected(true);
        tvHomeTitle.setSelected(true);
        // Setting even a null listener marks the bar clickable, so taps on empty bar space are
        // consumed instead of falling through to views behind it.
        actionBar.setOnClickListener(null);

        drawerListenerCustom.setActionBarHome(layoutActionHome);

        // Initialize Click Listener
        layoutActionHome.setOnClickListener(onClick);
        layoutHome.setOnClickListener(onClick);
        layoutBack.setOnClickListener(onClick);
        // The more button has its own listener that toggles the popup; the other buttons share
        // onClick.
        ivMore.setOnClickListener(onClickMoreBtn);
        ivSearch.setOnClickListener(onClick);
        layoutEdit.setOnClickListener(onClick);
        ivShare.setOnClickListener(onClick);

        // Only the store button is null-checked here; every other view is assumed to be present in
        // the layout.
        if (ivGoStore != null)
        {
            ivGoStore.setOnClickListener(onClick);
        }

        // Returning false lets the touch continue, so one tap both closes the popup and reaches
        // whatever lies beneath the overlay.
        vOutsideTouch.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                    vOutsideTouch.setVisibility(View.GONE);
                }

                return false;
            }
        });

        // Unlike the overlay handler, this one leaves vOutsideTouch's visibility unchanged.
        actionBar.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

                return false;
            }
        });
    }

    /**
     * The first call inflates the popup and an adapter bound to the current menuItemList; later
     * calls only rebuild the item list, and the toggle method then creates a fresh adapter for it.
     */
    private void initMoreMenu()
    {
        menuItemList = new ArrayList<MenuStruct>();

        if (vPopWindow == null)
        {
            vPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inc_popupwindow_menu, null);
            lvPopupList = (ListView) vPopWindow.findViewById(R.id.option_list);
            SimpleAdapter = new MyOptionMenuSimpleAdapter(this, R.layout.item_actionbar_optionmenu, menuItemList,
                    onReceiveMenuItem);
            lvPopupList.setAdapter(SimpleAdapter);

            SimpleAdapter.setNotifyOnChange(true);
            SimpleAdapter.notifyDataSetChanged();

            // Width comes from a dimension resource truncated to int pixels; height wraps the list
            // content.
            popupWindow = new PopupWindow(vPopWindow, (int)getResources().getDimension(R.dimen.action_popup_windowmenu), LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // Animation style 0 turns off the popup's show and dismiss animation.
            popupWindow.setAnimationStyle(0);
        }

        initListOptionsMenu();
    }
    private OnClickListener onClickMoreBtn = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            optionMenuPopWindowToggles();

        }
    };
    /**
     * If the popup is showing, it is closed and the overlay hidden; otherwise the items, view,
     * adapter and window are all rebuilt before showing. popupWindow is never null after
     * initMoreMenu, so the second test reduces to "not showing".
     */
    public void optionMenuPopWindowToggles()
    {
        initMoreMenu();

        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            vOutsideTouch.setVisibility(View.GONE);
        }
        else if (popupWindow != null && !popupWindow.isShowing())
        {
            initListOptionsMenu();

            vPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inc_popupwindow_menu, null);
            lvPopupList = (ListView) vPopWindow.findViewById(R.id.option_list);
            SimpleAdapter = new MyOptionMenuSimpleAdapter(this, R.layout.item_actionbar_optionmenu, menuItemList,
                    onReceiveMenuItem);
            lvPopupList.setAdapter(SimpleAdapter);

            popupWindow = new PopupWindow(vPopWindow, (int)getResources().getDimension(R.dimen.action_popup_windowmenu), LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);

            // The overlay is shown and raised so that taps outside the popup reach the touch
            // handler set up in initTopViews.
            vOutsideTouch.setVisibility(View.VISIBLE);
            vOutsideTouch.bringToFront();

            popupWindow.setAnimationStyle(0);

            SimpleAdapter.setContent(menuItemList);
            SimpleAdapter.notifyDataSetChanged();

            lvPopupList.requestFocus();

            try
            {
                // On KitKat and later the menu drops below the more button; on older releases it
                // is pinned to the bottom-left of baseView. Any exception from showing is only
                // printed.
                if(Utils.hasKitKat())
                {
                    popupWindow.showAsDropDown(ivMore);
                }
                else
                {
                    popupWindow.showAtLocation(baseView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closing the login dialog triggers requestAccessToken; the dialog is added with an empty tag.
     */
    private void showLoginPopup()
    {
        NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
        dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
        dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener()
        {

            @Override
            public void onDismissDialog()
            {
                requestAccessToken();
            }
        });

        dlg.show(getSupportFragmentManager(), "");
    }

    /**
     * A null or empty stored vid selects the no-account array. Each string gets its array index,
     * so an array {a, b, c} yields MenuStruct(a,0), (b,1), (c,2).
     */
    protected void initListOptionsMenu()
    {
        ArrayList<MenuStruct> menuResult = new ArrayList<MenuStruct>();
        String[] arrayString;

        if (TextUtils.isEmpty(userPrefManager.loadVid()))
        {
            arrayString = getResources().getStringArray(R.array.mymusic_base_option_menu_noaccount);
        }
        else
        {
            arrayString = getResources().getStringArray(R.array.mymusic_base_option_menu);
        }

        menuItemList = new ArrayList<MenuStruct>();

        for (int i = 0; i < arrayString.length; ++i)
        {
            menuResult.add(new MenuStruct(arrayString[i], i));
        }

        // Replaces the list assigned a few lines up, so callers see only the freshly built
        // entries.
        menuItemList = menuResult;
    }

    /**
     * Closes the popup but, unlike the back key, leaves the outside-touch overlay as it is.
     */
    public void popupDismis()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Hides the default bar and shows the custom one; exactly one of the home and back layouts
     * ends up visible.
     */
    public void initActionBar()
    {
        defActionBar.setVisibility(View.GONE);
        actionBar.setVisibility(View.VISIBLE);

        if (isHomeButtonActionBar())
        {
            layoutHome.setVisibility(View.VISIBLE);
            layoutBack.setVisibility(View.GONE);

            if (getActionbarTitle() != null)
            {
                tvHomeTitle.setText(getActionbarTitle());
            }
        }
        else
        {
            layoutHome.setVisibility(View.GONE);
            layoutBack.setVisibility(View.VISIBLE);

            if (getActionbarTitle() != null)
            {
                tvBackTitle.setText(getActionbarTitle());
            }
        }
    }

    protected void setEditButtonText(String text)
    {
        tvEdit.setText(text);
    }

    /**
     * Passing null restores the shared onClick, whose back case navigates to SoriConfig.cls and
     * finishes.
     */
    protected void setBackButtonClickListener(OnClickListener listener)
    {
        if (listener != null)
        {
            layoutBack.setOnClickListener(listener);
        }
        else
        {
            layoutBack.setOnClickListener(onClick);
        }
    }

    /**
     * Replaces the default toggle completely; with a null listener, edit taps no longer change
     * isEditMode or notify edit listeners.
     */
    protected void setEditButtonClickListener(OnClickListener listener)
    {

        layoutEdit.setOnClickListener(listener);
    }

    // ClickListener About Actionbar Button
    private OnClickListener onClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Every action-bar click closes the popup first, without hiding the overlay.
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }

            switch (v.getId())
            {
                case R.id.layout_action_bar_mymusic_edit:
                    // When offline, an edit tap shows a toast and leaves the edit state and its
                    // listeners untouched.
                    if (!SoriUtils.isNetworkUseable(getApplicationContext()))
                    {
                        Toast.makeText(getApplicationContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // While editing, the button reads "complete"; the next tap returns it to
                    // "edit" and sends false to every listener.
                    isEditMode = isEditMode ? false : true;

                    if (isEditMode)
                    {
                        setEditButtonText(getString(R.string.complete));
                    }
                    else
                    {
                        setEditButtonText(getString(R.string.edit));
                    }

                    for (OnClickEditListener listener : arrOnEditListener)
                    {
                        listener.onEditAble(isEditMode);
                    }
                    break;

                case R.id.iv_action_bar_mymusic_search:
                {
                    if (!SoriUtils.isNetworkUseable(getApplicationContext()))
                    {
                        Toast.makeText(getApplicationContext(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Intent intent = new Intent(MyMusicBaseActivity.this, SearchActivity.class);
                    startActivity(intent);
                    break;
                }
                // This button may be absent from the layout (see the null check in initTopViews),
                // in which case this case is never reached.
                case R.id.iv_action_bar_mymusic_go_store:
                    if (!SoriUtils.isNetworkUseable(getApplicationContext()))
                    {
                        Toast.makeText(getApplicationContext(), R.string.err_network, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Intent i = new Intent(MyMusicBaseActivity.this, MainActivity.class);

                    // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                    // rather than stacking a new one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(i);
                    break;
                case R.id.iv_action_bar_mymusic_share:
                    // Each share listener receives ivShare as the clicked view, whichever view
                    // actually triggered the click.
                    for (onClickShareListener listener : arrOnShareListener)
                    {
                        listener.onClickShare(ivShare);
                    }
                    break;
                case R.id.layout_action_bar_mymusic_home:
                case R.id.layout_action_mymusic_home:
                    // If the start drawer is open, it is closed; otherwise the end drawer is
                    // closed first, so at most one drawer is open at a time.
                    if (mDrawerLayout.isDrawerOpen(Gravity.START))
                    {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                    else
                    {
                        if (mDrawerLayout.isDrawerOpen(Gravity.END))
                        {
                            mDrawerLayout.closeDrawer(Gravity.END);
                        }
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                    break;
                case R.id.layout_action_bar_mymusic_back:
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
                    // activity, and this screen then finishes.
                    Intent intent = new Intent(MyMusicBaseActivity.this, SoriConfig.cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Shows the more button only on KitKat and later, the same releases that use the drop-down
     * placement.
     */
    protected int visibleMoreView()
    {
        return Utils.hasKitKat() ? View.VISIBLE : View.GONE;
    }

    public void setVisibleBottomFragment(boolean visible)
    {
        if (null != miniPlayerLayout)
        {
            // INVISIBLE rather than GONE keeps the mini player's space in the layout.
            miniPlayerLayout.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ViewGroup getDefActionBar()
    {
        return defActionBar;
    }

    public ViewGroup getLayoutHome()
    {
        return layoutHome;
    }

    public ViewGroup getLayoutActionHome()
    {
        return layoutActionHome;
    }

    public ViewGroup getLayoutBack()
    {
        return layoutBack;
    }

    public ImageView getIvHome()
    {
        return ivHome;
    }

    public TextView getTvBackTitle()
    {
        return tvBackTitle;
    }

    public TextView getTvHomeTitle()
    {
        return tvHomeTitle;
    }

    public ViewGroup getLayoutEdit()
    {
        return layoutEdit;
    }

    public TextView getTvEdit()
    {
        return tvEdit;
    }

    /**
     * Both the edit layout and its text are enabled or disabled together, and only when both
     * exist.
     */
    public void setEditEnable(boolean enable)
    {
        if (getLayoutEdit() != null && getTvEdit() != null)
        {
            getLayoutEdit().setEnabled(enable);
            getTvEdit().setEnabled(enable);
        }
    }

    public ImageView getIvMore()
    {
        return ivMore;
    }

    public ImageView getIvSearch()
    {
        return ivSearch;
    }

    public ImageView getIvShare()
    {
        return ivShare;
    }

    public ImageView getIvGoStore()
    {
        return ivGoStore;
    }

    public void setIvGoStore(ImageView ivGoStore)
    {
        this.ivGoStore = ivGoStore;
    }

    public boolean isEditMode()
    {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode)
    {
        this.isEditMode = isEditMode;
    }

    public ImageView getIvBack()
    {
        return ivBack;
    }

    public void addOnEditListener(OnClickEditListener listener)
    {
        if (listener != null)
        {
            arrOnEditListener.add(listener);
        }
    }

    public void addOnShareListener(onClickShareListener listener)
    {
        if (listener != null)
        {
            arrOnShareListener.add(listener);
        }
    }

    public ArrayList<OnClickEditListener> getArrOnEditListener()
    {
        return arrOnEditListener;
    }

    public void setSelectedEditName(onSelectedPlaylistNameEditMenu selectedName)
    {
        mSelectedEditName = selectedName;
    }

    public UserPrefManager getUserPrefManager()
    {
        return userPrefManager;
    }

    /**
     * With the popup open, back closes it and hides the overlay; only a second press reaches the
     * default behaviour.
     */
    @Override
    public void onBackPressed()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            vOutsideTouch.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
