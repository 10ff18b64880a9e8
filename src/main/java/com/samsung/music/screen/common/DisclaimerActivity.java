/*
 * Shows a disclaimer screen whose agree button ends the activity with a result code telling the
 * caller whether the user also ticked the skip checkbox. refreshScreen wires the list, button and
 * checkbox to the current layout. It runs on every resume and after each configuration change,
 * because those reload the views. The checkbox state lives in mChecked, so it survives a layout
 * reload. A locale-change receiver is registered in onCreate and unregistered in onDestroy, and it
 * re-inflates the action bar and layout.
 */
package com.samsung.music.screen.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class DisclaimerActivity extends Activity {
    private ListView mLvDisclaimer;
    private Button mTvAgree;
    private CheckBox mCbAgree;
    /**
     * Holds the checkbox state outside the view, so refreshScreen can restore it after
     * setContentView replaces the widgets.
     */
    private boolean mChecked = false;
    
    private ActionBar mActionBar;
    /**
     * These private constants hide Activity.RESULT_OK, so callers receive 1, 2 or 3 rather than
     * the framework's -1.
     */
    private final int RESULT_OK = 1;
    private final int RESULT_PASS = 2;
    private final int RESULT_BACK = 3; 
    /**
     * Only used as the number formatted into the checkbox label text.
     */
    private final int SKIPDAYS = 90; 
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.printAppInfo(this);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setActionBar();
    
        setContentView(R.layout.popup_disclaimer);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering anywhere that can run more than
        // once per instance would unbalance that pair.
        registerReceiver(mSystemReceiver, systemReceiverFilter);
    }
    
    @Override
    protected void onResume() { 
        super.onResume();

        // finish() does not return early, so refreshScreen below still runs in this case.
        if(MusicHub.getInstance() == null)
            finish();

        refreshScreen();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSystemReceiver);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloading the layout replaces every widget, so refreshScreen must follow to reattach the
        // adapter and listeners.
        setContentView(R.layout.popup_disclaimer);
        refreshScreen();
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        boolean consume = true;

        // Only key-up events are handled here; down events and other keys go to the default
        // dispatch.
        if (action != KeyEvent.ACTION_UP) {
            consume = super.dispatchKeyEvent(event);
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back ends the activity with its own result code, separate from the two agree
                    // outcomes.
                    setResult(RESULT_BACK);
                    finish();
                    break;
                default:
                    consume = super.dispatchKeyEvent(event);
                    break;
            }
        }
        
        return consume;
    }
    
    private void refreshScreen()
    {
        ArrayList<String> disclaimerText = new ArrayList<String>();
        disclaimerText.add(getString(R.string.disclaimer));
        
        // A new one-item adapter is built on each refresh because the ListView it binds to may be
        // newly inflated.
        DisclaimerAdapter mDisclaimerListAdapter = new DisclaimerAdapter(this, disclaimerText);

        mLvDisclaimer = (ListView) findViewById(R.id.lv_disclaimer);
        mLvDisclaimer.setAdapter(mDisclaimerListAdapter);
        
        mTvAgree = (Button) findViewById(R.id.tv_agree);
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree always finishes; the result code only reports whether the checkbox was
                // ticked at that moment.
                if (mChecked) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_PASS);
                    finish();
                }
            }
        });
        
        mCbAgree = (CheckBox) super.findViewById(R.id.cb_selection);
        // Restores the remembered state onto a possibly new checkbox after a layout reload.
        mCbAgree.setChecked(mChecked);
        mCbAgree.setText(String.format(
                getResources().getString(R.string.agree_check), SKIPDAYS));
        mCbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading isChecked after the click keeps mChecked equal to the state the checkbox
                // toggled to.
                mChecked = mCbAgree.isChecked();
            }
        });
    }
    
    public class DisclaimerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> mItems;

        public DisclaimerAdapter(Context context, ArrayList<String> item) {
            mInflater = LayoutInflater.from(context);
            mItems = item;
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popup_disclaimer_row, null);
                holder = new ViewHolder();
                holder.tvDisclaimer = (TextView) convertView.findViewById(R.id.tv_disclaimer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
           
            // Guards the lookup against an empty item list; in that case the row is returned with
            // its text left unset.
            if(mItems.size() > 0)
                holder.tvDisclaimer.setText(mItems.get(position));
            return convertView;
        }
 
        class ViewHolder {
            TextView tvDisclaimer;
        }
    }
    
    private void setActionBar() {
        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The transparent background pairs with the overlay feature requested in onCreate.
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_dark_holo));
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        
        LayoutInflater vInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vActionBar = vInflater.inflate(R.layout.disclaimer_title_bar, null);
        mActionBar.setCustomView(vActionBar);
    }
    
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
                // Rebuilding the action bar and layout re-reads their strings, so the text follows
                // the new locale.
                setActionBar();
                setContentView(R.layout.popup_disclaimer);
            }
        }
    };
}
