package com.samsung.music;

import android.content.DialogInterface;

final class VerifyPasswordActivity$2
    implements DialogInterface.OnClickListener
{

    final VerifyPasswordActivity activity;

    VerifyPasswordActivity$2(VerifyPasswordActivity verifypasswordactivity)
    {
        activity = verifypasswordactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showPasswordDialog();
    }
}
