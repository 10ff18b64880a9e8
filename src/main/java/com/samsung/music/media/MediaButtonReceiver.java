/*
 * Turns media key broadcasts into service-start intents limited to this app's package. This
 * happens only while the call state is idle and the stored headset-button preference allows it.
 * Only the first ACTION_DOWN of a press acts: the static keyDown flag blocks repeats, and any
 * other action clears it. Headset hook presses are counted and resolved later on
 * HeadsetClickHandler, while fast forward and rewind loop on seekHandler until keyDown is cleared.
 * All state is static and shared across receiver instances.
 */
package com.samsung.music.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.lanbedex.android.clientapi.util.AndroidEnvironment;
import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.util.ContentStore;
import com.lanbedex.common.clientapi.util.PreferenceException;
import com.samsung.music.MusicApplication;

/**
 * This receiver handles hardware media keys from wired and Bluetooth headsets.<br>
 * <br>
 * A single press of {@link KeyEvent#KEYCODE_HEADSETHOOK KEYCODE_HEADSETHOOK} toggles
 * playback, a double press skips to the next track and a triple press reverses.
 * Holding fast forward or rewind keeps seeking until the key is released.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Event time of the previous headset hook press, on the same clock as KeyEvent.getEventTime.
     * It is compared against the next press to detect bursts.
     */
    private static long lastKeyTime = 0;

    /**
     * Number of hook presses in the current burst. It is reset to zero before counting when the
     * gap exceeds 300 ms.
     */
    private static int pressCount = 0;
    /**
     * True from the first ACTION_DOWN of a key until the next event with any other action. This
     * suppresses auto-repeat downs and keeps the seek loop running.
     */
    private static boolean keyDown = false;
    private static final HeadsetClickHandler headsetHandler = new HeadsetClickHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (!Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            return;
        }

        // Only handle media buttons while the call state is idle, i.e. the phone
        // isn't ringing and not on a call.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook states return before the abort step below, so the broadcast
        // continues to other receivers.
        if (TelephonyManager.CALL_STATE_IDLE != telephonyManager.getCallState()) {
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (event == null) {
            return;
        }

        // Check if the settings turned off the headset button handling.
        if (!AndroidEnvironment.testMode) {
            ClientApi clientApi = ClientApi.getInstance();
            ContentStore contentStore = clientApi.getContentStore();
            synchronized (contentStore) {
                try {
                    contentStore.open("mSpot", 3);
                    if (!contentStore.getBoolean("com.lanbedex.common.aria.store.headset_button",
                            true)) {
                        // skip processing headset events
                        return;
                    }
                } catch (PreferenceException e) {
                    Log.e("MediaButtonReceiver",
                            "onReceive: error reading preferences", e);
                } finally {
                    contentStore.release();
                }
            }
        }

        MusicApplication.getInstance();

        int keycode = event.getKeyCode();
        int action_enum = event.getAction();
        long eventtime = event.getEventTime();

        Log.d("MediaButtonReceiver", "action: " + action_enum + " | keycode: " + keycode);

        if (action_enum == KeyEvent.ACTION_DOWN) {
            if (keyDown == false) { // trigger action event on the key-down event
                switch (keycode) {
                    case KeyEvent.KEYCODE_HEADSETHOOK: {
                        // Count presses that follow each other within 300 ms
                        if (lastKeyTime + 300 < eventtime) {
                            pressCount = 0;
                        }
                        lastKeyTime = eventtime;
                        // The delayed message holds the pending decision. Each later press inside
                        // the window removes it and posts a replacement, so only the last count
                        // fires. A fourth quick press matches no case, and the pending message was
                        // already removed on the third.
                        switch (++pressCount) {
                            case 1: {
                                Message msg = Message.obtain(headsetHandler,
                                        KeyEvent.KEYCODE_HEADSETHOOK, context);
                                msg.arg1 = 1;
                                headsetHandler.sendMessageDelayed(msg, 300);
                                break;
                            }
                            case 2: {
                                headsetHandler.removeMessages(KeyEvent.KEYCODE_HEADSETHOOK);
                                Message msg = Message.obtain(headsetHandler,
                                        KeyEvent.KEYCODE_HEADSETHOOK, context);
                                msg.arg1 = 2;
                                headsetHandler.sendMessageDelayed(msg, 300);
                                break;
                            }
                            case 3: {
                                headsetHandler.removeMessages(KeyEvent.KEYCODE_HEADSETHOOK);
                                context.startService(new Intent(
                                        "com.samsung.music.intent.action.PLAYBACK_REVERSE").setPackage(context.getPackageName()));
                                break;
                            }
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_TOGGLE").setPackage(context.getPackageName()));
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PLAY: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_PLAY").setPackage(context.getPackageName()));
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_PAUSE").setPackage(context.getPackageName()));
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_STOP").setPackage(context.getPackageName()));
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_NEXT").setPackage(context.getPackageName()));
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_PREVIOUS").setPackage(context.getPackageName()));
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                        // Starts the forward loop: the handler sends the first forward intent
                        // immediately and reschedules itself.
                        seekHandler.sendMessage(seekHandler.obtainMessage(1, context));
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_REWIND: {
                        seekHandler.sendMessage(seekHandler.obtainMessage(2, context));
                        break;
                    }
                }
                // Set after the switch for every keycode, so keys not listed also block further
                // downs until released.
                keyDown = true;
            }
        } else { // keydown event ended
            keyDown = false;
        }

        // if an ordered broadcast, we must abort the broadcast for handled keys
        if (isOrderedBroadcast()) {
            // Handled keys are aborted on both down and up events, including repeats that were not
            // acted on, so lower-priority receivers never see them.
            switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                {
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * Runs the deferred headset hook decision 300 ms after the last press. arg1 carries the press
     * count and obj carries the receiver's Context.
     */
    private static final class HeadsetClickHandler extends Handler {
        private HeadsetClickHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            int which = msg.arg1;
            Context context = (Context) msg.obj;
            switch (which) {
                case 1:
                    context.startService(new Intent(
                            "com.samsung.music.intent.action.PLAYBACK_TOGGLE").setPackage(context.getPackageName()));
                    break;
                case 2:
                    context.startService(new Intent(
                            "com.samsung.music.intent.action.PLAYBACK_NEXT").setPackage(context.getPackageName()));
                    break;
            }
        }
    }

    private static final Handler seekHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            Context context = (Context) msg.obj;
            // The loop stops at the first message after keyDown clears and removes any other
            // queued seek messages. Example: holding the key for one second sends intents at 0,
            // 300, 600 and 900 ms, then stops at 1200.
            if (!keyDown) {
                seekHandler.removeCallbacksAndMessages(null);
            } else {
                // Keep seeking every 300 ms while the key is held down
                switch (msg.what) {
                    case 1: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_FORWARD").setPackage(context.getPackageName()));
                        seekHandler.sendMessageDelayed(seekHandler.obtainMessage(1,
                                context), 300);
                        break;
                    }
                    case 2: {
                        context.startService(new Intent(
                                "com.samsung.music.intent.action.PLAYBACK_REVERSE").setPackage(context.getPackageName()));
                        seekHandler.sendMessageDelayed(seekHandler.obtainMessage(2,
                                context), 300);
                        break;
                    }
                }
            }
        }
    };
}
