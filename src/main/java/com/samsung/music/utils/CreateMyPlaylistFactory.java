/*
 * Works out a numeric suffix from playlist titles that begin with today's date. The constructor
 * stores today's date as yyyyMMdd, and getReverseTitle strips it from titles to find the number in
 * parentheses that follows.
 */
package com.samsung.music.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class CreateMyPlaylistFactory {

	/**
	 * Value getReverseTitle returns when the first title cannot be read as a number.
	 */
	private int _NULL = -1;
	private String mNowDate = "";
	private String TAG = "KSJ";


	public CreateMyPlaylistFactory(Context context) {
		super();

		setmNowDate();
	}

	public String getmNowDate() {
		return mNowDate;
	}

	private void setmNowDate() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		this.mNowDate = dateFormat.format(new Date()).replace("-", "")
				.toString();
	}

	
	/**
	 * Only the first list item is looked at, since both branches break. A title of today's date
	 * plus "(3)" gives 3, today's date alone gives 0, and an empty list or a non-numeric rest
	 * gives -1 through the catch.
	 */
	public int getReverseTitle(ArrayList<String> list) {
		int mN = 0;
		TreeMap<Integer, Integer> tm = new TreeMap<Integer, Integer>();
		try {
			for (String item : list) 
			{
				String tempStr = item.replace(getmNowDate(), "");
				if (!(tempStr.length() == 0)) {
					tempStr = tempStr.replace("(", "").replace(")", "");
					tm.put(mN, Integer.parseInt(tempStr));
					mN++;
					break;
				} else {
					if (mN == 0)
						tm.put(mN, 0);
					break;
				}
			}

			return tm.get(0)== 0 ? 0 : tm.get(0);
		}
		catch (Exception e) 
		{
			Logger.error(e);
			return _NULL;
		}
	}
}
