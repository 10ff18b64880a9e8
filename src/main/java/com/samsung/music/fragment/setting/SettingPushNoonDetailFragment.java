/*
 * Shows and edits the "noon" push settings in HubSharedPrefHelper: a master switch and two
 * sub-options (popup and silent), with no time settings. onCreateView binds the views through
 * initView and paints them from the stored values through onSetDisplay. Each click flips one
 * stored value and repaints its checkbox, then enabledSetting re-applies the master state. Turning
 * the master switch off greys out both sub-options and writes false to them.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.utils.HubSharedPrefHelper;

public class SettingPushNoonDetailFragment extends BasicFragment implements OnClickListener {

	/**
	 * Set only when the host is a SettingActivity. onCreateView and onResume dereference it.
	 */
	private SettingActivity activity;
	private View contentView;

	private HubSharedPrefHelper hubPref;
	private String fragmentTitle;

	/**
	 * The master checkbox is vPushNoonBty. The two sub-option checkboxes follow the numbering of
	 * the layout rows.
	 */
	private ImageView vCheckBtn01, vCheckBtn02, vPushNoonBty;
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

		fragmentTitle = activity.getResources().getString(R.string.setting_auto_service_title_noon);

		// initView must run before onSetDisplay, because onSetDisplay reads hubPref and the bound
		// views.
		contentView = inflater.inflate(R.layout.fragment_setting_push_noon, null);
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
			case R.id.setting_notification_01_area:
			case R.id.setting_notification_01_check_btn:
				boolean isPushNoonPopup = hubPref.isPushNoonPopup();
				hubPref.setPushNoonPopup(!isPushNoonPopup);
				vCheckBtn01.setBackgroundResource(!isPushNoonPopup ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
				break;

			case R.id.setting_notification_02_area:
			case R.id.setting_notification_02_check_btn:
				boolean isDumb = hubPref.isPushNoonSilent();
				hubPref.setPushNoonSilent(!isDumb);
				vCheckBtn02.setBackgroundResource(!isDumb ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
				break;

			case R.id.popup_push_noon_area:
			case R.id.popup_push_noon_btn:
				boolean isPushNoonState = hubPref.isPushNoonState();
				hubPref.setPushNoonState(!isPushNoonState);
				// The new state is !isPushNoonState, so the checked drawable shows exactly when
				// the switch was just turned on.
				vPushNoonBty.setBackgroundResource(!isPushNoonState ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
				break;

			default:
				break;
		}

		// Runs after every click. While the master switch is off, the two sub-options are cleared
		// again each time.
		if (hubPref.isPushNoonState()) {
			enabledSetting(true);
		} else {
			enabledSetting(false);
		}
	}

	/**
	 * hubPref is assigned here, so every later method depends on initView having run first.
	 */
	private void initView() {
		hubPref = HubSharedPrefHelper.getInstance(activity);

		vPushNoonBty = (ImageView) contentView.findViewById(R.id.popup_push_noon_btn);
		vCheckBtn01 = (ImageView) contentView.findViewById(R.id.setting_notification_01_check_btn);
		vCheckBtn02 = (ImageView) contentView.findViewById(R.id.setting_notification_02_check_btn);

		contentView.findViewById(R.id.setting_notification_01_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_01_check_btn).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_02_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_notification_02_check_btn).setOnClickListener(this);
		contentView.findViewById(R.id.popup_push_noon_area).setOnClickListener(this);
		contentView.findViewById(R.id.popup_push_noon_btn).setOnClickListener(this);
	}

	/**
	 * Paints all three checkboxes from the stored values, then applies the master state, which may
	 * clear the sub-options.
	 */
	private void onSetDisplay() {

		activity.setTitle(getString(R.string.setting_auto_service_title_noon));

		vPushNoonBty.setBackgroundResource(hubPref.isPushNoonState() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
		vCheckBtn01.setBackgroundResource(hubPref.isPushNoonPopup() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
		vCheckBtn02.setBackgroundResource(hubPref.isPushNoonSilent() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);

		if (hubPref.isPushNoonState()) {
			enabledSetting(true);
		} else {
			enabledSetting(false);
		}
	}

	/**
	 * Enables or greys out the two sub-option rows, their checkboxes and their text colour.
	 */
	private void enabledSetting(Boolean isEnabled) {

		int textColorRes = isEnabled ? R.color.hub_second_ver_list_maintitle_color
				: R.color.hub_second_ver_list_subtitle_color;
		RelativeLayout vSettingArea01 = (RelativeLayout) contentView.findViewById(R.id.setting_notification_01_area);
		RelativeLayout vSettingArea02 = (RelativeLayout) contentView.findViewById(R.id.setting_notification_02_area);
		TextView vSettingText01 = (TextView) contentView.findViewById(R.id.setting_notification_01_text);
		TextView vSettingText02 = (TextView) contentView.findViewById(R.id.setting_notification_02_text);

		vSettingArea01.setEnabled(isEnabled);
		vSettingArea02.setEnabled(isEnabled);
		vCheckBtn01.setEnabled(isEnabled);
		vCheckBtn02.setEnabled(isEnabled);

		vSettingText01.setTextColor(getResources().getColor(textColorRes));
		vSettingText02.setTextColor(getResources().getColor(textColorRes));

		// Only disabling writes preferences. Enabling again leaves both sub-options off until the
		// user checks them.
		if (!isEnabled) {
			hubPref.setPushNoonPopup(isEnabled);
			hubPref.setPushNoonSilent(isEnabled);
			vCheckBtn01.setBackgroundResource(CHECKBOX_NORMAL_RES);
			vCheckBtn02.setBackgroundResource(CHECKBOX_NORMAL_RES);
		}
	}
}
