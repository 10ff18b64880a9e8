/*
 * Shows one notice fetched from the server by the id passed in the "NOTICE_ID" argument.
 * onCreateView reads the id, binds the three text views, registers the scroll view with the player
 * bottom fragment and sends the request. NoticeListener then receives the parsed NoticeInfoEntry.
 * The decoding step turns the Base64 title and contents into text and the regdate seconds into a
 * yyyy/MM/dd date, and onNoticeDataDisplay shows the first entry. Entries are changed in place, so
 * decoding must run before display.
 */
package com.samsung.music.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.NoticeConverter;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.model.NoticeEntry;
import com.samsung.music.model.entry.NoticeInfoEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Base64;
import com.samsung.music.utils.DateUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollChangeScrollView;

import java.util.ArrayList;
import java.util.Date;

public class NoticeInfoFragment extends BasicFragment {

	private Context mContext;

	private TextView vNoticeInfoTitle;
	private TextView vNoticeInfoSubTitle;

	private TextView vNoticeInfoContents;

	private String vNumber;

	private ScrollChangeScrollView mNoticeInfoScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as the context for the request URL, the API call and the listener's
		// toast.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.activity_notice_info, null);

		if (getArguments() != null) {
			// The id ends up as the seq query parameter of the request URL.
			vNumber = getArguments().getString("NOTICE_ID");
		}

		if (TextUtils.isEmpty(vNumber)) {
			// no notice id: finish the activity.
			getActivity().finish();
		}

		vNoticeInfoTitle = (TextView) v.findViewById(R.id.notice_info_title);
		vNoticeInfoSubTitle = (TextView) v.findViewById(R.id.notice_info_subtitle);
		vNoticeInfoContents = (TextView) v.findViewById(R.id.notice_info_contents);
		
		mNoticeInfoScrollView = (ScrollChangeScrollView) v.findViewById(R.id.notice_info_contents_area);
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(mNoticeInfoScrollView, null);
		
		setMiniPlayerCheckView(mNoticeInfoScrollView);

		// Request notice info from server
		getNoticeData(new NoticeListener(mContext));
		return v;
	}

	/**
	 * Requests the notice info from the server.
	 * 
	 * @param listener receives the server response
	 * @return true if the request was sent
	 */
	private boolean getNoticeData(ConnectionListener.BaseMessageListener listener) {
		boolean res = false;
		try {
			// The base URL is concatenated in front of the format text, so only the trailing %s is
			// filled, with vNumber.
			String mApiUrl = String.format(SoriUtils.getSamsungMusicBaseUrl(mContext) + "/mobile/notice/info/json?seq=%s",vNumber);
			RequestApiBO.requestApiCall(mContext, mApiUrl, listener, new NoticeConverter());
			// true means only that the call was handed to RequestApiBO without throwing; the
			// response arrives later through the listener.
			res = true;
		} catch (Exception e) {
			Logger.error(e);
		}

		return res;
	}

	public void onNoticeDataDisplay(ArrayList<NoticeEntry> data) {

		// A null or empty result leaves the views as inflated.
		if (data == null || data.size() <= 0) {
			return;
		}

		// Only the first entry is shown; any further entries are ignored.
		NoticeEntry item = data.get(0);
		
		vNoticeInfoTitle.setText(item.getTitle());
		// By this point regdate has already been reformatted from seconds to yyyy/MM/dd.
		vNoticeInfoSubTitle.setText(item.getRegdate());
		vNoticeInfoContents.setText(item.getContents());

	}

	/**
	 * As an inner class it calls onNoticeDataDisplay and the decoding method of the enclosing
	 * fragment directly.
	 */
	public class NoticeListener implements ConnectionListener.BaseMessageListener {
		public int songType;
		public String eventType;
		public Context context;
		public ArrayList<NoticeEntry> mNoticeList;

		public NoticeListener(Context context) {
			super();
			this.songType = 1;
			this.eventType = "";
			this.context = context;
			this.mNoticeList = new ArrayList<NoticeEntry>();
		}

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {

			try {

				// A response of another BaseMessage type fails this cast, and the
				// ClassCastException is logged by the catch below.
				NoticeInfoEntry mNoticeInfo = (NoticeInfoEntry) aBaseMessage;
				if (mNoticeInfo != null) {

					ResultEntry resultEntry = mNoticeInfo.getResultEntry();
					// An error code of "-1" is treated as a network error and only a toast is
					// shown; a null error code would throw and be logged.
					if (resultEntry.getErrorCode().equals("-1")) {
						Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();

					} else {

						mNoticeList.clear();
						// The cleared list is replaced by the server's list, which the next step
						// decodes in place.
						mNoticeList = mNoticeInfo.getMemberEntry();
						convHttpDecompiler(mNoticeList);

						/** Notice List **/
						onNoticeDataDisplay(mNoticeList);
					}
				}
			} catch (Exception e) {
				// Any failure here, including an unparsable regdate, is only logged, so the views
				// keep their inflated content.
				Logger.error(e);
			}
		}
	}

	/**
	 * Decodes the base64 title and contents and formats the registration date.
	 * 
	 * @param data notice entries, changed in place
	 */
	private void convHttpDecompiler(ArrayList<NoticeEntry> data) {

		// A null list does nothing; each entry's fields are decoded independently.
		if (data != null) {

			for (final NoticeEntry item : data) {

				String title = item.getTitle();
				String content = item.getContents();

				// Null or blank fields are left as they are; a decode failure keeps the raw Base64
				// text and prints the stack trace.
				if (title != null && title.trim().length() > 0) {
					try {
						// new String(byte[]) decodes the bytes with the platform default charset.
						item.setTitle(new String(Base64.decode(title)));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (content != null && content.trim().length() > 0) {
					try {
						item.setContents(new String(Base64.decode(content)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// regdate is in seconds
				long dateTime = Long.parseLong(item.getRegdate()) * 1000;
				String mRegTime = "";

				// For example, a regdate of "90" becomes 90000 ms before formatting. A null or
				// non-numeric value makes parseLong throw NumberFormatException out of this loop,
				// which skips the remaining entries and the display.
				mRegTime = DateUtil.getCalendarToString(new Date(dateTime), "yyyy/MM/dd");

				item.setRegdate(mRegTime);
			}

		}
	}
}
