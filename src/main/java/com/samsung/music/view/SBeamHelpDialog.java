package com.samsung.music.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.samsung.music.R;

/** Tells how to share the playing song with S Beam (NFC on, back to back with the other device). */
public class SBeamHelpDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.menu_s_beam_share)
                .setMessage(R.string.s_beam_help).setPositiveButton(android.R.string.ok, null).create();
    }
}
