package com.samsung.music;

import android.content.Context;
import android.view.View;

import com.samsung.music.dialog.BasicTextOneButtonDialog;

/** Tells once that turning the phone over pauses the music; OK keeps it from showing again. */
public class MotionTurnOverDialog extends BasicTextOneButtonDialog {
    public MotionTurnOverDialog(final Context context) {
        super(context);
        setTitle(context.getString(R.string.motion_turn_over_title));
        setMessage(context.getString(R.string.motion_turn_over_text));
        setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.getSharedPreferences("music_hub_setting", Context.MODE_PRIVATE).edit().putBoolean("motion_turn_over", true).apply();
                dismiss();
            }
        });
    }
}
