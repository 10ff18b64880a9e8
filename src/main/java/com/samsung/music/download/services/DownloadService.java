/*
 * Runs the download queue as an Android service. Start-command intents carry a "type" extra that
 * processTask maps onto calls to one shared DownloadManager, usually followed by broadcasts of the
 * task list and order state. The manager field is null after a STOP command and is rebuilt by the
 * next command. A one-shot 15-second alarm chain drives PingSender: when the network is up and
 * some task is paused, it runs two HTTP checks in a HeartBeatCheckTask and resumes the paused
 * tasks if both succeed. onDestroy closes the manager, unregisters both receivers and ends the
 * alarm chain, while bound clients register callbacks on the list the manager is also given.
 */
package com.samsung.music.download.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.music.common.pref.DownloaderPrefManager;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.http.AndroidHttpClient;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.vo.download.MusicDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadService extends Service {
    /**
     * Same action string that registerPingSender and scheduleNextPing write out as literals; the
     * alarm only reaches PingSender while all three stay equal.
     */
    public static final String DOWNLOAD_PING_ACTION = "com.samsung.music.download.services.PING";
    /**
     * Action value processTask requires; intents carrying any other action are ignored there.
     */
    public static String DOWNLOAD_SERVICE = "com.samsung.music.download.services.DownloadService";
    private DownloadManager mDownloadManager;
    /**
     * Shared by every binder stub, through which clients register, and by the DownloadManager,
     * which receives this same list in its constructor.
     */
    final RemoteCallbackList<IDownloadServiceCallback> callbacks = new RemoteCallbackList<IDownloadServiceCallback>();
    private NetworkStateBroadcastReceiver netConnReceiver;
    private PingSender pingSender;
    /**
     * Set to true in onDestroy; from then on startNextPing arms no further alarms, so the ping
     * chain ends.
     */
    private boolean hasStoptedPingSender = false;
    private long startPingTime = System.currentTimeMillis();

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, but every stub works on this service's single callback list.
        return new DownloadServiceImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (this.mDownloadManager != null) {
                this.mDownloadManager.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new manager is handed the same callback list that binder clients register on.
        this.mDownloadManager = new DownloadManager(this, this.callbacks);

        // Only the connectivity receiver is registered here; the ping receiver and its alarm chain
        // wait for the first start command.
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        // Each cleanup step has its own try, so a failure closing the manager does not stop the
        // receivers from being unregistered.
        try {
            if (this.mDownloadManager != null) {
                this.mDownloadManager.close();
                this.mDownloadManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.netConnReceiver != null) {
                unregisterReceiver(this.netConnReceiver);
                this.netConnReceiver = null;
            }
        } catch (Exception eee) {
            Log.e("DownloadService", "unregister failed", eee);
        }
        try {
            if (this.pingSender != null) {
                unregisterReceiver(this.pingSender);
                this.pingSender = null;
            }
            this.hasStoptedPingSender = true;
        } catch (Exception eee) {
            Log.e("DownloadService", "unregister failed pingSender", eee);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Mirrors the action branch of onStartCommand: rebuild the manager if needed, arm the ping
        // chain, then handle the command.
        if (this.mDownloadManager == null) {
            this.mDownloadManager = new DownloadManager(this, this.callbacks);
        }
        registerPingSender();
        processTask(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The manager is null after a STOP command closes it, so a later command builds a new
        // one.
        if (this.mDownloadManager == null) {
            this.mDownloadManager = new DownloadManager(this, this.callbacks);
        }
        if ((intent == null) || (intent.getAction() == null)) {
            // Restarted by the system without an action: resume managing the queued tasks
            if (this.mDownloadManager.getTotalTaskCount() <= 0) {
                stopSelf();
            }
            if (!this.mDownloadManager.isRunning()) {
                this.mDownloadManager.startManage();
            } else {
                this.mDownloadManager.reBroadcastAddAllTask();
            }
        } else {
            // Arms the ping chain on the first explicit command; later calls find pingSender
            // already set and do nothing.
            registerPingSender();
            processTask(intent);
        }
        // START_STICKY: the system restarts the service after killing it and delivers a null
        // intent, which the branch above handles.
        return START_STICKY;
    }

    private void registerPingSender() {
        // The null check keeps a single receiver registration and therefore a single alarm chain.
        if (this.pingSender == null) {
            this.pingSender = new PingSender();
            registerReceiver(this.pingSender, new IntentFilter("com.samsung.music.download.services.PING"));
            scheduleNextPing();
        }
    }

    private void registerNetworkReceiver() {
        if (this.netConnReceiver == null) {
            this.netConnReceiver = new NetworkStateBroadcastReceiver();
            registerReceiver(this.netConnReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * Synchronized on the service, so commands run one at a time. The caller must pass an intent
     * with a non-null action. A missing "type" extra yields -1, which matches no case, so the
     * intent has no effect.
     */
    private synchronized void processTask(Intent intent) {
        if (intent.getAction().equals(DOWNLOAD_SERVICE)) {
            String musicDtoString = "";
            MusicDTO dto = null;
            int intentType = intent.getIntExtra("type", -1);

            switch (intentType) {
                // An idle manager is started; a running one only rebroadcasts its tasks, so
                // listeners receive the current list either way.
                case DownloadConstants.Types.START:
                    if (!this.mDownloadManager.isRunning()) {
                        this.mDownloadManager.startManage();
                    } else {
                        this.mDownloadManager.reBroadcastAddAllTask();
                    }
                    this.mDownloadManager.setPauseAllState(false);
                    break;

                case DownloadConstants.Types.PAUSE:
                    musicDtoString = intent.getStringExtra("music_dto");
                    dto = DownloadUtils.convertJSonToObj(musicDtoString);
                    // A task is addressed by kid, mid and download type; the command is dropped
                    // silently if the DTO is null or both kid and mid are empty. The same check
                    // guards DELETE, CONTINUE, CONTINUE_ONE and PAUSE_ONE.
                    if ((dto != null) && ((!TextUtils.isEmpty(dto.getConnectionInfo_kid())) || (!TextUtils.isEmpty(dto.getConnectionInfo_mid())))) {
                        this.mDownloadManager.pauseTask(dto.getConnectionInfo_kid(), dto.getConnectionInfo_mid(), dto.getDownloadType());
                        this.mDownloadManager.broadcastAllTask();
                        this.mDownloadManager.broadcastOrderState();
                        this.mDownloadManager.setPauseAllState(false);
                    }
                    break;

                case DownloadConstants.Types.ADD:
                    musicDtoString = intent.getStringExtra("music_dto");
                    dto = DownloadUtils.convertJSonToObj(musicDtoString);
                    // Also skips the add when hasTask finds a task with the same kid, mid and
                    // download-type status code, so sending the same DTO twice queues it once.
                    if ((dto != null) && ((!TextUtils.isEmpty(dto.getConnectionInfo_kid())) || (!TextUtils.isEmpty(dto.getConnectionInfo_mid()))) && (!this.mDownloadManager.hasTask(dto.getConnectionInfo_kid(), dto.getConnectionInfo_mid(), dto.getDownloadType().getStatusCode()))) {
                        this.mDownloadManager.addTask(dto, true);
                        this.mDownloadManager.broadcastOrderState();
                        this.mDownloadManager.setPauseAllState(false);
                        Logger.e("DownloadService", " download added = " + dto.getTitle());
                    }
                    break;
                case DownloadConstants.Types.ADD_MULTI:
                    // Three sources are tried in order: the DTO string stored in preferences (the
                    // "music_dto_pref" extra only has to be non-null; its value is never read),
                    // then a parcelable list, then the "music_dto" string.
                    if (intent.getStringExtra("music_dto_pref") != null) {
                        DownloaderPrefManager prefM = new DownloaderPrefManager(getApplicationContext());
                        musicDtoString = prefM.getDownloadDTO();
                        if ((musicDtoString != null) && (musicDtoString.length() > 0)) {
                            this.mDownloadManager.addMultiTask(musicDtoString);
                        }
                        // Deleted even when it was empty, so the stored string is consumed once
                        // and not added again by a later ADD_MULTI.
                        prefM.delDownloadDTO();
                    } else if ((ArrayList) intent.getParcelableArrayListExtra("music_dto_list") != null) {
                        this.mDownloadManager.addMultiTask(intent.getParcelableArrayListExtra("music_dto_list"));
                    } else {
                        musicDtoString = intent.getStringExtra("music_dto");
                        this.mDownloadManager.addMultiTask(musicDtoString);
                    }
                    this.mDownloadManager.broadcastAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(false);
                    break;

                case DownloadConstants.Types.STOP:
                    // The manager is closed here directly, because stopSelf does not destroy the
                    // service while clients remain bound; with the field null, onDestroy will not
                    // close it a second time.
                    this.mDownloadManager.setPauseAllState(false);
                    this.mDownloadManager.close();
                    this.mDownloadManager = null;
                    stopSelf();
                    break;

                case DownloadConstants.Types.DELETE_ALL_TASK:
                    // Like DELETE, only the order state is broadcast afterwards, not the full task
                    // list.
                    this.mDownloadManager.deleteAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(false);
                    break;

                case DownloadConstants.Types.DELETE:
                    musicDtoString = intent.getStringExtra("music_dto");
                    dto = DownloadUtils.convertJSonToObj(musicDtoString);
                    if ((dto != null) && ((!TextUtils.isEmpty(dto.getConnectionInfo_kid())) || (!TextUtils.isEmpty(dto.getConnectionInfo_mid())))) {
                        this.mDownloadManager.deleteTask(dto.getConnectionInfo_kid(), dto.getConnectionInfo_mid(), dto.getDownloadType());
                        this.mDownloadManager.broadcastOrderState();
                        this.mDownloadManager.setPauseAllState(false);
                    }
                    break;

                case DownloadConstants.Types.CONTINUE:
                    musicDtoString = intent.getStringExtra("music_dto");
                    dto = DownloadUtils.convertJSonToObj(musicDtoString);
                    if ((dto != null) && ((!TextUtils.isEmpty(dto.getConnectionInfo_kid())) || (!TextUtils.isEmpty(dto.getConnectionInfo_mid())))) {
                        this.mDownloadManager.continueTask(dto.getConnectionInfo_kid(), dto.getConnectionInfo_mid(), dto.getDownloadType());
                        this.mDownloadManager.broadcastAllTask();
                        this.mDownloadManager.broadcastOrderState();
                        this.mDownloadManager.setPauseAllState(false);
                    }
                    break;

                case DownloadConstants.Types.REQUEST_CURRENT_COUNT:
                    // Starting the manager first means responseCurrentCount answers from a running
                    // manager even when this is the first command the service receives.
                    if (!this.mDownloadManager.isRunning()) {
                        this.mDownloadManager.startManage();
                    }
                    this.mDownloadManager.responseCurrentCount();
                    break;

                case DownloadConstants.Types.REFRESH_ALL_TASK:
                    this.mDownloadManager.broadcastAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(false);
                    break;

                // Same steps as PAUSE_ALL_TASK, plus a broadcast telling listeners the device
                // limit was reached.
                case DownloadConstants.Types.PAUSE_ALL_TASK_MAX_DEIVCE:
                    this.mDownloadManager.pauseAllTask(true);
                    SystemClock.sleep(30);
                    this.mDownloadManager.broadcastAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(true);
                    // The broadcast carries no extras; receivers learn only that this case
                    // occurred.
                    Intent notiIntent = new Intent("com.samsung.music.download.action.error.max.device");
                    sendBroadcast(notiIntent);
                    break;

                case DownloadConstants.Types.CONTINUE_ALL_TASK:
                    if (!this.mDownloadManager.isRunning()) {
                        this.mDownloadManager.startManage();
                    }
                    this.mDownloadManager.continueTaskAll();
                    this.mDownloadManager.broadcastAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(false);
                    break;

                case DownloadConstants.Types.PAUSE_ALL_TASK:
                    this.mDownloadManager.pauseAllTask(true);
                    // The 30 ms sleep blocks the thread running onStartCommand (the main thread)
                    // between pausing and broadcasting. This is one of the few cases that leave
                    // the pause-all state true.
                    SystemClock.sleep(30);
                    this.mDownloadManager.broadcastAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(true);
                    break;

                case DownloadConstants.Types.CHANGE_ORDER:
                    // Both positions default to -1 when the extra is absent, and the move runs
                    // only if both were supplied; for example from 3 and to 0 calls
                    // changeOrderTask(3, 0). Unlike the other reordering-free commands it sends no
                    // broadcast and sets the pause-all state to true.
                    int orderFrom = intent.getIntExtra("change_order_from", -1);
                    int orderTo = intent.getIntExtra("change_order_to", -1);
                    if ((orderFrom != -1) && (orderTo != -1)) {
                        this.mDownloadManager.changeOrderTask(orderFrom, orderTo);
                        this.mDownloadManager.setPauseAllState(true);
                    }

                    break;

                case DownloadConstants.Types.CONTINUE_ALL_TASK_NETWORK_ISSUE:
                    if (!this.mDownloadManager.isRunning()) {
                        this.mDownloadManager.startManage();
                    }
                    // Same start-then-resume sequence as CONTINUE_ALL_TASK, but through the
                    // network-issue resume call.
                    this.mDownloadManager.continueTaskAll_NetworkIssue();
                    this.mDownloadManager.broadcastAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(false);
                    break;

                case DownloadConstants.Types.PAUSE_ALL_TASK_NETWORK_ISSUE:
                    // Unlike PAUSE_ALL_TASK there is no 30 ms wait, and the pause-all state ends
                    // false instead of true.
                    this.mDownloadManager.pauseAllTask_NetworkIssue();
                    this.mDownloadManager.broadcastAllTask();
                    this.mDownloadManager.broadcastOrderState();
                    this.mDownloadManager.setPauseAllState(false);
                    break;
                // Same as CONTINUE but leaves the pause-all state unchanged. PAUSE_ONE is the
                // matching variant of PAUSE.
                case DownloadConstants.Types.CONTINUE_ONE:
                    musicDtoString = intent.getStringExtra("music_dto");
                    dto = DownloadUtils.convertJSonToObj(musicDtoString);
                    if ((dto != null) && ((!TextUtils.isEmpty(dto.getConnectionInfo_kid())) || (!TextUtils.isEmpty(dto.getConnectionInfo_mid())))) {
                        this.mDownloadManager.continueTask(dto.getConnectionInfo_kid(), dto.getConnectionInfo_mid(), dto.getDownloadType());
                        this.mDownloadManager.broadcastAllTask();
                        this.mDownloadManager.broadcastOrderState();
                    }
                    break;
                case DownloadConstants.Types.PAUSE_ONE:
                    musicDtoString = intent.getStringExtra("music_dto");
                    dto = DownloadUtils.convertJSonToObj(musicDtoString);
                    if ((dto != null) && ((!TextUtils.isEmpty(dto.getConnectionInfo_kid())) || (!TextUtils.isEmpty(dto.getConnectionInfo_mid())))) {
                        this.mDownloadManager.pauseTask(dto.getConnectionInfo_kid(), dto.getConnectionInfo_mid(), dto.getDownloadType());
                        this.mDownloadManager.broadcastAllTask();
                        this.mDownloadManager.broadcastOrderState();
                    }
                    break;
            }
        }
    }

    /**
     * Arms one RTC_WAKEUP alarm 15000 ms ahead on the wall clock, so it can wake the device: at
     * now = 1000000 it fires at 1015000. Request code 0 with FLAG_UPDATE_CURRENT and an equal
     * intent reuse one PendingIntent, and AlarmManager.set replaces an alarm already set for it,
     * so at most one ping is pending. The alarm does not repeat; every PingSender outcome calls
     * startNextPing to arm the next one.
     */
    private void scheduleNextPing() {
        Intent intent = new Intent("com.samsung.music.download.services.PING");
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long nowTimeMillis = System.currentTimeMillis();
        long fifteenSecondsFromNow = nowTimeMillis + 15000L;
        AlarmManager aMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        aMgr.set(AlarmManager.RTC_WAKEUP, fifteenSecondsFromNow, alarmIntent);
    }

    /**
     * Rescheduling entry point for PingSender and its heartbeat callbacks; a no-op once onDestroy
     * has set hasStoptedPingSender.
     */
    public void startNextPing() {
        if (!this.hasStoptedPingSender)
            scheduleNextPing();
    }

    /**
     * Registered at runtime for the ping action, so it only receives alarms while the service is
     * alive and registered.
     */
    public class PingSender extends BroadcastReceiver {
        /**
         * True while a heartbeat check is in flight; an alarm that arrives then only reschedules,
         * so checks never overlap. Every exit path, including the exception handler and both
         * callbacks, clears it again.
         */
        private boolean processPingSender;

        public void onReceive(Context context, Intent intent) {
            try {
                if (this.processPingSender) {
                    DownloadService.this.startNextPing();
                } else {
                    this.processPingSender = true;

                    // The three early exits (no network, no manager, no paused task) skip the HTTP
                    // checks and just clear the flag and reschedule.
                    if (!NetworkUtils.isNetworkAvailableTotal(context)) {
                        this.processPingSender = false;
                        DownloadService.this.startNextPing();
                    } else if (DownloadService.this.mDownloadManager == null) {
                        this.processPingSender = false;
                        DownloadService.this.startNextPing();
                    } else if (!DownloadService.this.mDownloadManager.hasPausedTask()) {
                        this.processPingSender = false;
                        DownloadService.this.startNextPing();
                    } else {
                        // The callback runs later on the main thread from onPostExecute, so it
                        // re-checks the manager, which a STOP command may have cleared while the
                        // requests were running.
                        DownloadService.HeartBeatCallbackListener pingSenderCallbackListener =
                                new DownloadService.HeartBeatCallbackListener() {
                            public void resultSuccess() {
                                if (DownloadService.this.mDownloadManager == null) {
                                    PingSender.this.processPingSender = false;
                                    DownloadService.this.startNextPing();
                                } else {
                                    // Resumes the paused tasks and rebroadcasts the list before
                                    // the next ping is armed.
                                    DownloadService.this.mDownloadManager.continueTaskPausedStateFromPingSender();
                                    DownloadService.this.mDownloadManager.broadcastAllTask();

                                    DownloadService.this.startNextPing();
                                    PingSender.this.processPingSender = false;
                                }
                            }

                            public void resultFail() {
                                DownloadService.this.startNextPing();
                                PingSender.this.processPingSender = false;
                            }
                        };
                        // Returns at once with the flag still set; the flag is cleared only when
                        // one of the two callbacks runs.
                        new DownloadService.HeartBeatCheckTask(pingSenderCallbackListener).execute(new String[] { "" });
                    }
                }
            } catch (Exception e) {
                // Any exception still reschedules and clears the flag, so one failed ping does not
                // end the chain.
                e.printStackTrace();
                DownloadService.this.startNextPing();
                this.processPingSender = false;
            }
        }
    }

    /**
     * Binder handed to clients by onBind; its two callback methods add and remove clients on the
     * service-wide list.
     */
    private class DownloadServiceImpl extends IDownloadService.Stub {
        private DownloadServiceImpl() {
        }

        public void startManage() throws RemoteException {
        }

        public void addTask(String musicDtoString) throws RemoteException {
        }

        public void pauseTask(String musicDtoString) throws RemoteException {
        }

        public void deleteTask(String musicDtoString) throws RemoteException {
        }

        public void continueTask(String musicDtoString) throws RemoteException {
        }

        public void stopTask() throws RemoteException {
        }

        /**
         * Returns false for a null callback without touching the list; otherwise returns what
         * RemoteCallbackList.register reports.
         */
        public boolean registerCallback(IDownloadServiceCallback callback) throws RemoteException {
            boolean resp = false;
            if (callback != null) {
                resp = DownloadService.this.callbacks.register(callback);
            }
            return resp;
        }

        /**
         * Returns false for null; otherwise returns RemoteCallbackList.unregister's result, which
         * is false for a callback that was never registered.
         */
        public boolean unregisterCallback(IDownloadServiceCallback callback) throws RemoteException {
            boolean resp = false;
            if (callback != null) {
                resp = DownloadService.this.callbacks.unregister(callback);
            }
            return resp;
        }
    }

    /**
     * Runs heartBeatCheckServerInfo and then heartBeatCheckServerTag on a background thread;
     * because of &&, the second request is sent only if the first succeeded. Any exception counts
     * as failure. onPostExecute then calls exactly one listener method on the main thread.
     */
    class HeartBeatCheckTask extends AsyncTask<String, Void, Boolean> {
        private DownloadService.HeartBeatCallbackListener callback;

        public HeartBeatCheckTask(DownloadService.HeartBeatCallbackListener callback) {
            this.callback = callback;
        }

        protected Boolean doInBackground(String[] msgs) {
            boolean result = false;
            try {
                if ((DownloadService.this.heartBeatCheckServerInfo()) && (DownloadService.this.heartBeatCheckServerTag())) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return Boolean.valueOf(result);
        }

        protected void onPostExecute(Boolean check) {
            if (check.booleanValue()) {
                this.callback.resultSuccess();
            } else {
                this.callback.resultFail();
            }
        }
    }

    /**
     * Exactly one of these two methods is called per HeartBeatCheckTask, depending on whether both
     * checks passed.
     */
    public static abstract interface HeartBeatCallbackListener {
        public abstract void resultSuccess();
        public abstract void resultFail();
    }

    /**
     * Sends a GET to the service base URL plus "/ping/access/request/". It succeeds when the body,
     * read in full, is non-empty after nullCheck, whatever the HTTP status. A missing entity or
     * any exception yields false.
     */
    private boolean heartBeatCheckServerInfo() {
        AndroidHttpClient client = null;
        try {
            String pingUrl = SoriUtils.getServiceBaseUrl(getApplicationContext()) + "/ping/access/request/";
            client = AndroidHttpClient.newInstance("HeartBeatCheckInfo");
            HttpGet httpGet = new HttpGet(pingUrl);
            HttpResponse httpResponse = client.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                String response = convertStreamToString(inputStream);

                inputStream.close();
                if (!DownloadUtils.nullCheck(response).equals("")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.close();
        }

        return false;
    }

    /**
     * Same check as heartBeatCheckServerInfo, against "/admin/buildnumber"; both must pass before
     * PingSender resumes paused tasks.
     */
    private boolean heartBeatCheckServerTag() {
        AndroidHttpClient client = null;

        try {
            String buildNumberUrl = SoriUtils.getServiceBaseUrl(getApplicationContext()) + "/admin/buildnumber";
            client = AndroidHttpClient.newInstance("HeartBeatCheckTag");
            HttpGet httpGet = new HttpGet(buildNumberUrl);
            HttpResponse httpResponse = client.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                String response = convertStreamToString(inputStream);
                inputStream.close();
                if (!DownloadUtils.nullCheck(response).equals("")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.close();
        }
        return false;
    }

    /**
     * Reads line by line with the platform default charset and appends "\n" after each line, so a
     * body "ok" becomes "ok\n" and an empty body stays "". An IOException mid-read returns the
     * text read so far. The stream is closed here in every case.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
