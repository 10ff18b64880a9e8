/*
 * An edit field that filters an adapter as the user types and shows the results in a popup view
 * placed inside a container supplied by the caller. onTextChanged starts filtering and shows a
 * progress view. onFilterComplete ends the loading state and calls updateDropDown, which adds
 * popupView to the container or removes it. Adapter data changes also reach updateDropDown,
 * through an observer posted to the UI thread, and toggle the no-results layout. The popup counts
 * as showing when the container holds a view with the popup list id.
 */
package com.samsung.music.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.utils.Utils;

public class EvergladesAutoCompleteTextView extends EditText implements Filter.FilterListener {

    /**
     * Set through setResultContainer. popupView is added to and removed from this container, and
     * it cannot show while this is null.
     */
    private ViewGroup resultContainer;
    /**
     * Inflated without a parent, so it stays detached until showResultPopup adds it.
     */
    private View popupView;
    private ListView popupList;
    private View searchingView;
    private LinearLayout noItemLayout;
    private TextView noItemText;
    private Context context;
    
    private ListAdapter adapter;
    private Filter filter;
    /**
     * Minimum raw text length, spaces included, before filtering starts. setThreshold keeps it at
     * 1 or more.
     */
    private int threshold = 1;

    /**
     * Last key code passed to onKeyDown.
     */
    private int lastKeyCode = 0;
    /**
     * Only ever set to true, inside updateDropDown.
     */
    private boolean noResultsShown = false;
    /**
     * When false, showResultPopup does nothing and updateDropDown always hides the popup.
     */
    private  boolean showResults = true;
    /**
     * Created on the first setAdapter call and then moved from adapter to adapter.
     */
    private DataSetObserver adapterObserver;

    public EvergladesAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The popup is inflated once and reused. It starts with the list visible and the progress
        // and no-results views hidden.
        this.popupView = inflate(context, R.layout.custom_search_view_popup_list, null);
        this.popupView.setVisibility(VISIBLE);

        // list item
        this.popupList = (ListView) this.popupView.findViewById(R.id.popup_listview);
        this.popupList.setItemsCanFocus(true);
        this.popupList.setFocusable(false);

        // progress
        this.searchingView = this.popupView.findViewById(R.id.popup_searching);
        this.searchingView.setVisibility(GONE);

        // no item search result
        this.noItemLayout = (LinearLayout) popupView.findViewById(R.id.search_no_item);
        this.noItemLayout.setVisibility(GONE);
        this.noItemText = (TextView) popupView.findViewById(R.id.search_no_item_text);
        this.context = context;
    }
    
    public final void setResultContainer(ViewGroup layout) {
        resultContainer = layout;
    }

    
    public final void setShowResults(boolean enable){       
        showResults = enable;
        // Applies the new setting right away, using the current item count.
        if (adapter != null) {
            updateDropDown(adapter.getCount()); 
        }
    }

    public final void showResultPopup() {
        // Returns early when the popup is already in the container, so popupView is never added
        // twice.
        if (isResultShowing2() || !showResults) {
            return;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (null != resultContainer) {

            try {
                // A failure while adding is printed and swallowed, which leaves the popup hidden,
                // though the show is still logged below.
                resultContainer.addView(this.popupView, lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("EvergladesAutoCompleteTextView",
                    "showSearchResult().  mSearchResultContainer is null. maybe Fragment or Activity is finished.");
        }

        Log.i("EvergladesAutoCompleteTextView", "suggestions show");
    }

    private void hideResultPopup() {
        if (isResultShowing2()) {
            if (null != resultContainer) {
                try {
                    resultContainer.removeView(this.popupView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("EvergladesAutoCompleteTextView",
                        "showSearchResult().  mSearchResultContainer is null. maybe Fragment or Activity is finished.");
            }
            
            Log.i("EvergladesAutoCompleteTextView", "suggestions hide");
        }
    }

    /**
     * Decides by searching the container for the popup list id. Any view with that id inside the
     * container makes this return true.
     */
    public final boolean isResultShowing2() {
        boolean isShow = false;
        if (null != resultContainer) {
            try {
                View popupList = resultContainer.findViewById(R.id.popup_listview);
                if (popupList != null) {
                    isShow = true;
                }
            } catch (Exception e) {
                Log.i("EvergladesAutoCompleteTextView",
                        "isResultShowing(). exception - " + e.toString());
            }
        } else {
            Log.i("EvergladesAutoCompleteTextView",
                    "isResultShowing().  mSearchResultContainer is null. maybe Fragment or Activity is finished.");
        }
        return isShow;
    }

    /**
     * set mode for loading view or list view
     */
    private void setLoading(boolean loading) {
        // The spinner and the list are always opposite; the no-results layout is set elsewhere.
        this.searchingView.setVisibility(loading ? VISIBLE : GONE);
        this.popupList.setVisibility(loading ? GONE : VISIBLE);
    }

    /**
     * Get the selected item position of the listview. This position may be used to move to selected
     * song.
     * 
     * @return selected position
     */
    public final int getSelectedPosition() {
        return popupList.getSelectedItemPosition();
    }

    /**
     * Reset the selected position of the Listview to the first item.
     * 
     * @param pos not used; the selection is always reset to 0.
     */
    public final void resetSelection(int pos) {
        this.popupList.setSelection(0);

    }

    /**
     * Set on item selected listener.
     * 
     * @param listener this listener
     */
    public final void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.popupList.setOnItemSelectedListener(listener);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        // The threshold counts untrimmed length, but filtering also needs non-blank text. With
        // threshold 1, "  " meets the threshold yet only hides the popup.
        boolean thresholdMet = isThresholdMet();
        if (thresholdMet) { // filtering
            if (filter != null && TextUtils.getTrimmedLength(text) > 0) {
                Editable editable = getText();
                // Filtering runs asynchronously and reports back through onFilterComplete, which
                // ends the loading state set next.
                filter.filter(editable, this);
                setLoading(true);
                noItemLayout.setVisibility(GONE);
            } else {
                hideResultPopup();
            }
        } else { // not met.
            hideResultPopup();
            if (filter != null) { // to make all value null;
                // A null constraint is passed without a listener, so no onFilterComplete call
                // follows.
                filter.filter(null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // While results show, an unmodified Tab is consumed here and never reaches EditText. Every
        // other key is stored in lastKeyCode and handled normally.
        if (isResultShowing2()) {
            if (keyCode == KeyEvent.KEYCODE_TAB && event.hasNoModifiers()) {
                consumed = true;
            }
        }

        if (!consumed) {
            lastKeyCode = keyCode;
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Set adapter for search result list view.
     * 
     * @param adapter for search result
     */
    public final void setAdapter(ListAdapter adapter) {
        // A single observer is reused. On later calls it is unregistered from the old adapter
        // before joining the new one, so only the current adapter notifies it.
        if (adapterObserver == null) {
            adapterObserver = new AdapterDataObserver();
        } else if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            // The adapter must implement Filterable, since it is cast without a check. A null
            // adapter clears the filter so typing no longer filters.
            filter = ((Filterable) adapter).getFilter();
            adapter.registerDataSetObserver(adapterObserver);
        } else {
            filter = null;
        }
        this.popupList.setAdapter(adapter);
    }

    private boolean isThresholdMet() {
        return getText().length() >= this.threshold;
    }

    public final void setThreshold(int threshold) {
        // Values of zero or below become 1, so 0 or -3 both give a threshold of 1.
        if (threshold <= 0) {
            threshold = 1;
        }
        this.threshold = threshold;
    }

    public final class AdapterDataObserver extends DataSetObserver {

        @Override
        public final void onChanged() {
            if (adapter != null) {
                // Posted to the view's message queue so the UI work runs on the main thread. The
                // adapter is checked again because setAdapter(null) can run before the runnable
                // does.
                post(new Runnable() {
                    @Override
                    public final void run() {
                        if (adapter != null) {
                            updateDropDown(adapter.getCount());
                            String txt = String.format(context.getResources().getString(R.string.no_results_found));
                            noItemText.setText(txt);     
                            // Horizontal padding of 16dp is converted to pixels on each change.
                            noItemLayout.setPadding(
                                    Utils.dipToPx(getContext(), 16),
                                    0,
                                    Utils.dipToPx(getContext(), 16), 0);
                            // The no-results layout shows exactly when the adapter holds no items.
                            noItemLayout.setVisibility((adapter.getCount() == 0 ? View.VISIBLE : View.GONE));                           
                        }
                    }
                });
            }
        }

    }

    /**
     * Update dropdown menu.
     * 
     * @param newCount set new count number
     */
    private void updateDropDown(int newCount) {
        boolean thresholdMet = isThresholdMet();
        // && binds tighter than ||, so this hides when showResults is false, or on an empty result
        // while noResultsShown is still false. Since the flag never returns to false, later empty
        // results fall to the threshold test and can show the popup with its no-results layout.
        if (newCount == 0 && !noResultsShown || showResults==false) {
                noResultsShown = true;
                hideResultPopup();
                Log.i("EvergladesAutoCompleteTextView", "updateDropDownForFilter(). in this case we do not show result");
        } else if (thresholdMet) {
            showResultPopup();
        } else {
            hideResultPopup();
        }
    }


    @Override
    public void onFilterComplete(int count) {
        // Called with the filtered count. Ending loading first makes the list visible again before
        // the show-or-hide decision.
        setLoading(false);
        updateDropDown(count);
    }
}
