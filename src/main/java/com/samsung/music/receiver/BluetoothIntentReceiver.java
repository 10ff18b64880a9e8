/*
 * Reacts to A2DP connection changes, audio-becoming-noisy events and media-button key events,
 * turning each into a player call or an app-internal broadcast. When MusicHub.getInstance() is
 * null, it only unregisters itself as the media-button receiver. Connection changes and the noisy
 * event are forwarded only while isServiceAlive finds a running service of the music package. Key
 * handling keeps its press state in static fields, because the system creates a new receiver
 * object for each broadcast. A static Handler delivers the delayed long-press and hook messages,
 * which read and reset that shared state.
 */
package com.samsung.music.receiver;

import android.app.ActivityManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.samsung.music.MusicHub;
import com.samsung.music.player.MusicPlayHelper;
import com.sec.msc.android.common.log.SLog;

import java.io.File;
import java.util.List;

public class BluetoothIntentReceiver extends BroadcastReceiver {

    /**
     * Public static state values; of these, only mBtState is written in this class, at the end of
     * onReceive.
     */
    public static int mBtConnected = 2;
    public static int mBtDisconnected = 0;
    public static int mBtState = 0;

    private AudioManager mAudioManager;
    private MusicPlayHelper mMusicPlayHelper;
    /**
     * Static, so that a DOWN seen by one receiver instance is still known when the UP arrives at
     * another. It is true from a first ACTION_DOWN that sent a command until the matching
     * ACTION_UP.
     */
    private static boolean mDown = false;
    /**
     * Reset to zero by both handler messages and by unknown key actions.
     */
    private static int mRepeatCount = 0;
    /**
     * Milliseconds to wait after a press before MSG_LONGPRESS_TIMEOUT is handled.
     */
    private static final int LONG_PRESS_DELAY = 1000;
    static final int MSG_LONGPRESS_TIMEOUT = 0x1;
    static final int MSG_HEADSET_HOOK = 0x2;
    public static final String KEY_FROM_BLUETOOTH_RECEIVER = "KEY_FROM_BLUETOOTH_RECEIVER";

    /**
     * Static Handler built with the no-argument constructor, so it posts to the looper of the
     * thread that first initialises this class. Messages carry the Context in obj.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONGPRESS_TIMEOUT:
                    // A long press supersedes any pending hook message and resets the repeat count
                    // before the player is opened.
                    removeMessages(MSG_HEADSET_HOOK);
                    mRepeatCount = 0;
                    Context ctx = (Context) msg.obj;
                    Cursor c = null;
                    String filePath = null;
                    try {
                        String[] cols = new String[] {
                            MediaStore.Audio.Media.DATA
                        };
                        final Uri lastPlayUri;
                        lastPlayUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        // Asks the external audio table for one non-sound row in default sort
                        // order and keeps its file path from the DATA column. If no row comes
                        // back, filePath stays null.
                        c = ctx.getContentResolver().query(Uri.parse(lastPlayUri.toString() + "?limit=1"), cols,
                                "is_sound = 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();
                            filePath = c.getString(0);
                        }

                    } catch (SQLiteFullException e) {
                        SLog.wt("mHandler: getLastPlayed file, SQLiteFullException" + e.toString(), e);
                        e.printStackTrace();
                        break;
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }

                    // NEW_TASK is needed because the Context here is not guaranteed to be an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Only a path that still exists on disk gets the launch-player type and
                    // extras; otherwise a bare ACTION_VIEW intent is started.
                    if (filePath != null) {
                        File currentFile = new File(filePath);
                        if (currentFile.exists()) {
                            intent.setType("com.android.music/launchplayer");
                            intent.putExtra("musicplayer.action", "launchplayer");
                            intent.putExtra("musicplayer.from", "bluetooth.receiver");
                            ctx.startActivity(intent);
                            mDown = false;
                            if (SLog.enabled)
                                SLog.d("MSG_LONGPRESS_TIMEOUT, currentFile.exists()");
                            return;
                        }
                    }
                    ctx.startActivity(intent);
                    mDown = false;
                    if (SLog.enabled)
                        SLog.d("MSG_LONGPRESS_TIMEOUT, currentFile.exists()==false");
                    break;

                // Only logs the repeat count and clears it.
                case MSG_HEADSET_HOOK:
                    if (SLog.enabled)
                        SLog.d("MSG_HEADSET_HOOK=" + mRepeatCount);
                    mRepeatCount = 0;
                    break;
            }
        }

    };

    @Override
    public void onReceive(Context context, Intent intent) {

        // With no MusicHub instance, the receiver asks AudioManager to stop routing media buttons
        // to this component. Any exception from that call is printed and swallowed.
        if (MusicHub.getInstance() == null) {
            try {
                ComponentName componentName = new ComponentName(context.getPackageName(),
                        BluetoothIntentReceiver.class.getName());
                AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.unregisterMediaButtonEventReceiver(componentName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            String intentAction = intent.getAction();
            if (SLog.enabled)
                SLog.e("onReceive() Action : " + intentAction);

            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (SLog.enabled)
                SLog.e("mAudioManager.isBluetoothA2dpOn =" + mAudioManager.isBluetoothA2dpOn());

            // Missing extras default to STATE_DISCONNECTED. An intent without them therefore reads
            // as disconnected to disconnected and matches none of the branches below.
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intentAction)) {
                // Both default to STATE_DISCONNECTED.
                int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                        BluetoothProfile.STATE_DISCONNECTED);
                int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE,
                        BluetoothProfile.STATE_DISCONNECTED);

                if (SLog.enabled)
                    SLog.d(String.format("ACTION_SINK_STATE_CHANGED %d->%d",
                            previousState, newState));

                // Only the CONNECTING to CONNECTED step sends bt_connection; reaching CONNECTED
                // from any other state does not use this branch.
                if (newState == BluetoothProfile.STATE_CONNECTED
                        && previousState == BluetoothProfile.STATE_CONNECTING) {
                    if (SLog.enabled)
                        SLog.d("###############A2DP connected 1");
                    if (isServiceAlive(context)) {
                        if (SLog.enabled)
                            SLog.d("###############A2DP connected 2");

                        Intent bluetoothConnectedIntent = new Intent();
                        bluetoothConnectedIntent.setAction("com.samsung.music.bt_connection");
                        context.sendBroadcast(bluetoothConnectedIntent);
                    }
                }
                else if (newState == BluetoothProfile.STATE_DISCONNECTED
                        && previousState == BluetoothProfile.STATE_DISCONNECTING) {
                    if (SLog.enabled)
                        SLog.d("###############A2DP Disconnected 1");

                    if (isServiceAlive(context)) {
                        if (SLog.enabled)
                            SLog.d("###############A2DP Disconnected 2");

                        Intent bluetoothDisconnectedIntent = new Intent();
                        bluetoothDisconnectedIntent.setAction("com.samsung.music.bt_disconnection");
                        context.sendBroadcast(bluetoothDisconnectedIntent);
                    }
                }

                // Evaluated after the first chain, not instead of it. For a DISCONNECTING to
                // DISCONNECTED change none of its conditions hold, so that change sends
                // bt_disconnection only once, from the first chain.
                if ((newState == BluetoothProfile.STATE_DISCONNECTED || newState == BluetoothProfile.STATE_DISCONNECTING)
                        && previousState == 10) {
                    
                    if (isServiceAlive(context)) {
                        Intent bluetoothDisconnectedIntent = new Intent();
                        bluetoothDisconnectedIntent.setAction("com.samsung.music.bt_disconnection");
                        context.sendBroadcast(bluetoothDisconnectedIntent);
                    }
                }
                else if (newState == BluetoothProfile.STATE_CONNECTED && previousState == 10
                        || newState == BluetoothProfile.STATE_DISCONNECTED
                        && previousState == BluetoothProfile.STATE_CONNECTED) {

                    if (isServiceAlive(context)) {
                        if (!mAudioManager.isBluetoothA2dpOn() && !mAudioManager.isSpeakerphoneOn()) {
                        }
                    }
                }else if(newState == 10 && previousState == BluetoothProfile.STATE_CONNECTED){

                    if (isServiceAlive(context)) {
                        Intent bluetoothSetSoundEffectIntent = new Intent();
                        bluetoothSetSoundEffectIntent.setAction("com.samsung.music.bt_set_soundeffect");
                        context.sendBroadcast(bluetoothSetSoundEffectIntent);
                    }
                }
            }
            else if ("android.media.AUDIO_BECOMING_NOISY".equals(intentAction)) {
                
                intent.getBooleanExtra("android.bluetooth.a2dp.extra.DISCONNECT_A2DP", false);
                mAudioManager.isBluetoothA2dpOn();
                if (isServiceAlive(context)) {
                    Intent bluetoothIntent = new Intent("com.android.music.musicservicecommand");
                    bluetoothIntent.putExtra("command", "com.samsung.music.HEADSET_PLUG_OUT");
                    context.sendBroadcast(bluetoothIntent);
                    return;
                }
            }
            else if ("android.intent.action.MEDIA_BUTTON".equals(intentAction)) {
                // A missing key event ends handling, again before mBtState is updated.
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (SLog.enabled)
                    SLog.d("onReceive() KeyEvent : " + event);
                if (event == null) {
                    return;
                }
                String command = null;
                int keycode = event.getKeyCode();
                int action = event.getAction();
                // Play, pause, stop and hook keys all act on ACTION_UP only, calling play(false),
                // and return without setting a command.
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // play or pause
                        if (action == KeyEvent.ACTION_UP) {
                            mMusicPlayHelper = MusicPlayHelper.getInstance(context);
                            mMusicPlayHelper.play(false);
                        }
                        return;
                    // Next and previous act on ACTION_UP only, then broadcast the PLAYER action.
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (action == KeyEvent.ACTION_UP) {
                            mMusicPlayHelper = MusicPlayHelper.getInstance(context);
                            mMusicPlayHelper.playNext();
                            Intent itNext = new Intent();
                            itNext.setAction("com.samsung.music.PLAYER");
                            context.sendBroadcast(itNext);
                        }
                        return;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (action == KeyEvent.ACTION_UP) {
                            mMusicPlayHelper = MusicPlayHelper.getInstance(context);
                            mMusicPlayHelper.playPrev();
                            Intent itPrev = new Intent();
                            itPrev.setAction("com.samsung.music.PLAYER");
                            context.sendBroadcast(itPrev);
                        }
                        return;
                    // Rewind and fast-forward only choose a command here: the plain command on
                    // press and the _UP command on release. The broadcast is sent further down.
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        if (action == KeyEvent.ACTION_DOWN) {
                            command = "com.samsung.music.BT_PLAY_REW";
                        } else if (action == KeyEvent.ACTION_UP) {
                            command = "com.samsung.music.BT_PLAY_REW_UP";
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        if (action == KeyEvent.ACTION_DOWN) {
                            command = "com.samsung.music.BT_PLAY_FF";
                        } else if (action == KeyEvent.ACTION_UP) {
                            command = "com.samsung.music.BT_PLAY_FF_UP";
                        }
                        break;
                }
                if (command != null) {
                    if (SLog.enabled)
                        SLog.e("onReceive() Command : " + command + ",mDown="+mDown);

                    // Sends the DOWN command once per press, because auto-repeat DOWN events are
                    // ignored while mDown is true until an UP clears it. Example: holding
                    // fast-forward gives DOWN, DOWN, DOWN, UP, which sends BT_PLAY_FF once and
                    // BT_PLAY_FF_UP once.
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (mDown == false) {
                            if(keycode == KeyEvent.KEYCODE_HEADSETHOOK)
                            {
                                if (event.getRepeatCount() == 0 ) {
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LONGPRESS_TIMEOUT, context), LONG_PRESS_DELAY);
                                    mDown = true;
                                }
                            }else {
                                Intent bluetoothIntent = new Intent();
                                bluetoothIntent.setAction(command);
                                context.sendBroadcast(bluetoothIntent);
                                mDown = true;
                            }
                        }
                    }
                    else if (action == KeyEvent.ACTION_UP) {
                        mHandler.removeMessages(MSG_LONGPRESS_TIMEOUT);
                        if (keycode == KeyEvent.KEYCODE_MEDIA_REWIND || keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                            Intent bluetoothIntent = new Intent();
                            bluetoothIntent.setAction(command);
                            context.sendBroadcast(bluetoothIntent);
                        }
                        mDown = false;
                    } else {
                        mHandler.removeMessages(MSG_LONGPRESS_TIMEOUT);
                        mHandler.removeMessages(MSG_HEADSET_HOOK);
                        mDown = false;
                        mRepeatCount = 0;
                    }

                    // Aborting an ordered broadcast keeps lower-priority receivers from handling
                    // the same rewind or fast-forward key.
                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                }
            }

            // Reached by every path that did not return earlier. Intents without EXTRA_STATE, such
            // as media-button intents, set mBtState to STATE_DISCONNECTED.
            mBtState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /**
     * Returns true as soon as one of the at most 100 running services reported by ActivityManager
     * belongs to the package name checked here. It does not check which service it is, so any
     * running service of that package counts.
     */
    private boolean isServiceAlive(Context context) {
        boolean returnCheck = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : serviceList) {

            if (info.service.getPackageName().equals("com.samsung.music")) {
                returnCheck = true;
                break;

            }
        }
        return returnCheck;
    }
}
