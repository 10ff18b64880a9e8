/*
 * Shows and edits playlist settings stored through HubSharedPrefHelper: where newly added songs
 * are placed, plus three on/off options. onCreateView inflates the layout and initView binds every
 * row to this fragment's onClick, then draws the stored values. onClick branches on the tapped
 * view id. The position row opens a radio dialog that maps the chosen label back to a stored key
 * (POSITION_TOP, POSITION_NEXT or POSITION_BOTTOM). The toggle rows flip their preference and
 * redraw their icon, and two of them also show a notice when switched on. The subtitle text
 * vPlayValue is shared state that listPosition reads to preselect the dialog.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.HubSharedPrefHelper;

import java.util.ArrayList;

public class SettingPlaylistFragment extends BasicFragment implements
		OnCheckedChangeListener, OnClickListener {

	/**
	 * Set only in onAttach when the host is a SettingActivity; onCreateView and onResume
	 * dereference it, so the host must be one.
	 */
	private SettingActivity activity;
	private View contentView;

	private String fragmentTitle;
	/**
	 * Background drawables swapped onto plain ImageViews to draw checked or unchecked; the rows
	 * hold no CheckBox widgets.
	 */
	private int CHECKBOX_NORMAL_RES = R.drawable.selector_check_normal_off;
	private int CHECKBOX_TAPPED_RES = R.drawable.selector_check_normal_on;

	private HubSharedPrefHelper hubPref;
	private Dialog dialogBuilder;
	/**
	 * Parallel to listData: index i of each list refers to the same dialog row, and both are
	 * cleared and rebuilt each time the dialog opens.
	 */
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private ArrayList<String> listData = new ArrayList<String>();
	/**
	 * Label of the currently checked radio row, written by the radio listener and read by the row
	 * click to pick the stored key.
	 */
	private String replyListData;
	private TextView vPlayValue;
	private ImageView vCheck02;
	private ImageView vCheck03;
	private ImageView vCheck04;

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof SettingActivity)
			this.activity = (SettingActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentTitle = activity.getResources().getString(
				R.string.setting_playlist_title);
		hubPref = HubSharedPrefHelper.getInstance(activity);
		contentView = inflater.inflate(R.layout.fragment_setting_playlist, null);
		initView();

		return contentView;
	}

	@Override
	public void onResume() {
		activity.setActionView(SettingActivity.BACK_ACTION_VIEW);

		activity.setTitle(fragmentTitle);
		super.onResume();
	}

	private void initView() {

		contentView.findViewById(R.id.setting_play_01_area)
				.setOnClickListener(this);
		contentView.findViewById(R.id.setting_play_02_area)
				.setOnClickListener(this);
		contentView.findViewById(R.id.setting_play_03_area)
				.setOnClickListener(this);
		contentView.findViewById(R.id.setting_play_04_area)
				.setOnClickListener(this);

		contentView.findViewById(R.id.setting_play_02_check_btn)
				.setOnClickListener(this);
		contentView.findViewById(R.id.setting_play_03_check_btn)
				.setOnClickListener(this);
		contentView.findViewById(R.id.setting_play_04_check_btn)
				.setOnClickListener(this);

		contentView.findViewById(R.id.setting_play_03_title).setSelected(true);
		contentView.findViewById(R.id.setting_play_04_title).setSelected(true);

		vPlayValue = (TextView) contentView
				.findViewById(R.id.setting_play_01_subtitle);

		vCheck02 = (ImageView) contentView
				.findViewById(R.id.setting_play_02_check_btn);
		vCheck03 = (ImageView) contentView
				.findViewById(R.id.setting_play_03_check_btn);
		vCheck04 = (ImageView) contentView
				.findViewById(R.id.setting_play_04_check_btn);

		// Maps the stored key to its label; an unknown value leaves the layout's default subtitle,
		// which listPosition then treats as index 2.
		if (hubPref.isPlayerListLastAddNew().equals("POSITION_TOP"))
			vPlayValue.setText(getString(R.string.setting_music_play_position_start));
		else if (hubPref.isPlayerListLastAddNew().equals("POSITION_NEXT"))
			vPlayValue.setText(getString(R.string.setting_music_play_position_back));
		else if (hubPref.isPlayerListLastAddNew().equals("POSITION_BOTTOM"))
			vPlayValue.setText(getString(R.string.setting_music_play_position_end));

		// Each icon reflects its stored flag at creation time; onClick keeps them in step
		// afterwards.
		vCheck02.setBackgroundResource(hubPref.isPlayerOverlapList() ? CHECKBOX_TAPPED_RES
				: CHECKBOX_NORMAL_RES);
		vCheck03.setBackgroundResource(hubPref.isRemoveOverLimit() ? CHECKBOX_TAPPED_RES
				: CHECKBOX_NORMAL_RES);
		vCheck04.setBackgroundResource(hubPref.isRemovePrevPlaylist() ? CHECKBOX_TAPPED_RES
				: CHECKBOX_NORMAL_RES);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		// Each row area and its check icon share a case, so tapping either one has the same
		// effect.
		switch (v.getId()) {
		case R.id.setting_play_01_area:
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.dialog_select_radio,
					null);
			final CustomDialog dialog = new CustomDialog(activity, contentView);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);

			ViewGroup layoutBody = (ViewGroup) contentView
					.findViewById(R.id.layout_content);

			TextView title = (TextView) contentView.findViewById(R.id.title);
			title.setText(getString(R.string.setting_music_song_save_position));

			// Clearing first keeps the indexes aligned with the new dialog's views; otherwise the
			// buttons of an earlier dialog would sit at indexes 0 to 2 and be the ones
			// preselected.
			listData.clear();
			radioButtons.clear();
			listData.add(getString(R.string.setting_music_play_position_start));
			listData.add(getString(R.string.setting_music_play_position_back));
			listData.add(getString(R.string.setting_music_play_position_end));

			// inflate with attachToRoot true appends the row to layoutBody, so the last child is
			// always the row just added.
			for (int i = 0; i < listData.size(); i++) {
				inflater.inflate(R.layout.item_dialog_radio, layoutBody, true);
				View line = layoutBody.getChildAt(layoutBody.getChildCount() - 1);
				TextView text = (TextView) line.findViewById(R.id.text);
				text.setText(listData.get(i));
				final RadioButton radioButton = (RadioButton) line
						.findViewById(R.id.radio_button);
				
				radioButton
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// The buttons are not in a RadioGroup, so exclusion is done here:
								// on check, record the label at the matching index and uncheck
								// every other button. For example, checking index 1 sets
								// replyListData to the "back" label and unchecks 0 and 2.
								if (isChecked) {
									for (int i = 0; i < radioButtons.size(); i++) {
										RadioButton button = radioButtons.get(i);
										if (button.equals(buttonView)) {
											if (i < listData.size()) {
												replyListData = listData.get(i);
											}
											continue;
										}
										button.setChecked(false);
									}
								}
							}

						});
				radioButtons.add(radioButton);
				
				final View radioLayout = line.findViewById(R.id.radio_layout);

				radioLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Skips the work once the fragment is detached, where getString would
						// fail.
						if (getActivity() != null && isAdded()) {
							// If the button was unchecked, checking it fires the listener above,
							// so replyListData already holds this row's label when it is compared
							// below.
							radioButton.setChecked(true);
							radioLayout.setSelected(true);
							
							// Turns the label back into its key; any label other than start or
							// back, the end label included, stores POSITION_BOTTOM.
							if (replyListData.equals(getString(R.string.setting_music_play_position_start))) {
								hubPref.setPlayerListLastAddNew("POSITION_TOP");
								vPlayValue.setText(getString(R.string.setting_music_play_position_start));
							} else if (replyListData.equals(getString(R.string.setting_music_play_position_back))) {
								hubPref.setPlayerListLastAddNew("POSITION_NEXT");
								vPlayValue.setText(getString(R.string.setting_music_play_position_back));
							} else {
								hubPref.setPlayerListLastAddNew("POSITION_BOTTOM");
								vPlayValue.setText(getString(R.string.setting_music_play_position_end));
							}
							dialog.dismiss();
						}

					}
				});
				
				
				// Looked up inside the loop, so the same dismiss listener is set once per row; the
				// result is identical each time.
				Button cancelButton = (Button) contentView
						.findViewById(R.id.cancel);

				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			
			// Preselecting fires the radio listener, so replyListData is set to the current choice
			// before the user can tap a row.
			int pos = listPosition();
			radioButtons.get(pos).setChecked(true);
			

			dialog.show();
			break;
		case R.id.setting_play_02_area:
		case R.id.setting_play_02_check_btn:


			// Reads the old value, stores its inverse and draws the inverse. For example, false
			// becomes stored true with the tapped icon.
			boolean isPlayerOverlap = hubPref.isPlayerOverlapList();
			hubPref.setPlayerOverlapList(!isPlayerOverlap);
			vCheck02.setBackgroundResource(!isPlayerOverlap ? CHECKBOX_TAPPED_RES
					: CHECKBOX_NORMAL_RES);


			// Only on switching on: a notice is shown, and duplicates are removed from the
			// now-playing list right away, without waiting for OK.
			if (!isPlayerOverlap) {

				LayoutInflater addSongInflater = (LayoutInflater) activity
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				View addSongcontentView = addSongInflater.inflate(
						R.layout.dialog_title_one_button, null);
				final CustomDialog dialog2 = new CustomDialog(activity, addSongcontentView);

				dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog2.setCanceledOnTouchOutside(true);

				TextView tvTitle = (TextView) addSongcontentView
						.findViewById(R.id.tv_dialog_title);
				tvTitle.setText(getString(R.string.popup_notice));
				TextView tvContent = (TextView) addSongcontentView
						.findViewById(R.id.tv_dialog_content);
				tvContent.setText(R.string.setting_list_delete);

				Button okButton = (Button) addSongcontentView
						.findViewById(R.id.btn_dialog_ok);

				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});

				dialog2.show();

				MusicSongManager.getInstance(activity).removeDuplicatedNowPlaylist();
			}

			break;
		case R.id.setting_play_03_area:
		case R.id.setting_play_03_check_btn:
			

			boolean isPlayerRemoveOverLimit = hubPref.isRemoveOverLimit();
			hubPref.setRemoveOverLimit(!isPlayerRemoveOverLimit);
			vCheck03.setBackgroundResource(!isPlayerRemoveOverLimit ? CHECKBOX_TAPPED_RES
					: CHECKBOX_NORMAL_RES);
			

			// The notice appears only when the option is switched on; this branch does not change
			// the playlist itself.
			if (!isPlayerRemoveOverLimit) {
				LayoutInflater addSongInflater = (LayoutInflater) activity
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				View addSongcontentView = addSongInflater.inflate(
						R.layout.dialog_title_one_button, null);
				final CustomDialog dialog3 = new CustomDialog(activity, addSongcontentView);
				dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog3.setCanceledOnTouchOutside(true);

				TextView tvTitle = (TextView) addSongcontentView
						.findViewById(R.id.tv_dialog_title);
				tvTitle.setText(getString(R.string.popup_notice));
				TextView tvContent = (TextView) addSongcontentView
						.findViewById(R.id.tv_dialog_content);
				tvContent.setText(R.string.setting_list_limit);

				Button okButton = (Button) addSongcontentView
						.findViewById(R.id.btn_dialog_ok);

				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});

				dialog3.show();
			}

			
			break;
		case R.id.setting_play_04_area:
		case R.id.setting_play_04_check_btn:

			// Same inversion as the other toggles, without any dialog.
			boolean isPlayerRemovePrevPlaylist = hubPref.isRemovePrevPlaylist();
			hubPref.setRemovePrevPlaylist(!isPlayerRemovePrevPlaylist);
			vCheck04.setBackgroundResource(!isPlayerRemovePrevPlaylist ? CHECKBOX_TAPPED_RES
					: CHECKBOX_NORMAL_RES);

			break;
		default:
			break;
		}

	}

	/**
	 * Single-choice group over SettingCheckBox rows keyed by position tags. initAddPosition is
	 * read from hubPref once at construction, so an instance must be built after onCreateView has
	 * set hubPref.
	 */
	class SettingCheckBoxGroup implements OnCheckedChangeListener {
		ArrayList<SettingCheckBox> checkboxArray = new ArrayList<SettingPlaylistFragment.SettingCheckBox>();
		String initAddPosition = hubPref.isPlayerListLastAddNew();

		public SettingCheckBoxGroup() {
		}

		/**
		 * Registers the row and checks it only if its tag equals the stored position.
		 */
		public void addButton(SettingCheckBox checkbox) {
			checkboxArray.add(checkbox);
			checkbox.checkBox.setOnCheckedChangeListener(this);
			if (initAddPosition.equals(checkbox.positionTag)) {
				checkbox.checkBox.setChecked(true);
			} else {
				checkbox.checkBox.setChecked(false);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// On a check, unchecks every other box and saves the checked box's tag as the new
			// position.
			if (isChecked) {
				for (SettingCheckBox checkbox : checkboxArray) {

					if (checkbox.checkBox != buttonView) {
						checkbox.checkBox.setChecked(false);
					} else {
						hubPref.setPlayerListLastAddNew(checkbox.positionTag);
					}
				}
			} else {
				if (buttonView.isChecked()) {
					buttonView.setChecked(true);
				}
			} 

		}

	}

	/**
	 * Tapping either the box or its label only ever checks it, so the group listener sees
	 * isChecked true for a user tap.
	 */
	class SettingCheckBox implements OnClickListener {
		CheckBox checkBox;
		TextView textView;
		String positionTag;

		public void setCheckBox(CheckBox checkBox, TextView textView,
				String tag) {
			this.checkBox = checkBox;
			this.textView = textView;
			this.positionTag = tag;
			checkBox.setOnClickListener(this);
			textView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			checkBox.setChecked(true);
		}
	}
	
	/**
	 * Compares the subtitle with the localized labels in the dialog's order (start, back, end).
	 * Any other text maps to 2, the end row.
	 */
	private int listPosition() {
		if (vPlayValue.getText().equals(getString(R.string.setting_music_play_position_start)))
			return 0;
		else if (vPlayValue.getText().equals(getString(R.string.setting_music_play_position_back)))
			return 1;
		else
			return 2;
	}
}
