/*
 * Merges a recent-history list and a quick-search list into one list, splits it into sections
 * wherever the initial sound changes, and feeds those sections to a HeaderListView through an
 * anonymous SectionAdapter. returnTestQuickSearchList rebuilds arrayList and the two parallel
 * section lists. The adapter reads them back through returnSectionRowCount and
 * returnSectionPosition, so they must be rebuilt before any adapter content change.
 * setHeaderListView creates the list and adapter once and on later calls only pushes rebuilt
 * content. Section 0 is a history/popular header with a delete action backed by SearchHistoryDB,
 * and rows show ranking arrows or dates depending on the form of mDate.
 */
package com.samsung.music.customindexer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.database.SearchHistoryDB;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.widget.view.CustomDialogConfirmPopUp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QuickSearchList {

	/**
	 * Combined list of history entries followed by item entries; it is replaced on every rebuild.
	 */
	public ArrayList<QuickSearch> arrayList;
	public HeaderListView list;
	/**
	 * Row count per section, index-aligned with getPositionSection. Each count is the section's
	 * entry count minus one, and the section's first entry supplies its header text.
	 */
	public ArrayList<Integer> getCountSection;
	/**
	 * Index into arrayList of each section's first entry; each rebuild starts it with 0.
	 */
	public ArrayList<Integer> getPositionSection;
	public IRowonItemClickListener iRowonItemClickListener;
	/**
	 * returnTestQuickSearchList sets this true when the history list is empty, but
	 * getSectionHeaderItemViewType overwrites it with false before reading it.
	 */
	public boolean isHistoryArrayNotEmpty = false;
	/**
	 * Kept in a field so the popup's own button handlers can dismiss it.
	 */
	public CustomDialogConfirmPopUp confirmPopUp;
	/**
	 * Number of sections reported to the adapter; setHeaderListView replaces the default 40 with
	 * its argument.
	 */
	public int initalCount = 40;

	/**
	 * The count comes from initalCount, not from the sections found, so the two lookups below
	 * throw IndexOutOfBoundsException for any section index past the recorded ones.
	 */
	public int returnSectionCount() {
			return initalCount;
	}
	public int returnSectionRowCount(int id) {
		return getCountSection.get(id);
	}

	public int returnSectionPosition(int id) {
		return getPositionSection.get(id);
	}

	/**
	 * Returns the arrayList index of the first section whose opening entry's initial sound equals
	 * datas, ignoring case. For example, starts [0,2,3] with sounds A, B and C and datas 'b'
	 * return 2. No match returns -1.
	 */
	public int sectionPositionReturnItem(char datas) {
		String impData = String.valueOf(datas);

		for (int i = 0; i < getPositionSection.size(); i++) {
			int index = getPositionSection.get(i);
			if (arrayList.get(index).getInitalSound()
					.equalsIgnoreCase(impData)) {
				return index;
			}
		}

		return -1;
	}

	/**
	 * Concatenates history, then item, and scans for changes of initial sound, ignoring case. A
	 * change at j records j as a section start and closes the previous section with j -
	 * sectionStart - 1 rows. Trace: sounds A,A,B,C,C,C give starts [0,2,3]. At j=2 the count is
	 * 2-0-1=1, at j=3 it is 3-2-1=0, and the tail step adds 6-1-3=2, so the counts are [1,0,2].
	 */
	public ArrayList<QuickSearch> returnTestQuickSearchList(ArrayList<QuickSearch> searchRecentHistoryList, ArrayList<QuickSearch> item) {
		arrayList = new ArrayList<QuickSearch>();

		isHistoryArrayNotEmpty = searchRecentHistoryList.isEmpty();
		arrayList.addAll(searchRecentHistoryList);
		arrayList.addAll(item);
		int sectionStart = -1;
		getPositionSection = new ArrayList<Integer>();
		getCountSection = new ArrayList<Integer>();
		getPositionSection.add(0);
		for (int j = 0; j < arrayList.size(); j++) {

			if (j == 0) {
				sectionStart = 0;
			} else if (!arrayList.get(j - 1).getInitalSound()
					.equalsIgnoreCase(arrayList.get(j).getInitalSound())) {
				getPositionSection.add(j);
				getCountSection.add(j - sectionStart - 1);
				sectionStart = j;
			} else if (sectionStart == -1) {
				if(j > 0){
					if (arrayList.get(j - 1).getInitalSound()
							.equalsIgnoreCase(arrayList.get(j).getInitalSound())) {
						sectionStart = j - 1;
					}
				}
			}
		}
		// Closes the last section unless initalCount counts already exist. An empty combined list
		// reaches this point with starts [0] and records a count of -1.
		if(getCountSection.size() < returnSectionCount()){
			int number = getPositionSection.get(getPositionSection.size()-1);
			getCountSection.add(arrayList.size()-1 - number);
		}

		return arrayList;
	}


	/**
	 * The first call builds the adapter. Later calls keep the same list and adapter, rebuild the
	 * section data and push it with setContent. initalCount and iRowonItemClickListener are
	 * replaced on every call. The delete handler and the popular click keep the db, item and
	 * listener captured on the first call.
	 */
	public HeaderListView setHeaderListView(final Context mCtx,
			final ArrayList<QuickSearch> searchRankingHistoryList,
			final ArrayList<QuickSearch> item,
			final IRowonItemClickListener _iRowonItemClickListener,
			final SearchHistoryDB db,
			int _mType,
			int  _initalCount) {

		initalCount = _initalCount;
		iRowonItemClickListener = _iRowonItemClickListener;

		if (list == null)
			list = new HeaderListView(mCtx);
		if (list.getAdapter() == null) {
			// returnTestQuickSearchList runs before the adapter is built, so the section lists
			// exist before numberOfSections and numberOfRows are first called.
			list.setAdapter(new SectionAdapter(mCtx, returnTestQuickSearchList(searchRankingHistoryList, item), 0, _mType) {

				// Holds the views of the most recently built header; each getSectionHeaderView
				// call replaces it, and setToggleSearchMode acts on whatever it holds.
				ViewHolder vh;
				@Override
				public int numberOfSections() {
					return returnSectionCount();
				}

				@Override
				public int numberOfRows(int section) {

					return returnSectionRowCount(section);

				}

				@Override
				public Object getRowItem(int section, int row) {
					return null;
				}

				@Override
				public boolean hasSectionHeaderView(int section) {
					return true;
				}

				// Every entry lookup below uses section as the mList index and row is never read,
				// so all rows of a section bind the same entry.
				@Override
				public View getRowView(int section, int row, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = inflater.inflate(
								R.layout.inc_search_adapter_row_item_public_view, null);
					}
					// Stays null if the lookup below fails, which is why the later background
					// steps check it.
					RelativeLayout row_item = null;
					// Sizes the row. The fixed no-history statement gets a centred title and the
					// no-item height; any other entry gets a left-aligned title and the normal
					// height. Exceptions here are swallowed without logging, leaving a recycled
					// view's earlier layout in place.
					try {
						row_item = (RelativeLayout) convertView
								.findViewById(R.id.row_item);
						LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) row_item
								.getLayoutParams();

				        RelativeLayout row_imgies = (RelativeLayout) convertView
				                .findViewById(R.id.row_imgies);
						// The statement is kept, so this branch matches on every bind of that
						// entry. onRowItemClick also ignores this statement.
						if(mList.get(section).getQuickStatement().equals("최근 검색한 기록이 없습니다.")){
							TextView search_history_no_item = (TextView) convertView
									.findViewById(R.id.row_item_title);
							search_history_no_item.setGravity(Gravity.CENTER);
							lp.height  = (int) mCtx.getResources().getDimension(R.dimen.search_history_no_item_row_height);
							lp.gravity = Gravity.CENTER;
							RelativeLayout.LayoutParams search_history_no_items =
									(RelativeLayout.LayoutParams)((TextView) convertView
											.findViewById(R.id.row_item_title)).getLayoutParams();
							search_history_no_items.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							search_history_no_item.setBackgroundColor(0x00D9DBE2);
							search_history_no_item.setLayoutParams(search_history_no_items);
				            row_imgies.setEnabled(false);
						}
						else{
							((TextView) convertView
									.findViewById(R.id.row_item_title)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							lp.height  = (int) mCtx.getResources().getDimension(R.dimen.search_history_item_row_height);
							lp.gravity = Gravity.CENTER_VERTICAL;
							RelativeLayout.LayoutParams search_history =
									(RelativeLayout.LayoutParams)((TextView) convertView
											.findViewById(R.id.row_item_title)).getLayoutParams();
							search_history.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							((TextView) convertView
									.findViewById(R.id.row_item_title)).setLayoutParams(search_history);

				            row_imgies.setEnabled(true);
						}
						row_item.setLayoutParams(lp);
					} catch (Exception e) {

					}
					try {

						// The upper shadow shows only for entries flagged first.
						if (mList.get(section).isFirst()) {
							convertView.findViewById(R.id.row_item_upper_shadow)
									.setVisibility(View.VISIBLE);
						} else {
							convertView
									.findViewById(R.id.row_item_upper_shadow)
									.setVisibility(View.GONE);
						}
						// An empty statement leaves the title untouched, so a recycled view keeps
						// the previous entry's text.
						if(!mList.get(section).getQuickStatement().equals(""))
							((TextView) convertView
								.findViewById(R.id.row_item_title))
								.setText(mList.get(section)
										.getQuickStatement());

						// A comma in mDate marks a ranking entry in the form flag,text; any other
						// non-empty or null mDate falls to the else branch and is shown as plain
						// date text.
						if (mList.get(section).getmDate() != null
								&& !mList.get(section).getmDate().equals("")
								&& mList.get(section).getmDate().contains(",")) {
							String getPopular[] = mList.get(section).getmDate()
									.split(",");
							try
							{
								((ImageView) convertView
										.findViewById(R.id.up_down))
										.setVisibility(View.VISIBLE);
								((TextView) convertView
										.findViewById(R.id.row_item_date_title))
										.setTextColor(mCtx.getResources()
												.getColor(R.color.ff474747));

								// Flag 1 shows the up arrow and new hides the arrow; any other
								// flag except -1 shows the down arrow, and these three show the
								// text after the comma. Flag -1 hides the arrow and shows ㅡ
								// instead. For "1,3" the up arrow and 3 appear. split drops
								// trailing empty strings, so "1," has no second element; the
								// printed exception then leaves the text unset.
								if (getPopular[0].equals("1")) {

									ViewUtil.setViewVisibilty((LinearLayout) convertView.findViewById(R.id.up_down_line), View.GONE);
									((ImageView) convertView
											.findViewById(R.id.up_down))
											.setImageResource(R.drawable.search_rangking_up);

									((TextView) convertView
											.findViewById(R.id.row_item_date_title))
											.setText(getPopular[1]);

								} else if (getPopular[0].equals("-1")) {

									((ImageView) convertView
											.findViewById(R.id.up_down))
											.setVisibility(View.GONE);
									((LinearLayout) convertView
											.findViewById(R.id.up_down_line))
											.setVisibility(View.GONE);

									((TextView) convertView
											.findViewById(R.id.row_item_date_title))
											.setText("ㅡ");

								} else if (getPopular[0].equals("new")) {

									((ImageView) convertView
											.findViewById(R.id.up_down))
											.setVisibility(View.GONE);
									ViewUtil.setViewVisibilty((LinearLayout) convertView.findViewById(R.id.up_down_line), View.GONE);

									((TextView) convertView
											.findViewById(R.id.row_item_date_title))
											.setText(getPopular[1]);

								} else {
									ViewUtil.setViewVisibilty((LinearLayout) convertView.findViewById(R.id.up_down_line), View.GONE);
									((ImageView) convertView
											.findViewById(R.id.up_down))
											.setImageResource(R.drawable.search_rangking_down);

									((TextView) convertView
											.findViewById(R.id.row_item_date_title))
											.setText(getPopular[1]);
								}
							}catch(Exception e)
							{
								e.printStackTrace();
							}
							// Ranking rows and plain rows get different backgrounds, set only when
							// the layout lookup above found row_item.
							if (row_item != null)
								row_item.setBackgroundColor(mCtx.getResources()
										.getColor(R.color.ffd9dbe2));

						} else {
							((TextView) convertView
							.findViewById(R.id.row_item_title)).setEllipsize(TextUtils.TruncateAt.END);
							((TextView) convertView
									.findViewById(R.id.row_item_title)).setSingleLine(true);
							((LinearLayout) convertView
									.findViewById(R.id.up_down_line))
									.setVisibility(View.GONE);
							((ImageView) convertView
									.findViewById(R.id.up_down))
									.setVisibility(View.GONE);
							((TextView) convertView
									.findViewById(R.id.row_item_date_title))
									.setText(mList.get(section).getmDate());
							((TextView) convertView
									.findViewById(R.id.row_item_date_title))
									.setTextColor(mCtx.getResources().getColor(
											R.color.ff474747));

							if (row_item != null)
								row_item.setBackgroundColor(mCtx.getResources()
										.getColor(R.color.ffe7e7e7));


						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return convertView;

				}

				@Override
				public View getSectionHeaderView(final int section,
						View convertView, ViewGroup parent) {
					// Each call makes a fresh holder and inflates a new header instead of reusing
					// convertView, so setToggleSearchMode later acts on this header's views.
					vh = new ViewHolder();

					// Type 0 is the history/popular header. mType 1000 selects the layout with the
					// delete box (tag 1); any other mType selects the layout showing the current
					// HH:mm time (tag 2).
					if(getSectionHeaderItemViewType(section) == 0){
						if(mType == 1000 ) {
							convertView = inflater
									.inflate(
											R.layout.inc_search_adapter_history_for_db_section,
											parent, false);
							convertView.setTag(1);
						} else {
							try {
								convertView =
										inflater.inflate(
												R.layout.inc_search_adapter_history_for_db_section_p,
												parent, false);
								convertView.setTag(2);
								SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy.MM.dd");
								dataFormat.format(new Date());
								dataFormat.applyPattern("HH:mm");
								String in_Time = mCtx.getString(R.string.search_quick_index_now_time,
										dataFormat.format(new Date()));
								vh.tv_header_in_time = (TextView) convertView.findViewById(R.id.tv_time_info);
								vh.tv_header_in_time.setText(in_Time);
							} catch (Exception e){
								e.printStackTrace();
							}

						}
						// These lookups are filled for both type-0 layouts, so setToggleSearchMode
						// can switch modes on the same header.
						vh.leftLayout = (LinearLayout)  convertView.findViewById(R.id.righthistory);
						vh.rightLayout = (LinearLayout)  convertView.findViewById(R.id.leftpopular);
						vh.ll_header_in_date_info = (LinearLayout)  convertView.findViewById(R.id.ll_search_date_box);
						vh.rl_header_in_delete_box = (RelativeLayout)  convertView.findViewById(R.id.rl_search_delete_box);
						vh.leftTextView = (TextView)  convertView.findViewById(R.id.recentlySearchTitle);
						vh.rightTextView = (TextView)  convertView.findViewById(R.id.popularSearchTitle);
					} else {
						// Type 2 uses the first-quick-section layout; every other non-zero type,
						// including -1, uses the general section layout.
						if(getSectionHeaderItemViewType(section) == 2) {
							convertView = inflater
									.inflate(
											R.layout.inc_search_adapter_history_for_quick_first_section,
											null);

						} else {
							convertView = inflater
									.inflate(
											R.layout.inc_quick_search_section_view,
											null);

						}
					}

					// Non-zero types label the header with the initial sound of the section's
					// first entry. Types 1 and -1 show an empty label for a null sound, while type
					// 2 passes the value straight to setText.
					if(getSectionHeaderItemViewType(section) == 2){
						((TextView) convertView
								.findViewById(R.id.inital_sound))
								.setText(mList.get(returnSectionPosition(section))
										.getInitalSound());
					} else if(getSectionHeaderItemViewType(section) != 0){

						((TextView) convertView
								.findViewById(R.id.inital_sound))
								.setText(mList.get(returnSectionPosition(section))
										.getInitalSound() == null?"":mList.get(returnSectionPosition(section))
										.getInitalSound());
					} else {
						((LinearLayout) convertView.findViewById(R.id.ll_search_date_box)).setVisibility(mType != 1000 ? View.VISIBLE : View.GONE);
						((RelativeLayout) convertView.findViewById(R.id.rl_search_delete_box)).setVisibility(mType == 1000 ? View.VISIBLE : View.GONE);
						((TextView) convertView.findViewById(R.id.recentlySearchDelete)).setOnClickListener( new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The confirm popup is built on every tap but shown only when db
								// exists and getHistorySize reports true.
								try {
									confirmPopUp = new CustomDialogConfirmPopUp(
											mCtx,
											mCtx.getString(R.string.confirm_history_title),
											mCtx.getString(R.string.confirm_history_Body),
											null,
											mCtx.getString(R.string.cancel), new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													// Confirming deletes the stored history, then
													// rebuilds the list with no history entries plus the
													// captured item list and pushes it to the adapter
													// with the current mType.
													db.deleteHisitory();
													setContent(returnTestQuickSearchList(new ArrayList<QuickSearch>(),item), mType);
													confirmPopUp.dismiss();
												}
											}, new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													confirmPopUp.dismiss();
												}
											});
									if(db != null && db.getHistorySize()) {
										confirmPopUp.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

						// Tapping this layout notifies the listener and sets mType to 2000, which
						// later header binds read to pick the time layout and show the date box.
						vh.leftLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								_iRowonItemClickListener.setOnPopular();
								mType =  2000;
							}
						});
					}
					return convertView;
				}

				class ViewHolder {
					LinearLayout leftLayout;
					LinearLayout rightLayout;
					TextView leftTextView;
					TextView rightTextView;
					TextView tv_header_in_time;
					LinearLayout ll_header_in_date_info;
					RelativeLayout rl_header_in_delete_box;
				}

				// All steps share one try. A null tv_header_in_time, as after an mType 1000 header,
				// is skipped. Any other null holder field stops the remaining steps and is only printed.
				public void setToggleSearchMode(int toggleMode) {
					// Mode 1000 highlights the left title, shows the delete box and selects
					// leftLayout. Any other mode refreshes the time, shows the date box,
					// highlights the right title and deselects both layouts.
					try {
						if (toggleMode == 1000) {
							vh.ll_header_in_date_info.setVisibility(View.GONE);
							vh.rl_header_in_delete_box.setVisibility(View.VISIBLE);
							vh.leftTextView.setTextColor(mCtx.getResources().getColor(R.color.fffa3374));
							vh.rightTextView.setTextColor(mCtx.getResources().getColor(R.color.ff969696));

							vh.leftLayout.setSelected(true);
							vh.rightLayout.setSelected(false);
						} else {
							SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy.MM.dd");
							dataFormat.format(new Date());
							dataFormat.applyPattern("HH:mm");
							String in_Time = mCtx.getString(R.string.search_quick_index_now_time,
									dataFormat.format(new Date()));
							if (vh.tv_header_in_time != null)
								vh.tv_header_in_time.setText(in_Time);
							vh.ll_header_in_date_info.setVisibility(View.VISIBLE);
							vh.rl_header_in_delete_box.setVisibility(View.GONE);
							vh.rightTextView.setTextColor(mCtx.getResources().getColor(R.color.fffa3374));
							vh.leftTextView.setTextColor(mCtx.getResources().getColor(R.color.ff969696));

							vh.leftLayout.setSelected(false);
							vh.rightLayout.setSelected(false);
						}
						// postInvalidate queues a redraw and may be called off the UI thread.
						if (vh.tv_header_in_time != null)
							vh.tv_header_in_time.postInvalidate();
						vh.ll_header_in_date_info.postInvalidate();
						vh.rl_header_in_delete_box.postInvalidate();
						vh.rightTextView.postInvalidate();
						vh.leftTextView.postInvalidate();
						vh.leftLayout.postInvalidate();
						vh.rightLayout.postInvalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public int getSectionHeaderViewTypeCount() {
					return 4;
				}

				@Override
				public int getSectionHeaderItemViewType(int section) {
					// Clearing the flag on every call means only the later branch applies. Section
					// 0 is type 0, section 1 is type 2 and sections above 1 are type 1. Only a
					// negative section reaches -1.
					isHistoryArrayNotEmpty = false;
			    	if(!isHistoryArrayNotEmpty && section == 0)
			    		return 0;
					else if(isHistoryArrayNotEmpty){
						if(section > 0)
				    		return 1;
				    	else if(section == 0)
				    		return 2;
					} else if(!isHistoryArrayNotEmpty){
						if(section > 1)
				    		return 1;
				    	else if(section == 1)
				    		return 2;

					}
					return -1;
				}

				@Override
				public void onRowItemClick(AdapterView<?> parent, View view,
						int section, int row, long id) {
					super.onRowItemClick(parent, view, section, row, id);
					returnSectionPosition(section);
					// The cast id serves as the mList index. The no-history resource string, an
					// empty statement and the fixed no-history statement produce no callback. Any
					// other entry calls setOnItemClickListener with id, passing 1 when mAID is
					// null or empty and 0 otherwise. Exceptions are swallowed.
					try {
						if (mList.get((int) id).getQuickStatement().equals(mCtx.getString(R.string.search_quick_list_newly_no_history))) {

						} else if(mList.get((int) id).getQuickStatement().equals("") || mList.get((int) id).getQuickStatement().equals("최근 검색한 기록이 없습니다.")){
						} else {
							iRowonItemClickListener.setOnItemClickListener(
										(int) id,
										( mList.get((int) id).getmAID() == null || (mList.get((int) id).getmAID() == null || mList.get((int) id).getmAID().equals(""))) ? 1 : 0);
						}
					} catch (Exception ex) {
					}
				}

			});
		} else {
			// The section lists are rebuilt before setContent, so the adapter's count callbacks
			// read the new values. resetHeaders(0) is called after the content changes.
			list.getAdapter().setContent(returnTestQuickSearchList(searchRankingHistoryList,item),_mType);
			list.resetHeaders(0);
		}
		return list;
	}
}
