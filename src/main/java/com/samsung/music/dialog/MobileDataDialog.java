/*
 * Asks whether to allow playback over mobile data and reports either choice to the listener passed
 * in. Accepting stores the consent in shared preferences, sends a broadcast and sets a flag before
 * dismissing. onDismiss reads that flag, so any way of closing without accepting, including back
 * or cancel, makes MusicPlayManager close its dialog.
 */
package com.samsung.music.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.HubSharedPrefHelper;

public class MobileDataDialog extends CustomDialog implements DialogInterface.OnDismissListener {

    /**
     * Called after either button dismisses the dialog, so it must be non-null by the time a button
     * is tapped.
     */
    private MusicPlayManager.OnAdultDialogClickListener onAdultDialogClickListener = null;
    /**
     * Set only by the OK button, and reset in onCreate so a reshown dialog starts as not accepted.
     */
    private boolean ok_click = false;

    public MobileDataDialog(Context context, MusicPlayManager.OnAdultDialogClickListener onAdultDialogClickListener) {
        super(context, R.layout.dialog_title, false);
        this.onAdultDialogClickListener = onAdultDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView contentView = (TextView) getIsInnerView().findViewById(R.id.tv_dialog_content);
        contentView.setText(getContext().getString(R.string.popup_text_0006));
        Button cancelBtn = (Button) getIsInnerView().findViewById(R.id.btn_dialog_cancel);
        Button okBtn = (Button) getIsInnerView().findViewById(R.id.btn_dialog_ok);
        okBtn.setText(getContext().getString(R.string.data_usage));

        ok_click = false;
        setOnDismissListener(this);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPlayForDialog();
                dismiss();
                onAdultDialogClickListener.onAdultClick(MobileDataDialog.this);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss(), because dismiss fires onDismiss, which checks this flag to
                // skip closeDialog.
                ok_click = true;
                HubSharedPrefHelper.getInstance(getContext()).setMobileDataUse(true);
                startPlayForDialog();
                getContext().sendBroadcast(new Intent("com.samsung.music.mobiledataaccept"));
                dismiss();
                onAdultDialogClickListener.onAdultClick(MobileDataDialog.this);
            }
        });

    }

    public void startPlayForDialog() {

    }

    public void cancelPlayForDialog() {
        MusicPlayManager.getInstance().closeDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!ok_click) {
            MusicPlayManager.getInstance().closeDialog();
        }
    }

}
