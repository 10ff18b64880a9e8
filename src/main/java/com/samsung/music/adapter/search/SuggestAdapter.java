/*
 * Shows search suggestion strings, colouring the first case-insensitive occurrence of the keyword
 * given at construction. Rows reuse a ViewHolder kept in the view tag. Each bind resets the base
 * text colour, then sets either a highlighted SpannableStringBuilder or the plain string.
 */
package com.samsung.music.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;

import java.util.ArrayList;
import java.util.Locale;

public class SuggestAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int nResource;
	private ArrayList<String> mSuggestList;
	private ViewHolder mViewHolder;
	private String keyword;
	private Context mContext;
	
	public SuggestAdapter(Context context, int textViewResourceId,
			ArrayList<String> suggestList, String keyword) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		mSuggestList = suggestList;
		this.keyword = keyword;
		mContext = context;
	}
	
	
	@Override
	public int getCount() {
		return mSuggestList != null ? mSuggestList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Requires a non-null list and a position below getCount().
		return mSuggestList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 새로운 뷰를 생성
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.rl_adapter_search_auto = (RelativeLayout) convertView
					.findViewById(R.id.rl_adapter_search_auto);
			mViewHolder.tv_adapter_name = (TextView) convertView
					.findViewById(R.id.tv_adapter_name);
			convertView.setTag(mViewHolder);
		} else {
			// 바로 조회
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			
			String data = getItem(position);
			//추천 검색어
			 
			mViewHolder.tv_adapter_name.setTextColor(Color.parseColor("#474747"));
			
			// A blank keyword skips the match and shows the plain text; a null keyword throws here
			// and is caught by the outer try, leaving the row's previous text.
			if(keyword.trim().length() > 0) {
				SpannableStringBuilder str = new SpannableStringBuilder(data);
				// Both strings are lowered in the default locale so the match ignores case: "Hello
				// World" with keyword "wor" gives startIndex 6 and a span over characters 6 to 8.
				int startIndex = data.toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault()));
				
				if(startIndex >= 0) {
					try {
						// The span ends at startIndex plus the keyword's length; if that range
						// does not fit the text, setSpan throws and the catch falls back to the
						// plain string.
						str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fffa3374)), startIndex, keyword.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mViewHolder.tv_adapter_name.setText(str);
					} catch (Exception e) {
						e.printStackTrace();
						mViewHolder.tv_adapter_name.setText(data);
					}
					
				} else {
					mViewHolder.tv_adapter_name.setText(data);
				}
				
			} else { 
				mViewHolder.tv_adapter_name.setText(data);
			}
			
			
			mViewHolder.tv_adapter_name.setHorizontalFadingEdgeEnabled(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	protected final static class ViewHolder {
		protected RelativeLayout rl_adapter_search_auto;
		protected TextView tv_adapter_name;
	}
}
