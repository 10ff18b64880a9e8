/*
 * Base activity that binds each screen to a BaseView.ViewListener kept in a process-wide
 * SparseArray, with the map key stored as an int extra in the activity's intent so the listener
 * outlives a recreated activity. setViewListener registers the pair and getViewListener looks it
 * up, while the lifecycle callbacks drive the listener through onAttached, onEnabled, onPaused and
 * onDestroyed. The key is carried across intent replacement and saved instance state, and the map
 * entry is removed only when the activity finishes or a new intent brings a different key. The
 * activity also owns at most one Dialog, which is re-shown on resume, hidden on pause and
 * dismissed on destroy, and which showLoading and hideLoading use for a ProgressDialog.
 */
package com.lanbedex.android.clientapi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.lanbedex.android.clientapi.NativeApplication;
import com.lanbedex.android.clientapi.util.ThemedAlertDialogBuilder;
import com.lanbedex.common.clientapi.BaseApp;
import com.lanbedex.common.clientapi.util.Logger2;
import com.lanbedex.common.clientapi.view.BaseDataSource;
import com.lanbedex.common.clientapi.view.BaseView;
import com.lanbedex.common.clientapi.view.RequestHandler;
import com.lanbedex.common.clientapi.view.ViewExtension;

public abstract class BaseActivity extends Activity implements BaseView {

    /**
     * Key of the int intent extra and saved-state entry that holds the map key of this activity's
     * view listener.
     */
    private static final String KEY_THIS_VIEW_LISTENER = "com.lanbedex.android.clientapi.activity.BaseActivity.BaseViewListenerKey";
    
    /**
     * View listeners, keyed by the value stored in the intent of the activity they belong to.
     */
    public static final SparseArray<BaseView.ViewListener> viewListeners = new SparseArray<BaseView.ViewListener>();

    /**
     * Only one dialog is tracked; setDialog dismisses the previous one before replacing it, and
     * onPause clears this field when the dialog is no longer showing.
     */
    protected Dialog dialog;
    protected BaseView.ViewListener viewListener;
    protected OptionsMenuHolder menuHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NativeApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        //update the view listener key if this intent has one:
        final Intent currentIntent = getIntent();
        // The key is carried over only when this activity already has one: a different key in the
        // new intent destroys and unregisters the old listener, and a new intent without a key
        // gets the old key copied in, so getViewListener still finds the same listener after
        // setIntent.
        if (currentIntent.hasExtra(KEY_THIS_VIEW_LISTENER)) {
            final int currentKey = currentIntent.getIntExtra(KEY_THIS_VIEW_LISTENER, 0);
            if (newIntent.hasExtra(KEY_THIS_VIEW_LISTENER)) {
                final int newKey = newIntent.getIntExtra(KEY_THIS_VIEW_LISTENER, 0);
                if (currentKey != newKey) {
                    //the intents have different view listeners, so destroy this one:
                    final BaseView.ViewListener currentVl = viewListeners.get(currentKey);
                    if (currentVl != null) {
                        currentVl.onDestroyed();
                        viewListeners.remove(currentKey);
                        viewListener = null;
                    }
                }
            }
            else {
                newIntent.putExtra(KEY_THIS_VIEW_LISTENER, currentKey);
            }
        }
        setIntent(newIntent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // the result is not used; the lookup only logs when the key is missing
        getViewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A dialog hidden in onPause is shown again here; one that was not showing at pause time
        // was dropped there and stays gone.
        if (dialog != null){
            dialog.show();
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        final BaseView.ViewListener viewListener = getViewListener();
        if (viewListener != null) {
            // if the view listener does not follow the reference held by this activity, update the reference:
            if (this.viewListener != viewListener) {
                // A recreated instance starts with a null field, so the listener found by key is
                // attached anew; setViewListener stores the same identity hash, leaving the key
                // unchanged, and onAttached runs only on this path.
                viewListener.setView(this);
                setViewListener(viewListener); //fix the key
                viewListener.onAttached();
            }
            else {
                viewListener.setView(this); //update the reference
            }
            viewListener.onEnabled();  //enable
        }
        else {
            // No listener means the key or its map entry is gone, for example because the static
            // map is empty in a new process, so the app returns to its launch view.
            Logger2.warn("BaseActivity",
                    "onResume: getViewListener() returned null (the app process was probably killed and restarted)." +
                    " Calling BaseApp.goToLaunchView().");
            BaseApp.goToLaunchView();
        }
        if (Logger2.isDebugEnabled()) {
            Logger2.debug("BaseActivity", "onResume: view listener map size = " + viewListeners.size());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null)
        {
            // Hiding keeps the dialog for onResume to re-show; a dialog that is not showing, such
            // as one already dismissed, is forgotten.
            if (dialog.isShowing()){
                dialog.hide();
            }
            else
            {
                dialog = null;
            }
        }
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        if (viewListener != null){
            viewListener.onPaused();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewListener != null){
            viewListener.onDestroyed();
        }
        // When the activity is only being recreated the map entry stays, so the next instance can
        // find the listener by the key restored from saved state.
        if (isFinishing()) {
            final Intent intent = getIntent();
            if (intent.hasExtra(KEY_THIS_VIEW_LISTENER)) {
                final int key = intent.getIntExtra(KEY_THIS_VIEW_LISTENER, 0);
                viewListeners.remove(key);
            }
        }
        ((NativeApplication) getApplication()).removeActivity(this);
        dismissDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!isFinishing()) {
            // onRestoreInstanceState writes this key back into the new instance's intent before
            // onResume looks it up, using 0 if none was saved.
            outState.putInt(KEY_THIS_VIEW_LISTENER, getIntent().getIntExtra(KEY_THIS_VIEW_LISTENER, 0));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getIntent().putExtra(KEY_THIS_VIEW_LISTENER, savedInstanceState.getInt(KEY_THIS_VIEW_LISTENER, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getViewListener() != null) {
            menuHolder = new OptionsMenuHolder(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The home item always goes to the launch view; any other item counts as handled exactly
        // when a listener is attached, and super is never called.
        switch (item.getItemId()) {
            case android.R.id.home:
                BaseApp.goToLaunchView();
                break;
            default:
                if (viewListener == null) {
                    handled = false;
                }
                break;
        }
        return handled;
    }

    /**
     * Calls {@link BaseActivity#onDialogCancelled()} when the loading dialog is cancelled.
     */
    protected final class DialogCancelListener implements DialogInterface.OnCancelListener {

        public DialogCancelListener() {
        }

        @Override
        public final void onCancel(final DialogInterface dialog) {
            onDialogCancelled();
        }

    }

    @Override
    public final void showLoading(String title, String message) {
        // An existing ProgressDialog is updated in place, so repeated calls do not stack dialogs;
        // otherwise a new progress dialog that ignores outside touches is built, shown and stored,
        // and setDialog dismisses whatever dialog was there before.
        if (dialog instanceof ProgressDialog) {
            dialog.setTitle(title);
            ((ProgressDialog) dialog).setMessage(message);
        }
        else {
            Logger2.warn("BaseActivity", "getResourcesBean: no resources bean provided for " + this);
            final ProgressDialog runningDialog = ThemedAlertDialogBuilder.createProgressDialog(this, title, message, null);
            runningDialog.setOnCancelListener(new DialogCancelListener());

            if (runningDialog.getContext() != null) {
                runningDialog.show();
            }
            runningDialog.setCanceledOnTouchOutside(false);
            setDialog(runningDialog);
        }
    }

    @Override
    public final void hideLoading() {
        // Only a progress dialog is dismissed; any other dialog is left showing and just logged.
        if (dialog instanceof ProgressDialog) {
            dismissDialog();
        }
        else if (dialog != null) {
            Logger2.warn("BaseActivity", "hideLoading: current dialog is not a loading dialog: " + dialog);
        }
    }

    @Override
    public final void close() {
        finish();
    }

    protected void onDialogCancelled() {
        finish();
    }

    public final void setActivityTitle(final String title) {
        super.setTitle(title);
    }

    @Override
    public final void setViewListener(final BaseView.ViewListener viewListener) {
        this.viewListener = viewListener;
        // The identity hash is the map key, so the same object always gets the same key and
        // re-registering it replaces its own entry.
        final int viewListenerKey = System.identityHashCode(viewListener);
        getIntent().putExtra(KEY_THIS_VIEW_LISTENER, viewListenerKey);
        viewListeners.put(viewListenerKey, viewListener);
    }

    public final BaseView.ViewListener getViewListener() {
        // Returns null when the intent has no key or the map has no entry for it, which onResume
        // treats as a lost process.
        BaseView.ViewListener viewListener = null;
        final Intent intent = getIntent();
        if (intent.hasExtra(KEY_THIS_VIEW_LISTENER)) {
            final int key = intent.getIntExtra(KEY_THIS_VIEW_LISTENER, 0);
            viewListener = viewListeners.get(key);
            if (Logger2.isDebugEnabled()) {
                Logger2.debug("BaseActivity", "getViewListener: key = " + key + " value = " + viewListener);
            }
        }
        else {
            Logger2.warn("BaseActivity", "getViewListener: key is missing from the intent of " + getComponentName());
        }
        return viewListener;
    }

    /**
     * Sets the current associated dialog.  If there is already a dialog associated with this
     * activity, then the old dialog will be dismissed.
     * @param dialog the dialog to display
     */
    public final void setDialog(final Dialog dialog) {
        if (this.dialog != null) {
            Logger2.warn("BaseActivity", "setDialog: dismissing old dialog " + this.dialog +
                    " because " + dialog + " has been set");
            this.dialog.dismiss();
        }
        this.dialog = dialog;
    }

    private void dismissDialog() {
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Intent subclass whose shown BaseView methods are all empty, so calls to them through these
     * interfaces have no effect.
     */
    public static class BaseIntent extends Intent implements BaseView, RequestHandler, BaseDataSource, ViewExtension {

        @Override
        public final void showLoading(String title, String message) {
        }

        @Override
        public final void hideLoading() {
        }

        @Override
        public final void close() {
        }

        @Override
        public final void setViewListener(BaseView.ViewListener viewListener) {
        }

    }

}
