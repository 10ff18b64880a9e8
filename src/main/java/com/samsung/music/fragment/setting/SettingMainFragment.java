/*
 * Builds the main settings screen inside the settings activity and fills it from the shared
 * preference helper: a mobile-data checkbox, a download-bitrate row and a download-device summary.
 * onAttach captures the host activity, and onCreate uses it to build the preference helpers.
 * onCreateView then inflates the layout, wires click handlers in initView and loads values in
 * initData, which also starts an asynchronous device-list request whose listener updates the
 * device summary. Clicks go through onClick, which may open a CustomDialog held in the shared
 * dialog field; each dialog's dismiss listener resets that field to null, so null means no dialog
 * is open. Mini-player visibility is recorded on clicks and on saved state, and applied again in
 * onResume.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.DeviceInfoConverter;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.model.entry.DeviceInfoEntry;
import com.samsung.music.model.entry.DeviceInfoMessage;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollChangeScrollView;

import java.util.ArrayList;


/**
 * Acts as its own click listener for the setting rows; the checked-change callback it implements
 * is empty, so the toggles here are driven by click handling.
 */
public class SettingMainFragment extends BasicFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onAttach only when the host is a SettingActivity; the rest of the fragment uses
     * it for system services, resources, the title and fragment navigation.
     */
    private SettingActivity activity;
    /**
     * The dialog currently on screen; onClick only builds a new one while this is null, and every
     * dismiss listener sets it back to null.
     */
    private CustomDialog dialog;
    private View contentView;
    private ImageView vMobileData;
    private TextView vBitrateValue;
    private TextView vDownloadDevicesType;
    private ProgressBar devicesProgressBar;
    private HubSharedPrefHelper hubPref;
    private Resources res;
    private ScrollChangeScrollView settingScrollView;
    /**
     * Whether the bottom mini player was visible when this screen was last left, so onResume can
     * move it up or down to match; starts as visible.
     */
    private boolean isMiniPlayerVisible = true;
    /**
     * Background drawables for the mobile-data checkbox: NORMAL means off and TAPPED means on.
     */
    private int CHECKBOX_NORMAL_RES = R.drawable.selector_check_normal_off;
    private int CHECKBOX_TAPPED_RES = R.drawable.selector_check_normal_on;
    private String fragmentTitle;
    /**
     * Bundle key under which isMiniPlayerVisible is saved and restored.
     */
    private final String MINI_PLAYER_VISLBLE = "mini_player_visible";
    protected MusicPrefManager mPref;
    private String getPlayIsNow = "";
    /**
     * Filled by DeviceMessageListener from the parsed server reply; only its size is used for the
     * device summary text.
     */
    private ArrayList<DeviceInfoEntry> deviceEntries;
    private UserPrefManager userPref;
    protected Dialog dialogBuilder;
    /**
     * Shared with listData by whichever radio dialog is being built: the button at index i belongs
     * to the label at index i. Both lists are cleared before each dialog fills them.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    private ArrayList<String> listData = new ArrayList<String>();
    /**
     * Label of the radio option that is checked at the moment, set by the radio checked-change
     * listeners; the dialog buttons compare it with string resources to pick the value to store.
     */
    private String replyListData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Keeps the host only when it is a SettingActivity, together with its resources; onCreate
     * relies on this reference to construct the preference helpers.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof SettingActivity) {
            this.activity = (SettingActivity) activity;
            res = activity.getResources();
        }
        super.onAttach(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Dispatches row clicks: the mobile-data row and its checkbox toggle the preference, the
     * bitrate row opens a radio dialog, and the device row chooses a fragment to move to. After
     * the switch it records the mini player's visibility for any click, and it navigates only when
     * a target class was chosen.
     */
    @Override
    public void onClick(View v) {
        Class<?> moveClass = null;
        switch (v.getId()) {
        case R.id.setting_04_area:
        case R.id.chect_04_btn:
            // Turning mobile data on needs a confirmed warning dialog; turning it off happens at
            // once in the else branch.
            boolean isMobileDataUse = hubPref.isMobileDataUse();
            if (!isMobileDataUse) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View contentView = inflater.inflate(R.layout.dialog_title_one_button, null);
                // Builds the warning only when no dialog is open, so repeated taps while it is
                // showing do nothing.
                if (dialog == null) {
                    dialog = new CustomDialog(activity, contentView);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(true);

                    TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
                    tvTitle.setText(getString(R.string.dialog_text_notify));
                    TextView tvContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
                    tvContent.setText(R.string.popup_mobile_use_warning);
                    Button okButton = (Button) contentView.findViewById(R.id.btn_dialog_ok);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SettingMainFragment.this.dialog = null;
                        }
                    });
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reads the preference before flipping it: while it is still false the
                            // checkbox gets the TAPPED drawable, and the stored value then becomes
                            // true, so image and preference stay in step.
                            vMobileData.setBackgroundResource(!hubPref.isMobileDataUse() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);
                            hubPref.setMobileDataUse(!hubPref.isMobileDataUse());
                            dialog.dismiss();
                        }

                    });
                    dialog.show();
                }
            } else {
                // Here the stored value is true, so it becomes false and the NORMAL drawable is
                // chosen.
                hubPref.setMobileDataUse(!isMobileDataUse);
                vMobileData.setBackgroundResource(!isMobileDataUse ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);

            }
            break;
        // Builds a two-option radio dialog for the download bitrate, one item_dialog_radio row per
        // label, appended to layout_content.
        case R.id.setting_05_area:
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.dialog_select_radio, null);

            if (dialog == null) {
                dialog = new CustomDialog(activity, contentView);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);

                ViewGroup layoutBody = (ViewGroup) contentView.findViewById(R.id.layout_content);

                TextView title_ = (TextView) contentView.findViewById(R.id.title);
                title_.setText(getString(R.string.setting_music_bitrate_title));

                // These lists are shared with showStreamingTypeDialog, so the entries left by an
                // earlier dialog are removed first.
                listData.clear();
                radioButtons.clear();

                listData.add(getString(R.string.setting_music_bitrate_192k));
                listData.add(getString(R.string.setting_music_bitrate_320k));

                for (int i = 0; i < listData.size(); i++) {
                    // Inflating with attachToRoot true returns the parent rather than the new row,
                    // so the row is fetched as the last child.
                    inflater.inflate(R.layout.item_dialog_radio, layoutBody, true);

                    View line = layoutBody.getChildAt(layoutBody.getChildCount() - 1);

                    TextView text = (TextView) line.findViewById(R.id.text);
                    text.setText(listData.get(i));

                    final RadioButton radioButton = (RadioButton) line.findViewById(R.id.radio_button);
                    // Keeps a single choice checked and remembers its label
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                for (int i = 0; i < radioButtons.size(); i++) {
                                    RadioButton button = radioButtons.get(i);
                                    if (button.equals(buttonView)) {
                                        // Bounds check because radioButtons and listData are
                                        // filled in separate steps.
                                        if (i < listData.size()) {
                                            replyListData = listData.get(i);
                                        }
                                    } else {
                                        // Unchecking another button calls this listener again with
                                        // isChecked false, which does nothing, so the loop does
                                        // not recurse further.
                                        button.setChecked(false);

                                    }
                                }
                            }
                        }
                    });
                    radioButtons.add(radioButton);

                    final View radioLayout = line.findViewById(R.id.radio_layout);
                    // Tapping a whole row checks it and saves at once, closing the dialog without
                    // the confirm button.
                    radioLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            radioButton.setChecked(true);
                            radioLayout.setSelected(true);

                            // Any label other than the 192k one stores 320, so the stored bitrate
                            // is one of the two values.
                            if (replyListData.equals(getString(R.string.setting_music_bitrate_192k))) {
                                hubPref.setDownloadBitrate("192");
                            } else {
                                hubPref.setDownloadBitrate("320");
                            }
                            // Shows the stored bitrate with a K suffix; a stored 320 is shown as
                            // 320K.
                            vBitrateValue.setText(hubPref.getDownloadloadBitrate() + "K");

                            dialog.dismiss();
                        }
                    });

                    // Found and wired inside the row loop, so the confirm, dismiss and cancel
                    // handlers are set once per row; each pass installs the same behaviour.
                    Button okButton = (Button) contentView.findViewById(R.id.confirm);
                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same mapping as a row tap: the 192k label stores 192 and anything
                            // else stores 320.
                            if (replyListData.equals(getString(R.string.setting_music_bitrate_192k))) {
                                hubPref.setDownloadBitrate("192");
                            } else {
                                hubPref.setDownloadBitrate("320");
                            }
                            vBitrateValue.setText(hubPref.getDownloadloadBitrate() + "K");
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SettingMainFragment.this.dialog = null;
                        }
                    });

                    Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }

                // Checks option 0 when the row's current text equals the 192k label and option 1
                // otherwise. Checking fires the listener above, which sets replyListData before
                // the dialog appears, so the confirm button has a label to compare.
                radioButtons.get(vBitrateValue.getText().equals(getString(R.string.setting_music_bitrate_192k)) ? 0 : 1).setChecked(true);

                dialog.show();
            }

            break;
        case R.id.setting_06_area:
            // Navigation for this row happens below, after the mini-player visibility has been
            // recorded.
            moveClass = DownloadDeviceFragment.class;
            break;
        default:
            break;
        }

        // Recorded on every click, so leaving through the device row keeps the bar state that
        // onResume applies when this screen returns.
        if (((BaseActivity) getActivity()).getMiniPlayerLayout().getVisibility() == View.VISIBLE) {
            isMiniPlayerVisible = true;
        } else {
            isMiniPlayerVisible = false;
        }

        if (moveClass != null)
            activity.moveFragment(moveClass);
    }

    /**
     * Pauses playback through the bound service only when it is initialized and playing. A
     * RemoteException from the state checks is printed; any exception from pause itself is logged
     * and swallowed.
     */
    private void stopMusicService() {

        try {
            if (ServiceUtil.sService.isInitialized()) {

                if (ServiceUtil.sService.isPlaying()) {

                    try {
                        ServiceUtil.sService.pause();
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the preference helpers from the activity captured in onAttach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hubPref = HubSharedPrefHelper.getInstance(activity);
        mPref = new MusicPrefManager(activity);
        userPref = new UserPrefManager(activity);
    }

    /**
     * initView must run before initData because initData writes into the views that initView looks
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentTitle = activity.getResources().getString(R.string.left_menu_item_array_0008);

        contentView = inflater.inflate(R.layout.fragment_setting, null);
        initView();
        initData();
        ((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(settingScrollView, null);
        setMiniPlayerCheckView(settingScrollView);
        // The receiver finishes the activity when the broadcast carries a true ACTIVITY_FINISH
        // extra; onDestroy unregisters it.
        getActivity().registerReceiver(mCommonReceiver, new IntentFilter("com.samsung.music.timer.allkill"));

        // A restored flag replaces the default, so a recreated screen puts the mini player back
        // where it was.
        if (savedInstanceState != null) {
            isMiniPlayerVisible = savedInstanceState.getBoolean(MINI_PLAYER_VISLBLE);
        }

        return contentView;
    }

    /**
     * Runs each time this screen comes back to the front, for example after returning from the
     * device fragment: restores the drawer action view and title, then scrolls the mini player up
     * or down to match the flag.
     */
    @Override
    public void onResume() {
        activity.setActionView(SettingActivity.DRAWER_ACTION_VIEW);
        activity.setTitle(fragmentTitle);
        if (isMiniPlayerVisible) {
            ((BaseActivity) getActivity()).setScrollMiniPlayerLayoutUp();
        } else {
            ((BaseActivity) getActivity()).setScrollMiniPlayerLayoutDown();
        }
        super.onResume();

    }

    /**
     * Refreshes the visibility flag only when this fragment is the one in the setting container;
     * when another fragment covers it, the value recorded at the last click is kept and saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.content_setting);
        if (currentFragment != null) {

            if (currentFragment.getClass() == SettingMainFragment.class) {
                if (((BaseActivity) getActivity()).getMiniPlayerLayout().getVisibility() == View.VISIBLE) {
                    isMiniPlayerVisible = true;
                } else {
                    isMiniPlayerVisible = false;
                }

            }
        }
        outState.putBoolean(MINI_PLAYER_VISLBLE, isMiniPlayerVisible);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters from the activity it was registered on in onCreateView; the receiver field is
     * initialized when the fragment is constructed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonReceiver != null)
            getActivity().unregisterReceiver(mCommonReceiver);
    }

    /**
     * Fills the views from stored preferences, then starts the device-list request.
     */
    private void initData() {
        // The checkbox drawable mirrors the stored mobile-data flag: TAPPED when true, NORMAL when
        // false.
        vMobileData.setBackgroundResource(hubPref.isMobileDataUse() ? CHECKBOX_TAPPED_RES : CHECKBOX_NORMAL_RES);

        // Maps the stored quality codes MP3_192 and MP3_320 to their labels, falling back to the
        // AAC label for any other code.
        String streamingValue = getString(R.string.setting_streaming_file_type_aac);
        if (hubPref.getSongQualityWifi().equals("MP3_192"))
            streamingValue = getString(R.string.setting_streaming_file_type_mp3_192);
        else if (hubPref.getSongQualityWifi().equals("MP3_320"))
            streamingValue = getString(R.string.setting_streaming_file_type_mp3_320);

        streamingValue = getString(R.string.setting_streaming_file_type_aac);
        if (hubPref.getSongQualityMobile().equals("MP3_192"))
            streamingValue = getString(R.string.setting_streaming_file_type_mp3_192);
        else if (hubPref.getSongQualityMobile().equals("MP3_320"))
            streamingValue = getString(R.string.setting_streaming_file_type_mp3_320);

        vBitrateValue.setText(hubPref.getDownloadloadBitrate() + "K");

        getString(R.string.setting_lock_state,
                  getString(R.string.setting_lock_state_isplay),
                  getString(R.string.setting_lock_state_isset));

        // The request is asynchronous; the progress bar it shows stays visible until
        // DeviceMessageListener hides it.
        requestDeviceInfo();

    }

    /**
     * Builds the device-list query from the stored vid and auth key plus fixed device and service
     * parameters, prefixes the service base URL, and issues the call with DeviceInfoConverter
     * parsing the reply for DeviceMessageListener.
     */
    private void requestDeviceInfo() {
        devicesProgressBar.setVisibility(View.VISIBLE);
        UserPrefManager userPrefManager = new UserPrefManager(activity);
        String requestUrl;
        StringBuilder deviceListUrl = new StringBuilder("/user/device/get");
        deviceListUrl.append("?vid=").append(userPrefManager.loadVid());
        deviceListUrl.append("&device=").append("mobile");
        deviceListUrl.append("&serviceId=").append("223");
        deviceListUrl.append("&authKey=").append(userPrefManager.loadAuthKey());
        requestUrl = SoriUtils.getServiceBaseUrl(activity) + deviceListUrl;
        RequestApiBO.requestApiCall(activity, requestUrl, false, 0, new DeviceMessageListener(), new DeviceInfoConverter());

    }

    /**
     * Receives the parsed device-list reply; the cast assumes DeviceInfoConverter produced a
     * DeviceInfoMessage.
     */
    class DeviceMessageListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage resultMessage) {
            // Hidden before any checks, so the spinner clears even when the result is null or the
            // fragment is no longer attached; in those cases the text is left as it was.
            devicesProgressBar.setVisibility(View.GONE);
            if (resultMessage != null) {
                if (getActivity() != null) {
                    DeviceInfoMessage devicesInfo = (DeviceInfoMessage) resultMessage;
                    deviceEntries = devicesInfo.getDeviceInfoEnties();

                    // Counts of two or more are shown as 2 with the extra all-devices text; for
                    // example, 3 entries show 2 plus that text, and 1 entry shows 1 with an empty
                    // suffix.
                    int idx = deviceEntries.size();
                    if (idx >= 2) {
                        vDownloadDevicesType.setText(getString(R.string.setting_music_download_devices_administration_description, 2, getString(R.string.setting_music_download_devices_administration_description_all)));
                    } else {
                        vDownloadDevicesType.setText(getString(R.string.setting_music_download_devices_administration_description, idx, ""));
                    }
                }
            }
        }
    }

    /**
     * Looks up the views used elsewhere and wires clicks. Without a SIM, the mobile-data row and
     * checkbox get no click listener and are disabled, so onClick never receives them; with a SIM
     * they route to onClick.
     */
    private void initView() {

        settingScrollView = (ScrollChangeScrollView) contentView.findViewById(R.id.setting_main_scroll_view);
        vMobileData = (ImageView) contentView.findViewById(R.id.chect_04_btn);

        vBitrateValue = (TextView) contentView.findViewById(R.id.setting_05_bitrate_value);
        vDownloadDevicesType = (TextView) contentView.findViewById(R.id.setting_06_download_devices_aministration_description);
        devicesProgressBar = (ProgressBar) contentView.findViewById(R.id.setting_06_download_devices_aministration_description_progress_bar);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            contentView.findViewById(R.id.setting_04_area).setClickable(false);
            contentView.findViewById(R.id.setting_01_network).setEnabled(false);
            contentView.findViewById(R.id.chect_04_btn).setClickable(false);
            contentView.findViewById(R.id.chect_04_btn).setEnabled(false);

        } else {
            contentView.findViewById(R.id.setting_04_area).setOnClickListener(this);
            contentView.findViewById(R.id.setting_01_network).setEnabled(true);
            contentView.findViewById(R.id.chect_04_btn).setOnClickListener(this);
            contentView.findViewById(R.id.chect_04_btn).setEnabled(true);
        }

        contentView.findViewById(R.id.setting_05_area).setOnClickListener(this);
        contentView.findViewById(R.id.setting_06_area).setOnClickListener(this);

        // When opened with the MusicPlayer extra, scrolls to the bottom; post defers the scroll
        // until the view has been laid out. The extra is then removed from the activity's intent,
        // so a later onCreateView does not scroll again.
        if (getActivity().getIntent().getBooleanExtra("MusicPlayer", false)) {
            settingScrollView.post(new Runnable() {

                public void run() {
                    settingScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });

            getActivity().getIntent().removeExtra("MusicPlayer");

        }
    }

    /**
     * Opens a three-option radio dialog for streaming quality: streamingType 0 uses the Wi-Fi
     * title and preference, and 1 uses the mobile-network title and preference. It replaces the
     * dialog field without the null check that onClick uses.
     */
    private void showStreamingTypeDialog(final int streamingType, final int serviceType) {
        String sTile = getString(R.string.setting_streaming_wifi_type);
        if (streamingType == 1) {
            sTile = getString(R.string.setting_streaming_mobile_network_type);
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_select_radio, null);
        dialog = new CustomDialog(activity, contentView);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        ViewGroup layoutBody = (ViewGroup) contentView.findViewById(R.id.layout_content);
        TextView title_ = (TextView) contentView.findViewById(R.id.title);
        title_.setText(sTile);

        listData.clear();
        radioButtons.clear();

        listData.add(getString(R.string.setting_streaming_file_type_aac));
        listData.add(getString(R.string.setting_streaming_file_type_mp3_192));
        listData.add(getString(R.string.setting_streaming_file_type_mp3_320));

        for (int i = 0; i < listData.size(); i++) {
            // As in the bitrate dialog, the new row is the last child of layout_content because
            // inflate returns the parent.
            inflater.inflate(R.layout.item_dialog_radio, layoutBody, true);

            View line = layoutBody.getChildAt(layoutBody.getChildCount() - 1);

            TextView text = (TextView) line.findViewById(R.id.text);
            text.setText(listData.get(i));

            final RadioButton radioButton = (RadioButton) line.findViewById(R.id.radio_button);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (int i = 0; i < radioButtons.size(); i++) {
                            RadioButton button = radioButtons.get(i);
                            if (button.equals(buttonView)) {
                                if (i < listData.size()) {
                                    replyListData = listData.get(i);
                                }
                            } else {
                                button.setChecked(false);

                            }
                        }
                    }
                }
            });
            radioButtons.add(radioButton);

            final View radioLayout = line.findViewById(R.id.radio_layout);
            // Tapping a row saves at once: each label maps to a quality code (AAC, MP3_192 or
            // MP3_320) and a toast, with both MP3 choices sharing one message; then the dialog
            // closes.
            radioLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    radioButton.setChecked(true);
                    radioLayout.setSelected(true);

                    String toastMSG = "";
                    if (streamingType == 0) {
                        if (replyListData.equals(getString(R.string.setting_streaming_file_type_aac))) {
                            hubPref.setSongQualityWifi("AAC");
                            toastMSG = getString(R.string.toast_message_streaming_by_aac);
                        } else if (replyListData.equals(getString(R.string.setting_streaming_file_type_mp3_192))) {
                            hubPref.setSongQualityWifi("MP3_192");
                            toastMSG = getString(R.string.toast_message_streaming_by_mp3);
                        } else if (replyListData.equals(getString(R.string.setting_streaming_file_type_mp3_320))) {
                            hubPref.setSongQualityWifi("MP3_320");
                            toastMSG = getString(R.string.toast_message_streaming_by_mp3);
                        }
                    } else {
                        if (replyListData.equals(getString(R.string.setting_streaming_file_type_aac))) {
                            hubPref.setSongQualityMobile("AAC");
                            toastMSG = getString(R.string.toast_message_streaming_by_aac);
                        } else if (replyListData.equals(getString(R.string.setting_streaming_file_type_mp3_192))) {
                            hubPref.setSongQualityMobile("MP3_192");
                            toastMSG = getString(R.string.toast_message_streaming_by_mp3);
                        } else if (replyListData.equals(getString(R.string.setting_streaming_file_type_mp3_320))) {
                            hubPref.setSongQualityMobile("MP3_320");
                            toastMSG = getString(R.string.toast_message_streaming_by_mp3);
                        }
                    }
                    Toast toast = Toast.makeText(getActivity(), toastMSG, Toast.LENGTH_LONG);
                    toast.show();
                    dialog.dismiss();
                }
            });

            // Cancel closes the dialog without saving; this dialog has no confirm handler, so
            // choices are saved only by tapping a row.
            Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Clearing the field on dismiss lets the next dialog be built.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SettingMainFragment.this.dialog = null;
            }
        });

        dialog.show();

    }

    /**
     * Ignores broadcasts on this action unless they carry a true ACTIVITY_FINISH extra, in which
     * case it finishes the host activity.
     */
    BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("ACTIVITY_FINISH", false)) {
                getActivity().finish();
            }
        }
    };

    /**
     * Both callbacks are empty, so a list using this listener gets no scroll handling from it.
     */
    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
}
