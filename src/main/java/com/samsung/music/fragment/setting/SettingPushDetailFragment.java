/*
 * Shows and edits the push-notification settings kept in HubSharedPrefHelper: a master push
 * switch, three sub-options (popup, silent, etiquette), and an etiquette start and end time chosen
 * with TimePickerDialog. onCreateView inflates the layout, initView binds the views and registers
 * this fragment for clicks, and onSetDisplay paints every checkbox from the stored values. Each
 * click flips one stored value, repaints its checkbox, and then enabledSetting re-applies the
 * master state. Switching the master off also writes false to all three sub-options and collapses
 * the etiquette time rows. A stored hour or minute below zero means unset and falls back to the
 * clock.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.utils.HubSharedPrefHelper;

import java.util.Calendar;

public class SettingPushDetailFragment extends BasicFragment implements OnClickListener {

	/**
	 * Set only when the host is a SettingActivity. onCreateView and onResume dereference it, so
	 * the host must be one.
	 */
	private SettingActivity activity;
	private View contentView;

	private HubSharedPrefHelper hubPref;
	/**
	 * Captured once in initView. Fallback times therefore reflect the moment the view was created,
	 * not the moment of a click.
	 */
	private Calendar mCalendar;
	private String fragmentTitle;

	private TextView vEtiquetteStartTime, vEtiquetteEndTime;
	private ImageView vCheckBtn01, vCheckBtn02, vCheckBtn03, vPushBtn;
	private LinearLayout vEtiquetteTimeArea, vEtiquetteTitleArea;
	private RelativeLayout vEtiquetteArea, vEtiquetteStartTimeArea, vEtiquetteEndTimeArea;
	/**
	 * Drawable for an unchecked box. Checked boxes use the next field.
	 */
	private int CHECKBOX_NORMAL_RES = R.drawable.selector_check_normal_off;
	private int CHECKBOX_TAPPED_RES = R.drawable.selector_check_normal_on;

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof SettingActivity) {
			this.activity = (SettingActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		fragmentTitle = activity.getResources().getString(R.string.setting_auto_service_title);

		// initView must run before onSetDisplay, because onSetDisplay reads hubPref and the bound
		// views.
		contentView = inflater.inflate(R.layout.fragment_setting_push, null);
		initView();
		onSetDisplay();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.setActionView(SettingActivity.BACK_ACTION_VIEW);
		activity.setTitle(fragmentTitle);
		((BaseActivity) getActivity()).setScrollMiniPlayerLayoutUp();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// The row and its checkbox share one case, so tapping either toggles the same
			// preference.
			case R.id.popup_push_area:
			case R.id.popup_push_btn:
				boolean isPushState = hubPref.isPushState();
				hubPref.setPushState(!isPushState);
				// The new state is !isPushState, so the checked drawable shows exactly when the
				// switch was just turned on.
				vPushBtn.setBackgroundResource(!isPushState ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
				break;

			case R.id.setting_notification_01_area:
			case R.id.setting_notification_01_check_btn:
				boolean isPushPopup = hubPref.isPushPopup();
				hubPref.setPushPopup(!isPushPopup);
				vCheckBtn01.setBackgroundResource(!isPushPopup ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
				break;

			case R.id.setting_notification_02_area:
			case R.id.setting_notification_02_check_btn:
				boolean isDumb = hubPref.isPushSilent();
				hubPref.setPushSilent(!isDumb);
				vCheckBtn02.setBackgroundResource(!isDumb ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
				break;

			case R.id.setting_notification_03_area:
			case R.id.setting_notification_03_check_btn:
				boolean isEtiquette = hubPref.isPushEtiquette();
				hubPref.setPushEtiquette(!isEtiquette);
				vCheckBtn03.setBackgroundResource(!isEtiquette ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
				// Reads the value back after writing it, so the time rows follow the new state.
				onEtiquetteDisplay(hubPref.isPushEtiquette());
				break;

			case R.id.setting_notification_04_area:
				int mStartHour;
				// A negative stored hour means no start time was chosen. The dialog then opens at
				// the current hour, for example 14 when the view was created at 14:30.
				if (hubPref.getPushEtiquetteStartHour() < 0) {
					mStartHour = mCalendar.get(Calendar.HOUR_OF_DAY);
				} else {
					mStartHour = hubPref.getPushEtiquetteStartHour();
				}
				int mStartMinute = hubPref.getPushEtiquetteStartMinute() < 0 ? mCalendar.get(Calendar.MINUTE) : hubPref
						.getPushEtiquetteStartMinute();
				// The final true makes the picker use a 24-hour clock. startTimer stores the
				// choice when the user confirms.
				new TimePickerDialog(getActivity(), startTimer, mStartHour, mStartMinute, true).show();
				break;

			case R.id.setting_notification_05_area:
				int mEndHour;
				if (hubPref.getPushEtiquetteEndHour() < 0) {
					// With no stored end time, the picker opens one hour after the current hour,
					// for example 15:30 when the view was created at 14:30.
					mEndHour = mCalendar.get(Calendar.HOUR_OF_DAY) + 1;
				} else {
					mEndHour = hubPref.getPushEtiquetteEndHour();
				}
				int mEndMinute = hubPref.getPushEtiquetteEndMinute() < 0 ? mCalendar.get(Calendar.MINUTE) : hubPref
						.getPushEtiquetteEndMinute();
				new TimePickerDialog(getActivity(), endTimer, mEndHour, mEndMinute, true).show();
				break;

			default:
				break;
		}

		// Runs after every click, including the time rows. While the master switch is off, this
		// keeps re-clearing the sub-options.
		if (hubPref.isPushState()) {
			enabledSetting(true);
		} else {
			enabledSetting(false);
		}
	}

	/**
	 * Created with the fragment, but it touches hubPref only when a dialog confirms, which happens
	 * after initView.
	 */
	TimePickerDialog.OnTimeSetListener startTimer = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hubPref.setPushEtiquetteStartHour(hourOfDay);
			hubPref.setPushEtiquetteStartMinute(minute);
			// Builds the label from the AM or PM text, the 12-hour value from getTimeHour, and the
			// raw minute.
			vEtiquetteStartTime.setText(getString(R.string.str_time_form, getTimeType(hourOfDay), getTimeHour(hourOfDay),
					minute));
		}
	};

	/**
	 * Mirrors startTimer for the end time, writing the end hour and minute keys.
	 */
	TimePickerDialog.OnTimeSetListener endTimer = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hubPref.setPushEtiquetteEndHour(hourOfDay);
			hubPref.setPushEtiquetteEndMinute(minute);
			vEtiquetteEndTime.setText(getString(R.string.str_time_form, getTimeType(hourOfDay), getTimeHour(hourOfDay),
					minute));
		}
	};

	private void initView() {
		// hubPref and mCalendar are assigned here, so every later method depends on initView
		// having run.
		hubPref = HubSharedPrefHelper.getInstance(activity);
		mCalendar = Calendar.getInstance();

		vPushBtn = (ImageView) contentView.findViewById(R.id.popup_push_btn);
		vCheckBtn01 = (ImageView) contentView.findViewById(R.id.setting_notification_01_check_btn);
		vCheckBtn02 = (ImageView) contentView.findViewById(R.id.setting_notification_02_check_btn);
		vCheckBtn03 = (ImageView) contentView.findViewById(R.id.setting_notification_03_check_btn);

		vEtiquetteTimeArea = (LinearLayout) contentView.findViewById(R.id.setting_notification_time_area);
		vEtiquetteStartTime = (TextView) contentView.findViewById(R.id.setting_notification_etiquette_start_time);
		vEtiquetteEndTime = (TextView) contentView.findViewById(R.id.setting_notification_etiquette_end_time);
		vEtiquetteStartTimeArea = (RelativeLayout) contentView.findViewById(R.id.setting_notification_04_area);
		vEtiquetteEndTimeArea = (RelativeLayout) contentView.findViewById(R.id.setting_notification_05_area);
		vEtiquetteArea = (RelativeLayout) contentView.findViewById(R.id.setting_notification_03_area);
		vEtiquetteTitleArea = (LinearLayout) contentView.findViewById(R.id.setting_notification_03_title);

		contentView.findViewById(R.id.setting_notification_01_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_01_check_btn).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_02_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_02_check_btn).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_03_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_03_check_btn).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_04_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_05_area).setOnClickListener(this);
		contentView.findViewById(R.id.popup_push_area).setOnClickListener(this);
		contentView.findViewById(R.id.popup_push_btn).setOnClickListener(this);
	}

	/**
	 * Brings the screen in line with the stored preferences. It finishes with enabledSetting,
	 * which may clear the sub-options if the master switch is off.
	 */
	private void onSetDisplay() {

		activity.setTitle(getString(R.string.setting_auto_service_title));

		vPushBtn.setBackgroundResource(hubPref.isPushState() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
		vCheckBtn01.setBackgroundResource(hubPref.isPushPopup() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
		vCheckBtn02.setBackgroundResource(hubPref.isPushSilent() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
		vCheckBtn03.setBackgroundResource(hubPref.isPushEtiquette() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);

		onEtiquetteDisplay(hubPref.isPushEtiquette());

		if (hubPref.isPushState()) {
			enabledSetting(true);
		} else {
			enabledSetting(false);
		}
	}

	/**
	 * Shows or collapses the two time rows. When shown, it fills both labels from the stored times
	 * or the clock fallbacks; when hidden, it leaves the labels untouched.
	 */
	private void onEtiquetteDisplay(boolean isEtiquette) {

		vEtiquetteStartTimeArea.setVisibility(isEtiquette ? View.VISIBLE : View.GONE);
		vEtiquetteEndTimeArea.setVisibility(isEtiquette ? View.VISIBLE : View.GONE);

		setEtiquetteVisibility(isEtiquette);

		if (isEtiquette) {
			int mStartHour;
			if (hubPref.getPushEtiquetteStartHour() < 0) {
				mStartHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			} else {
				mStartHour = hubPref.getPushEtiquetteStartHour();
			}
			int mStartMinute;
			if (hubPref.getPushEtiquetteStartMinute() < 0) {
				mStartMinute = mCalendar.get(Calendar.MINUTE);
			} else {
				mStartMinute = hubPref.getPushEtiquetteStartMinute();
			}

			vEtiquetteStartTime.setText(getString(R.string.str_time_form, getTimeType(mStartHour), getTimeHour(mStartHour),
					mStartMinute));

			int mEndHour;
			if (hubPref.getPushEtiquetteEndHour() < 0) {
				// At 23:xx this gives 24, which getTimeType and getTimeHour display as AM with
				// hour 0.
				mEndHour = mCalendar.get(Calendar.HOUR_OF_DAY) + 1;
			} else {
				mEndHour = hubPref.getPushEtiquetteEndHour();
			}

			int mEndMinute = hubPref.getPushEtiquetteEndMinute() < 0 ? mCalendar.get(Calendar.MINUTE) : hubPref
					.getPushEtiquetteEndMinute();

			vEtiquetteEndTime.setText(getString(R.string.str_time_form, getTimeType(mEndHour), getTimeHour(mEndHour),
					mEndMinute));
		}
	}

	/**
	 * Returns AM for hours 0 to 11 and for 24, and PM for 12 to 23. For example, 12 gives PM and 0
	 * gives AM.
	 */
	private String getTimeType(int hour) {
		int timeTypeRes = R.string.str_time_pm;
		if (hour == 24 || hour < 12) {
			timeTypeRes = R.string.str_time_am;
		}
		return getString(timeTypeRes);
	}

	/**
	 * Converts a 0 to 24 hour to the 12-hour display value: 24 becomes 0, 13 to 23 lose 12 (15
	 * becomes 3), and 0 to 12 stay as they are, so midnight shows as 0.
	 */
	private int getTimeHour(int hourOfDay) {

		int res = hourOfDay;

		if (hourOfDay == 24) {
			res = 0;
		} else if (hourOfDay > 12) {
			res -= 12;
		}

		return res;
	}

	/**
	 * Resizes the etiquette row. Expanded uses the list4 height and bottom margin; collapsed uses
	 * the list2 height and no bottom margin. The top margin is the same in both cases.
	 */
	private void setEtiquetteVisibility(boolean isVisible) {

		int l_h = 0, l_mt = 0, l_mb = 0;

		if (isVisible) {
			// getDimension returns pixels as a float, and the int cast truncates any fraction.
			l_h = (int) getActivity().getResources().getDimension(R.dimen.SettingActivity_store_list4_lh);
			l_mt = (int) getActivity().getResources().getDimension(R.dimen.SettingActivity_store_list4_text_mt);
			l_mb = (int) getActivity().getResources().getDimension(R.dimen.SettingActivity_store_list4_text_mb);
		} else {
			l_h = (int) getActivity().getResources().getDimension(R.dimen.SettingActivity_store_list2_lh);
			l_mt = (int) getActivity().getResources().getDimension(R.dimen.SettingActivity_store_list4_text_mt);
			l_mb = 0;
		}

		// A fresh LinearLayout.LayoutParams replaces whatever params the row had. This assumes the
		// row's parent is a LinearLayout and drops any margins or weight set in the layout.
		LinearLayout.LayoutParams paramsArea = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, l_h);
		vEtiquetteArea.setLayoutParams(paramsArea);

		vEtiquetteTimeArea.setVisibility(isVisible ? View.VISIBLE : View.GONE);

		// The cast requires the title area to sit in a RelativeLayout. The params are edited in
		// place and then set again so the layout is updated.
		RelativeLayout.LayoutParams paramsTimeArea = (RelativeLayout.LayoutParams) vEtiquetteTitleArea.getLayoutParams();
		paramsTimeArea.topMargin = l_mt;
		paramsTimeArea.bottomMargin = l_mb;

		vEtiquetteTitleArea.setLayoutParams(paramsTimeArea);
	}

	/**
	 * Enables or greys out the three sub-option rows and their checkboxes. The disable path also
	 * resets their stored values.
	 */
	private void enabledSetting(Boolean isEnabled) {

		int textColorRes = isEnabled ? R.color.hub_second_ver_list_maintitle_color
				: R.color.hub_second_ver_list_subtitle_color;
		// Looks the views up on every call rather than caching them in fields.
		RelativeLayout vSettingArea01 = (RelativeLayout) contentView.findViewById(R.id.setting_notification_01_area);
		RelativeLayout vSettingArea02 = (RelativeLayout) contentView.findViewById(R.id.setting_notification_02_area);
		RelativeLayout vSettingArea03 = (RelativeLayout) contentView.findViewById(R.id.setting_notification_03_area);
		TextView vSettingText01 = (TextView) contentView.findViewById(R.id.setting_notification_01_text);
		TextView vSettingText02 = (TextView) contentView.findViewById(R.id.setting_notification_02_text);
		TextView vSettingText03 = (TextView) contentView.findViewById(R.id.setting_notification_03_text);

		vSettingArea01.setEnabled(isEnabled);
		vSettingArea02.setEnabled(isEnabled);
		vSettingArea03.setEnabled(isEnabled);
		vCheckBtn01.setEnabled(isEnabled);
		vCheckBtn02.setEnabled(isEnabled);
		vCheckBtn03.setEnabled(isEnabled);

		vSettingText01.setTextColor(getResources().getColor(textColorRes));
		vSettingText02.setTextColor(getResources().getColor(textColorRes));
		vSettingText03.setTextColor(getResources().getColor(textColorRes));

		// Only disabling writes preferences. Enabling again leaves all three sub-options off until
		// the user checks them.
		if (!isEnabled) {
			hubPref.setPushPopup(isEnabled);
			hubPref.setPushSilent(isEnabled);
			hubPref.setPushEtiquette(isEnabled);

			vCheckBtn01.setBackgroundResource(CHECKBOX_NORMAL_RES);
			vCheckBtn02.setBackgroundResource(CHECKBOX_NORMAL_RES);
			vCheckBtn03.setBackgroundResource(CHECKBOX_NORMAL_RES);

			// Passing false collapses the time rows, because etiquette has just been cleared.
			onEtiquetteDisplay(isEnabled);
		}
	}
}
