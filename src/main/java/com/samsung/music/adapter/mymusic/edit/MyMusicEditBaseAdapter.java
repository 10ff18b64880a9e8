package com.samsung.music.adapter.mymusic.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * MyMusic 탭 재생목록>내 재생목록 리스트에서 edit 모드시 아이템의 선택을 관리하기 위한 기반 EditAdapter 입니다. 
 * - 임의의 클래스(EX-CollectonListEntry)가 선택되었을 경우를 대비해 Generic으로 선언합니다.
 * 
 * @param <T>
 *            Edit모드시 드래그되어 선택될 타입 (T) 를 선언합니다.
 * */
public abstract class MyMusicEditBaseAdapter<T> extends ArrayAdapter<T> implements EditAdapterImpl<T> {
	
	/**
	 * getItemId returns this for any position outside the registered items.
	 */
	protected final int INVALID_ID = -1;
	/**
	 * Maps each item to its index when it was registered, and serves as its ID, not its current
	 * position.
	 */
	protected HashMap<T, Integer> mMap = new HashMap<T, Integer>();
	// 선택된 Item을 저장하기 위한 관리 HashMap<T,Boolean>입니다.
	protected HashMap<T, Boolean> mSelectedMap = new HashMap<T, Boolean>();
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected int mResource;
	
	// 편의를 위해 Edit모드시의 EditIcon 클릭이벤트가 필요한 경우 Listener를 임의로 선언합니다.
	protected OnTouchMoveIcon mOnTouchMoveListener = null;
	
	/**
	 * @param ResourceId
	 *            : 리스트 아이템 레이아웃의 ResourceId 값을 초기화 합니다.
	 * */
	public MyMusicEditBaseAdapter(Context context, int ResourceId,
			ArrayList<T> arr) {
		super(context, ResourceId, arr);
		mContext = context;
		mResource = ResourceId;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 선택된 Item을 저장하기 위한 관리 HashMap에 모든 Item들의 상태를 초기화 합니다.
		for (int i = 0; i < arr.size(); i++) {
			// Equal items share one entry in both maps, so the later index wins and they share one
			// selection flag.
			mMap.put(arr.get(i), i);
			mSelectedMap.put(arr.get(i), false);
		}

	}

	// 이 아이템의 ID 값을 반환합니다.
	@Override
	public long getItemId(int position) {
		// Out-of-range positions return INVALID_ID instead of reaching getItem.
		if (position < 0 || position >= mMap.size()) {
			return INVALID_ID;
		}
		T item = getItem(position);
		return mMap.get(item);
	}

	/**
	 * 새 데이터를 대입하고, 선택 정보를 초기화 합니다.
	 */
	public void setData(ArrayList<T> arr) {
		// Replacing the data also resets every selection to false.
		mMap.clear();
		mSelectedMap.clear();
		clear();
		// 초기화된 데이터를 대입합니다.
		addAll(arr);
		// 선택된 Item을 저장하기 위한 관리 HashMap에 모든 Item들의 상태를 초기화 합니다.
		for (int i = 0; i < arr.size(); i++) {
			mMap.put(arr.get(i), i);
			mSelectedMap.put(arr.get(i), false);
		}
	}

	/**
	 * 새 데이터를 추가합니다.
	 */
	public void addData(T entry) {
		if (entry != null) {
			// 먼저 map에 추가한 후, 데이터를 추가합니다.
			mMap.put(entry, mMap.size());
			mSelectedMap.put(entry, false);
			add(entry);
		}
	}

	/**
	 * 이 어댑터에 있는 데이터를 리스트형태로 반환합니다.
	 */
	public ArrayList<T> getData() {

		// 데이터를 담을 리스트
		ArrayList<T> arr = new ArrayList<T>();
		for (int i = 0; i < getCount(); i++) {
			arr.add(getItem(i));
		}
		return arr;
	}

	// Item 선택후 위치값에 따른 선택해제처리입니다.
	@Override
	public void clearSelect(int position) {
		// The flag is keyed by the item, not the position, so it stays with the item if it moves.
		mSelectedMap.put(getItem(position), false);
	}

	// Item 선택시 위치값에 따른 선택으로 바뀝니다.
	@Override
	public void select(int position) {
		mSelectedMap.put(getItem(position), true);
	}

	// 선택된 Item의 갯수를 반환합니다.
	@Override
	public int getSelectedItemCount() {
		int count = 0;
		// 상태값이 true 인 Item만 카운팅합니다.
		for (int i = 0; i < getCount(); i++) {
			// Every item must be registered through the constructor, setData or addData, because
			// an item missing from the map unboxes null and throws.
			if (mSelectedMap.get(getItem(i))) {
				count++;
			}
		}
		return count;
	}

	// 모든 Item이 선택되었는지 판별해서 반환합니다.
	@Override
	public boolean isSelectedAllItems() {
		int count = 0;
		// 상태값이 true 인 Item만 카운팅합니다.
		for (int i = 0; i < getCount(); i++) {
			if (mSelectedMap.get(getItem(i))) {
				count++;
			}
		}
		// An empty list counts as not all selected.
		if (count == getCount() && count > 0)
			return true;
		else
			return false;
	}

	// 선택된 포지션의 Item의 선택 여부를 반환합니다.
	@Override
	public boolean isSelectedItem(int position) {
		return mSelectedMap.get(getItem(position));
	}

	// 모든 Item을 선택합니다.
	@Override
	public void selectedAllItems() {
		for (int i = 0; i < getCount(); i++) {
			mSelectedMap.put(getItem(i), true);
		}
	}

	// 모든 Item의 선택을 해제합니다.
	@Override
	public void clearSelectAllItems() {
		for (int i = 0; i < getCount(); i++) {
			mSelectedMap.put(getItem(i), false);
		}
	}

	// 선택된 Item들의 Entry ArrayList를 반환합니다.
	@Override
	public ArrayList<T> getSelectedItems() {
		ArrayList<T> arr = new ArrayList<T>();
		for (int i = 0; i < getCount(); i++) {
			if (mSelectedMap.get(getItem(i)))
				arr.add(getItem(i));
		}
		return arr;
	}

	// 선택되지 않은 Item들의 Entry ArrayList를 반환합니다.
	@Override
	public ArrayList<T> getUnSelectedItems() {
		ArrayList<T> arr = new ArrayList<T>();
		for (int i = 0; i < getCount(); i++) {
			if (!mSelectedMap.get(getItem(i)))
				arr.add(getItem(i));
		}
		return arr;
	}

	public void setOnTouchMoveListener(OnTouchMoveIcon ll) {
		mOnTouchMoveListener = ll;
	}

	// Edit모드에서 MoveIcon의 클릭이벤트처리를 위한 Listener 입니다.
	public interface OnTouchMoveIcon {
		public void onTouch(View touchView, MotionEvent event, int position);
	}
}
