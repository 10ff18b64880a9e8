/*
 * Builds a dialog where the user edits seven equalizer bands and five extended sound values with
 * vertical seek bars, and switches between the two panels with tab buttons. createUserEqDialog
 * inflates the layout, binds the tab views, gets the play helper and preference reader, and loads
 * the saved strings into the value arrays. Only after that does it configure the seek bars from
 * those arrays. Each seek bar change writes its slot and saves every value as a pipe-separated
 * string, marks the user preset and calls setR2VSMode. Cancel copies back the snapshot taken at
 * load time.
 */
package com.samsung.music.screen.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.samsung.music.R;
import com.samsung.music.common.utils.SoundAliveUtil;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.SettingPreferenceCheck;
import com.sec.msc.android.common.log.SLog;

/**
 * One instance serves one dialog; createUserEqDialog must run before anything else, because the
 * views, helper and preference reader used by every other method are set there.
 */
public class UserEqualizer {
    private Button mEqualizer;
    private Button mExtended;
    private ImageView mEqualizerTab;
    private ImageView mExtendedTab;
    private View mUserEqualizerBodyView;
    private ViewGroup mEqualizerViewGroup;
    private ViewGroup mExtendedViewGroup;
    private Context mContext;

    public UserEqualizer(Context context) {
        mContext = context;
    }

    /**
     * Index i of this id list pairs with mCustomEqArray[i], so its length must stay equal to the
     * seven used by the arrays and loops.
     */
    private final int[] seekBar = {R.id.seek1, R.id.seek2, R.id.seek3,
            R.id.seek4, R.id.seek5, R.id.seek6, R.id.seek7};
    /**
     * Index i pairs with mExtendedDataArray[i]; the five entries match the array size and the loop
     * bound in createExtendedData.
     */
    private final int[] extendedSeekBar = {R.id.extended_seek1,
            R.id.extended_seek2, R.id.extended_seek3, R.id.extended_seek4,
            R.id.extended_seek5};

    /**
     * The view must be the inflated dialog body, because changeEqualizerMode later uses every
     * field set here without null checks.
     */
    private void setViews(View v) {
            if (v != null) {
                mEqualizerViewGroup = (ViewGroup) v
                        .findViewById(R.id.ll_equalizer);
                mExtendedViewGroup = (ViewGroup) v.findViewById(R.id.ll_extended);
                // Button
                mEqualizer = (Button) v.findViewById(R.id.equalizer);
                mEqualizer.setOnClickListener(mChangeEqualizerMode);
                mEqualizerTab = (ImageView) v.findViewById(R.id.equalizer_tab);
                mExtended = (Button) v.findViewById(R.id.extended);
                mExtended.setOnClickListener(mChangeEqualizerMode);
                mExtendedTab = (ImageView) v.findViewById(R.id.extended_tab);
            }
    }

    /**
     * A single listener is shared by both tab buttons and picks the panel from the clicked view's
     * id.
     */
    private View.OnClickListener mChangeEqualizerMode = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.equalizer:
                changeEqualizerMode(EQUALIZER_MODE);
                break;
            case R.id.extended:
                changeEqualizerMode(EXTENDED_MODE);
                break;
            }
        }
    };
    /**
     * Shows one panel with its selected button and tab marker and hides the other set; a mode
     * other than the two constants leaves all views as they are.
     */
    private void changeEqualizerMode(int mode) {
        switch (mode) {
        case EQUALIZER_MODE:
            mEqualizerViewGroup.setVisibility(View.VISIBLE);
            mEqualizer.setSelected(true);
            mEqualizerTab.setVisibility(View.VISIBLE);
            mExtendedViewGroup.setVisibility(View.GONE);
            mExtended.setSelected(false);
            mExtendedTab.setVisibility(View.GONE);
            break;
        case EXTENDED_MODE:
            mEqualizerViewGroup.setVisibility(View.GONE);
            mEqualizer.setSelected(false);
            mEqualizerTab.setVisibility(View.GONE);
            mExtendedViewGroup.setVisibility(View.VISIBLE);
            mExtended.setSelected(true);
            mExtendedTab.setVisibility(View.VISIBLE);
            break;
        }
    }

    private MusicPlayHelper mMusicPlayHelper;
    private SettingPreferenceCheck mSettingController;
    /**
     * Subtracted from half the thumb height for the extended bars only, so a 40-pixel thumb gives
     * an offset of 20 - 10 = 10.
     */
    private final int EXTENDED_THUMB_OFFSET = 10;
    private final int EQUALIZER_MODE = 1;
    private final int EXTENDED_MODE = 2;

    /**
     * Must run after setViews, since it opens the dialog on the equalizer panel by touching those
     * views.
     */
    private void initialize() {
        mMusicPlayHelper = MusicPlayHelper.getInstance(mContext);
        mSettingController = new SettingPreferenceCheck(mContext);
        changeEqualizerMode(EQUALIZER_MODE);
    }

    private void createSoundAliveUserSet(View v) {
        createUserEqualizer(v);
        createExtendedData(v);
    }

    /**
     * The "before" arrays keep the values as loaded when the dialog opened, for doCancel to
     * restore; the other two are changed live by the seek bars.
     */
    private int[] mBeforeCustomEqArray = new int[7];
    private int[] mCustomEqArray = new int[7];
    private int[] mBeforeExtendedDataArray = new int[5];
    private int[] mExtendedDataArray = new int[5];

    /**
     * Each band gets its own instance whose index is fixed at construction, so one callback class
     * serves all seven bars.
     */
    private class CustomEqualizerSeekBarChangeListener implements
            VerticalSeekBar.OnSeekBarChangeListener {
        private int mCustomEqNum;

        public CustomEqualizerSeekBarChangeListener(final int num) {
            mCustomEqNum = num;
        }

        public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                boolean fromUser) {
            mCustomEqArray[mCustomEqNum] = progress;
            // fromUser is not checked, so every progress change after the listener is attached is
            // saved to preferences and applied at once, not only on OK.
            doDone();
        }

        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }
    }

    private void createUserEqualizer(final View v) {
        final VerticalSeekBar[] customSeekBar = new VerticalSeekBar[7];

        for (int i = 0; i < 7; i++) {
            customSeekBar[i] = (VerticalSeekBar) v
                    .findViewById(seekBar[i]);
            // Centers the thumb on the track by offsetting it by half its own height.
            customSeekBar[i].setThumbOffset(customSeekBar[i]
                    .getThumbHeight() / 2);
            customSeekBar[i].setCustomDrawing(true);
            customSeekBar[i].setThickness(12);
            customSeekBar[i].setWidth(24);
            customSeekBar[i].setHeight(336);
            // Band values run from 0 to 20, and the default string stores 10 for each band, the
            // midpoint.
            customSeekBar[i].setMax(20);
            // Progress is set before the listener is attached, so loading the stored values does
            // not start a save.
            customSeekBar[i].setProgress(mCustomEqArray[i]);
            customSeekBar[i]
                    .setOnSeekBarChangeListener(new CustomEqualizerSeekBarChangeListener(
                            i));
        }
    }

    private class ExtendedSeekBarChangeListener implements
            VerticalSeekBar.OnSeekBarChangeListener {
        private int mExtendedData;

        public ExtendedSeekBarChangeListener(final int num) {
            mExtendedData = num;
        }

        public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                boolean fromUser) {
            mExtendedDataArray[mExtendedData] = progress;
            doDone();
        }

        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }
    }

    private void createExtendedData(final View v) {
        VerticalSeekBar[] customExtendedSeekBar = new VerticalSeekBar[5];
        for (int i = 0; i < 5; i++) {
            customExtendedSeekBar[i] = (VerticalSeekBar) v
                    .findViewById(extendedSeekBar[i]);

            customExtendedSeekBar[i]
                    .setThumbOffset((customExtendedSeekBar[i]
                            .getThumbHeight() / 2) - EXTENDED_THUMB_OFFSET);
            customExtendedSeekBar[i].setCustomDrawing(true);
            customExtendedSeekBar[i].setThickness(12);
            customExtendedSeekBar[i].setWidth(24);
            customExtendedSeekBar[i].setHeight(290);
            // Extended values run from 0 to 3, and each defaults to 0 when nothing is stored.
            customExtendedSeekBar[i].setMax(3);
            customExtendedSeekBar[i].setProgress(mExtendedDataArray[i]);
            customExtendedSeekBar[i]
                    .setOnSeekBarChangeListener(new ExtendedSeekBarChangeListener(
                            i));
        }
    }

    /**
     * Fills both arrays and their snapshots from preferences, then calls setR2VSMode; an exception
     * from that call is only logged, so the dialog still opens.
     */
    private void setSoundAliveUserSet() {
        setCustomEqualizer();
        setExtendedData();

        try {
            if (mMusicPlayHelper != null) {
                mMusicPlayHelper.setR2VSMode();
            }
        } catch (Exception e) {
            if (SLog.enabled) {
                SLog.e("SettingsCustomEqOnClickListener() RemoteException:"
                        + e.toString());
            }
        }
    }

    /**
     * mCustomEqualizer and mExtendedData cache the raw preference strings; saveSoundAliveUserSet
     * sets them to null so the next read goes back to preferences.
     */
    private String mCustomEqString;
    private String mExtendedDataString;
    private String mCustomEqualizer;
    private String mExtendedData;

    /**
     * Parses the stored string into mCustomEqArray and then copies it into the snapshot that
     * doCancel restores.
     */
    private void setCustomEqualizer() {
        mCustomEqString = getCustomEqualizer();
        Utils.makeUserCustomArray(mCustomEqString, mCustomEqArray,
                mCustomEqArray.length);
        System.arraycopy(mCustomEqArray, 0, mBeforeCustomEqArray, 0,
                mCustomEqArray.length);
    }

    private void setExtendedData() {
        mExtendedDataString = getExtendedData();
        Utils.makeUserCustomArray(mExtendedDataString, mExtendedDataArray,
                mExtendedDataArray.length);
        System.arraycopy(mExtendedDataArray, 0, mBeforeExtendedDataArray, 0,
                mExtendedDataArray.length);
    }

    /**
     * Uses the cached string when there is one; otherwise it reads preferences, and if nothing is
     * stored it falls back to seven bands at 10.
     */
    private String getCustomEqualizer() {
        String strEq;
        if (mCustomEqualizer != null) {
            strEq = mCustomEqualizer;
        } else {
            mCustomEqualizer = mSettingController.readSoundAliveUserSet();

            if (mCustomEqualizer == null) {
                mCustomEqualizer = "10|10|10|10|10|10|10|";
            }
            strEq = new String(mCustomEqualizer);
        }
        return strEq;
    }

    /**
     * Same caching as getCustomEqualizer, with five zeros as the fallback for the extended values.
     */
    private String getExtendedData() {
        String extendedData;
        if (mExtendedData != null) {
            extendedData = mExtendedData;
        } else {
            mExtendedData = mSettingController.readSoundAliveExtendedData();
            if (mExtendedData == null) {
                mExtendedData = "0|0|0|0|0|";
            }
            extendedData = new String(mExtendedData);
        }
        return extendedData;
    }

    /**
     * Runs on every seek bar change and on OK: it persists all values and then calls setR2VSMode
     * on the helper.
     */
    private void doDone() {
        saveSoundAliveUserSet();
        if (mMusicPlayHelper != null) {
            mMusicPlayHelper.setR2VSMode();
        }
    }

    /**
     * If the user preset is active, the snapshot is copied back and saved through doDone before
     * setR2VSMode is called again. Otherwise only setR2VSMode is called. With no helper nothing
     * happens.
     */
    private void doCancel() {
        if (mMusicPlayHelper != null) {
            if (mSettingController.readSoundAlive() == SoundAliveUtil.SOUNDALIVE_PRESET_USER) {
                System.arraycopy(mBeforeCustomEqArray, 0, mCustomEqArray, 0,
                        mBeforeCustomEqArray.length);
                System.arraycopy(mBeforeExtendedDataArray, 0,
                        mExtendedDataArray, 0, mBeforeExtendedDataArray.length);

                doDone();
                mMusicPlayHelper.setR2VSMode();
            } else {
                mMusicPlayHelper.setR2VSMode();
            }
        }
    }

    /**
     * Each value is appended with a trailing bar, so {10,12,8,10,10,10,10} becomes
     * "10|12|8|10|10|10|10|". The same format applies to the five extended values.
     */
    private void saveSoundAliveUserSet() {
        String tempEqString = "";
        for (int i = 0; i < 7; i++) {
            tempEqString = String.format("%s%d|", tempEqString,
                    mCustomEqArray[i]);
        }
        mSettingController.saveSoundAliveUserSet(tempEqString);
        mCustomEqualizer = null;

        String tempExtendedDataString = "";
        for (int i = 0; i < 5; i++) {
            tempExtendedDataString = String.format("%s%d|",
                    tempExtendedDataString, mExtendedDataArray[i]);
        }
        mSettingController.saveSoundAliveExtendedData(tempExtendedDataString);
        mExtendedData = null;

        // Any saved edit also switches the stored sound setting to the user preset, which doCancel
        // later checks.
        mSettingController
                .saveSoundAlive(SoundAliveUtil.SOUNDALIVE_PRESET_USER);
    }

    /**
     * Order matters: views are bound before initialize shows a panel, and values are loaded before
     * the seek bars are built from the arrays. Built earlier, the bars would show the zeros the
     * arrays start with.
     */
    public AlertDialog createUserEqDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        mUserEqualizerBodyView = LayoutInflater.from(mContext).inflate(
                R.layout.player_setting_equalizer_custom_body,
                null);
        // Zero spacing lets the body layout fill the dialog edge to edge.
        builder.setView(mUserEqualizerBodyView, 0, 0, 0, 0);
        mUserEqualizerBodyView.setPadding(0, 0, 0, 0);
        setViews(mUserEqualizerBodyView);

        initialize();

        setSoundAliveUserSet();

        createSoundAliveUserSet(mUserEqualizerBodyView);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        doDone();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doCancel();
                    }
                });

        // Dismissing with back or by touching outside reverts the same way as the Cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                doCancel();
            }
        });

        return builder.create();
    }
}
