/*
 * Runs a sleep-timer settings screen where the user picks a preset of 30, 60, 90 or 120 minutes,
 * or a free hh:mm:ss time, through editable fields and plus/minus steppers that all edit one
 * seconds count, mainTime, which time() renders into both field sets. Starting the timer schedules
 * an AlarmManager broadcast to SettingAlarmReceiver at now plus mainTime and stores the end time,
 * type, running flag and duration in CommonPrefManager. A handler then ticks each second,
 * recomputing the remaining time from the stored end time. A "Timer_stop" broadcast or the cancel
 * button ends the running state, and onSetDisplay swaps the editable picker back in. onResume
 * restores a running timer from preferences and onPause stops the ticks.
 */
package com.samsung.music.fragment.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.receiver.SettingAlarmReceiver;
import com.samsung.music.widget.view.CustomEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One instance is the click listener for every preset row, radio, stepper and the start button,
 * and the editor-action listener for the three fields.
 */
public class SettingTimerFragment extends BasicFragment implements TextView.OnEditorActionListener,
        View.OnClickListener {

    /**
     * Inflated in onCreateView; onSetDisplay does nothing while it is null.
     */
    private View contentView;
    private SettingActivity activity;

    /**
     * Editable hh, mm, ss fields; time() writes them only while no timer runs.
     */
    private CustomEditText timer_hour_text, timer_minute_text, timer_second_text;
    /**
     * Read-only copies shown in timer_timePicker2 while running; time() always updates them.
     */
    private TextView timer_hour_text2, timer_minute_text2, timer_second_text2;
    private LinearLayout timer_hour_plus, timer_hour_minus, timer_minute_plus, timer_minute_minus,
            timer_second_plus, timer_second_minus;

    private TextView setting_timer_text1, setting_timer_text2, setting_timer_text3,
            setting_timer_text4, setting_timer_text5;
    private CheckBox setting_timer_radio1, setting_timer_radio2, setting_timer_radio3,
            setting_timer_radio4, setting_timer_radio5;
    private LinearLayout timer_timePicker, timer_timePicker2, setting_timer_area5;
    private LinearLayout setting_timer_area1, setting_timer_area2, setting_timer_area3, setting_timer_area4;
    private Button timer_start_button;

    private CommonPrefManager prefManager;

    /**
     * Mirrors the running flag stored in preferences; it blocks field edits, drives the handler
     * ticks and picks which picker is visible.
     */
    private boolean timer_start = false;
    /**
     * While true, the next accepted field edit only clears this flag instead of switching TYPE to
     * MINFREE; it is set true again after a rejected entry and when the timer stops.
     */
    private boolean initialization = true;
    /**
     * Selected duration in seconds while stopped, remaining seconds while running; e.g. 5430 is
     * shown as 01:30:30.
     */
    private int mainTime;
    /**
     * One of MIN30 to MINFREE; chooses which radio onSetDisplay checks, and starts at 0, i.e.
     * MIN30.
     */
    private int TYPE;
    /**
     * Preset durations in seconds, e.g. min90 = 90 * 60 = 5400.
     */
    private final int min30 = 30 * 60, min60 = 60 * 60, min90 = 90 * 60, min120 = 120 * 60;
    private final int TICK_MS = 1000;
    /**
     * Type codes saved with setTimerType and read back in onResume.
     */
    private final int MIN30 = 0, MIN60 = 1, MIN90 = 2, MIN120 = 3, MINFREE = 4;
    private String title;

    @Override
    public void onAttach(Activity activity) {
        // Later code dereferences activity in onCreateView, onResume and keypad_close, so the host
        // must be a SettingActivity.
        if (activity instanceof SettingActivity) {
            this.activity = (SettingActivity) activity;
            title = activity.getResources().getString(R.string.setting_txt_timer);
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Runs before inflation, when contentView is null.
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_setting_timer, null);

        timer_hour_text = (CustomEditText) contentView
                .findViewById(R.id.setting_timer_hour_text);
        timer_minute_text = (CustomEditText) contentView
                .findViewById(R.id.setting_timer_minute_text);
        timer_second_text = (CustomEditText) contentView
                .findViewById(R.id.setting_timer_second_text);

        timer_hour_text2 = (TextView) contentView.findViewById(R.id.setting_timer_hour_text2);
        timer_minute_text2 = (TextView) contentView.findViewById(R.id.setting_timer_minute_text2);
        timer_second_text2 = (TextView) contentView.findViewById(R.id.setting_timer_second_text2);

        timer_hour_text.setOnEditorActionListener(this);
        timer_hour_text.setOnKeyImeChangeListener(back_key);
        timer_minute_text.setOnEditorActionListener(this);
        timer_minute_text.setOnKeyImeChangeListener(back_key);
        timer_second_text.setOnEditorActionListener(this);
        timer_second_text.setOnKeyImeChangeListener(back_key);
        setting_timer_text1 = (TextView) contentView.findViewById(R.id.setting_timer_text1);
        setting_timer_text2 = (TextView) contentView.findViewById(R.id.setting_timer_text2);
        setting_timer_text3 = (TextView) contentView.findViewById(R.id.setting_timer_text3);
        setting_timer_text4 = (TextView) contentView.findViewById(R.id.setting_timer_text4);
        setting_timer_text5 = (TextView) contentView.findViewById(R.id.setting_timer_text5);
        setting_timer_radio1 = (CheckBox) contentView.findViewById(R.id.setting_timer_radio1);
        setting_timer_radio2 = (CheckBox) contentView.findViewById(R.id.setting_timer_radio2);
        setting_timer_radio3 = (CheckBox) contentView.findViewById(R.id.setting_timer_radio3);
        setting_timer_radio4 = (CheckBox) contentView.findViewById(R.id.setting_timer_radio4);
        setting_timer_radio5 = (CheckBox) contentView.findViewById(R.id.setting_timer_radio5);

        setting_timer_area1 = (LinearLayout) contentView.findViewById(R.id.setting_timer_area1);
        setting_timer_area2 = (LinearLayout) contentView.findViewById(R.id.setting_timer_area2);
        setting_timer_area3 = (LinearLayout) contentView.findViewById(R.id.setting_timer_area3);
        setting_timer_area4 = (LinearLayout) contentView.findViewById(R.id.setting_timer_area4);
        setting_timer_area5 = (LinearLayout) contentView.findViewById(R.id.setting_timer_area5);

        setting_timer_radio1.setOnClickListener(this);
        setting_timer_radio2.setOnClickListener(this);
        setting_timer_radio3.setOnClickListener(this);
        setting_timer_radio4.setOnClickListener(this);
        setting_timer_radio5.setOnClickListener(this);

        setting_timer_area1.setOnClickListener(this);
        setting_timer_area2.setOnClickListener(this);
        setting_timer_area3.setOnClickListener(this);
        setting_timer_area4.setOnClickListener(this);
        setting_timer_area5.setOnClickListener(this);

        timer_hour_plus = (LinearLayout) contentView.findViewById(R.id.setting_timer_hour_plus);
        timer_hour_minus = (LinearLayout) contentView.findViewById(R.id.setting_timer_hour_minus);
        timer_minute_plus = (LinearLayout) contentView.findViewById(R.id.setting_timer_minute_plus);
        timer_minute_minus = (LinearLayout) contentView
                .findViewById(R.id.setting_timer_minute_minus);
        timer_second_plus = (LinearLayout) contentView.findViewById(R.id.setting_timer_second_plus);
        timer_second_minus = (LinearLayout) contentView
                .findViewById(R.id.setting_timer_second_minus);

        timer_hour_plus.setOnClickListener(this);
        timer_hour_minus.setOnClickListener(this);
        timer_minute_plus.setOnClickListener(this);
        timer_minute_minus.setOnClickListener(this);
        timer_second_plus.setOnClickListener(this);
        timer_second_minus.setOnClickListener(this);

        timer_timePicker = (LinearLayout) contentView.findViewById(R.id.setting_timer_timePicker);
        timer_timePicker2 = (LinearLayout) contentView
                .findViewById(R.id.setting_timer_timePicker2);

        timer_start_button = (Button) contentView.findViewById(R.id.setting_timer_start);
        timer_start_button.setOnClickListener(this);

        // At this point TYPE is MIN30 and timer_start is false; onResume redraws once the stored
        // state is read.
        onSetDisplay();
        prefManager = new CommonPrefManager(activity);
        timer_start = prefManager.getTimeStarting();
        // With no running timer the picker starts at 30 minutes; a running timer's remaining time
        // is filled in by onResume. These fields are written before the watchers below are
        // attached, so this first fill does not reach them.
        if (!timer_start) {
            mainTime = min30;
            time();
        }

        // Registered on the activity and removed in onDestroy; onReceive acts on "Timer_stop"
        // only.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Timer_stop");
        intentFilter.addAction("Timer_Handler");
        activity.registerReceiver(isPlayReceiver, intentFilter);
        // The strHour check makes the watcher ignore text equal to what it last handled, so time()
        // writing the same value back does not recurse further.
        timer_hour_text.addTextChangedListener(new TextWatcher() {
            private String strHour = "0";
            private String strbefore = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strbefore = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Accepts a new non-empty value only while stopped. Hours 0 to 9 keep the minutes
                // and seconds: at mainTime 5430, typing 2 gives 2 * 3600 + 1830 = 9030, shown as
                // 02:30:30.
                if ((s.toString() != null) && (s.toString().length() > 0)
                        && (!strHour.equals(s.toString())) && !timer_start) {
                    strHour = s.toString();
                    int time = Integer.parseInt(s.toString());
                    if (time < 10) {
                        int min = mainTime % (60 * 60);
                        if (time < 9) {
                            mainTime = (time * (60 * 60)) + min;
                        } else {
                            mainTime = 9 * 60 * 60 + min;
                        }
                        time();
                        timer_hour_text.setSelection(timer_hour_text.length());
                        if (!initialization) {
                            TYPE = MINFREE;
                            onSetDisplay();
                        } else {
                            initialization = false;
                        }
                    } else {
                        timer_hour_text.setText(strbefore);
                        strHour = strbefore;
                        initialization = true;
                    }
                } else if (!strHour.equals(s.toString())) {
                    strHour = s.toString();
                    int min = mainTime % (60 * 60);
                    mainTime = min;
                    time();
                    timer_hour_text.setSelection(timer_hour_text.length());
                }
            }
        });
        timer_minute_text.addTextChangedListener(new TextWatcher() {
            private String strMin = "30";
            private String strbefore = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strbefore = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same scheme for minutes, keeping the hours and seconds: at 5430, typing 45 gives
                // 3600 + 2700 + 30 = 6330 (01:45:30). A value of 59 is written back as "59", and
                // 60 or more is undone.
                if ((s.toString() != null) && (s.toString().length() > 0)
                        && (!strMin.equals(s.toString())) && !timer_start) {
                    strMin = s.toString();
                    int time = Integer.parseInt(s.toString());
                    if (time < 60) {
                        int hour = mainTime / (60 * 60);
                        int second = mainTime % 60;
                        if (time < 59) {
                            mainTime = (hour * 60 * 60) + (time * 60) + second;
                        } else {
                            mainTime = (hour * 60 * 60) + (59 * 60) + second;
                            timer_minute_text.setText("59");
                        }
                        time();
                        timer_minute_text.setSelection(timer_minute_text.length());
                        // An entry of "30" leaves the preset radio as it is and only clears
                        // initialization.
                        if (!initialization && !strMin.equals("30")) {
                            TYPE = MINFREE;
                            onSetDisplay();
                        } else {
                            initialization = false;
                        }
                    } else {
                        timer_minute_text.setText(strbefore);
                        strMin = strbefore;
                        initialization = true;
                    }
                }
            }
        });

        timer_second_text.addTextChangedListener(new TextWatcher() {
            private String strSecond = "00";
            private String strbefore = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strbefore = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((s.toString() != null) && (s.toString().length() > 0)
                        && (!strSecond.equals(s.toString())) && !timer_start) {
                    strSecond = s.toString();
                    int time = Integer.parseInt(s.toString());
                    if (time < 60) {
                        // min ends up as the minutes part in seconds: at 5430, min = 1830 - 30 =
                        // 1800, so typing 15 gives 3600 + 1800 + 15 = 5415.
                        int hour = mainTime / (60 * 60);
                        int min = mainTime % (60 * 60);
                        int second = mainTime % 60;
                        min = min - second;
                        if (min < 0) {
                            min = 0;
                        }
                        // A value of 59 is written back as "59"; 60 or more is undone by restoring
                        // the previous text.
                        if (time < 59) {
                            mainTime = (hour * 60 * 60) + min + time;
                        } else {
                            mainTime = (hour * 60 * 60) + min + 59;
                            timer_second_text.setText("59");
                        }
                        time();
                        timer_second_text.setSelection(timer_second_text.length());
                        if (!initialization) {
                            TYPE = MINFREE;
                            onSetDisplay();
                        } else {
                            initialization = false;
                        }
                    } else {
                        timer_second_text.setText(strbefore);
                        strSecond = strbefore;
                        initialization = true;
                    }
                }
            }
        });
        return contentView;
    }

    // Resets the picker to the selected preset once the running timer has finished.
    BroadcastReceiver isPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the ticks and reloads the chosen preset's duration so the picker is ready for
            // another start; a free-time choice falls back to the 30-minute preset.
            if (intent.getAction().equals("Timer_stop")) {
                timer_start = false;
                initialization = true;
                mHandler.removeMessages(1);
                if (TYPE == MIN30) {
                    mainTime = min30;
                } else if (TYPE == MIN60) {
                    mainTime = min60;
                } else if (TYPE == MIN90) {
                    mainTime = min90;
                } else if (TYPE == MIN120) {
                    mainTime = min120;
                } else if (TYPE == MINFREE) {
                    TYPE = MIN30;
                    mainTime = min30;
                }
                time();
                onSetDisplay();
            }
        }
    };

    /**
     * Closes the keyboard and clears focus when the back key is released while a time field is
     * being edited.
     */
    CustomEditText.OnKeyPreImeChangeListener back_key = new CustomEditText.OnKeyPreImeChangeListener() {

        @Override
        public void onKeyPreIme(int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                keypad_close();
            }
        }
    };

    // Refreshes the remaining time once a second while the timer is running.
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is ever sent or removed.
            super.handleMessage(msg);
            if (timer_start) {
                // Reschedules first, so ticks continue every TICK_MS ms until timer_start goes false.
                // The remaining time is recomputed from the stored end time rather than counted
                // down, so late ticks do not drift.
                mHandler.sendEmptyMessageDelayed(1, TICK_MS);
                // If the stored end is 90,000 ms away, mainTime becomes 90, shown as 00:01:30.
                long time = prefManager.getTimerNowTime() - System.currentTimeMillis();
                mainTime = (int) (time / 1000);
                time();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Any exception from unregistering is ignored, so teardown continues even if the receiver
        // is no longer registered.
        try {
            activity.unregisterReceiver(isPlayReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host activity's bar to its back mode with this screen's title each time the
        // fragment is shown.
        activity.setActionView(SettingActivity.BACK_ACTION_VIEW);
        activity.setTitle(title);
        activity.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay open on the previous
                // screen.
                keypad_close();
                activity.onBackPressed();
            }
        });
        // A timer started earlier is restored from preferences: its type for the radios and the
        // seconds until the stored end time, then ticks restart at once.
        if (timer_start) {
            TYPE = prefManager.getTimerType();
            mainTime = (int) ((prefManager.getTimerNowTime() - System.currentTimeMillis()) / 1000);
            time();
            mHandler.sendEmptyMessage(1);
        }
        onSetDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while hidden; onResume starts them again if the timer is still running.
        mHandler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_timer_hour_plus:
                // Hours wrap within 0 to 9: from 9:15:00 (33300) an extra hour subtracts 9 hours,
                // giving 900, i.e. 00:15:00. Every stepper marks the choice MINFREE.
                if (mainTime < 60 * 60 * 9) {
                    mainTime += (60 * 60);
                } else {
                    mainTime -= (60 * 60 * 9);
                }
                time();
                TYPE = MINFREE;
                onSetDisplay();
                break;
            case R.id.setting_timer_hour_minus:
                // Under one hour this wraps up by 9 hours: 1200 (00:20:00) becomes 33600
                // (09:20:00).
                if (mainTime >= (60 * 60)) {
                    mainTime -= (60 * 60);
                } else {
                    mainTime += (60 * 60 * 9);
                }
                time();
                TYPE = MINFREE;
                onSetDisplay();
                break;
            case R.id.setting_timer_minute_plus:
                // Adds a minute only while mainTime is below 35940, keeping the total under 10
                // hours.
                if (mainTime < 60 * 60 * 10 - 60) {
                    mainTime += 60;
                }
                time();
                TYPE = MINFREE;
                onSetDisplay();
                break;
            case R.id.setting_timer_minute_minus:
                // Under one minute this wraps by 59 minutes: 45 seconds becomes 3585, i.e.
                // 00:59:45.
                if (mainTime >= 60) {
                    mainTime -= 60;
                } else {
                    mainTime += 3540;
                }
                time();
                TYPE = MINFREE;
                onSetDisplay();
                break;
            case R.id.setting_timer_second_plus:
                // Adds a second only while below 35999, so the largest value is 09:59:59.
                if (mainTime < 60 * 60 * 10 - 1) {
                    mainTime += 1;
                }
                time();
                TYPE = MINFREE;
                onSetDisplay();
                break;
            case R.id.setting_timer_second_minus:
                // Seconds stop at zero; there is no wrap.
                if (mainTime >= 1) {
                    mainTime -= 1;
                } else {
                    mainTime = 0;
                }
                time();
                TYPE = MINFREE;
                onSetDisplay();
                break;
            // The row and its radio act the same: load the preset's seconds, select it and close
            // the keyboard.
            case R.id.setting_timer_area1:
            case R.id.setting_timer_radio1:
                mainTime = min30;
                time();
                TYPE = MIN30;
                onSetDisplay();
                keypad_close();
                break;
            case R.id.setting_timer_area2:
            case R.id.setting_timer_radio2:
                mainTime = min60;
                time();
                TYPE = MIN60;
                onSetDisplay();
                keypad_close();
                break;
            case R.id.setting_timer_area3:
            case R.id.setting_timer_radio3:
                mainTime = min90;
                time();
                TYPE = MIN90;
                onSetDisplay();
                keypad_close();
                break;
            case R.id.setting_timer_area4:
            case R.id.setting_timer_radio4:
                mainTime = min120;
                time();
                TYPE = MIN120;
                onSetDisplay();
                keypad_close();
                break;
            case R.id.setting_timer_area5:
            case R.id.setting_timer_radio5:
                // Free mode starts at zero, and the start branch ignores a zero duration, so the
                // user must set a time first.
                mainTime = 0;
                time();
                TYPE = MINFREE;
                onSetDisplay();
                keypad_close();
                break;
            case R.id.setting_timer_start:
                // Cancel removes the pending alarm and reloads the duration saved at start; TYPE
                // stays as it was.
                if (timer_start) {
                    timer_start = false;
                    releaseAlarm(activity);
                    mainTime = prefManager.getTimerMainTime();
                    time();
                    prefManager.setTimerStarting(timer_start);
                    mHandler.removeMessages(1);
                } else {
                    // A zero duration does nothing beyond the redraw below.
                    if (mainTime != 0) {
                        timer_start = true;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // The alarm time and the stored end time are the same instant: 1800
                        // seconds gives now + 1,800,000 ms. The largest mainTime, 35999, times
                        // 1000 is 35,999,000, which fits in an int.
                        calendar.add(Calendar.SECOND, mainTime);
                        setAlarm(activity, calendar);
                        prefManager.setTimerNowTime(System.currentTimeMillis() + mainTime * 1000);
                        prefManager.setTimerType(TYPE);
                        prefManager.setTimerStarting(timer_start);
                        prefManager.setTimerMainTime(mainTime);
                        // The first tick is sent at once, and each tick reschedules the next.
                        mHandler.sendEmptyMessage(1);
                        // The alarm time is formatted as date, AM/PM marker and 12-hour time, then
                        // inserted into the start toast text.
                        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd a hh:mm");
                        String strNow = sdfNow
                                .format(calendar.getTimeInMillis());
                        String time_text = String.format(
                                getString(R.string.setting_music_timer_toast_start), strNow);
                        Toast.makeText(activity, time_text, Toast.LENGTH_LONG).show();
                    }
                }
                onSetDisplay();
                break;
            default:
                break;
        }
    }

    /**
     * Turns every radio off, then checks only the one matching TYPE. A running timer disables the
     * preset rows, shows the cancel label and swaps in the read-only picker; a stopped timer
     * reverses all of these.
     */
    private void onSetDisplay() {
        if (contentView != null) {
            setting_timer_radio1.setChecked(false);
            setting_timer_radio2.setChecked(false);
            setting_timer_radio3.setChecked(false);
            setting_timer_radio4.setChecked(false);
            setting_timer_radio5.setChecked(false);

            setting_timer_radio1.setButtonDrawable(R.drawable.checker_btn_radion_off);
            setting_timer_radio2.setButtonDrawable(R.drawable.checker_btn_radion_off);
            setting_timer_radio3.setButtonDrawable(R.drawable.checker_btn_radion_off);
            setting_timer_radio4.setButtonDrawable(R.drawable.checker_btn_radion_off);
            setting_timer_radio5.setButtonDrawable(R.drawable.checker_btn_radion_off);
            if (TYPE == MIN30) {
                setting_timer_radio1.setChecked(true);
                setting_timer_radio1.setButtonDrawable(R.drawable.checker_btn_radion_on);
            } else if (TYPE == MIN60) {
                setting_timer_radio2.setChecked(true);
                setting_timer_radio2.setButtonDrawable(R.drawable.checker_btn_radion_on);
            } else if (TYPE == MIN90) {
                setting_timer_radio3.setChecked(true);
                setting_timer_radio3.setButtonDrawable(R.drawable.checker_btn_radion_on);
            } else if (TYPE == MIN120) {
                setting_timer_radio4.setChecked(true);
                setting_timer_radio4.setButtonDrawable(R.drawable.checker_btn_radion_on);
            } else if (TYPE == MINFREE) {
                setting_timer_radio5.setChecked(true);
                setting_timer_radio5.setButtonDrawable(R.drawable.checker_btn_radion_on);
            }
            if (timer_start) {
                setting_timer_text1.setEnabled(false);
                setting_timer_text2.setEnabled(false);
                setting_timer_text3.setEnabled(false);
                setting_timer_text4.setEnabled(false);
                setting_timer_text5.setEnabled(false);
                setting_timer_radio1.setEnabled(false);
                setting_timer_radio2.setEnabled(false);
                setting_timer_radio3.setEnabled(false);
                setting_timer_radio4.setEnabled(false);
                setting_timer_radio5.setEnabled(false);
                setting_timer_area1.setEnabled(false);
                setting_timer_area2.setEnabled(false);
                setting_timer_area3.setEnabled(false);
                setting_timer_area4.setEnabled(false);
                setting_timer_area5.setEnabled(false);

                timer_start_button.setText(getString(R.string.cancel));
                timer_timePicker.setVisibility(View.GONE);
                timer_timePicker2.setVisibility(View.VISIBLE);

            } else {
                setting_timer_text1.setEnabled(true);
                setting_timer_text2.setEnabled(true);
                setting_timer_text3.setEnabled(true);
                setting_timer_text4.setEnabled(true);
                setting_timer_text5.setEnabled(true);
                setting_timer_radio1.setEnabled(true);
                setting_timer_radio2.setEnabled(true);
                setting_timer_radio3.setEnabled(true);
                setting_timer_radio4.setEnabled(true);
                setting_timer_radio5.setEnabled(true);
                setting_timer_area1.setEnabled(true);
                setting_timer_area2.setEnabled(true);
                setting_timer_area3.setEnabled(true);
                setting_timer_area4.setEnabled(true);
                setting_timer_area5.setEnabled(true);

                timer_start_button.setText(getString(R.string.start));
                timer_timePicker.setVisibility(View.VISIBLE);
                timer_timePicker2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits mainTime into zero-padded hours, minutes and seconds, e.g. 5430 becomes 01, 30, 30.
     * Writing the editable fields fires their watchers; their last-value checks stop the re-entry
     * after one pass.
     */
    private void time() {
        int hour = mainTime / (60 * 60);
        int min = mainTime % (60 * 60) / 60;
        int second = mainTime % 60;
        String strhour = String.format("%02d", hour);
        String strmin = String.format("%02d", min);
        String strsecond = String.format("%02d", second);
        // While running, the editable fields are hidden and left as they are.
        if (!timer_start) {
            timer_hour_text.setText(strhour);
            timer_minute_text.setText(strmin);
            timer_second_text.setText(strsecond);
        }
        timer_hour_text2.setText(strhour);
        timer_minute_text2.setText(strmin);
        timer_second_text2.setText(strsecond);
    }

    @SuppressLint("NewApi")
    private void setAlarm(Context context, Calendar calendar) {
        Log.i("Alarm", "setAlarm()");
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SettingAlarmReceiver.class);
        // The action "stop" and request code 0 must match releaseAlarm so that it finds the same
        // PendingIntent.
        intent.setAction("stop");
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);
        }
    }

    private void releaseAlarm(Context context) {
        Log.i("Alarm", "releaseAlarm()");
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SettingAlarmReceiver.class);
        intent.setAction("stop");
        // FLAG_NO_CREATE returns null when no matching alarm intent exists, so cancelling with no
        // timer set does nothing.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pIntent != null) {
            alarmManager.cancel(pIntent);
            pIntent.cancel();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        keypad_close();
        return false;
    }

    /**
     * All three fields sit in the same window, so the hour field's token is enough to hide the
     * keyboard for any of them.
     */
    private void keypad_close() {
        timer_hour_text.clearFocus();
        timer_minute_text.clearFocus();
        timer_second_text.clearFocus();
        InputMethodManager imm = (InputMethodManager)
                activity.
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(timer_hour_text.getWindowToken(), 0);
    }
}
