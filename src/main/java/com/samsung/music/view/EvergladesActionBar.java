/*
 * Builds a custom action bar from a layout holding two lazily inflated stubs, one for normal mode
 * and one for search mode, which setMode switches between. The first time the normal stub turns
 * visible it inflates. Its inflate listener then finds the buttons and icons, makes this class
 * their click and long-click handler, creates the popup options menu and applies the option bits
 * through refreshActionBar. Clicks become integer action types for ActionBarListener, except the
 * options button, which builds and shows a popup menu through OptionsMenuListener. Long clicks
 * show a toast just below the pressed button through AnchoredToast.
 */
package com.samsung.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.AppAttrs;
import com.samsung.music.R;
import com.sec.everglades.util.FontUtil;

import java.util.Locale;

/**
 * Container Layout which holds Items for displaying Custom Action bar
 */
public class EvergladesActionBar extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {

    private static final String TAG = "EvergladesActionBar";

    /**
     * Found right after the base layout inflates, before either stub, so setting a title does not
     * depend on the normal stub.
     */
    private TextView titleView = null;

    /**
     * The icons and buttons from here down to doneButton stay null until the normal stub inflates.
     * refreshActionBar and the action lookups read them.
     */
    ImageView homeIcon = null;
    ImageView searchIcon = null;
    ImageView optionsIcon = null;

    ImageButton shareButton = null;
    ImageButton searchButton = null;
    ImageButton optionsButton = null;

    /**
     * naviUpLayout and noNaviUpLayout are always given opposite visibilities by setNaviUpVisible.
     * A click on upButtonLayout is reported as action type 1.
     */
    private LinearLayout naviUpLayout = null;
    LinearLayout upButtonLayout = null;
    private LinearLayout noNaviUpLayout = null;

    LinearLayout customViewContainer = null;

    ImageView resetIcon = null;
    ImageButton resetButton = null;

    ImageView cancelIcon = null;
    ImageButton cancelButton = null;

    ImageView doneIcon = null;
    ImageButton doneButton = null;

    /**
     * Each listener may be null, and every use checks for null before calling it. Setting a new
     * listener replaces the old one.
     */
    private ActionBarListener actionListener = null;
    private ModeChangeListener modeListener = null;

    private OptionsMenuListener optionsMenuListener = null;

    /**
     * Both stubs are found at construction. Each inflates its layout the first time setMode makes
     * it visible.
     */
    private ViewStub searchStub = null;
    private ViewStub normalStub = null;

    // option bits: 0x1 share, 0x2 search, 0x4 custom view, 0x8 options menu,
    // 0x10 cancel/done, 0x20 reset
    private int optionFlags = 6;

    // mode 1 - normal, mode 2 - search
    private int mode = 1;

    /**
     * Created when the normal stub inflates and anchored to the options button. The same menu
     * object is refilled on every options click.
     */
    PopupMenu optionsMenu = null;
    /**
     * The default locale is captured once per instance as the fields initialize. The ar_AE checks
     * in setTitle and setTitleRes therefore ignore later locale changes.
     */
    Locale locale = Locale.getDefault();
    String localeName = locale.toString();

    /**
     * Without attributes the field default, mode 1, is applied. This makes the normal stub
     * visible, which inflates it and wires the buttons.
     */
    public EvergladesActionBar(Context context) {
        super(context);
        initViews(context);

        setMode(mode);
    }

    /**
     * With attributes, readAttributes picks the mode (default 1) and passes it to setMode, which
     * inflates the matching stub.
     */
    public EvergladesActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        readAttributes(attrs);
    }

    public EvergladesActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

        readAttributes(attrs);
    }

    private void initViews(final Context context) {
        // Inflates the bar layout as children of this view. The stubs, the navigation layouts and
        // the title are found at once; the action buttons wait for the normal stub.
        inflate(context, R.layout.custom_actionbar, this);

        normalStub = (ViewStub) findViewById(R.id.normal_stub);
        searchStub = (ViewStub) findViewById(R.id.search_stub);

        // Devices without a hardware menu key get bit 8 added, so the on-screen options button
        // shows. The default 6 becomes 14: search, custom view and options.
        if (!ViewConfiguration.get(getContext()).hasPermanentMenuKey()) {
            Log.i(TAG, "initializeListener. this model does not support hardware menu key");

            optionFlags |= 8;
        }

        naviUpLayout = (LinearLayout) findViewById(R.id.layout_navi_up);
        upButtonLayout = (LinearLayout) findViewById(R.id.layout_up_btn);
        noNaviUpLayout = (LinearLayout) findViewById(R.id.layout_no_navi_up);

        titleView = (TextView) findViewById(R.id.normal_title);
        Typeface robotoFont = FontUtil.getTypeface(context, "Roboto-Regular.ttf");
        titleView.setTypeface(robotoFont);

        // Runs once, when setMode first makes the normal stub visible. Until then the action
        // buttons, icons and custom view container are null.
        normalStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public final void onInflate(ViewStub stub, View inflated) {
                shareButton = (ImageButton) findViewById(R.id.btn_share_via);
                searchButton = (ImageButton) findViewById(R.id.btn_search);
                optionsButton = (ImageButton) findViewById(R.id.btn_options);

                customViewContainer = (LinearLayout) findViewById(R.id.layout_custom_view);

                homeIcon = (ImageView) findViewById(R.id.btn_bar_home);
                searchIcon = (ImageView) findViewById(R.id.btn_bar_search);
                optionsIcon = (ImageView) findViewById(R.id.btn_bar_options);

                resetIcon = (ImageView) findViewById(R.id.btn_bar_reset);
                resetButton = (ImageButton) findViewById(R.id.btn_reset);

                cancelIcon = (ImageView) findViewById(R.id.btn_bar_cancel);
                cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
                doneIcon = (ImageView) findViewById(R.id.btn_bar_done);
                doneButton = (ImageButton) findViewById(R.id.btn_done);

                // upButtonLayout was found before inflation, but its click listener is attached
                // here together with the rest.
                upButtonLayout.setOnClickListener(EvergladesActionBar.this);
                shareButton.setOnClickListener(EvergladesActionBar.this);
                shareButton.setOnLongClickListener(EvergladesActionBar.this);
                searchButton.setOnClickListener(EvergladesActionBar.this);
                searchButton.setOnLongClickListener(EvergladesActionBar.this);
                doneButton.setOnClickListener(EvergladesActionBar.this);
                doneButton.setOnLongClickListener(EvergladesActionBar.this);

                cancelButton.setOnClickListener(EvergladesActionBar.this);
                cancelButton.setOnLongClickListener(EvergladesActionBar.this);

                resetButton.setOnClickListener(EvergladesActionBar.this);
                resetButton.setOnLongClickListener(EvergladesActionBar.this);

                // The options button gets only a click listener. onClick refills and shows the
                // popup menu on each click.
                optionsButton.setOnClickListener(EvergladesActionBar.this);
                optionsMenu = new PopupMenu(getContext(), optionsButton);
                // Applies the current flags as soon as the views exist. With the default 6, for
                // example, the custom view container and search show, while share, done, cancel
                // and reset are GONE.
                refreshActionBar();
            }
        });

        // The search stub's inflate hook does nothing, so search mode adds no wiring of its own.
        searchStub.setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public final void onInflate(ViewStub arg0, View arg1) {
            }
        });

    }

    /**
     * Read Attributes. used for referencing self-defined attributes.
     * 
     * @param attrs AttibuteSet
     */
    private void readAttributes(AttributeSet attrs) {
        // Index 0 of the EVERGLADES_ACTION_BAR styleable holds the mode. The local variable
        // shadows the field, and setMode stores the value.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                AppAttrs.StyleableAttributes.EVERGLADES_ACTION_BAR);
        int mode = typedArray.getInt(0, 1);
        setMode(mode);

        typedArray.recycle();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Popup item clicks are passed to optionsMenuListener. With no listener the click is
        // reported as unhandled.
        if (null != optionsMenuListener) {
            return optionsMenuListener.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Action bar refresh according to options.
     */
    final void refreshActionBar() {
        // Every view touched here comes from the normal stub, so that stub must have inflated
        // first. Each bit gives a VISIBLE or GONE pair. With flags 0x30, for example, done, cancel
        // and reset show and all the other pairs are hidden.
        Log.i(TAG, "refreshActionBar. options - " + optionFlags);
        int visibleCustom = (optionFlags & 4) != 0 ? View.VISIBLE
                : View.GONE;
        customViewContainer.setVisibility(visibleCustom);

        int visibleShare = (optionFlags & 1) != 0 ? View.VISIBLE
                : View.GONE;
        // Bit 0x1 also drives homeIcon, so the home icon shows and hides together with the share
        // button.
        shareButton.setVisibility(visibleShare);
        homeIcon.setVisibility(visibleShare);

        int visibleSearch = (optionFlags & 2) != 0 ? View.VISIBLE
                : View.GONE;
        searchButton.setVisibility(visibleSearch);
        searchIcon.setVisibility(visibleSearch);

        int visibleMenu = (optionFlags & 8) != 0 ? View.VISIBLE
                : View.GONE;
        optionsButton.setVisibility(visibleMenu);
        optionsIcon.setVisibility(visibleMenu);

        // visibleSearch is reused for bits 0x10 and 0x20. Done and cancel take the same visibility
        // from bit 0x10.
        visibleSearch = (optionFlags & 0x10) != 0 ? View.VISIBLE
                : View.GONE;
        doneButton.setVisibility(visibleSearch);
        doneIcon.setVisibility(visibleSearch);

        cancelButton.setVisibility(visibleSearch);
        cancelIcon.setVisibility(visibleSearch);

        visibleSearch = (optionFlags & 0x20) != 0 ? View.VISIBLE
                : View.GONE;
        resetButton.setVisibility(visibleSearch);
        resetIcon.setVisibility(visibleSearch);
    }

    /**
     * get action bar view.
     * 
     * @param type action type
     * @return View
     */
    private View getActionBarVIew(int type) {
        // Type codes match those onClick reports: 1 up, 2 share, 3 search, 5 reset, 6 cancel, 7
        // done. Type 4 and any other value log and yield null.
        View view = null;
        switch (type) {
            case 1: {
                view = upButtonLayout;
            }
                break;
            case 2: {
                view = shareButton;
            }
                break;
            case 3: {
                view = searchButton;
            }
                break;
            case 5: {
                view = resetButton;
            }
                break;
            case 6: {
                view = cancelButton;
            }
                break;
            case 7: {
                view = doneButton;
            }
                break;
            default: {
                Log.i(TAG, "getActionBarView : we will not return any view for this type[" + type
                        + "]");
            }
        }
        return view;
    }

    /**
     * Description : Set enable main action of this actionbar
     * 
     * @param type main action type like search, reset, done
     * @param enable true : main action will be enabeld.
     */
    public final void setActionEnabled(int type, boolean enable) {
        View actionView = getActionBarVIew(type);
        // Unknown types give null. So do the stub's buttons before the normal stub inflates. Both
        // cases are ignored.
        if (actionView != null) {
            actionView.setEnabled(enable);
        }
    }

    /**
     * Shows or hides an action of this actionbar (its type as getActionBarVIew takes it).
     */
    public final void setItemVisible(int type, boolean visible) {
        View actionView = getActionBarVIew(type);
        if (actionView != null) {
            // Changes a single view only. For all types but 1, a later refreshActionBar or
            // setOptions call resets the view to what its bit says.
            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Description : actionbar option
     * 
     * @param options action bar options
     */
    public final void setOptions(int options) {
        // Replaces every bit rather than merging. The options bit added for devices without a menu
        // key is dropped unless the caller includes 8.
        optionFlags = options;
        refreshActionBar();
    }

    /**
     * Get Actionbar option
     */
    public final int getOptions() {
        return optionFlags;
    }

    /**
     * set mode change
     * 
     * @param mode
     */
    public final void setMode(int mode) {
        Log.i(TAG, "setModeChange - " + mode);
        this.mode = mode;
        // Mode 1 shows the normal stub and hides the search stub, and mode 2 does the reverse. Any
        // other value changes no visibility but is still stored and sent to the listener.
        switch (this.mode) {
            case 1:
                searchStub.setVisibility(View.GONE);
                normalStub.setVisibility(View.VISIBLE);
                break;
            case 2:
                searchStub.setVisibility(View.VISIBLE);
                normalStub.setVisibility(View.GONE);
                break;
        }

        if (null != modeListener) {
            modeListener.onModeChanged(this.mode);
        }
    }

    /**
     * set visibility NaviUp button
     * 
     * @param visible
     */
    public final void setNaviUpVisible(boolean visible) {
        // The two layouts always get opposite visibilities, and each is skipped if it was not
        // found.
        if (null != naviUpLayout) {
            naviUpLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (null != noNaviUpLayout) {
            noNaviUpLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * set custom view. This function should be called after setOptions
     * 
     * @param resId not used; the seven_digital layout is always inflated
     */
    public final void setCustomView(int resId) {
        // Old children are removed first so the container keeps a single child, which
        // getCustomView reads at index 0.
        if (customViewContainer != null) {
            customViewContainer.removeAllViews();
            inflate(getContext(), R.layout.seven_digital, customViewContainer);
        } else {
            Log.e(TAG, "setCustomView. there's no custom layout yet.");
        }
    }

    /**
     * Get Custom view (child view).
     * 
     * @return child view
     */
    public final View getCustomView() {
        View customView = null;
        if (customViewContainer != null) {
            // Returns the first child, or null when the container is empty or the normal stub has
            // not inflated.
            customView = customViewContainer.getChildAt(0);
        } else {
            Log.e(TAG, "getCustomView. there's no custom layout yet.");
        }

        return customView;
    }

    /**
     * set title
     * 
     * @param title
     */
    public final void setTitle(CharSequence title) {
        if (null != titleView) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            // The fading edge is zeroed only when the locale captured at construction is ar_AE.
            // Every other locale keeps the view's fading edge.
            if (localeName.equals("ar_AE")) {
                titleView.setFadingEdgeLength(0);
            }
        } else {
            Log.w(TAG, "setTitle. maybe this is not normal mode");
        }
    }

    /**
     * set title res
     * 
     * @param title
     */
    public final void setTitleRes(int title) {
        if (null != titleView) {
            // Same as setTitle, but the text comes from a string resource id and the title is made
            // visible again even if it was hidden.
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            if (localeName.equals("ar_AE")) {
                titleView.setFadingEdgeLength(0);
            }
        } else {
            Log.w(TAG, "setTitle. maybe this is not normal mode");
        }
    }

    /**
     * set action listener
     * 
     * @param listener
     */
    public final void setActionListener(ActionBarListener listener) {
        actionListener = listener;

    }

    /**
     * set mode change listener.
     * 
     * @param listener
     */
    public final void setModeListener(ModeChangeListener listener) {
        modeListener = listener;
    }

    /**
     * set Options Menu listener.
     * 
     * @param listener options listener.
     */
    public final void setOptionsMenuListener(OptionsMenuListener listener) {
        optionsMenuListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked view's id to an action type that getActionBarVIew also accepts, so a
        // receiver can pass it back to setActionEnabled or setItemVisible.
        int actionType = -1;

        switch (view.getId()) {
            case R.id.layout_up_btn:
                actionType = 1;
                break;
            case R.id.btn_share_via:
                actionType = 2;
                break;
            case R.id.btn_search:
                actionType = 3;
                break;
            case R.id.btn_options:
                // Each click inflates the listener's menu resource, clears it, then lets the
                // listener create and prepare the items before showing. The options button returns
                // without ever reaching actionListener.
                if (null != optionsMenuListener) {
                    optionsMenu.inflate(optionsMenuListener.getMenuResource());
                    optionsMenu.getMenu().clear();
                    optionsMenuListener.onCreateOptionsMenu(optionsMenu.getMenu());
                    optionsMenuListener.onPrepareOptionsMenu(optionsMenu.getMenu());
                    optionsMenu.setOnMenuItemClickListener(this);
                    optionsMenu.show();
                }
                return;
            case R.id.btn_reset:
                actionType = 5;
                break;
            case R.id.btn_cancel:
                actionType = 6;
                break;
            case R.id.btn_done:
                actionType = 7;
                break;
            // Unknown ids are logged and dropped with no callback.
            default:
                Log.e(TAG, "onClick : default return");
                return;
        }

        if (actionListener != null) {
            actionListener.onActionSelected(actionType);
        }
    }

    @Override
    public boolean onLongClick(View view) {

        // The message stays null for the options id. That case logs instead of showing a toast,
        // but still returns true, consuming the long click.
        String message = null;
        switch (view.getId()) {
            case R.id.btn_share_via:
                message = "Share Via";
                break;
            case R.id.btn_search:
                message = getContext().getString(R.string.option_search);
                break;
            case R.id.btn_options:
                break;
            case R.id.btn_reset:
                message = getContext().getString(R.string.option_refresh);
                break;
            case R.id.btn_cancel:
                message = getContext().getString(R.string.cancel);
                break;
            case R.id.btn_done:
                message = getContext().getString(R.string.done_editing);
                break;
            default:
                Log.e(TAG, "onLongClick : default return false");
                return false;
        }

        if (null != message) {
            // The short toast is positioned by AnchoredToast, next to the pressed view, instead of
            // at its default spot.
            Toast toast = Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT);
            AnchoredToast anchoredToast = new AnchoredToast(view, toast);
            anchoredToast.show();
        } else {
            Log.e(TAG, "onLongClick : message is null");
        }

        return true;
    }

    /**
     * Action listener.
     */
    public interface ActionBarListener {

        /**
         * On Action selected.
         * 
         * @param action action
         */
        void onActionSelected(int action);
    }

    /**
     * Mode Change Listener.
     */
    public interface ModeChangeListener {

        /**
         * Mode Change.
         * 
         * @param mode mode
         */
        void onModeChanged(int mode);
    }

    /**
     * Options Menu Listener.
     */
    public interface OptionsMenuListener {
        /**
         * Get Menu Resource Id for other option menu.
         * 
         * @return resource Id
         */
        int getMenuResource();

        /**
         * Prepare options menu.
         * 
         * @param menu Menu
         * @return boolean
         */
        boolean onPrepareOptionsMenu(Menu menu);

        /**
         * Create options menu.
         * 
         * @param menu Menu
         * @return boolean
         */
        boolean onCreateOptionsMenu(Menu menu);

        /**
         * Option Item selected.
         * 
         * @param item MenuItem.
         * @return boolean
         */
        boolean onOptionsItemSelected(MenuItem item);
    }

    /**
     * Toast shown just below its anchor view.
     */
    public static final class AnchoredToast {
        /**
         * Both references are held only until show runs.
         */
        private Toast toast;
        private View anchor;

        /**
         * anchored toast.
         * 
         * @param anchor View
         * @param toast Toast
         */
        public AnchoredToast(View anchor, Toast toast) {
            this.anchor = anchor;
            this.toast = toast;
        }

        /**
         * Show Anchored toast.
         */
        public final void show() {

            // Uses TOP and RIGHT gravity so the toast's right edge lines up with the anchor's
            // horizontal center and its top sits just below the anchor. For a screen 1080 wide and
            // an anchor at x 900 with width 120, the x offset is 1080 - 900 - 60 = 120, which puts
            // the right edge at 960, the anchor's center.
            int[] hostViewPos = new int[2];
            Rect frame = new Rect();
            anchor.getLocationOnScreen(hostViewPos);
            anchor.getWindowVisibleDisplayFrame(frame);

            final Context context = anchor.getContext();
            final int viewWidth = anchor.getWidth();
            final int viewHeight = anchor.getHeight();
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int width = context.getResources().getConfiguration().smallestScreenWidthDp;
            /* on screens with a smallest width of 720dp or more the frame top is not subtracted */
            if (width >= 720) {
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - hostViewPos[0]
                        - viewWidth / 2, hostViewPos[1] + viewHeight);
            } else {
                // On smaller screens the y offset is measured from the visible frame top. An
                // anchor at y 75, height 96, with a frame top of 75, gives 75 + 96 - 75 = 96.
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - hostViewPos[0]
                        - viewWidth / 2, hostViewPos[1] + viewHeight - frame.top);

            }
            toast.show();

            Log.i("ActionBarVibrateToast", "show action bar options. width - " + width);

            // Adds a long-press haptic pulse along with the toast.
            anchor.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            // The view and toast references are dropped once the toast has been shown.
            toast = null;
            anchor = null;
        }
    }

}
