/*
 * Runs the splash screen and decides when to open MyMusicActivity. On a device that
 * SoriUtils.isSamsungDevice accepts, onCreate marks song data as synced, keeps any incoming data
 * URI and, when online, requests the remote config. The config callback either posts GOMAIN to the
 * handler or shows a system-check dialog that ends the app. goMainActivity runs only once and
 * opens main after watingTime when the main-page API data is under five minutes old; otherwise it
 * fetches that JSON, caches it and opens main when the request completes. Sync results arriving by
 * broadcast or through onSongConvertResult lead either to goMainActivity or to the update error
 * dialog.
 */
package com.samsung.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.samsung.music.application.SoriApplication;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.bo.ConfigMessageListener;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestAPIAsyncTask;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.syncdb.HubDBSyncData;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.widget.view.CustomDialogConfirmPopUp;

import java.io.File;

public class LoadingActivity extends BaseActivity implements HubDBSyncData.SongConvertListener {
    /**
     * Built in onCreate to target MyMusicActivity with path "intro"; goMainActivity launches this
     * instance.
     */
    private Intent intent;

    /**
     * Delay in milliseconds before opening main when cached data is fresh; raised to 3000 on first
     * access.
     */
    public long watingTime = 500;

    private RequestAPIAsyncTask task;

    private ConnectionListener.StringMessageListener stringMessageListener;
    private ConnectionListener.BaseMessageListener baseMessageListener;

    private DownloadCartDialogFragmnet errorDialog;

    private Uri uri;
    private HubSharedPrefHelper pref;

    private boolean isFailSyncronized = false;
    private boolean isSyncronizing = false;

    private boolean isBackPress;
    private static final int GOMAIN = 1;
    private static final int INTHREADMAIN = 100;
    private static final int SYSTEM_QUIT = 9999;
    private static final boolean SHOW_GUIDE = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarEnable(false);
        setBottomPlayerEnable(false);
        setNavigationEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_splash_infro_page);
        // Registered before the device check, so onDestroy unregisters it on every path.
        registerReceiver(syncResultReceiver, new IntentFilter(
                "com.samsung.music.syncdb.action.sync.done"));

        if (SoriUtils.isSamsungDevice()) {            
            pref = HubSharedPrefHelper.getInstance(this);
            // Set to true up front, so startMainActivity takes the goMainActivity branch unless
            // something clears the flag before GOMAIN is handled.
            pref.setSongDataSync(true);

            // Saved so the overridden startActivity can pass it on as the "uri" extra of every
            // activity launched from here.
            if (getIntent().getData() != null) {
                uri = getIntent().getData();
            }

            intent = new Intent(this, MyMusicActivity.class);
            intent.putExtra("path", "intro");
            UserPrefManager userPref = new UserPrefManager(mActivity);

            if (SoriUtils.isNetworkUseable(LoadingActivity.this)) {
                if(userPref != null && userPref.loadFirstAccess()) {
                    watingTime = 3000;
                }
                // Skips the config request if the activity is already closing.
                if (!isFinishing()) {
                    checkConfig(this);
                }
            } else {
                Toast.makeText(mActivity, R.string.err_network, Toast.LENGTH_LONG).show();
                // Offline path: no config request is made, and control goes straight to the
                // sync-flag check.
                startMainActivity();
            }
            SoriApplication.fromLoadingActivity = true;
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Two presses are needed to leave: the first shows a toast and arms isBackPress for 2000
        // ms, and only a second press inside that window reaches super.onBackPressed.
        if (isBackPress) {
            super.onBackPressed();
        } else {
            String msg = "";
            // While a sync is running, the exit toast adds the sync notice first, on its own line.
            if(isSyncronizing) {
                msg += getString(R.string.toast_syncronizing_playlist_db);
                msg += ".\n";
            }
            msg += getString(R.string.exit);
            
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            isBackPress = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isBackPress = false;
                }
            }, 2000);
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped.
        if (syncResultReceiver != null) {
            try {
                unregisterReceiver(syncResultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Applies to every launch from this activity, handler cases included: the launched
        // activity is brought to the top with the stack above it cleared, the saved URI is
        // attached, and the transition animation is turned off.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (uri != null) {
            intent.putExtra("uri", uri.toString());
        }
        super.startActivity(intent);
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                // IS_DONE true opens main, binds the app service and saves the sync flag; false or
                // missing shows the error dialog. Either way the syncing state is cleared.
                boolean isDone = intent.getBooleanExtra("IS_DONE", false);
                if(isDone) {
                    goMainActivity();
                    SoriApplication app = (SoriApplication) getApplication();
                    app.getServiceBind(getApplicationContext());
                    HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(context);
                    pref.setSongDataSync(isDone);
                } else {
                    showAlertDialog(true);
                }
                isSyncronizing = false;
            }
            
        }
    };
    
    
    public void startMainActivity() {
        // pref is assigned only in the device branch of onCreate, and both GOMAIN and the offline
        // path lead here.
        if (pref.isSongDataSync()) {            
            goMainActivity();
            SoriApplication app = (SoriApplication) getApplication();
            app.getServiceBind(getApplicationContext());
        } else {
            if(isFailSyncronized) {
                showAlertDialog(false);
            }
        }
    }

    /**
     * Removing pending messages with the same code after obtaining the new one leaves only the
     * newest of that code queued.
     */
    private void runMessage(int number) {
        Message msg = mHandler.obtainMessage(number);
        mHandler.removeMessages(number);
        mHandler.sendMessage(msg);
    }
    
    private void runMessage(int number, String content) {
        Message msg = mHandler.obtainMessage(number, content);
        mHandler.removeMessages(number);
        mHandler.sendMessage(msg);
    }

    /**
     * Created on the main thread with the no-argument constructor, so every case runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler() {
        CustomDialogConfirmPopUp customDialogConfirmPopUp;

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTHREADMAIN:
                    // Opens main straight away, with no cache check or delay.
                    Intent mainIntent = new Intent(LoadingActivity.this, MyMusicActivity.class);
                    mainIntent.putExtra("path", "intro");
                    startActivity(mainIntent);
                    finish();
                    overridePendingTransition(0, 0);
                    break;

                case GOMAIN:
                    startMainActivity();
                    break;

                case 6:
                    // Opens the package installer for the downloaded apk
                    String downLoadPath = (String)msg.obj;
                    Uri uri = Uri.parse("com.samsung.music");
                    // The path is joined directly to the file name, so it must end with a
                    // separator: "/sdcard/Download/" gives "/sdcard/Download/samsungmusic3.apk".
                    Uri uriFile = Uri.fromFile(new File(downLoadPath+"samsungmusic3.apk"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setDataAndType(uriFile, "application/vnd.android.package-archive");
                    startActivity(intent);
                    finish();
                    break;

                case SYSTEM_QUIT:
                    String str = (String)msg.obj;
                    // Shows the notice text from msg.obj; OK closes the dialog and finishes, so
                    // main is never opened on this path.
                    customDialogConfirmPopUp = new CustomDialogConfirmPopUp(false,
                            LoadingActivity.this,
                            getString(R.string.system_check_out_title),
                            str,
                            getString(R.string.ok), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 확인
                                    customDialogConfirmPopUp.dismiss();
                                    finish();
                                }
                            }, null);

                    customDialogConfirmPopUp.show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Latch that makes goMainActivity act only on its first call, whichever of the config,
     * broadcast or convert paths calls it first.
     */
    private boolean isStart = false;
    
    @SuppressWarnings("deprecation")
    private void checkConfig(final Context context) {
        // 네트워크를 사용할 수 있고 에어플레인 모드가 아닌 경우 오프라인 모드로 설정한다.
        if (SoriUtils.isNetworkUseable(context) && !SoriUtils.isAirplaneModeOn(context)) {
            SoriUtils.setOfflineMode(context, true);
        }

        // onComplete reads the urgent-notice state and saves the MQS setting, then routes to
        // either GOMAIN or SYSTEM_QUIT.
        ConfigManager.getInstance().requestConfig(context, false, new ConfigMessageListener() {

            @Override
            public void onComplete() {
                boolean isUrgentNotice = ConfigManager.getInstance().showUrgentNotice(LoadingActivity.this);
                try {
                    CommonPrefManager pref = new CommonPrefManager(context);
                    pref.saveMQSAvailableSetting(context);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Inside finally, so GOMAIN is still sent when saving the MQS setting throws,
                    // unless an urgent notice is showing.
                    if (!isUrgentNotice) {
                        runMessage(GOMAIN);
                    }
                }

                // An urgent notice replaces the GOMAIN message with SYSTEM_QUIT carrying the
                // notice text.
                if (isUrgentNotice) {
                String str = ConfigManager.getInstance().getUrgentNoticeMsg(LoadingActivity.this);
                runMessage(SYSTEM_QUIT, str);
            }

            }
        });
    }

    private void  goMainActivity() {
        if(!isStart) {
            isStart = true;
            Handler h = new Handler();
            final CommonPrefManager commonPref = new CommonPrefManager(this);

            long diffTime = -1;
            if(commonPref != null) {
                // Minutes since the last main API update, by integer division: 299999 ms gives 4,
                // which counts as fresh, and 300000 ms gives 5, which triggers a fetch. A stored
                // time in the future gives a negative value, which also counts as fresh.
                diffTime = (System.currentTimeMillis() - commonPref.getMainApiUpdateTime()) / 60000;
            }
            if(diffTime < 5) {
                // 기존 5분 이내 데이터인 경우
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                }, watingTime);
            } else {
                String albumSize = String.valueOf(5);
                String songSize = String.valueOf(4);
                String musicSize = String.valueOf(4);
                // The sizes 5, 4 and 4 fill tsize, rsize and psize in order.
                String realUrl = String.format(SoriUtils.getMusicBaseUrl(this) + "/mobile/main/json?tsize=%s&rsize=%s&psize=%s",
                        albumSize, songSize, musicSize);

                // Caches the response text and its time only for a non-null message, which is what
                // lets a relaunch within five minutes skip the fetch.
                stringMessageListener = new ConnectionListener.StringMessageListener() {
                    @Override
                    public void compleateConnection(String msg) {
                        if(commonPref != null && msg != null) {
                            commonPref.setMainApiUpdateTime(System.currentTimeMillis());
                            commonPref.setMainApiDataString(msg);
                        }
                    }
                };

                // Opens main once the request completes, whatever the message holds, provided the
                // activity isn't already finishing.
                baseMessageListener = new ConnectionListener.BaseMessageListener() {
                    public void compleateConnection(final BaseMessage aBaseMessage) {
                        if (!isFinishing()) {
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    };
                };

                // Cancels any earlier request before starting a new one, so only one task is
                // active at a time.
                if (task != null) {
                    task.cancel(true);
                    task = null;
                }

                task = new RequestAPIAsyncTask(this, realUrl, 1, null, stringMessageListener,
                        baseMessageListener, null);

                // From HONEYCOMB on, executeOnExecutor runs the task on the parallel pool rather
                // than the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    task.execute();
                }
            }
        }
        
    }

    @Override
    public void onSongConvertResult(final boolean isDone) {
        if(isDone) {
            // The success path is posted to the UI thread because it starts activities and changes
            // state; the failure path calls showAlertDialog directly.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    goMainActivity();
                    SoriApplication app = (SoriApplication) getApplication();
                    app.getServiceBind(getApplicationContext());
                    HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(LoadingActivity.this);
                    pref.setSongDataSync(isDone);
                }
            });
        } else {
            showAlertDialog(true);
        }
    }
    
    private void showAlertDialog(boolean isFailToUpdate) {
        // The dialog is built once and reused, and its listener is attached only at creation.
        if(errorDialog == null) {
            errorDialog = new DownloadCartDialogFragmnet();
            errorDialog.setCancelable(false);
            errorDialog.setTitle(getString(R.string.popup_notice));
            errorDialog.setMessage(getString(R.string.alert_update_network));
            errorDialog.setDialogType(17);
            errorDialog.setDissmissListener(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
                
                @Override
                public void onDismissDialog() {}
                
                @Override
                public void onCancelDialog() {
                    // Cancelling the dialog is the only exit it offers: it dismisses, allowing
                    // state loss, and finishes the splash.
                    errorDialog.dismissAllowingStateLoss();
                    finish(); 
                }

                @Override
                public void onAdultDialog() {}
            });
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(errorDialog, "");
        // Allows the commit even after state is saved, so a sync result that arrives late can
        // still show the dialog.
        ft.commitAllowingStateLoss();
    }

}
