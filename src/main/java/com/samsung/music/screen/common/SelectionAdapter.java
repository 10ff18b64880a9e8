/*
 * Binds playlist entries to rows in one of three forms: a plain title row with an add icon when
 * the header flag is set, a checkbox row for picking items, or an album-art row with an add icon.
 * In checkbox mode the adapter shares a caller-owned list of Booleans, one per entry, and
 * setChecked keeps that list, the selected count, the select-all box, the title text and the done
 * button in step before redrawing. Adapters built with TYPE_SELECT_ALL also broadcast each change,
 * and a tap on any add icon hands the row position to the callback set with
 * setCallbackAddItemToMyAlbum. The first constructor sets no flag list, check box, title or
 * button, so setChecked and getCheckedItems need one of the other two constructors.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class SelectionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Replaced by the caller's list in every constructor and used by reference, so row i of the
     * adapter is entry i of that list.
     */
    private ArrayList<MyPlaylistTrack> mItems = new ArrayList<MyPlaylistTrack>();

    /**
     * Parallel to mItems: element i says whether row i is checked. The selection constructors
     * clear the caller's list and refill it with one false per entry, e.g. three entries give
     * [false, false, false].
     */
    private ArrayList<Boolean> mSelectCheck;

    /**
     * TYPE_SELECT gives checkbox rows; any other value gives add-icon rows, and TYPE_SELECT_ALL
     * also makes setChecked send a broadcast.
     */
    private int mAdapterType = 0;
    /**
     * Kept up to date by setChecked rather than recounted from mSelectCheck; it drives the title
     * text and whether the done button is enabled.
     */
    private int mSelectItemCount = 0;

    private boolean bIsShowHeaderView = false;
    /**
     * Set only by the last constructor; it switches the price column to the rules described in
     * getView.
     */
    private boolean bIsPriceView = false;

    private CheckBox mCbSelectAll;
    private Button mBtnDone;
    private TextView mTvTitle;

    public static final int TYPE_SELECT = 0;
    public static final int TYPE_SELECT_ALL = 1;

    public static final String SELECTED = "selected";
    public static final String SELECTED_INDEX = "selected_index";

    public static final int ONE_SPLIT = 0;
    public static final int TWO_SPLIT = 1;

    public SelectionAdapter(Context context, int adapterType, ArrayList<DBController.MyPlaylistTrack> itemList,
            boolean bShowHeader) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = itemList;
        mAdapterType = adapterType;
        bIsShowHeaderView = bShowHeader;
    }

    public SelectionAdapter(Context context, int adapterType, ArrayList<DBController.MyPlaylistTrack> itemList,
            ArrayList<Boolean> selectCheck, CheckBox cbSelectAll, TextView title, Button bt) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = itemList;
        mSelectCheck = selectCheck;
        mCbSelectAll = cbSelectAll;
        mTvTitle = title;
        mBtnDone = bt;
        // The done button starts disabled because nothing is checked yet; setChecked enables it
        // once the count rises above zero.
        mBtnDone.setEnabled(false);

        mAdapterType = adapterType;
        mSelectItemCount = 0;
        mSelectCheck.clear();
        for (int i = 0; i < mItems.size(); i++) {
            mSelectCheck.add(false);
        }
    }

    public SelectionAdapter(Context context, int adapterType, ArrayList<DBController.MyPlaylistTrack> itemList,
            ArrayList<Boolean> selectCheck, CheckBox cbSelectAll, TextView title, Button bt, boolean include) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = itemList;
        mSelectCheck = selectCheck;
        mCbSelectAll = cbSelectAll;
        mTvTitle = title;
        mBtnDone = bt;
        mBtnDone.setEnabled(false);

        mAdapterType = adapterType;
        mSelectItemCount = 0;
        bIsPriceView = include;

        mSelectCheck.clear();
        for (int i = 0; i < mItems.size(); i++) {
            mSelectCheck.add(false);
        }
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the entry's albumTrackType; a value of 1 is treated as an album throughout this
     * adapter.
     */
    public int getItemType(int position) {
        return mItems.get(position).albumTrackType;
    }

    public int getSelectedItemCount() {
        return mSelectItemCount;
    }

    /**
     * With TYPE_SELECT_ALL every row takes the select-all box's state, each through setChecked, so
     * the count is set to the full size or zero and the rows are redrawn once per row. Any other
     * type sets the single row to the opposite of the box's state, e.g. a checked box gives false.
     */
    public void setSelectAllChecked(int adapterType, int position, CheckBox btSelectAll) {
        if (adapterType == TYPE_SELECT_ALL) {
            for (int i = 0; i < mSelectCheck.size(); i++) {
                setChecked(TYPE_SELECT_ALL, i, btSelectAll.isChecked());
            }
        } else {
            setChecked(adapterType, position, btSelectAll.isChecked() ? false : true);
        }
    }

    public void setChecked(int type, int position, boolean isChecked) {
        // The flag is stored first so checkedAllChecked below already sees the new value.
        mSelectCheck.set(position, isChecked);

        if (type == TYPE_SELECT) {
            // A single row moves the count by one, e.g. 2 checked plus a new check gives 3, and
            // the select-all box is ticked only when every row is now checked.
            mCbSelectAll.setChecked(checkedAllChecked());
            mSelectItemCount = isChecked ? mSelectItemCount + 1 : mSelectItemCount - 1;
        } else {
            // A bulk change sets the count outright: the row count when checking, zero when
            // clearing.
            mSelectItemCount = isChecked ? getCount() : 0;
        }

        if (mTvTitle != null) {

            // The title format follows the type of the row just changed: tracks show the
            // selected-count string, or the select prompt at zero; albums show the count with the
            // plural word above one and the singular word otherwise, so 0 and 1 both use the
            // singular.
            if (getItemType(position) != 1) {
                if (mSelectItemCount > 0) {
                    mTvTitle.setText(String.format(mContext.getString(R.string.small_selected), mSelectItemCount));
                } else {
                    mTvTitle.setText(mContext.getString(R.string.small_select_items));
                }
            } else {
                if (mSelectItemCount > 1) {
                    mTvTitle.setText(mSelectItemCount + " " + mContext.getText(R.string.albums).toString());
                } else {
                    mTvTitle.setText(mSelectItemCount + " " + mContext.getText(R.string.album).toString());
                }
            }
        }

        // Enabled exactly when at least one row is checked.
        if (mSelectItemCount > 0) {
            mBtnDone.setEnabled(true);
        } else {
            mBtnDone.setEnabled(false);
        }

        refresh();

        // The broadcast carries the row index and its new state under SELECTED_INDEX and SELECTED,
        // so a receiver can mirror the selection.
        if (mAdapterType == TYPE_SELECT_ALL) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.music.ACTION_ADD_TO_ALBUM");
            intent.putExtra(SELECTED_INDEX, position);
            intent.putExtra(SELECTED, isChecked);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns false at the first unchecked row and true otherwise, including for an empty list.
     */
    public boolean checkedAllChecked() {
        for (int i = 0; i < mSelectCheck.size(); i++) {
            if (mSelectCheck.get(i) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects checked entries in list order; it indexes mSelectCheck by mItems positions, so both
     * lists must be the same length.
     */
    public ArrayList<DBController.MyPlaylistTrack> getCheckedItems() {
        ArrayList<MyPlaylistTrack> tracks = new ArrayList<MyPlaylistTrack>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mSelectCheck.get(i) == true) {
                tracks.add(mItems.get(i));
            }
        }

        return tracks;
    }

    /**
     * Header rows fill only tvTitle and ivAdd; the other layout fills every field.
     */
    class ViewHolder {
        ImageView ivAlbumArt;
        TextView tvPrice;
        TextView tvTitle;
        TextView tvSubTitle;
        CheckBox cbSelection;
        ImageView ivAdd;
        TextView tvCount;
        ImageView ivRank;
        TextView tvNumber;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The header flag is fixed at construction, so a recycled view comes from the same layout
        // and its holder has the fields this branch uses.
        if (bIsShowHeaderView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_album_add_track_genres_track_row, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
                holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add_track);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyPlaylistTrack item = mItems.get(position);

            if (item.albumTrackType == 1) {
                holder.tvTitle.setText(item.album);
            } else {
                holder.tvTitle.setText(item.title);
            }

            // The position tag for onAddClickListener is refreshed on each bind because rows are
            // recycled.
            holder.ivAdd.setTag(position);
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.ivAdd.setOnClickListener(onAddClickListener);
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_album_add_track_common_row, null);
                holder = new ViewHolder();
                holder.ivAlbumArt = (ImageView) convertView.findViewById(R.id.track_albumcover);
                holder.ivRank = (ImageView) convertView.findViewById(R.id.track_rank);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.track_number);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
                holder.tvSubTitle = (TextView) convertView.findViewById(R.id.track_line2);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add_track);
                holder.cbSelection = (CheckBox) convertView.findViewById(R.id.cb_selection);
                holder.tvCount = (TextView) convertView.findViewById(R.id.track_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyPlaylistTrack item = mItems.get(position);

            // The drawable already stored on the entry is used first; otherwise the image cache is
            // looked up by the albumArt key, and on a hit the drawable is stored on the entry so
            // later binds skip the lookup. On a miss the placeholder art is shown and the entry
            // stays unmarked, so the cache is asked again next time.
            if (item.image != null && item.hasAlbumArt) {
                holder.ivAlbumArt.setBackgroundDrawable(item.image);
            } else {
                Drawable image = WebImage.getInstance().getCachedwebImage(item.albumArt);
                if (image != null) {
                    item.image = image;
                    item.hasAlbumArt = true;
                    holder.ivAlbumArt.setBackgroundDrawable(item.image);
                } else {
                    holder.ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
                }
            }

            // The rank and number views exist in this layout but are hidden for every row.
            holder.ivRank.setVisibility(View.GONE);
            holder.tvNumber.setVisibility(View.GONE);

            if (item.albumTrackType == 1) {
                holder.tvTitle.setText(item.album);
                holder.tvSubTitle.setText(item.artist);
            } else {
                holder.tvTitle.setText(item.title);
                holder.tvSubTitle.setText(item.artist + " / " + item.album);
            }

            // Without the price view, a null price clears the text. With it, only hostType 0 rows
            // show a price: an empty price shows NotAvailable and a null price shows price_ready.
            // Other host types clear the text.
            if (!bIsPriceView) {
                if (item.price != null) {
                    holder.tvPrice.setText(item.price);
                } else {
                    holder.tvPrice.setText("");
                }
            } else {
                if (item.hostType == 0) {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    if (item.price != null) {
                        if (item.price.equals("")) {
                            holder.tvPrice.setText(mContext.getText(R.string.NotAvailable));
                        } else {
                            holder.tvPrice.setText(item.price);
                        }
                    } else {
                        holder.tvPrice.setText(mContext.getText(R.string.price_ready));
                    }
                } else {
                    holder.tvPrice.setText("");
                }
            }

            // Both views get the row position; which one is live depends on the adapter type
            // below.
            holder.ivAdd.setTag(position);
            holder.cbSelection.setTag(position);

            // Checkbox mode hides the add icon and removes its listener; the checkbox state is
            // restored from mSelectCheck because a recycled checkbox keeps the state of its
            // previous row.
            if (mAdapterType == TYPE_SELECT) {
                holder.ivAdd.setVisibility(View.GONE);
                holder.ivAdd.setOnClickListener(null);

                holder.cbSelection.setVisibility(View.VISIBLE);
                holder.cbSelection.setOnClickListener(mSelectionClickListener);

                holder.cbSelection.setChecked(mSelectCheck.get(position));

            } else {    // my album content mgt

                // Album rows get a non-focusable add icon and track rows a focusable one.
                if (item.albumTrackType == 1) {
                    holder.ivAdd.setFocusable(false);
                } else {
                    holder.ivAdd.setFocusable(true);
                }
                holder.ivAdd.setVisibility(View.VISIBLE);
                holder.ivAdd.setOnClickListener(onAddClickListener);
                holder.cbSelection.setVisibility(View.GONE);
            }

            // The song count appears only on album rows, though its text is set for every row.
            if (item.albumTrackType == 1) {
                holder.tvCount.setVisibility(View.VISIBLE);
            } else {
                holder.tvCount.setVisibility(View.GONE);
            }

            // songs is parsed as an integer each time: above 1 uses the plural format and 1 or
            // less the singular, e.g. "12" shows the songs string with 12; null shows the pending
            // text, and a non-numeric value throws NumberFormatException.
            if (item.songs != null) {
                if (Integer.parseInt(item.songs) > 1) {
                    holder.tvCount.setText(String.format(mContext.getString(R.string.songs),
                            Integer.parseInt(item.songs)));
                } else {
                    holder.tvCount.setText(String.format(mContext.getString(R.string.song),
                            Integer.parseInt(item.songs)));
                }
            } else {
                holder.tvCount.setText(R.string.song_count_ready);
            }
        }
        return convertView;
    }

    private OnClickListener mSelectionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            // The checkbox has already toggled itself when onClick runs, so isChecked is the new
            // state; passing TYPE_SELECT makes setChecked adjust the count by one.
            setChecked(TYPE_SELECT, position, ((CheckBox) v).isChecked());
        }
    };

    private OnClickListener onAddClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();

            // Requires setCallbackAddItemToMyAlbum to have been called first; the tag is the
            // Integer set in getView.
            mCallbackAddItemToMyAlbum.callbackAddItemToMyAlbum(pos);
        }
    };

    /**
     * Receives the position of the row whose add icon was tapped.
     */
    public static interface ICallbackAddItemToMyAlbum {
        void callbackAddItemToMyAlbum(int position);
    }

    private ICallbackAddItemToMyAlbum mCallbackAddItemToMyAlbum;

    public void setCallbackAddItemToMyAlbum(ICallbackAddItemToMyAlbum callback) {
        mCallbackAddItemToMyAlbum = callback;
    }

}
