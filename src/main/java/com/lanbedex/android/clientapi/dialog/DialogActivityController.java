/*
 * A view listener whose lifecycle callbacks all do nothing. Its one job is to hold the button
 * listener, which the dialog activity fetches through getButtonListener.
 */
package com.lanbedex.android.clientapi.dialog;

import com.lanbedex.common.clientapi.view.BaseView;
import com.lanbedex.common.clientapi.view.DataSourceListener;

/** Drives a DialogActivity: hands it the listener of its buttons; the activity closes itself. */
public class DialogActivityController implements BaseView.ViewListener {

    private final DataSourceListener.ButtonListener buttonListener;

    public DialogActivityController(DataSourceListener.ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public final DataSourceListener.ButtonListener getButtonListener() {
        return buttonListener;
    }

    /**
     * The view is not kept, so no state is tracked between lifecycle calls.
     */
    @Override
    public final void setView(BaseView view) {
    }

    @Override
    public final void onAttached() {
    }

    @Override
    public final void onEnabled() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onDestroyed() {
    }
}
