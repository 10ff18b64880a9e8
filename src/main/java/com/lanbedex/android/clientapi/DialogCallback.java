package com.lanbedex.android.clientapi;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.lanbedex.common.clientapi.view.DataSourceListener;

/**
 * Passes a dialog's button clicks and its cancel (as BUTTON_NEGATIVE) to a button listener, with
 * itself as the source; it keeps the state of the dialog's check box.
 */
public class DialogCallback implements DataSourceListener, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener {

    private final DataSourceListener.ButtonListener listener;
    public boolean checked;

    public DialogCallback(DataSourceListener.ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onButtonClicked(this, which);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        listener.onButtonClicked(this, DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        checked = isChecked;
    }
}
