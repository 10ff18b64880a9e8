/*
 * Feeds menu rows to a list view in one of two modes, chosen by the constructor. In plain mode,
 * one row is marked selected and drawn bold with an arrow. In selection mode, rows that are not
 * disabled get check boxes, and the adapter keeps four things in step with them: a caller-owned
 * Boolean list parallel to the items, a select-all check box, a title view and a done button. Each
 * setChecked call updates the flag, the running count, the title and the button, then redraws.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.CommonStructure;
import com.samsung.music.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    public static final int TYPE_NOT_SELECTION = 0;
    public static final int TYPE_SELECTION = 1;
    /**
     * Kinds of check change passed to setChecked and setSelectAllChecked: one row, or every
     * enabled row at once. TYPE_SELECT_ALL has the same value as TYPE_SELECTION.
     */
    public static final int TYPE_SELECT = 0;
    public static final int TYPE_SELECT_ALL = 1;

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<CommonStructure.MenuInfo> mItems;
    private int mAdapterType = TYPE_NOT_SELECTION;
    /**
     * Index of the row drawn bold; it starts at 0 and is moved by selectedPositionUpdate or
     * setSelectedPosition.
     */
    private int mSelectedPosition = 0;
    /**
     * Running count of checked rows shown in the title; setChecked adjusts it rather than
     * recounting the list.
     */
    private int mSelectItemCount = 0;
    /**
     * Together with mIsFullView, decides how getView draws the selected row's arrow: hidden in
     * full view, otherwise pressed or normal art.
     */
    private boolean mIsDividerPressed = false;
    private boolean mIsFullView = false;

    // For item selection
    private ArrayList<Boolean> mSelectCheck;
    private CheckBox mCbSelectAll;
    private TextView mTvTitle;
    private Button mBtnDone;

    public MenuAdapter(Context context, ArrayList<CommonStructure.MenuInfo> menuInfo) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mAdapterType = TYPE_NOT_SELECTION;
        mItems = menuInfo;
    }

    /**
     * Selection-mode constructor: clears the caller's check list in place and refills it with one
     * false per item so its indices match mItems, and disables done since nothing is checked yet.
     */
    public MenuAdapter(Context context, ArrayList<CommonStructure.MenuInfo> menuInfo, ArrayList<Boolean> selectCheck, CheckBox cbSelectAll, TextView tvSelectedcount, Button btnDone) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mAdapterType = TYPE_SELECTION;
        mItems = menuInfo;
        mSelectCheck = selectCheck;
        mCbSelectAll = cbSelectAll;
        mTvTitle = tvSelectedcount;
        mBtnDone = btnDone;
        mBtnDone.setEnabled(false);

        // Init selection
        mSelectCheck.clear();
        for(int i = 0; i < mItems.size(); i++) {
            mSelectCheck.add(false);
        }
    }

    public int getCount() {
        return mItems.size();
    }

    /**
     * In selection mode the adapter type is 1, equal to TYPE_SELECT_ALL, so only rows not in
     * STATE_DISABLE are counted; with 5 rows of which 2 are disabled this returns 3. In plain mode
     * it returns the full row count.
     */
    public int getEnableItemSize() {
        int nCount = mItems.size();
        if(mAdapterType == TYPE_SELECT_ALL) {
            nCount = 0;
            for(int i = 0; i < mItems.size(); i++) {
                if(isEnableItem(i)) {
                    nCount++;
                }
            }
        }

        return nCount;
    }

    public CommonStructure.MenuInfo getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public boolean isEnableItem(int position) {
        return mItems.get(position).state != CommonStructure.MenuInfo.STATE_DISABLE;
    }

    /**
     * Resets the old selected row to enabled before marking the new one, so passing the current
     * position leaves that row selected; then redraws.
     */
    public void selectedPositionUpdate(int position) {
        mItems.get(mSelectedPosition).state = CommonStructure.MenuInfo.STATE_ENABLE;
        mItems.get(position).state = CommonStructure.MenuInfo.STATE_SELECTED;
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /**
     * Reads the parallel check list, which only the selection constructor sets.
     */
    public boolean isSelectedItem(int position) {
        return mSelectCheck.get(position);
    }

    public void setIsDividerPressed(boolean isDividerPressed) {
        mIsDividerPressed = isDividerPressed;
    }

    public void setIsFullView(boolean isFullView) {
        mIsFullView = isFullView;
    }

    public int getSelectedItemCount() {
        return mSelectItemCount;
    }

    /**
     * For select-all, copies the select-all box's state to every enabled row, each through
     * setChecked. For one row, sets the row to the opposite of the given box's current state, so a
     * box showing checked unchecks the row.
     */
    public void setSelectAllChecked(int nType, int position, CheckBox cbSelect) {
        if(nType == TYPE_SELECT_ALL) {
            for(int i = 0; i < mSelectCheck.size(); i++) {
                if(isEnableItem(i)) {
                    setChecked(nType, i, cbSelect.isChecked());
                }
            }
        } else {
            setChecked(nType, position, !cbSelect.isChecked());
        }
    }

    // Check box clicked
    public void setChecked(int nType, int position, boolean checked) {
        // For one row, the select-all box is refreshed from the updated list and the count moves
        // by one; with 3 enabled rows and 2 checked, checking the third makes the box checked and
        // the count 3. For select-all the count jumps to the enabled-row total or to 0.
        mSelectCheck.set(position, checked);

        if(nType == TYPE_SELECT) {
            mCbSelectAll.setChecked(checkedAllChecked());
            mSelectItemCount = checked ? mSelectItemCount + 1 : mSelectItemCount - 1;
        } else {
            mSelectItemCount = checked ? getEnableItemSize() : 0;
        }

        // Any checked row shows the formatted count and enables done; a count of zero restores the
        // prompt text and disables done.
        if(mSelectItemCount > 0) {
            mTvTitle.setText(String.format(mContext.getString(R.string.small_selected), mSelectItemCount));
            mBtnDone.setEnabled(true);
        } else {
            mTvTitle.setText(mContext.getString(R.string.small_select_items));
            mBtnDone.setEnabled(false);
        }

        notifyDataSetChanged();
    }

    // Check 'selectall' checkbox
    public boolean checkedAllChecked() {
        // Disabled rows are skipped, so they never hold select-all off; an empty list returns
        // true.
        for(int i = 0; i < mSelectCheck.size(); i++) {
            if(isEnableItem(i) && !mSelectCheck.get(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder{
        TextView tvMenuName;
        CheckBox cbSelection;
        ImageView  ivlistSelection; // image list that is expand or not (exm arrows)
    }

    /**
     * Every field is rebound on each call because a recycled convertView may still show another
     * item's text, typeface, state and check.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_list_row, null);

            holder = new ViewHolder();
            holder.tvMenuName = (TextView)convertView.findViewById(R.id.tv_menu_name);
            holder.cbSelection      = (CheckBox)convertView.findViewById(R.id.cb_selection);
            holder.ivlistSelection = (ImageView)convertView.findViewById(R.id.iv_list_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvMenuName.setText(mItems.get(position).menuName);
        if (position == mSelectedPosition) {
            holder.tvMenuName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.tvMenuName.setTypeface(Typeface.DEFAULT);
        }

        // Set enable state of each item
        switch (mItems.get(position).state) {
            case CommonStructure.MenuInfo.STATE_ENABLE:
                holder.tvMenuName.setEnabled(true);
                holder.tvMenuName.setSelected(false);
                holder.ivlistSelection.setVisibility(View.GONE);
                break;
            case CommonStructure.MenuInfo.STATE_DISABLE:
                holder.tvMenuName.setEnabled(false);
                holder.tvMenuName.setSelected(false);
                holder.ivlistSelection.setVisibility(View.GONE);
                break;
            // Selected rows show the arrow unless in full view, using the pressed art while the
            // divider is pressed.
            case CommonStructure.MenuInfo.STATE_SELECTED:
                holder.tvMenuName.setEnabled(true);
                holder.tvMenuName.setSelected(true);
                holder.ivlistSelection.setVisibility(View.VISIBLE);
                if (mIsFullView) {
                    holder.ivlistSelection.setVisibility(View.GONE);
                } else {
                    if (mIsDividerPressed) {
                        holder.ivlistSelection.setBackgroundResource(R.drawable.tw_preference_contents_list_arrow_pressed_holo_dark);
                    } else {
                        holder.ivlistSelection.setBackgroundResource(R.drawable.tw_preference_contents_list_arrow_holo_dark);
                    }
                }
                break;
        }

        // Check boxes appear only in selection mode and never on disabled rows; when shown, they
        // replace the arrow. The listener is set again on each bind so the captured position
        // matches the row now shown, and calling setChecked on the box does not fire it.
        if (mAdapterType == TYPE_NOT_SELECTION || mItems.get(position).state == CommonStructure.MenuInfo.STATE_DISABLE) {
            holder.cbSelection.setVisibility(View.GONE);
        } else {// Selection Type
            holder.ivlistSelection.setVisibility(View.GONE);
            holder.cbSelection.setVisibility(View.VISIBLE);
            holder.cbSelection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setChecked(TYPE_SELECT, position, ((CheckBox)v).isChecked());
                }
            });
            holder.cbSelection.setChecked(mSelectCheck.get(position));
        }

        return convertView;
    }
}
