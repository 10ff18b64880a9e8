/*
 * Settings page with two checkbox rows that toggle the gesture and proximity flags stored by
 * CommonPrefManager. onAttach captures the SettingActivity and the title, and onCreateView builds
 * the preference manager and views. onSetDisplay then draws each check icon from its stored flag.
 * Each click flips one flag and redraws its icon. The gesture row is shown only if the Sgesture
 * SDK initializes on this device.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.gesture.Sgesture;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.fragment.BasicFragment;

/**
 * Gesture settings page.
 */
public class SettingGestureFragment extends BasicFragment implements View.OnClickListener {

	private String title;
	private SettingActivity activity;
	private View contentView;

	private CommonPrefManager prefManager;
	private ImageView vGestureVisible;
	private ImageView vProximityVisible;

	private int CHECKBOX_NORMAL_RES = R.drawable.selector_check_normal_off;
	private int CHECKBOX_TAPPED_RES = R.drawable.selector_check_normal_on;

	@Override
	public void onAttach(Activity activity) {
		// Precondition: the host must be a SettingActivity, since onCreateView uses activity and
		// title without a null check.
		if (activity instanceof SettingActivity) {
			this.activity = (SettingActivity) activity;
			title = activity.getResources().getString(R.string.setting_txt_gesture);
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = inflater.inflate(R.layout.fragment_setting_gesture, null);
		prefManager = new CommonPrefManager(activity);
		activity.setTitle(title);

		vGestureVisible = (ImageView) contentView.findViewById(R.id.setting_gesture_01_check_btn);
		vProximityVisible = (ImageView) contentView.findViewById(R.id.setting_gesture_02_check_btn);
		// The row area and its check button both route to onClick, so tapping either one toggles
		// the same flag.
		contentView.findViewById(R.id.setting_gesture_01_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_gesture_02_area).setOnClickListener(this);
		contentView.findViewById(R.id.setting_gesture_01_check_btn).setOnClickListener(this);
		contentView.findViewById(R.id.setting_gesture_02_check_btn).setOnClickListener(this);

		onSetDisplay();
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_gesture_01_area:
		case R.id.setting_gesture_01_check_btn:
			// The icon is chosen from the old value: if gesture was on, it is turned off and the
			// normal (off) image is shown, and the reverse when it was off.
			boolean isGesture = prefManager.isGesture();
			prefManager.setGesture(isGesture ? false : true);
			vGestureVisible.setBackgroundResource(isGesture ? CHECKBOX_NORMAL_RES : CHECKBOX_TAPPED_RES);
			break;

		case R.id.setting_gesture_02_area:
		case R.id.setting_gesture_02_check_btn:
			boolean isProximity = prefManager.isProximity();
			prefManager.setProximity(isProximity ? false : true);
			vProximityVisible.setBackgroundResource(isProximity ? CHECKBOX_NORMAL_RES : CHECKBOX_TAPPED_RES);
			break;
		}
	}

	/**
	 * State is read from the preferences rather than from the views, so the icons match the stored
	 * flags each time the view is created.
	 */
	private void onSetDisplay() {

		// Hiding the area removes the gesture toggle when the SDK is unavailable; the proximity
		// row stays visible either way.
		contentView.findViewById(R.id.setting_gesture_01_area).setVisibility(
				Gesture_initialize() ? View.VISIBLE : View.GONE);

		vGestureVisible.setBackgroundResource(prefManager.isGesture() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
		vProximityVisible.setBackgroundResource(prefManager.isProximity() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);

	}

	/**
	 * Checks whether the gesture function is available.
	 * 
	 * @return true if the gesture SDK could be initialized
	 */
	private boolean Gesture_initialize() {
		// Returns false when initialize throws one of the caught types: an invalid argument, an
		// unsupported device, or SDK classes missing at runtime (NoClassDefFoundError). Any other
		// exception propagates to the caller.
		boolean initialized = false;
		Sgesture mGesture = new Sgesture();

		try {
			mGesture.initialize(activity);
			initialized = true;
		} catch (IllegalArgumentException e) {
			e.getStackTrace();
		} catch (SsdkUnsupportedException e) {
			e.getStackTrace();
		} catch (NoClassDefFoundError e) {
			e.getStackTrace();
		}
		return initialized;
	}
}
